import cache.GeneralListCache;
import entity.General;
import java.util.Random;

import java1.GameInfo;
import java1.d;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import util.MathUtils;

public class MyGameCanvas extends GameCanvas implements
		CommandListener {

	private Image curImage_array[];
	private Image markImage;
	private Image titleImage;
	private Image backgroundImage;
	// /1：上
	// /2：下
	// /4：左
	// /8：右
	// /16：Fire
	// /32：#
	public byte keyValue;
	private GameThread gameThread;
	private int screenWidth;
	// /光标位置
	private byte cursor;
	// /是否显示提示
	private boolean isTip;
	// /确认信息
	private boolean confirmMode;
	// /0 确认 1 取消
	private byte confirmChoice;

	private byte slotA;
	private byte slotB;
	private String tipText;
	private byte subState;
	// /选择将领的数量
	private byte selectedCount;
	// /玩家选择将领的ID
	private short selectedGeneralId;
	// /将领的ID
	private short generalIds[];
	// /武将人数
	private byte listSize;
	// /总页数 每页最大显示10个武将
	private byte pageCount;
	// /当前的页面数
	private byte pageIndex;
	//自建将领部分
	Sango sango;
	Form attrForm;
	Form spareForm;

	Form nameForm;
	Command okCommand;
	Command cancelCommand;
	TextField inputField;
	short customGeneralImageId;
	byte attrValues[];
	short[] imageIds;
	/**
	 * 步级 0 自动创建 1可选属性 2确认或不确认
	 */
	private byte step;
	/**
	 * 选择属性的等级
	 */
	private byte levelIndex;
	/**
	 * 属性是否可以增加
	 */
	private boolean editingAttr;
	/**
	 * 随头像是否转动
	 */
	private boolean rollingImage;
	/**
	 * 将领的名字
	 */
	private String customGeneralName;
	/**
	 * 技能数据
	 */
	short[] skillsData;
	/**
	 * 属性表
	 */
	byte[][] attrTable;
	/**
	 * 随机属性的最大值
	 */
	byte maxVal;
	/**
	 * Army兵种
	 */
	byte[] armyArray;
	
	/**
	 * attrValues[6] is the pool of spare points: raising attribute i-2 by one takes one point from
	 * it, so the six attributes plus the pool keep a constant total. No attribute goes above 90,
	 * and nothing moves once the pool is empty.
	 */
	private void increaseAttr(byte i) {
		if (attrValues[i - 2] < 90 && attrValues[6] > 0) {
			attrValues[i - 2]++;
			attrValues[6]--;
		}
	}

	/**
	 * An attribute can only be lowered back to the floor in attrTable for the current levelIndex,
	 * so a player can only return points given through increaseAttr, never go below the level's
	 * base value. Each point removed goes back into the pool at attrValues[6].
	 */
	private void decreaseAttr(byte i) {
		if (attrValues[i - 2] > attrTable[levelIndex][i - 2]) {
			attrValues[i - 2]--;
			attrValues[6]++;
		}
	}

	private byte[] getCustomGeneralAttribute() {
		Random random = new Random();
		byte[] attributes = new byte[6];

		for (byte i = 0; i < 6; i++) {

		    // Math.abs of Integer.MIN_VALUE stays negative, so this remainder can in rare cases be
		    // negative. Normally it is 0..999, giving 1..100 after the division; for example 537
		    // gives 53 + 1 = 54. Values above maxVal are then cut down to maxVal.
		    int randomValue = Math.abs(random.nextInt()) % 1000;
			attributes[i] = (byte) (randomValue / 10 + 1);
			if (attributes[i] > this.maxVal) {
				attributes[i] = this.maxVal;
			}
		}

		return attributes;
	}

	/**
	 * Each of the five entries holds at most one set bit. About one time in three a slot gets no
	 * skill; otherwise hasSkill is 1..10 and the value is 2 << (hasSkill-1), so hasSkill 3 gives
	 * 8. The last slot never takes hasSkill 1, so its lowest bit value is 4.
	 */
	private short[] getSkillsData() {
		short[] curSkill = new short[5];
	
		for (int i = 0; i < 5; i++) {
			int hasSkill = 0;

			if (int_sjs() % 3 > 0) {
				hasSkill = 1 + int_sjs() % 10;
			}

			short skill = 0;

			if (i == 4) {
				if (hasSkill > 1) {
					skill += (2 << (hasSkill - 1));
				}
			} else if (hasSkill > 0) {
				skill += (2 << (hasSkill - 1));
			}
			curSkill[i] = skill;
		}
		return curSkill;
	}

	/**
	 * The data is decoded in place with a generator seeded with a fixed 50, so every run produces
	 * the same sequence. The file must hold at least one byte per attrTable cell plus one more:
	 * cells are filled row by row, and the byte after them becomes maxVal.
	 */
	void getNewpes() {
		byte[] dat = this.gameThread.formationArray("/lib97.jg");
		Random random = new Random(50);
		byte num = 0;
		for (int i = 0; i < dat.length; i++) {
			dat[i] = gameThread.byte_bR_a(dat[i], random);
		}

		for (int i = 0; i < this.attrTable.length; i++) {
			for (int j = 0; j < this.attrTable[i].length; j++) {
				this.attrTable[i][j] = dat[num];
				num++;
			}
		}
		this.maxVal = dat[num];
	}

	/**
	 * Every command, OK or cancel, ends by returning the display to this canvas in full-screen
	 * mode. The number typed on attrForm is kept only if it is numeric and in 1..126, so it fits a
	 * byte and is never 0. A 0 would make the renderer pick a random value again.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == okCommand) {
			if (displayable == attrForm) {

				if (MathUtils.isNumeric(inputField.getString().trim())) {
					int xx = Integer.parseInt(inputField.getString().trim());
					if (xx > 0 && xx < 127) {
						attrValues[7] = (byte) xx;
					}
				}
			} else if (displayable == spareForm) {

			} else if (displayable == nameForm) {
				this.customGeneralName = inputField.getString().trim();
			}
		}
		Display.getDisplay(this.sango).setCurrent(this);
		this.setFullScreenMode(true);

	}

	private void handleListKey() {
		switch (this.keyValue) {
		case 1:
			// /上
			if (!this.confirmMode && this.cursor > 0) {
				this.cursor--;
				return;
			}
			return;

		case 2:
			// /下
			byte maxCursor = 0;
			// Pages hold ten entries and the cursor can go one step past the last entry, onto the
			// confirm row. On one page that is index listSize; on a full middle page it is 9. On
			// the last page it is listSize % 10, so 23 entries give a limit of 3.
			if (this.pageCount == 1) {
				maxCursor = this.listSize;
			} else if (this.pageIndex < this.pageCount - 1) {
				maxCursor = 9;
			} else {
				maxCursor = (byte) (this.listSize % 10);
			}
			if (!this.confirmMode && this.cursor < maxCursor) {
				this.cursor++;
				return;
			}
			return;
		
		case 4:
			// /左
			if (this.confirmMode) {
				// 在是和否之间切换
				this.confirmChoice ^= 1;
				return;
			}
			if (this.pageIndex > 0) {
				this.pageIndex--;
				this.cursor = 0;
			}
			return;
			
		case 8:
			// /右
			if (this.confirmMode) {
				this.confirmChoice ^= 1;
				return;
			}
			if (this.pageIndex < this.pageCount - 1) {
				this.pageIndex++;
				this.cursor = 0;
			}
			return;
		
		case 16:
			// /Fire键
			if (this.gameThread.a_boolean_fld) {
				handleSelectGeneral();
				return;
			}
				handleConfirmOrSelect();
			
			return;
		case 32:
			// /#
			this.subState = 0;
			s_void_b_a((byte) 1);
			return;

		}
	
	}

	private void handleConfirmOrSelect() {
		// This is the absolute list index; for example cursor 4 on page 2 gives 24. An index equal
		// to listSize is the row past the last general, which opens confirmation only when at
		// least one general is marked.
		int index = this.cursor + this.pageIndex * 10;
		if (!this.confirmMode && index < this.listSize) {
			// In these modes the marks are kept in GameInfo's generals, and in other modes in
			// GeneralListCache. isDie is used here as the selection mark, and selectedCount must
			// change together with each toggle.
			if (this.gameThread.X == 113 || this.gameThread.X == 112 || this.gameThread.X == 111) {
				// /未选择
				if (!GameInfo.getGeneral(this.generalIds[index]).isDie) {
					GameInfo.getGeneral(this.generalIds[index]).isDie = true;
					this.selectedCount++;
				} else {
					GameInfo.getGeneral(this.generalIds[index]).isDie = false;
					this.selectedCount--;
				}
			} else {
				if (!GeneralListCache.getGeneral(this.generalIds[index]).isDie) {
					GeneralListCache.getGeneral(this.generalIds[index]).isDie = true;
					this.selectedCount++;
				} else {
					GeneralListCache.getGeneral(this.generalIds[index]).isDie = false;
					this.selectedCount--;
				}
			}
		} else if (this.confirmMode) {
			if (this.confirmChoice == 0) {
				if (this.gameThread.X == 112) {
					this.gameThread.void_bp();
					this.gameThread.X = 111;
					s_void_b_a((byte) 7);
					return;
				}
				if (this.gameThread.X == 113) {
					GameInfo.saveMaxrestainGeneralToFile();
					this.subState = 0;
					this.isTip = true;
					this.tipText = "删除成功!";
					s_void_b_a((byte) 1);
				}
				return;
			}
			this.subState = 0;
			s_void_b_a((byte) 1);
			return;
		} else if (index == this.listSize && this.selectedCount > 0) {
			this.confirmMode = true;
		}
	}

	/**
	 * This is single selection. Before another general is marked, the previous one is cleared.
	 * Choosing the same general again clears the selection and sets selectedGeneralId to 0, so id
	 * 0 cannot stand for a real choice.
	 */
	private void handleSelectGeneral() {
		int i = this.cursor + this.pageIndex * 10;
		if (!this.confirmMode && i < this.listSize) {
			if (this.selectedGeneralId > 0) {
				if (this.gameThread.X == 111) {
					GameInfo.getGeneral(this.selectedGeneralId).isDie = false;
					if (this.generalIds[i] != this.selectedGeneralId) {
						GameInfo.getGeneral(this.generalIds[i]).isDie = true;
						this.selectedGeneralId = this.generalIds[i];
					} else {
						this.selectedGeneralId = 0;
					}
				} else {
					GeneralListCache.getGeneral(this.selectedGeneralId).isDie = false;
					if (this.generalIds[i] != this.selectedGeneralId) {
						GeneralListCache.getGeneral(this.generalIds[i]).isDie = true;
						this.selectedGeneralId = this.generalIds[i];
					} else {
						this.selectedGeneralId = 0;
					}
				}
			} else {
				this.selectedGeneralId = this.generalIds[i];
				if (this.gameThread.X == 111) {
					GameInfo.getGeneral(this.selectedGeneralId).isDie = true;
				} else {
					GeneralListCache.getGeneral(this.selectedGeneralId).isDie = true;
				}
			}
		} else if (this.confirmMode) {
			if (this.confirmChoice == 0) {
				this.gameThread.void_bq();
				this.slotA = 16;
				this.slotB = 16;
				this.gameThread.X = 111;
				s_void_b_a((byte) 4);
				return;
			}
			this.subState = 0;
			s_void_b_a((byte) 1);
			return;
		} else if (i == this.listSize) {
			if (this.selectedGeneralId > 0) {
				if (!this.gameThread.c_boolean_fld) {
					this.gameThread.void_i_g(this.confirmChoice);
					return;
				}
				this.confirmMode = true;
			}
		}
	}

	

	private void customGeneral() {

		if (this.isTip) {
			this.isTip = false;
			return;
		}
		switch (this.keyValue) {
		case 1:
			// /上
			if (this.rollingImage) {
				this.curImage_array[1] = null;
				// The cast to byte keeps the index correct only while imageIds has no more than
				// 127 entries.
				this.customGeneralImageId = (byte) (int_sjs() % this.imageIds.length);
				this.curImage_array[1] = this
						.getGeneralImageByImageId(this.imageIds[this.customGeneralImageId]);
			} else {
				if (this.editingAttr) {
					increaseAttr(this.cursor);
					return;
				}
				if (this.step > 0)
					this.step = (byte) (this.step - 1);
				return;

			}
			return;

		case 2:
			// /下

			if (this.rollingImage) {
				this.curImage_array[1] = null;
				this.customGeneralImageId = (byte) (int_sjs() % this.imageIds.length);
				this.curImage_array[1] = this.getGeneralImageByImageId(this.imageIds[this.customGeneralImageId]);
			}
		
			if (this.editingAttr) {
				decreaseAttr(this.cursor);
				return;
			}
			// Step 1 cannot move on while the portrait is still rolling. The step never goes past
			// 2.
			if ((this.step < 2) && (this.step != 1 || rollingImage == false))
				this.step = (byte) (this.step + 1);
			return;

		case 4:
			// /左
			if (this.editingAttr || this.rollingImage) {
				return;
			}
			if (this.step == 0) {
				Random random = new Random();
				this.armyArray = new byte[3];

				this.armyArray[0] = (byte) (Math.abs(random.nextInt() % 4));
				this.armyArray[1] = (byte) (Math.abs(random.nextInt() % 4));
				this.armyArray[2] = (byte) (Math.abs(random.nextInt() % 4));
			}

			if (this.step == 1) {
				if (this.cursor > 0) {
					this.cursor--;
				} else {
					this.cursor = 2;
				}

				if (this.cursor < 2) {
					this.editingAttr = false;
				}
				return;
			}

			this.confirmChoice ^= 1;
			return;

		case 8:

			// /右
			if (this.editingAttr || this.rollingImage) {
				// Unlike the up and down keys, this picks from the first 10 image ids only, so
				// imageIds must hold at least 10 entries.
				this.customGeneralImageId = (byte) MathUtils.getRandomInt(10);
				this.curImage_array[1] = getGeneralImageByImageId(this.imageIds[this.customGeneralImageId]);
				return;
			}
			if (this.step == 0) {
				byte[] generalAttribute = getCustomGeneralAttribute();
				this.curImage_array[1] = null;
				this.curImage_array[1] = this
						.getGeneralImageByImageId(this.imageIds[this.customGeneralImageId]);
				for (byte i = 0; i < 6; i++) {
					this.attrValues[i] = generalAttribute[i];
				}
			}

			if (this.step == 1) {

				if (this.cursor < 2) {
					this.cursor++;
				} else {
					this.cursor = 0;
				}
								return;
			}

			// 是和否之间切换
			this.confirmChoice ^= 1;
			return;

		case 16:
			// /Fire键
			if (this.step == 1) {

				if (this.rollingImage) {
					this.rollingImage = false;
					return;
				}

				// The three cursor slots are 0 for the portrait, 1 for the name and 2 for the
				// affinity value. Cursor 1 falls through to build nameForm; any other value
				// returns before nameForm is shown.
				if (this.cursor == 2) {
					inputField = new TextField("相性值", "", 4, 0);
					attrForm = new Form("相性值");
					attrForm.append(inputField);
					attrForm.addCommand(okCommand);
					attrForm.addCommand(cancelCommand);
					attrForm.setCommandListener(this);
					Display.getDisplay(this.sango).setCurrent(attrForm);
					return;

				} else if (this.cursor == 0) {

					this.rollingImage = true;
					return;

				} else if (this.cursor == 1) {

				} else {
					return;

				}

				if (this.cursor == 1) {
					inputField = new TextField("武将名", "", 4, 0);
					nameForm = new Form("设置武将名");
					nameForm.append(inputField);
					nameForm.addCommand(okCommand);
					nameForm.addCommand(cancelCommand);
					nameForm.setCommandListener(this);

				}
				Display.getDisplay(this.sango).setCurrent(nameForm);
				return;

			}

			if (this.step == 2) {
				if (this.confirmChoice == 0) {
					// The name must be set through nameForm first; compareTo would throw if
					// customGeneralName were still null.
					if (this.customGeneralName.compareTo("") == 0) {

						this.isTip = true;
						this.tipText = "武将名不能为空!";
						return;

					}
					General general = new General();
					try {
						general.headImage = new StringBuffer("/").append(
								this.imageIds[this.customGeneralImageId]).append(
								".png").toString();
						general.generalName = this.customGeneralName;
						general.lead = this.attrValues[4];
						general.political = this.attrValues[5];
						general.level = 1;

						// The army types come from the left key at step 0, or from the fallback in
						// the renderer, so at least one render must have run before this point.
						general.army[0] = this.armyArray[0];
						general.army[1] = this.armyArray[1];
						general.army[2] = this.armyArray[2];

						general.generalSoldier = (short) MathUtils.getRandomInt(1000);
						general.maxPhysical = 100;
						general.setCurPhysical((byte) 100);
						general.force = this.attrValues[0];
						general.IQ = this.attrValues[1];

						general.moral = this.attrValues[3];
						general.setLoyalty((byte) 99);
						general.experience = 0;
						general.weapon = 0;
						general.armor = 24;
						general.isDie = false;
						general.phase = this.attrValues[7];
						general.leadExp = 0;
						general.forceExp = 0;
						general.IQExp = 0;
						general.moralExp = 0;
						general.politicalExp = 0;
						System.arraycopy(this.skillsData, 0, general.skills, 0,
								this.skillsData.length);

						GameInfo.maxrestainList.addElement(general);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// The file is saved even when building the general threw an exception, so the
					// saved list may not include it.
					GameInfo.saveMaxrestainGeneralToFile();
					this.isTip = true;
					this.tipText = new StringBuffer("创建武将【").append(this.customGeneralName)
							.append("】成功!").toString();
				}
				s_void_b_a((byte) 1);
				this.cursor = 2;
				return;
			}
			return;

		case 32:
			// /#
			s_void_b_a((byte) 1);
			this.cursor = 2;
			return;

		default:
			return;
		}
	}

	private void renderCustomGeneral(Graphics g1) {
		g1.drawImage(this.backgroundImage, 0, 0, 0);
		g1.drawImage(this.curImage_array[0], this.screenWidth >> 1, 30, 17);
		void_GS_b(g1, "自建武将");
		void_S_b("设置自建武将参数");
		void_G_d(g1);

		if (this.step == 0) {
			g1.setColor(16777011);
		} else {
			g1.setColor(16777215);
		}
		
	
		g1.drawImage(this.curImage_array[1], 34, 126, 0);
		g1.setColor(16275794);
		for (byte i = 0; i < 6; i++) {
			g1.drawString(String.valueOf(this.attrValues[i]), 136 + (i % 2)
					* 53, 130 + (i / 2) * 26, 17);
		}
		if (this.armyArray == null) {
			Random random = new Random();
			this.armyArray = new byte[3];

			this.armyArray[0] = (byte) (Math.abs(random.nextInt() % 4));
			this.armyArray[1] = (byte) (Math.abs(random.nextInt() % 4));
			this.armyArray[2] = (byte) (Math.abs(random.nextInt() % 4));
		}
		g1.setColor(16777215);
		for (int i = 0; i < this.armyArray.length; i++) {
			// Each army value is 0..3 and indexes d.h2, which must therefore have at least four
			// entries.
			g1.drawString(d.h2[this.armyArray[i]], 120 + i * 39, 206, 20);
		}
		g1.drawString(this.customGeneralName, 175, 74, 17);
		// An affinity of 0 means unset. Drawing the screen gives it a random value, so the value
		// shown is the one that gets saved.
		if (this.attrValues[7] == 0) {
			this.attrValues[7] = (byte) MathUtils.getRandomInt(127);
		}
		g1
				.drawString(String.valueOf(this.attrValues[7]), 64, 206, 17);
		if (this.step == 1) {
			g1.setColor(16777011);
			if (this.rollingImage) {
				g1.setColor(16275794);
			}
			if (this.cursor <= 0) {
				g1.drawRect(34, 126, 55, 68);
			}
			if (this.cursor == 1) {
				g1.drawRect(154, 71, 40, 18);
			}
			if (this.cursor == 2) {
				g1.drawRect(44, 203, 40, 17);
			}
		}

		drawSkills(g1);
		if (this.step == 2) {
			void_Gb_a(g1, this.confirmChoice);
			return;
		}
	}

	/**
	 * Each skill slot takes one cell of the icon strip, 24 by 16, chosen by its highest set bit.
	 * Slots with no bit set take no place, so the icons are packed 35 pixels apart.
	 */
	private void drawSkills(Graphics g1) {

		int index = 0;
		for (int i = 0; i < 5; i++) {
			for (byte j = 0; j < 10; j++) {
				if (getSkill(this.skillsData[i], j)) {

					g1.drawRegion(this.curImage_array[2], j * 24, i * 16,
							24, 16, 0, 50 + (index * 35), 253, 33);
					index++;
					break;
				}
			}
		}
	}

	private boolean getSkill(short skillVal, byte skillID) {

		// Skill id j maps to bit 10-j, so j 0 checks bit 10 and j 9 checks bit 1. The value 2 <<
		// (n-1) from getSkillsData sets bit n, which matches j = 10-n.
		if ((skillVal >> (10 - skillID) & 1) == 1) {
			return true;
		}
		return false;
	}

	private final void renderRecordList(Graphics g1) {
		g1.drawImage(this.backgroundImage, 0, 0, 20);
		g1.drawImage(this.titleImage, this.screenWidth >> 1, 60, 17);
		void_G_d(g1);
		if (this.gameThread.X == 22) {
			void_GS_b(g1, d.a_java_lang_String_array2d_static_fld[5][0]);
		} else {
			void_GS_b(g1, d.a_java_lang_String_array2d_static_fld[5][1]);
			if (haveRecordInfo()) {
				g1.setColor(16776960);
				g1.drawString("无存贮记录", this.screenWidth >> 1,
						120, 17);
				return;
			}

		}
		
		for (byte i = 0; i < 3; i++) {
			if (this.cursor == i) {
				g1.setColor(16275794);
				g1.drawImage(this.markImage, 45, 95 + 25 * i, 20);
			} else {
				g1.setColor(16777215);
			}
			String s1 = GameInfo.recordInfo[i];
			if (s1 == null) {
				s1 = "空记录";
			}
			g1.drawString(s1, this.screenWidth >> 1, 90 + 25
					* i, 17);
		}

		if (this.confirmMode) {
			void_Gb_a(g1, this.confirmChoice);
			return;
		}

	}
	
	/**
	 * This checks only whether the recordInfo array exists, not its entries. The loop returns on
	 * its first pass, so an array full of null entries still counts as having records.
	 */
	private final boolean haveRecordInfo() {
		for (byte i = 0; i < 3; i++) {
			if (GameInfo.recordInfo != null) {
				return false;
			}
		}
		return true;
	}

}
