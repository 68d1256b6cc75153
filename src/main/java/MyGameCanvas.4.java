import cache.CityListCache;
import cache.GeneralListCache;
import cache.WeaponsListCache;

import entity.City;
import entity.General;

import java1.GameInfo;
import java1.d;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MyGameCanvas extends GameCanvas implements CommandListener {

    public byte curScreenID;

    private Image[] curImage_array;

    private Image cursorImage;

    private Image frameImage;

    private Image titleImage;

    private Image nameBanner;

    private Image backgroundImage;

    private GameThread gameThread;

    private int screenWidth;

    private byte selectedIndex;

    private boolean isTip;

    private byte cursorColumn;

    private String tipText;

    private int itemSpacing;

    private boolean showCityInfo;

    private byte selectedItem;

    private boolean zeroAmountWarning;

    private byte infPage;

    private boolean showChoicePage;

    private int totalPrice;

    public boolean inWar;

    private String pendingTip;

    public String previousTip;

    private void
    /**
     * 画城市面板
     */
    drawCityPanel(Graphics g) {
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(nameBanner, screenWidth >> 1, 35, Graphics.TOP | Graphics.HCENTER);
        // When showCityInfo is set, this variant of the city panel shows counts from
        // getAllSoldierNum and no king or prefect lines. The final else branch uses
        // getAlreadyAllSoldierNum instead.
        if (showCityInfo) {
            byte x1 = 100;
            byte y1 = 45;
            g.drawImage(curImage_array[3], screenWidth >> 1, y1, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(curImage_array[1], 138, 82, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            g.drawRect(138, 82, curImage_array[1].getWidth(), curImage_array[1].getHeight());
            void_GS_b(g, d.a_java_lang_String_array2d_static_fld[3][3]);
            g.setColor(0xFFFFFF);
            City tc = CityListCache.getCityByCityId(gameThread.curCity);
            g.drawString(tc.cityName, x1, y1 + 2, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(tc.rule), x1 - 1, y1 + 90, Graphics.TOP | Graphics.HCENTER);
            // Population is shown in thousands and soldiers in hundreds, truncated. For example,
            // 12345 people shows as 12.
            int t1 = tc.population / 1000;
            int t2 = tc.getAllSoldierNum() / 100;
            g.drawString(String.valueOf(t1), x1 - 20, y1 + 120, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(CityListCache.getCityByCityId(gameThread.curCity).getCityGeneralNum()), x1 + 28, y1 + 120, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(t2), x1 + 80, y1 + 120, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(CityListCache.getCityByCityId(gameThread.curCity).agro), x1 - 20, y1 + 147, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(tc.trade), x1 + 28, y1 + 147, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(tc.floodControl), x1 + 80, y1 + 147, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(tc.getMoney()), x1, y1 + 175, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(tc.getFood()), x1 + 70, y1 + 175, Graphics.TOP | Graphics.HCENTER);
        } else if (infPage == 1) {
            byte x = 60;
            byte y = 125;
            void_GS_b(g, d.a_java_lang_String_array2d_static_fld[3][3]);
            void_S_b("该城武将信息,上下键翻页");
            g.drawImage(curImage_array[2], 57, 48, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            g.drawRect(57, 48, curImage_array[2].getWidth(), curImage_array[2].getHeight());
            // selectedIndex must be a valid index into the city's office general array. There is
            // no bounds check here, so an index past the end throws, and the exception is caught
            // in paint.
            short GenID = CityListCache.getCityByCityId(gameThread.curCity).getCityOfficeGeneralIdArray()[selectedIndex];
            General tg = GeneralListCache.getGeneral(GenID);
            g.setColor(0xFF0000);
            // 等级
            g.drawString(String.valueOf(tg.phase), 110, 100, Graphics.TOP | Graphics.RIGHT);
            g.setColor(0xFFFFFF);
            // 名字
            g.drawString(tg.generalName, 120, 50, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            // 兵种
            String s = armyString(GenID);
            g.drawString(s, 120, 70, Graphics.TOP | Graphics.LEFT);
            s = "LV. " + tg.level;
            g.drawString(s, 120, 85, Graphics.TOP | Graphics.LEFT);
            // 经验条
            drawExpLine(g, 120, 104, 58, 5, tg.experience, tg.getMaxExp());
            s = null;
            // Ten stat icons are laid out in two columns 75 pixels apart and five rows 25 pixels
            // apart.
            for (byte k = 0; k < 10; k++) {
                g.drawRegion(curImage_array[0], k * 20, 0, 20, 20, 0, x + k % 2 * 75, y + k / 2 * 25, 0);
            }
            g.setColor(0xF85952);
            g.drawString(d.GeneralGrade[tg.getGeneralGrade()], x + 100, 85, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.lead), x + 25, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.political), x + 100, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.force), x + 25, y + 25, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.IQ), x + 100, y + 25, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.getCurPhysical()), x + 25, y + 50, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.moral), x + 100, y + 50, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.generalSoldier), x + 25, y + 75, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.getLoyalty()), x + 100, y + 75, Graphics.TOP | Graphics.LEFT);
            g.drawString(WeaponsListCache.getWeapon(tg.weapon).weaponName, x + 25, y + 103, Graphics.TOP | Graphics.LEFT);
            g.drawString(WeaponsListCache.getWeapon(tg.armor).weaponName, x + 100, y + 103, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(frameImage, 116, 0, 29, 17, 0, 72, 267, 0);
            g.drawRegion(frameImage, 29, 0, 29, 17, 0, 135, 267, 0);
            // The cursor steps 63 pixels between the two bottom buttons according to cursorColumn.
            g.drawImage(cursorImage, 60 + cursorColumn * 63, 271, 0);

            // 属性经验条

            drawExpLine(g, x + 22, y + 15, 50, 3, tg.leadExp);
            drawExpLine(g, x + 97, y + 15, 50, 3, tg.politicalExp);
            drawExpLine(g, x + 22, y + 40, 50, 3, tg.forceExp);
            drawExpLine(g, x + 97, y + 40, 50, 3, tg.IQExp);
            drawExpLine(g, x + 97, y + 65, 50, 3, tg.moralExp);

        } else if (infPage == 2) {
            void_GS_b(g, d.a_java_lang_String_array2d_static_fld[3][3]);
            void_S_b("该城武将信息,上下键翻页");
            g.drawImage(curImage_array[2], 57, 48, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            g.drawRect(57, 48, curImage_array[2].getWidth(), curImage_array[2].getHeight());
            short GenID = CityListCache.getCityByCityId(gameThread.curCity).getCityOfficeGeneralIdArray()[selectedIndex];
            // 名字
            g.setColor(0xFFFFFF);
            General tg = GeneralListCache.getGeneral(GenID);
            g.drawString(tg.generalName, 120, 50, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            // 画兵种
            String s = armyString(GenID);
            g.drawString(s, 120, 70, Graphics.TOP | Graphics.LEFT);
            // 画等级
            s = "LV. " + tg.level;
            g.drawString(s, 130, 85, Graphics.TOP | Graphics.LEFT);
            // 画经验条
            drawExpLine(g, 120, 104, 58, 5, tg.experience, tg.getMaxExp());
            s = null;
            Image temp = getImageByImageId(17);
            g.drawImage(temp, 43, 117, Graphics.TOP | Graphics.LEFT);
            int num = 0;
            g.setColor(0xFF3333);
            Image tmg = getImageByImageId("/lib104.jg");
            // 技能图标，最多 10 个，每行 5 个
            for (int i = 0; i < 10; i++) {
                if (gameThread.getSkill_1(tg.generalId, i)) {
                    // Each skill group uses its own 16-pixel row in the strip, and the skill index
                    // picks a 24-pixel column.
                    g.drawRegion(tmg, i * 24, 0, 24, 16, 0, 59 + num % 5 * 30, 137 + num / 5 * 16, Graphics.BOTTOM | Graphics.HCENTER);
                    num++;
                }
            }
            for (int i = 0; i < 10 && num < 10; i++) {
                if (gameThread.getSkill_2(tg.generalId, i)) {
                    g.drawRegion(tmg, i * 24, 16, 24, 16, 0, 59 + num % 5 * 30, 137 + num / 5 * 16, Graphics.BOTTOM | Graphics.HCENTER);
                    num++;
                }
            }
            for (int i = 0; i < 10 && num < 10; i++) {
                if (gameThread.getSkill_3(tg.generalId, i)) {
                    g.drawRegion(tmg, i * 24, 32, 24, 16, 0, 59 + num % 5 * 30, 137 + num / 5 * 16, Graphics.BOTTOM | Graphics.HCENTER);
                    num++;
                }
            }
            for (int i = 0; i < 10 && num < 10; i++) {
                if (gameThread.getSkill_4(tg.generalId, i)) {
                    g.drawRegion(tmg, i * 24, 48, 24, 16, 0, 59 + num % 5 * 30, 137 + num / 5 * 16, Graphics.BOTTOM | Graphics.HCENTER);
                    num++;
                }
            }
            for (int i = 0; i < 10 && num < 10; i++) {
                if (gameThread.getSkill_5(tg.generalId, i)) {
                    g.drawRegion(tmg, i * 24, 64, 24, 16, 0, 59 + num % 5 * 30, 137 + num / 5 * 16, Graphics.BOTTOM | Graphics.HCENTER);
                    num++;
                }
            }
            // 画头像
            g.setColor(0xFFFFFF);
            // The portrait path depends on the chosen script. For any other script the path stays
            // empty.
            String path = "";
            if (GameInfo.chooseScript.equals("lib201.jg")) {
                path = "/lib201/profile/lib" + tg.generalId + ".jg";
            } else if (GameInfo.chooseScript.equals("lib200.jg")) {
                path = "/lib200/profile/lib" + tg.generalId + ".jg";
            }
            Image tmp2 = getImageByImageId(path);
            // If a general has no portrait of its own, the generic lib0 portrait from the same
            // script folder is used.
            if (tmp2 == null) {
                if (GameInfo.chooseScript.equals("lib201.jg")) {
                    path = "/lib201/profile/lib0.jg";
                } else if (GameInfo.chooseScript.equals("lib200.jg")) {
                    path = "/lib200/profile/lib0.jg";
                }
                tmp2 = getImageByImageId(path);
            }
            g.drawImage(tmp2, 39, 156, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(frameImage, 58, 0, 29, 17, 0, 72, 267, 0);
            g.drawRegion(frameImage, 29, 0, 29, 17, 0, 135, 267, 0);
            g.drawImage(cursorImage, 60 + cursorColumn * 63, 271, 0);
        } else {
            byte x1 = 100;
            byte y1 = 45;
            g.drawImage(curImage_array[3], screenWidth >> 1, y1, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(curImage_array[1], 138, 82, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            g.drawRect(138, 82, curImage_array[1].getWidth(), curImage_array[1].getHeight());
            void_GS_b(g, d.a_java_lang_String_array2d_static_fld[3][3]);
            g.setColor(0xFFFFFF);
            City city_Info = CityListCache.getCityByCityId(gameThread.curCity);
            // 城池名称
            g.drawString(city_Info.cityName, x1, y1 + 2, Graphics.TOP | Graphics.HCENTER);
            // 国家
            g.drawString(GeneralListCache.getGeneral(city_Info.cityBelongKing).generalName, x1, y1 + 37, Graphics.TOP | Graphics.HCENTER);
            // 太守
            g.drawString(GeneralListCache.getGeneral(city_Info.prefectId).generalName, x1, y1 + 64, Graphics.TOP | Graphics.HCENTER);
            // 城池等级
            g.drawString(String.valueOf(city_Info.rule), x1, y1 + 90, Graphics.TOP | Graphics.HCENTER);
            int t1 = city_Info.population / 1000;
            int t2 = city_Info.getAlreadyAllSoldierNum() / 100;
            g.drawString(String.valueOf(t1), x1 - 20, y1 + 120, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(city_Info.getCityGeneralNum()), x1 + 28, y1 + 120, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(t2), x1 + 80, y1 + 120, Graphics.TOP | Graphics.HCENTER);

            g.drawString(String.valueOf(city_Info.agro), x1 - 20, y1 + 147, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(city_Info.trade), x1 + 28, y1 + 147, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(city_Info.floodControl), x1 + 80, y1 + 147, Graphics.TOP | Graphics.HCENTER);

            g.drawString(String.valueOf(city_Info.getMoney()), x1, y1 + 175, Graphics.TOP | Graphics.HCENTER);

            g.drawString(String.valueOf(city_Info.getFood()), x1 + 70, y1 + 175, Graphics.TOP | Graphics.HCENTER);
            g.drawRegion(frameImage, 58, 0, 29, 17, 0, 72, 267, 0);
            g.drawRegion(frameImage, 29, 0, 29, 17, 0, 135, 267, 0);
            g.drawImage(cursorImage, 60 + cursorColumn * 63, 271, 0);
        }
        // Runs after every variant of the panel, so the shared overlay is drawn last.
        void_G_d(g);
    }

    private byte priceArray[];

    /**
     * 画购买面板	curScreen == 16
     */
    private void drawPurchasePanel(Graphics g) {
        // The choice page picks what to buy, either food or gold by selectedIndex 0 or 1. The
        // amount page is shown only after that choice.
        if (!showChoicePage) {
            short basePrice = short_b1_a(priceArray);
            // Buying and selling rates are asymmetric. With selectedIndex 0 the price is base*4/3,
            // otherwise 3*base/4, using integer division. For example, base 100 gives 133 or 75.
            // The result is kept in totalPrice for use outside this paint.
            totalPrice = selectedIndex == 0 ? basePrice * 4 / 3 : 3 * basePrice / 4;
            g.drawImage(backgroundImage, 0, 0, 20);
            g.drawImage(titleImage, screenWidth >> 1, 60, Graphics.TOP | Graphics.HCENTER);
            void_S_b("100米 可易 75金");
            g.drawRegion(curImage_array[2], 32 * selectedIndex, 0, 32, 39, 0, screenWidth >> 1, 90, Graphics.TOP | Graphics.HCENTER);
            final char x = 130;
            final char y = 140;
            // The two icons trade places with selectedIndex: one sits at x for index 0 and at x-90
            // for index 1, the other the reverse.
            g.drawRegion(curImage_array[3], 0, 30, 27, 15, 0, x - 90 * selectedIndex, y + 5, 20);
            g.drawRegion(curImage_array[3], 0, 0, 27, 15, 0, x - 90 + 90 * selectedIndex, y + 5, 20);
            g.setColor(0xFFFFFF);
            g.drawString("= ", x - 18, y + 4, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(totalPrice), x + 28, y + 3, Graphics.TOP | Graphics.LEFT);
            for (byte i = 0; i < 4; i++) {
                if (selectedItem == i) {
                    g.setColor(0xF85952);
                } else {
                    g.setColor(0xFFFFFF);
                }
                // priceArray holds four values laid out right to left, itemSpacing pixels apart.
                // The entry equal to selectedItem is highlighted, and the marker image below
                // follows the same offset.
                g.drawString(String.valueOf(priceArray[i]), x - 28 - itemSpacing * i, y + 3, Graphics.TOP | Graphics.RIGHT);
            }
            g.drawImage(curImage_array[1], x - 35 - itemSpacing * selectedItem, y + 1, 20);
            if (zeroAmountWarning) {
                void_GS_a(g, "购买数量不能为0!");
            }
            if (showNotice) {
                void_Gb_a(g, cursorColumn);
            }
        } else {
            g.setColor(0xFFFFFF);
            g.drawImage(backgroundImage, 0, 0, 20);
            g.drawImage(titleImage, screenWidth >> 1, 60, Graphics.TOP | Graphics.HCENTER);
            // 选项图片
            g.drawRegion(curImage_array[2], 0, 0, 32, 39, 0, 60, 110, 20);
            g.drawRegion(curImage_array[2], 32, 0, 32, 39, 0, 140, 110, 20);
            // 光标
            g.drawImage(cursorImage, 51 + 80 * selectedIndex, 126, 0);
            if (selectedIndex == 0) {
                void_S_b("购买粮食");
            } else {
                void_S_b("购买黄金");
            }
        }
        void_GS_b(g, d.a_java_lang_String_array2d_static_fld[4][0]);
        void_G_d(g);
    }

    private byte weaponKindIndex;

    private boolean showNotice;

    /**
     * 画武器面板	curScreen == 17
     */
    private void drawWeaponPanel(Graphics g) {
        g.drawImage(backgroundImage, 0, 0, 20);
        g.setColor(0xA29948);
        g.fillRect(36, 77, 168, 120);
        g.setColor(0);
        g.drawRect(36, 77, 168, 120);
        g.drawImage(curImage_array[0], (screenWidth >> 1), 60, Graphics.TOP | Graphics.HCENTER);
        void_GS_b(g, d.a_java_lang_String_array2d_static_fld[4][1]);
        void_G_d(g);
        // The small cursor above the category tabs moves 45 pixels per weaponKindIndex.
        g.drawRegion(cursorImage, 0, 0, 6, 8, 5, 50 + weaponKindIndex * 45, 60, Graphics.TOP | Graphics.LEFT);
        g.drawImage(cursorImage, 50, 105 + 20 * selectedIndex, 0);
        // Each category lists exactly four items, whose IDs come from the shop tables through
        // getWeaponKind.
        for (byte i = 0; i < 4; i++) {
            byte id = getWeaponKind(((weaponKindIndex)), (i));
            if (i == selectedIndex) {
                g.setColor(0xF85952);
                // Item IDs up to 23 are shown with an attack value and higher IDs with a defence
                // value.
                if (id <= 23) {
                    g.drawString(String.valueOf("攻击力：" + WeaponsListCache.getWeapon(id).weaponProperties), 60, 220, 0);
                } else {
                    g.drawString(String.valueOf("防御力：" + WeaponsListCache.getWeapon(id).weaponProperties), 60, 220, 0);
                }
                g.drawString(String.valueOf("重量：" + WeaponsListCache.getWeapon(id).weaponWeight), 60, 240, 0);
            } else {
                g.setColor(0XFFFFFF);
            }
            g.drawString(WeaponsListCache.getWeapon(id).weaponName + "  需金: " + WeaponsListCache.getWeapon(id).weaponPrice, 60, 100 + 20 * i, 0);
        }
        if (showNotice) {
            void_Gb_a(g, cursorColumn);
        }
    }

    /**
     * Looks up the item ID at slot index of category kind for the current shop. Outside war the
     * shop is the target city's weapon shop; in war it is the shop of the current war city. Kinds
     * 0 to 3 choose the sword, knife, pike or armor table, and any other kind yields 0.
     */
    private byte getWeaponKind(byte kind, byte index) {
        byte result = 0;
        byte a;
        if (!inWar) {
            a = CityListCache.getCityByCityId(gameThread.tarCity).cityWeaponShop;
        } else {
            a = gameThread.warWeaponShop[GameThread.curWarCityId];
        }
        switch (kind) {
            case 0:
                result = gameThread.swordKind[a][index];
                break;
            case 1:
                result = gameThread.knifeKind[a][index];
                break;
            case 2:
                result = gameThread.pikeKind[a][index];
                break;
            case 3:
                result = gameThread.armorKind[a][index];
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 多线程互斥锁
     */
    private boolean painting;

    /**
     * Returns true when a paint is already in progress, so the caller skips this paint. On false
     * it has just claimed the flag, and the caller must clear it when done. The check and the set
     * happen under the canvas monitor, so two threads cannot both claim it.
     */
    synchronized boolean acquirePaintLock() {
        if (!painting) {
            painting = true;
            return false;
        }
        return true;
    }

    /**
     * 按当前界面编号绘制画面
     */
    public void paint(Graphics g) {
        // Paint re-entry guard: if a paint is already running, this call returns at once instead
        // of drawing over a half-finished frame.
        if (acquirePaintLock()) {
            return;
        }
        try {
            void_Gb_b(g, (byte) 0);
            // Dispatches on curScreenID. IDs 2, 3 and 26 and any unknown value fall to default and
            // draw only what void_Gb_b produced.
            switch (curScreenID) {
                case (byte) -1:
                    void_G_i(g);
                    break;
                case (byte) 0:
                    void_G_h(g);
                    break;
                case (byte) 1:
                    void_G_m(g);
                    break;
                case (byte) 4:
                    void_G_V(g);
                    break;
                case (byte) 5:
                    drawCityPanel(g);
                    break;
                case (byte) 6:
                    drawFirstMenu(g);
                    break;
                case (byte) 7:
                    void_G_j(g);
                    break;
                case (byte) 8:
                    void_G_g(g);
                    break;
                case (byte) 9:
                    void_G_p(g);
                    break;
                case (byte) 10:
                    void_G_o(g);
                    break;
                case (byte) 11:
                    void_G_r(g);
                    break;
                case (byte) 12:
                    void_G_f(g);
                    break;
                case (byte) 13:
                    void_G_e(g);
                    break;
                case (byte) 14:
                    void_G_N(g);
                    break;
                case (byte) 15:
                    void_G_s(g);
                    break;
                case (byte) 16:
                    drawPurchasePanel(g);
                    break;
                case (byte) 17:
                    drawWeaponPanel(g);
                    break;
                case (byte) 18:
                    void_G_x(g);
                    break;
                case (byte) 19:
                    void_G_S(g);
                    break;
                case (byte) 20:
                    void_G_O(g);
                    break;
                case (byte) 21:
                    void_G_E(g);
                    break;
                case (byte) 22:
                    void_G_A(g);
                    break;
                case (byte) 23:
                    void_G_z(g);
                    break;
                case (byte) 24:
                    void_G_y(g);
                    break;
                case (byte) 25:
                    void_G_X(g);
                    break;
                case (byte) 27:
                    void_G_Y(g);
                    break;
                default:
                    break;
            }
            // The tip is drawn after the screen-specific drawing so it sits on top of whichever
            // panel was painted.
            if (isTip) {
                void_GS_a(g, tipText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is cleared outside the try, so an exception from any screen's drawing code
        // cannot leave painting stuck at true. If it were stuck, every later paint would be
        // skipped.
        painting = false;
        // Runs only after a completed paint attempt, so previousTip follows the tip that was
        // pending when the last frame was drawn.
        previousTip = pendingTip;
    }
}
