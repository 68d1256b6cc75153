import cache.CountryListCache;

import java1.GameInfo;
import java1.d;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import util.CommonUtils;

public class MyGameCanvas extends GameCanvas implements CommandListener {

	public byte curScreenID;
	private Image[] curImage_array;
	private Image a_javax_microedition_lcdui_Image_fld;
	private Image b_javax_microedition_lcdui_Image_fld;
	public byte keyValue;
	private GameThread gameThread;
	private int l_int_fld;
	private byte J_byte_fld;
	private boolean isTip;
	private boolean H_boolean_fld;
	private byte M_byte_fld;
	private byte N_byte_fld;
	private String f_java_lang_String_fld;
	private byte S_byte_fld;
	private byte T_byte_fld;
	private boolean Q_boolean_fld;
	Sango sango;
	short e_short_fld;
	short f_short_fld;
	short g_short_fld;
	short h_short_fld;
	public boolean u_boolean_fld;
	private byte ab_byte_fld;
	byte[] a_byte_array2d_fld;
	private int z_int_fld;
	private boolean ab_boolean_fld;
	boolean E_boolean_fld;
	private boolean af_boolean_fld;
	short[] skillsData;
	byte[] armyArray;

	// 存档选择界面的按键处理
	private final void void_P() {
		// While a tip is showing, any key only dismisses it, and the key is not processed further.
		if (isTip) {
			isTip = false;
			return;
		}
		switch (keyValue) {
		case 1:
			// Save slots are limited to 0..2, and the cursor is locked while the confirm dialog
			// (H_boolean_fld) is open.
			if (H_boolean_fld || J_byte_fld <= 0) {
				return;
			}
			J_byte_fld--;
			break;

		case 2:
			if (H_boolean_fld || J_byte_fld >= 2) {
				return;
			}
			J_byte_fld++;
			break;

		case 4:
		case 8:
			if (E_boolean_fld) {
				N_byte_fld = (byte) (N_byte_fld ^ 1);
				return;
			}
			if (H_boolean_fld) {
				M_byte_fld = (byte) (M_byte_fld ^ 1);
			}
			break;

		case 16:
			// In load mode (X == 23) confirm calls void_i_o(5) first whenever record info exists,
			// then goes on to handle the slot.
			if (haveRecordInfo() && gameThread.X == 23) {
				gameThread.void_i_o(5);
			}
			if (H_boolean_fld) {
				if (M_byte_fld == 0) {
					if (gameThread.X == 22) {
						gameThread.void_i_o(J_byte_fld);
						return;
					}
					if (gameThread.X == 23
							&& gameThread.r_short_array1d_fld[J_byte_fld] != 0) {
						gameThread.void_i_o(J_byte_fld);
						return;
					}
					break;
				}

				gameThread.void_i_o(5);
				return;
			}

			printInfo(new StringBuffer(String.valueOf(gameThread.X)).append("-")
					.append(gameThread.r_short_array1d_fld[J_byte_fld]).toString());

			// A filled slot, or any slot when saving (X == 22), first opens the confirm dialog.
			// Only an empty slot in load mode is read straight away.
			if (gameThread.r_short_array1d_fld[J_byte_fld] != 0 || gameThread.X == 22) {
				H_boolean_fld = true;
				return;
			}
			if (gameThread.X == 23) {
				printInfo(new StringBuffer("开始读取存档:").append(J_byte_fld).toString());
				gameThread.void_b_b(J_byte_fld);
			}

			break;

		case 32:
			gameThread.void_i_o(5);
			break;
		}
	}

	// 主菜单及子菜单的按键处理
	public final void void_k() {
		if (isTip) {
			isTip = false;
			return;
		}
		// Sub-screens 4, 25, 7 and 27 have their own key handlers, so the menu logic below only
		// runs for the main menu screens.
		if (curScreenID == 4) {
			void_j();
			return;
		}
		if (curScreenID == 25) {
			void_r();
			return;
		}
		if (curScreenID == 7) {
			void_aa();
			return;
		}
		if (curScreenID == 27) {
			customGeneral();
			return;
		}
		switch (keyValue) {
		case 1:
			if (H_boolean_fld) {
				return;
			}
			if (S_byte_fld == 0 && ab_boolean_fld) {
				if (z_int_fld > 0) {
					z_int_fld--;
				}
			} else if (S_byte_fld == 1) {
				if (af_boolean_fld) {
					if (J_byte_fld == 0) {
						// The script list wraps: moving up from the first entry jumps to the last
						// entry of d.gameScript, and line 185 wraps the other way.
						J_byte_fld = (byte) (d.gameScript.length - 1);
						return;
					}
					J_byte_fld--;
					return;
				} else if (Q_boolean_fld && !H_boolean_fld && J_byte_fld > 0) {
					J_byte_fld--;
					return;
				}

			} else if (S_byte_fld == 2) {
				J_byte_fld--;
				if (J_byte_fld < 1) {
					J_byte_fld = 1;
				}
				curImage_array[3] = null;
				// The king portrait is reloaded whenever the country cursor moves, so
				// curImage_array[3] always matches J_byte_fld on this screen.
				curImage_array[3] = getGeneralImageByGeneralId(CountryListCache.getCountryByCountryId(J_byte_fld).countryKingId);
			}
			break;

		case 2:
			if (H_boolean_fld) {
				return;
			}
	 		if (S_byte_fld == 0 && ab_boolean_fld) {
				if (z_int_fld < 1) {
					z_int_fld++;
				}
			} else if (S_byte_fld == 1) {
				if (af_boolean_fld) {
					if (J_byte_fld == d.gameScript.length - 1) {
						J_byte_fld = 0;
						return;
					}
					J_byte_fld++;
					return;
				}

				if (Q_boolean_fld && !H_boolean_fld && J_byte_fld < 2) {
					J_byte_fld++;
				}
			} else if (S_byte_fld == 2) {
				J_byte_fld++;
				// Country ids are 1-based here: the cursor cycles from 1 to
				// CountryListCache.getCountrySize() and never reaches 0. Pressing up at 1 stays at
				// 1 instead of wrapping.
				if (J_byte_fld > CountryListCache.getCountrySize()) {
					J_byte_fld = 1;
				}
				curImage_array[3] = null;
				curImage_array[3] = getGeneralImageByGeneralId(CountryListCache.getCountryByCountryId(J_byte_fld).countryKingId);
			}
			break;

		case 4:
			if (E_boolean_fld) {
				N_byte_fld = (byte) (N_byte_fld ^ 1);
				return;
			}
			if (S_byte_fld == 0 && !ab_boolean_fld) {
				J_byte_fld--;
				if (J_byte_fld < 0) {
					// On the top menu the left and right keys wrap J_byte_fld inside
					// 0..T_byte_fld-1, e.g. with 5 items pressing left at 0 gives 4.
					J_byte_fld = (byte) (T_byte_fld - 1);
				}
			} else if (S_byte_fld == 2 || H_boolean_fld) {
				M_byte_fld = (byte) (M_byte_fld ^ 1);
			}

			break;

		case 8:
			if (E_boolean_fld) {
				N_byte_fld = (byte) (N_byte_fld ^ 1);
				return;
			}
			if (S_byte_fld == 0 && !ab_boolean_fld) {
				J_byte_fld++;
				if (J_byte_fld > T_byte_fld - 1) {
					J_byte_fld = 0;
				}
			} else if (S_byte_fld == 2 || H_boolean_fld) {
				M_byte_fld = (byte) (M_byte_fld ^ 1);
			}
			break;

		case 16:
			switch (S_byte_fld) {
			case 0: {
				if (ab_boolean_fld) {
					if (z_int_fld == 0) {
						// At most 10 custom generals may exist; once maxrestainList holds 10
						// entries, only a tip is shown.
						if (GameInfo.maxrestainList.size() < 10) {
							byte num = (byte) a_byte_array2d_fld.length;
							for (int i = 0; i < num; i++) {
								a_byte_array2d_fld[7] = 0;
							}

							short[] curSkill = getSkillsData();
							for (int i = 0; i < curSkill.length; i++) {
								skillsData[i] = curSkill[i];
							}

							armyArray = null;
							s_void_b_a((byte)27);
						} else {
							isTip = true;
							f_java_lang_String_fld = "自建武将数量已满!";
						}
					} else if (gameThread.haveCustomGeneral()) {
						ChooseGeneralCanvas canvas = new ChooseGeneralCanvas(false, this, sango, gameThread,
								(byte) 3);
                        canvas.setFullScreenMode(true);
        						Display.getDisplay(sango).setCurrent(canvas);
					} else {
						isTip = true;
						f_java_lang_String_fld = "尚无自建武将!";
					}
					// The custom-general sub-choice is closed and its cursor reset on every
					// confirm path, so the next visit always starts on the first option.
					ab_boolean_fld = false;
					z_int_fld = 0;
					return;
				}
				switch (J_byte_fld) {
				case 0: {
					S_byte_fld = 1;
					af_boolean_fld = true;
					break;
				}
				case 1: {
					S_byte_fld = 1;
					Q_boolean_fld = true;
					af_boolean_fld = false;
					gameThread.void_p();
					break;
				}
				case 2: {
					ab_boolean_fld = true;
					// Both images are loaded lazily and only once; drawChooseGameScript draws them
					// without a null check, so this branch has to run before that screen is drawn.
					if (b_javax_microedition_lcdui_Image_fld == null) {
						b_javax_microedition_lcdui_Image_fld = getImageByImageId(20);
					}
					if (a_javax_microedition_lcdui_Image_fld == null) {
						a_javax_microedition_lcdui_Image_fld = getImageByImageId(109);
					}
					break;
				}
				case 3: {
					s_void_b_a((byte)25);
					break;
				}
				case 4: {
					sango.exit();
					break;
				}
				default:
					break;
				}
			}
				break;

			case 1: {
				if (af_boolean_fld) {
					af_boolean_fld = false;
					CommonUtils.cleanAllInfo();
					// Saved state is cleared before the chosen script is stored and loaded, so
					// nothing from a previous game carries over into initInfo.
					GameInfo.chooseScript = d.w[J_byte_fld];
					gameThread.initInfo(d.w[J_byte_fld]);
					ChooseCountryCanvas canvas = new ChooseCountryCanvas(true, this, sango, gameThread);
	                canvas.setFullScreenMode(true);
					Display.getDisplay(sango).setCurrent(canvas);
					break;
				}
				if (!Q_boolean_fld) {
					break;
				}

				if (H_boolean_fld) {
					printInfo(new StringBuffer("curDecide:").append(M_byte_fld).toString());
					// M_byte_fld is the confirm dialog choice, toggled by XOR between 0 (yes) and
					// 1 (no) with the left and right keys.
					if (M_byte_fld == 0) {
						if (GameInfo.recordInfo[J_byte_fld] != null) {
							gameThread.void_b_b(J_byte_fld);
						}
					} else {
						S_byte_fld = 0;
						gameThread.void_b_b((byte) 5);
					}
				} else {
					if (GameInfo.recordInfo[J_byte_fld] != null) {
						H_boolean_fld = true;
					}
				}
			}
			break;

			case 2: {
				if (M_byte_fld == 0) {
					// Country slot 8 stands for the custom-general entry instead of a real
					// country, so it opens the general chooser and does not start a game.
					if (J_byte_fld == 8) {
						if (gameThread.haveCustomGeneral()) {
							ChooseGeneralCanvas canvas = new ChooseGeneralCanvas(false, this, sango, gameThread,
									(byte) 0);
	                        canvas.setFullScreenMode(true);
							Display.getDisplay(sango).setCurrent(canvas);
						} else {
							isTip = true;
							f_java_lang_String_fld = "武将尚未创建!";
						}
						return;
					}
					gameThread.void_b_p(CountryListCache.getCountryByCountryId(J_byte_fld).countryId);
				} else {
					J_byte_fld = 0;
					M_byte_fld = 0;
					S_byte_fld = 0;
				}
			}
			break;
			}
			break;

		case 32:
			if (ab_boolean_fld) {
				ab_boolean_fld = false;
				z_int_fld = 0;
				return;
			}
			if (S_byte_fld == 1) {
				if (H_boolean_fld) {
					H_boolean_fld = false;
					M_byte_fld = 0;
					return;
				}
				J_byte_fld = 0;
				S_byte_fld = 0;
				if (Q_boolean_fld) {
					gameThread.void_b_b((byte) 5);
				}
			}
			break;
		}
	}

	private void drawChooseGameScript(Graphics g1) {
		g1.drawImage(b_javax_microedition_lcdui_Image_fld, l_int_fld >> 1, 70, Graphics.HCENTER | Graphics.TOP);
		for (byte i = 0; i < d.gameScript.length; i++) {
			if (i == J_byte_fld) {
				g1.setColor(0xF85952);
			} else {
				g1.setColor(0xFFFFFF);
			}
			g1.drawString(d.gameScript[i], (l_int_fld >> 1), 90 + i * 20,
					Graphics.HCENTER | Graphics.TOP);
		}

		g1.drawImage(a_javax_microedition_lcdui_Image_fld, 65, 95 + J_byte_fld * 20, Graphics.LEFT | Graphics.TOP);
	}

	void gamover() {
		sango.exit();
	}

	public final void a(byte x1Raw, byte y1Raw, byte x2Raw, byte y2Raw, boolean mirrored) {
		// Raw arguments are tile coordinates; multiplying by 16 gives pixel positions, e.g. a raw
		// x of 3 becomes 48. The product is cast to short, so raw bytes between -128 and 127
		// always fit.
		e_short_fld = (short) (x1Raw * 16);
		f_short_fld = (short) (y1Raw * 16);
		g_short_fld = (short) (x2Raw * 16);
		h_short_fld = (short) (y2Raw * 16);
		byte flip = 1;
		// The high nibble of gameThread.aa or ab equal to 5 selects the left 16x16 frame of
		// curImage_array[4] (flip 0); any other value selects the right frame at x 16. The
		// mirrored flag decides which of the two fields is tested.
		if (gameThread.aa >> 4 == 5 && mirrored || gameThread.ab >> 4 == 5 && !mirrored) {
			flip = 0;
		}

		// Only straight moves set a direction: equal x with growing y is down (8), shrinking y is
		// up (2), growing x is right (6), shrinking x is left (4). Diagonal or zero-length moves
		// leave ab_byte_fld and curImage_array[3] unchanged, yet u_boolean_fld is still set.
		if (e_short_fld == g_short_fld && f_short_fld < h_short_fld) {
			ab_byte_fld = 8;
			if (flip == 0) {
				// The last argument is the MIDP sprite transform applied to the cut frame, so one
				// source strip serves all four directions.
				curImage_array[3] = Image.createImage(curImage_array[4], 0, 0, 16, 16, 5);
			} else {
				curImage_array[3] = Image.createImage(curImage_array[4], 16, 0, 16, 16, 5);
			}
		} else if (e_short_fld == g_short_fld && f_short_fld > h_short_fld) {
			ab_byte_fld = 2;
			if (flip == 0) {
				curImage_array[3] = Image.createImage(curImage_array[4], 0, 0, 16, 16, 6);
			} else {
				curImage_array[3] = Image.createImage(curImage_array[4], 16, 0, 16, 16, 6);
			}
		} else if (e_short_fld < g_short_fld && f_short_fld == h_short_fld) {
			ab_byte_fld = 6;
			if (flip == 0) {
				curImage_array[3] = Image.createImage(curImage_array[4], 0, 0, 16, 16, 0);
			} else {
				curImage_array[3] = Image.createImage(curImage_array[4], 16, 0, 16, 16, 0);
			}
		} else if (e_short_fld > g_short_fld && f_short_fld == h_short_fld) {
			ab_byte_fld = 4;
			if (flip == 0) {
				curImage_array[3] = Image.createImage(curImage_array[4], 0, 0, 16, 16, 2);
			} else {
				curImage_array[3] = Image.createImage(curImage_array[4], 16, 0, 16, 16, 2);
			}
		}
		u_boolean_fld = true;
	}
}
