import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;

import entity.City;
import entity.Country;
import entity.General;
import java.util.Enumeration;

import java1.GameInfo;
import java1.d;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game canvas that draws each screen. l_int_fld is used as the screen width, halved for horizontal
 * centring, and screenHight as the screen height. Anchors 20, 17, 33 and 24 are the MIDP Graphics
 * constants TOP|LEFT, TOP|HCENTER, BOTTOM|HCENTER and TOP|RIGHT.
 */
public class MyGameCanvas extends GameCanvas implements CommandListener {
    private Image[] curImage_array;
    private Image a_javax_microedition_lcdui_Image_fld;
    private Image b_javax_microedition_lcdui_Image_fld;
    private Image d_javax_microedition_lcdui_Image_fld;
    private Image e_javax_microedition_lcdui_Image_fld;
    private Image f_javax_microedition_lcdui_Image_fld;
    private GameThread gameThread;
    private int l_int_fld = 0;
    private int screenHight = 0;
    private byte J_byte_fld = 0;
    private byte oneMenuIndex = 0;
    private boolean H_boolean_fld = false;
    private boolean I_boolean_fld = false;
    private byte M_byte_fld = 0;
    int a_int_fld;
    int b_int_fld;
    private byte S_byte_fld = 0;
    private int s_int_fld;
    private short[] c_short_array1d_fld;
    private byte V_byte_fld;
    private byte W_byte_fld;
    private byte X_byte_fld = 0;
    private boolean L_boolean_fld;
    private byte Y_byte_fld;
    private byte[] c_byte_array1d_fld;
    private boolean N_boolean_fld = false;
    private short[] d_short_array1d_fld;
    String c_java_lang_String_fld = null;
    private int z_int_fld = 0;
    private boolean ab_boolean_fld = false;
    private boolean af_boolean_fld = false;
    byte[] armyArray;

    /**
     * Draws the general list as a table of name, lead, physical, force, IQ, moral, political and
     * loyalty. W_byte_fld is the page count and X_byte_fld the current page, with ten rows per
     * page. V_byte_fld is the number of ids in c_short_array1d_fld. Dead generals are drawn in
     * red.
     */
    private void void_G_l(Graphics g) {
        byte startX = 60;
        byte spacingX = 29;
        // Row pitch is the font height plus 2 pixels, and the first row's top sits at y = 22.
        int incY = a_int_fld + 2;

        // With a single page every entry fits, so no page slicing or page indicator is needed.
        if (W_byte_fld == 1) {
            int rowIndex = 0;

            // in states 111-113 the list shows the generals of GameInfo.maxrestainList
            if (this.gameThread.X != 113 && this.gameThread.X != 112 && this.gameThread.X != 111) {
                for (rowIndex = 0; rowIndex < this.V_byte_fld; ++rowIndex) {
                    General curGeneral = GeneralListCache.getGeneral(this.c_short_array1d_fld[rowIndex]);
                    if (curGeneral.isDie) {
                        g.setColor(0xf85852);
                    } else {
                        g.setColor(0xffffff);
                    }

                    g.drawString(curGeneral.generalName, 8, 22 + incY * rowIndex, 20);
                    g.drawString(String.valueOf(curGeneral.lead), 64, 22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(curGeneral.getCurPhysical()), startX + spacingX + 2,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(curGeneral.force), startX + spacingX * 2,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(curGeneral.IQ), startX + spacingX * 3,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(curGeneral.moral), startX + spacingX * 4,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(curGeneral.political), startX + spacingX * 5,
                            22 + incY * rowIndex, 17);
                    // Loyalty above 99 is shown as "--" instead of a number.
                    if (curGeneral.getLoyalty() > 99) {
                        g.drawString("--", startX + spacingX * 6 - 5, 22 + incY * rowIndex, 17);
                    } else {
                        g.drawString(String.valueOf(curGeneral.getLoyalty()), startX + spacingX * 6 - 5,
                                22 + incY * rowIndex, 17);
                    }
                }
            } else {
                // This list is read live from GameInfo.maxrestainList, so rowIndex ends at its
                // size and the row after it is placed from that size, not from V_byte_fld.
                Enumeration generalEnum = GameInfo.maxrestainList.elements();

                for (rowIndex = 0; generalEnum.hasMoreElements(); ++rowIndex) {
                    General arrestedGeneral = (General) generalEnum.nextElement();
                    if (arrestedGeneral.isDie) {
                        g.setColor(0xf85852);
                    } else {
                        g.setColor(0xffffff);
                    }

                    g.drawString(arrestedGeneral.generalName, 8, 22 + incY * rowIndex, 20);
                    g.drawString(String.valueOf(arrestedGeneral.lead), 64, 22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(arrestedGeneral.getCurPhysical()), startX + spacingX + 2,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(arrestedGeneral.force), startX + spacingX * 2,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(arrestedGeneral.IQ), startX + spacingX * 3,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(arrestedGeneral.moral), startX + spacingX * 4,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(arrestedGeneral.political), startX + spacingX * 5,
                            22 + incY * rowIndex, 17);
                    if (arrestedGeneral.getLoyalty() > 99) {
                        g.drawString("--", startX + spacingX * 6 - 5, 22 + incY * rowIndex, 17);
                    } else {
                        g.drawString(String.valueOf(arrestedGeneral.getLoyalty()), startX + spacingX * 6 - 5,
                                22 + incY * rowIndex, 17);
                    }
                }
            }

            g.setColor(0xffffff);
            g.drawString("\u51b3\u5b9a", 8, incY * (rowIndex + 1), 20);
        } else {
            // Full pages always draw exactly ten rows, from X*10 up to X*10+9.
            if (this.X_byte_fld < this.W_byte_fld - 1) {
                // j % 10 maps the global index to its row on the page. For example, j = 13 on page
                // 1 lands on row 3.
                for (int j = (byte) (this.X_byte_fld * 10); j < (this.X_byte_fld + 1) * 10; ++j) {
                    if (GeneralListCache.getGeneral(this.c_short_array1d_fld[j]).isDie) {
                        g.setColor(0xf85852);
                    } else {
                        g.setColor(0xffffff);
                    }

                    int rowIndex1 = j % 10;
                    General curGeneral = GeneralListCache.getGeneral(this.c_short_array1d_fld[j]);
                    g.drawString(curGeneral.generalName, 8, 22 + incY * rowIndex1, 20);
                    g.drawString(String.valueOf(curGeneral.lead), 64, 22 + incY * rowIndex1, 17);
                    g.drawString(String.valueOf(curGeneral.getCurPhysical()), startX + spacingX,
                            22 + incY * rowIndex1, 17);
                    g.drawString(String.valueOf(curGeneral.force), startX + spacingX * 2,
                            22 + incY * rowIndex1, 17);
                    g.drawString(String.valueOf(curGeneral.IQ), startX + spacingX * 3,
                            22 + incY * rowIndex1, 17);
                    g.drawString(String.valueOf(curGeneral.moral), startX + spacingX * 4,
                            22 + incY * rowIndex1, 17);
                    g.drawString(String.valueOf(curGeneral.political), startX + spacingX * 5,
                            22 + incY * rowIndex1, 17);
                    if (curGeneral.getLoyalty() > 99) {
                        g.drawString("--", startX + spacingX * 6 - 5, 22 + incY * rowIndex1, 17);
                    } else {
                        g.drawString(String.valueOf(curGeneral.getLoyalty()), startX + spacingX * 6 - 5,
                                22 + incY * rowIndex1, 17);
                    }
                }
            } else if (this.X_byte_fld == this.W_byte_fld - 1) {
                for (int j = (byte) (this.X_byte_fld * 10); j < this.V_byte_fld; ++j) {
                    if (GeneralListCache.getGeneral(this.c_short_array1d_fld[j]).isDie) {
                        g.setColor(0xf85852);
                    } else {
                        g.setColor(0xffffff);
                    }

                    int rowIndex2 = j % 10;
                    General curGeneral = GeneralListCache.getGeneral(this.c_short_array1d_fld[j]);
                    g.drawString(curGeneral.generalName, 8, 22 + incY * rowIndex2, 20);
                    g.drawString(String.valueOf(curGeneral.lead), 64, 22 + incY * rowIndex2, 17);
                    g.drawString(String.valueOf(curGeneral.getCurPhysical()), startX + spacingX,
                            22 + incY * rowIndex2, 17);
                    g.drawString(String.valueOf(curGeneral.force), startX + spacingX * 2,
                            22 + incY * rowIndex2, 17);
                    g.drawString(String.valueOf(curGeneral.IQ), startX + spacingX * 3,
                            22 + incY * rowIndex2, 17);
                    g.drawString(String.valueOf(curGeneral.moral), startX + spacingX * 4,
                            22 + incY * rowIndex2, 17);
                    g.drawString(String.valueOf(curGeneral.political), startX + spacingX * 5,
                            22 + incY * rowIndex2, 17);
                    if (curGeneral.getLoyalty() > 99) {
                        g.drawString("--", startX + spacingX * 6 - 5, 22 + incY * rowIndex2, 17);
                    } else {
                        g.drawString(String.valueOf(curGeneral.getLoyalty()), startX + spacingX * 6 - 5,
                                22 + incY * rowIndex2, 17);
                    }
                }

                g.setColor(0xffffff);
                // The confirm entry takes the row just after the last general. With V = 23 it
                // lands on row 3.
                g.drawString("\u51b3\u5b9a", 8, 22 + incY * (this.V_byte_fld % 10), 20);
            }

            g.setColor(0xffffff);
            // Page indicator, shown one-based, such as "2/3". It has two arrows beside it: the
            // second is the same image mirrored (transform 2) so it points the other way.
            g.drawString(this.X_byte_fld + 1 + "/" + this.W_byte_fld, this.l_int_fld >> 1, 176, 17);
            g.drawImage(this.a_javax_microedition_lcdui_Image_fld, 104, 177, 20);
            g.drawRegion(this.a_javax_microedition_lcdui_Image_fld, 0, 0, 6, 8, 2, 76, 177, 24);
        }

        // The cursor follows J_byte_fld, which is the selected row on the current page.
        g.drawImage(this.a_javax_microedition_lcdui_Image_fld, 2, 27 + incY * this.J_byte_fld, 0);
    }

    /**
     * S_byte_fld picks which sub-screen is drawn. In case 0, ab_boolean_fld overlays a two-item
     * popup whose cursor row is z_int_fld.
     */
    private void void_G_m(Graphics g) {
        switch (this.S_byte_fld) {
            case 0:
                g.drawImage(this.curImage_array[0], 0, 0, 20);
                g.drawRegion(this.curImage_array[1], 80 * this.J_byte_fld, 0, 80, 19, 0, this.l_int_fld >> 1,
                        this.screenHight - 8, 33);
                if (this.ab_boolean_fld) {
                    g.drawImage(this.b_javax_microedition_lcdui_Image_fld, this.l_int_fld >> 1, 70, 17);
                    g.setColor(0xffffff);
                    g.drawString("\u521b\u5efa\u6b66\u5c06", this.l_int_fld >> 1, 90, 17);
                    g.drawString("\u5220\u9664\u6b66\u5c06", this.l_int_fld >> 1, 90 + this.a_int_fld, 17);
                    // The cursor is placed left of the popup's centre, offset by twice b_int_fld
                    // plus 10 pixels.
                    g.drawImage(this.a_javax_microedition_lcdui_Image_fld,
                            (this.l_int_fld >> 1) - 2 * this.b_int_fld - 10,
                            95 + this.z_int_fld * this.a_int_fld, 20);
                }
                break;
            case 1:
                if (this.af_boolean_fld) {
                    this.drawChooseGameScript(g);
                }
                break;
            case 2:
                this.void_G_T(g);
                break;
        }
    }

    /**
     * Main menu. The order matters because later draws cover earlier ones, so the secondary menu
     * is drawn last and sits on top.
     */
    private void drawFirstMenu(Graphics g) {
        g.drawImage(this.f_javax_microedition_lcdui_Image_fld, 0, 0, 20);
        g.drawImage(this.e_javax_microedition_lcdui_Image_fld, this.l_int_fld >> 1, 35, 17);
        g.setColor(0xffff00);
        // Highlight box behind the selected bottom button, with buttons 38 pixels apart. For
        // example, oneMenuIndex 2 puts it at x = 87.
        g.fillRect(11 + 38 * this.oneMenuIndex, 303, 29, 15);
        g.drawImage(this.curImage_array[1], this.l_int_fld >> 1, 45, 17);
        g.drawRegion(this.curImage_array[4], 200, 0, 20, 20, 0, 150, 46, 0);
        g.drawImage(this.curImage_array[2], this.l_int_fld >> 1, this.screenHight - 3, 33);
        g.drawImage(this.curImage_array[0], 138, 82, 20);
        g.setColor(0);
        g.drawRect(138, 82, this.curImage_array[0].getWidth(), this.curImage_array[0].getHeight());
        this.void_G_t(g);
        if (this.I_boolean_fld) {
            this.drawSecondaryMenu(g);
        }
    }

    /**
     * Shows the gameThread message text wrapped inside a fixed box under the portrait.
     */
    private void void_G_o(Graphics g) {
        g.drawImage(this.f_javax_microedition_lcdui_Image_fld, 0, 0, 20);
        this.void_G_d(g);
        this.void_GS_b(g, "\u6267\u884c\u6307\u4ee4");
        g.drawImage(this.e_javax_microedition_lcdui_Image_fld, this.l_int_fld >> 1, 35, 17);
        g.drawImage(this.curImage_array[0], this.l_int_fld >> 1, 60, 17);
        g.setColor(0);
        g.drawRect(93, 60, this.curImage_array[0].getWidth(), this.curImage_array[0].getHeight());
        g.setColor(0xffffff);
        this.void_GSiiii_a(g, this.gameThread.a_java_lang_String_fld, 35, 188, 185, 100);
    }

    /**
     * Transport-amount screen. Three resource rows are 25 pixels apart, and the row given by
     * J_byte_fld is edited as four digits.
     */
    private void void_G_p(Graphics g) {
        char offsetX = 145;
        byte offsetY = 100;
        g.drawImage(this.f_javax_microedition_lcdui_Image_fld, 0, 0, 20);
        g.drawImage(this.d_javax_microedition_lcdui_Image_fld, this.l_int_fld >> 1, 60, 17);
        g.setColor(0xffff00);
        this.void_G_q(g);
        // While the H_boolean_fld dialog is up, the editable digits are hidden and only the dialog
        // is drawn over the screen.
        if (!this.H_boolean_fld) {
            for (byte n = 0; n < 4; ++n) {
                if (this.Y_byte_fld == n && this.L_boolean_fld) {
                    g.setColor(0xf85852);
                } else {
                    g.setColor(0xffffff);
                }

                // Digits run right to left. Digit n sits s_int_fld pixels further left per step,
                // so index 0 is the rightmost digit.
                g.drawString(String.valueOf(this.c_byte_array1d_fld[n]), offsetX - this.s_int_fld * n,
                        offsetY - 4 + this.J_byte_fld * 25, 20);
            }

            // The digit cursor and the red highlight are shown only when L_boolean_fld is set.
            // Y_byte_fld selects the digit.
            if (this.L_boolean_fld) {
                g.drawImage(this.curImage_array[1],
                        offsetX + 2 - this.s_int_fld * this.Y_byte_fld,
                        offsetY - 8 + this.J_byte_fld * 25, 20);
            }
        }

        this.void_GS_b(g, d.a_java_lang_String_array2d_static_fld[0][3]);
        this.void_G_d(g);
        // N_boolean_fld shows the warning raised when every amount is empty.
        if (this.N_boolean_fld) {
            this.void_GS_a(g, "\u8f93\u9001\u6570\u91cf\u4e0d\u80fd\u5168\u4e3a\u7a7a!");
        }

        if (this.H_boolean_fld) {
            this.void_Gb_a(g, this.M_byte_fld);
        }
    }

    /**
     * Draws the three resource labels and the values of the rows not being edited. Each label
     * comes from a 27x15 strip of curImage_array[2], and the highlighted variant of the active
     * row's label is taken from another offset in that strip.
     */
    private void void_G_q(Graphics g) {
        char offsetX = 145;
        byte offsetY = 100;
        // The value of the active row is skipped here, because void_G_p draws it as editable
        // digits instead.
        if (this.J_byte_fld == 0) {
            g.drawRegion(this.curImage_array[2], 0, 0, 27, 15, 0, offsetX - 65, offsetY - 4, 17);
            g.drawRegion(this.curImage_array[2], 0, 45, 27, 15, 0, offsetX - 65, offsetY + 21, 17);
            g.drawRegion(this.curImage_array[2], 0, 75, 27, 15, 0, offsetX - 65, offsetY + 46, 17);
            g.drawString(String.valueOf(this.d_short_array1d_fld[1]), offsetX - 5, offsetY + 21, 17);
            g.drawString(String.valueOf(this.d_short_array1d_fld[2]), offsetX - 5, offsetY + 46, 17);
        } else if (this.J_byte_fld == 1) {
            g.drawRegion(this.curImage_array[2], 0, 15, 27, 15, 0, offsetX - 65, offsetY - 4, 17);
            g.drawRegion(this.curImage_array[2], 0, 30, 27, 15, 0, offsetX - 65, offsetY + 21, 17);
            g.drawRegion(this.curImage_array[2], 0, 75, 27, 15, 0, offsetX - 65, offsetY + 46, 17);
            g.drawString(String.valueOf(this.d_short_array1d_fld[0]), offsetX - 5, offsetY - 4, 17);
            g.drawString(String.valueOf(this.d_short_array1d_fld[2]), offsetX - 5, offsetY + 46, 17);
        } else if (this.J_byte_fld == 2) {
            g.drawRegion(this.curImage_array[2], 0, 15, 27, 15, 0, offsetX - 65, offsetY - 4, 17);
            g.drawRegion(this.curImage_array[2], 0, 45, 27, 15, 0, offsetX - 65, offsetY + 21, 17);
            g.drawRegion(this.curImage_array[2], 0, 60, 27, 15, 0, offsetX - 65, offsetY + 46, 17);
            g.drawString(String.valueOf(this.d_short_array1d_fld[0]), offsetX - 5, offsetY - 4, 17);
            g.drawString(String.valueOf(this.d_short_array1d_fld[1]), offsetX - 5, offsetY + 21, 17);
        } else {
            g.drawRegion(this.curImage_array[2], 0, 15, 27, 15, 0, offsetX - 65, offsetY - 4, 17);
            g.drawRegion(this.curImage_array[2], 0, 45, 27, 15, 0, offsetX - 65, offsetY + 21, 17);
            g.drawRegion(this.curImage_array[2], 0, 75, 27, 15, 0, offsetX - 65, offsetY + 46, 17);
            g.drawString(String.valueOf(this.d_short_array1d_fld[0]), offsetX - 5, offsetY - 4, 17);
            g.drawString(String.valueOf(this.d_short_array1d_fld[1]), offsetX - 5, offsetY + 21, 17);
            g.drawString(String.valueOf(this.d_short_array1d_fld[2]), offsetX - 5, offsetY + 46, 17);
        }

    }

    private void void_G_r(Graphics g) {
        g.drawImage(this.f_javax_microedition_lcdui_Image_fld, 0, 0, 20);
        g.drawImage(this.e_javax_microedition_lcdui_Image_fld, this.l_int_fld >> 1, 35, 17);
        g.drawImage(this.curImage_array[0], this.l_int_fld >> 1, 60, 17);
        g.setColor(0);
        g.drawRect(93, 60, this.curImage_array[0].getWidth(), this.curImage_array[0].getHeight());
        this.void_GS_b(g, d.a_java_lang_String_array2d_static_fld[1][0]);
        this.void_G_d(g);
        g.setColor(0xffffff);
        // For results 1 and 2 the event id is appended to the result text.
        if (this.gameThread.b_int_fld != 1 && this.gameThread.b_int_fld != 2) {
            g.drawString(d.d_java_lang_String_array1d_static_fld[this.gameThread.b_int_fld],
                    this.l_int_fld >> 1, 180, 17);
        } else {
            g.drawString(d.d_java_lang_String_array1d_static_fld[this.gameThread.b_int_fld]
                    + this.gameThread.eventId, this.l_int_fld >> 1, 180, 17);
        }
    }

    /**
     * Lists the non-allied countries one at a time, with J_byte_fld as the index into
     * gameThread.noAllianceCountryIdArray.
     */
    private void void_G_s(Graphics g) {
        g.drawImage(this.f_javax_microedition_lcdui_Image_fld, 0, 0, 20);
        g.drawImage(this.d_javax_microedition_lcdui_Image_fld, this.l_int_fld >> 1, 60, 17);
        Country selectedCountry = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
        // The up arrow (rotated 270) appears only when an earlier entry exists.
        if (this.J_byte_fld > 0) {
            g.drawRegion(this.a_javax_microedition_lcdui_Image_fld, 0, 0, 6, 8, 6, this.l_int_fld >> 1, 80, 17);
        }

        // The down arrow (rotated 90) appears only when a later entry exists.
        if (this.J_byte_fld < selectedCountry.getNoAllianceCountrySize() - 1) {
            g.drawRegion(this.a_javax_microedition_lcdui_Image_fld, 0, 0, 6, 8, 5, this.l_int_fld >> 1, 192, 33);
        }

        g.drawImage(this.curImage_array[0], 137, 97, 20);
        g.setColor(0);
        g.drawRect(137, 97, this.curImage_array[0].getWidth(), this.curImage_array[0].getHeight());
        g.setColor(0xffffff);
        this.c_java_lang_String_fld = "\u52bf\u529b: "
                + GeneralListCache
                .getGeneral(CountryListCache
                        .getCountryByCountryId(this.gameThread.noAllianceCountryIdArray[this.J_byte_fld])
                        .countryKingId).generalName;
        g.drawString(this.c_java_lang_String_fld, 50, 110, 20);
        this.c_java_lang_String_fld = "\u57ce\u6c60\u6570: "
                + CountryListCache
                .getCountryByCountryId(this.gameThread.noAllianceCountryIdArray[this.J_byte_fld])
                .getHaveCityNum();
        g.drawString(this.c_java_lang_String_fld, 50, 140, 20);
        // The shared string field is cleared once the text has been drawn, so it does not keep the
        // last label between frames.
        this.c_java_lang_String_fld = null;
        this.void_GS_b(g, d.a_java_lang_String_array2d_static_fld[3][0]);
        this.void_G_d(g);
        if (this.H_boolean_fld) {
            this.void_Gb_a(g, this.M_byte_fld);
        }
    }

    /**
     * City information panel for gameThread.tarCity.
     */
    private void void_G_t(Graphics g) {
        this.void_G_W(g);
        byte x = 100;
        byte y = 45;
        g.setColor(0xf85852);
        g.drawString(String.valueOf(this.gameThread.userOrderNum), x + 80, y + 2, 17);
        g.setColor(0xffffff);
        City city = CityListCache.getCityByCityId(this.gameThread.tarCity);
        // Population is shown in thousands and soldiers in hundreds, using integer division. For
        // example, 45678 people shows as 45.
        int soldierCount10000 = city.population / 1000;
        int Money1000 = city.getAlreadyAllSoldierNum() / 100;
        g.drawString(city.cityName, x, y + 2, 17);
        g.drawString(GeneralListCache.getGeneral(city.cityBelongKing).generalName, x, y + 35 + 2, 17);
        General governor = GeneralListCache.getGeneral(city.prefectId);
        // When the city has no prefect, everything below the governor line is left blank for this
        // frame.
        if (governor == null) {
            return;
        } else {
            g.drawString(governor.generalName, x, y + 62 + 2, 17);
            g.drawString(String.valueOf(city.rule), x, y + 90, 17);
            g.drawString(String.valueOf(soldierCount10000), x - 20, y + 120, 17);
            g.drawString(String.valueOf(city.getCityGeneralNum()), x + 20 + 8, y + 120, 17);
            g.drawString(String.valueOf(Money1000), x + 80, y + 120, 17);
            g.drawString(String.valueOf(city.agro), x - 20, y + 147, 17);
            g.drawString(String.valueOf(city.trade), x + 28, y + 147, 17);
            g.drawString(String.valueOf(city.floodControl), x + 80, y + 147, 17);
            g.drawString(String.valueOf(city.getMoney()), x, y + 175, 17);
            g.drawString(String.valueOf(city.getFood()), x + 70, y + 175, 17);
        }
    }

    /**
     * Red bar whose filled width is value / 2 pixels, so a value of 100 fills 50 pixels. A byte
     * value caps the fill at 63 pixels.
     */
    void drawExpLine(Graphics g, int x, int y, int length, int width, byte value) {
        g.setColor(0xf85852);
        byte dashWidth = (byte) (value / 2);
        for (byte i = 0; i < dashWidth; i++) {
            g.drawLine(x + i, y, x + i, y + width);
        }
        g.setColor(0x0);
        g.drawRect(x, y, length, width);
    }

    /**
     * Green bar filled in proportion to value / value1 across the full length. For example, 30 of
     * 60 on a length of 40 fills 20 pixels. The product is computed in int, so it does not
     * overflow short. A value1 of 0 throws ArithmeticException.
     */
    void drawExpLine(Graphics g, int x, int y, int length, int width, short value, short value1) {
        g.setColor(0x00ff00);
        short dashWidth = (short) (value * length / value1);
        for (int i = 0; i < dashWidth; i++) {
            g.drawLine(x + i, y, x + i, y + width);
        }
        g.setColor(0x0);
        g.drawRect(x, y, length, width);
    }

    /**
     * Builds the three-slot army text for the general with this id. general.army must have at
     * least three entries, each a valid index into d.h2.
     */
    public String armyString(short i) {
        General general = GeneralListCache.getGeneral(i);
        String s = d.h[0] + d.h2[general.army[0]] + d.h[1] + d.h2[general.army[1]] + d.h[2]
                + d.h2[general.army[2]];
        return s;
    }

    /**
     * Same as the id overload, but takes the slots directly. curarmy needs at least three entries.
     */
    public String armyString(byte[] curarmy) {
        String s = d.h[0] + d.h2[curarmy[0]] + d.h[1] + d.h2[curarmy[1]] + d.h[2]
                + d.h2[curarmy[2]];
        return s;
    }
}
