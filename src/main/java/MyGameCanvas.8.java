import cache.CityListCache;
import cache.GeneralListCache;
import cache.WeaponsListCache;
import entity.General;
import java1.d;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MyGameCanvas extends GameCanvas implements
		CommandListener {

	private Image arrowImage;

	private GameThread gameThread;
	
	private int screenWidth;
	private int screenHight;
	private byte cursorIndex;
	private byte tipIndex;
	private String eventText;
	
	byte hunmanGeneralIndex_inWar;
	byte cameraCellX;
	byte cameraCellY;
	byte curHunmanGeneralCellX;
	byte curHunmanGeneralCellY;
	short planCellX;
	short planCellY;

	byte warOptions;

	/******************** state ***************************/
	// draw state
	boolean useCursorFrame;
	boolean showOptionBar;
	boolean showPlanPanel;
	boolean showGeneralPanel;
	boolean showTargetPanel;
	private boolean showCityPanel;
	boolean showBubble;
	boolean showBubbleExtra;

	String bubbleText;
	public byte messageIndex;
	public short AIGeneralId;

	String tempText;

	byte curPlanIndex;
	byte planNum;


	/**
	 * 战斗单位移动图计算
	 */
	public boolean getMoveMap(byte moveMap[][], int curCellX, int curCellY,
			int movesLeft, int ignoreDir, byte unitType, byte unitSide,
			boolean returnWhenMovable) {
		// A cell already holds its best remaining moves plus one, so a visit is dropped unless it
		// arrives with strictly more moves than any earlier path; with 0 marking an unvisited
		// cell, any non-negative budget enters it.
		if (movesLeft <= moveMap[curCellX][curCellY] - 1)
			return false;

		// Stored as movesLeft + 1 so that a reached cell with zero moves left (value 1) stays
		// distinct from an unreached one (value 0).
		moveMap[curCellX][curCellY] = (byte) (movesLeft + 1);
		int newMovesLeft;
		// ignoreDir names the side the search just came from (1 up, 2 down, 4 left, 8 right), and
		// each recursive call passes the opposite flag so the walk does not step straight back.
		if (ignoreDir != 1) {
			newMovesLeft = movesLeft
					- gameThread.movesNeededForCell(curCellX, curCellY - 1, unitType);
			// The step is taken only if the cell's cost fits in the remaining budget; when
			// returnWhenMovable is set, the first neighbour that reports true ends the whole
			// search early.
			if (newMovesLeft >= 0
					&& getMoveMap(moveMap, curCellX, curCellY - 1, newMovesLeft,
							2, unitType, unitSide, returnWhenMovable)
					&& returnWhenMovable)
				return true;
		}
		if (ignoreDir != 2) {
			newMovesLeft = movesLeft
					- gameThread.movesNeededForCell(curCellX, curCellY + 1, unitType);
			if (newMovesLeft >= 0
					&& getMoveMap(moveMap, curCellX, curCellY + 1, newMovesLeft,
							1, unitType, unitSide, returnWhenMovable)
					&& returnWhenMovable)
				return true;
		}
		if (ignoreDir != 4) {
			newMovesLeft = movesLeft
					- gameThread.movesNeededForCell(curCellX - 1, curCellY, unitType);
			if (newMovesLeft >= 0
					&& getMoveMap(moveMap, curCellX - 1, curCellY, newMovesLeft,
							8, unitType, unitSide, returnWhenMovable)
					&& returnWhenMovable)
				return true;
		}
		if (ignoreDir != 8) {
			newMovesLeft = movesLeft
					- gameThread.movesNeededForCell(curCellX + 1, curCellY, unitType);
			if (newMovesLeft >= 0
					&& getMoveMap(moveMap, curCellX + 1, curCellY, newMovesLeft,
							4, unitType, unitSide, returnWhenMovable)
					&& returnWhenMovable)
				return true;
		}
		// A full search returns false even when cells were filled; callers read the result from
		// moveMap.
		return false;
	}

	byte getOwnMoves(byte index) {
		byte moves = 0;
		// Only the low six bits of the map cell select the terrain type used for the move
		// allowance.
		byte type = (byte) (gameThread.bigWar_coordinate[gameThread.hunmanUnitCellY[index]][gameThread.hunmanUnitCellX[index]] & 0x3F);
		switch (type) {
		case 0:
		case 1:
		case 3:
		case 4:
			moves = 2;
			break;
		case 2:
			moves = 6;
			break;
		case 5:
			moves = 4;
			break;
		case 6:
			// On type 6 the allowance depends on the general's first army entry; any army value
			// other than 1 to 3 leaves moves at 0.
			switch (GeneralListCache.getGeneral(gameThread.hunmanGeneralId_inWar[index]).army[0]) {
			case 1:
				moves = 4;
				break;
			case 2:
				moves = 2;
				break;
			case 3:
				moves = 5;
				break;
			}
			break;
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			// Types 7 to 12 use the same three army kinds as type 6 with the values for kinds 2
			// and 3 swapped; a type not listed gives 0 moves.
			switch (GeneralListCache.getGeneral(gameThread.hunmanGeneralId_inWar[index]).army[0]) {
			case 1:
				moves = 4;
				break;
			case 2:
				moves = 5;
				break;
			case 3:
				moves = 2;
				break;
			}
			break;
		}
		return moves;
	}

	/**
	 * Determines if the AI unit at index lies inside the given attack range
	 */
	boolean xianshi(byte attackMoveRangeMap[][], byte unitCellY, byte unitCellX, byte index) {
		// Scans the whole 19 by 32 range map, but only the cell matching the AI unit's own
		// position can return true, and only while that unit's map cell value is negative.
		for (int i = 0; i < 19; i++)
			for (int j = 0; j < 32; j++) {
				if (attackMoveRangeMap[i][j] >= 0
						&& gameThread.bigWar_coordinate[gameThread.aiUnitCellY[index]][gameThread.aiUnitCellX[index]] < 0
						&& gameThread.aiUnitCellY[index] == i
						&& gameThread.aiUnitCellX[index] == j) {
					return true;
				}
			}
		return false;
	}

	void drawCursor(Graphics g, int x, int y) {
		g.setColor(16275794);
		g.drawRect(x, y, 15, 15);
		g.setColor(16777215);
	}



	/**
	 * 人类武将信息面板
	 */
	void drawGeneralPanel(Graphics g) {

		// The item strip is loaded on first use and kept in images[3] for later frames.
		if (images[3] == null)
			images[3] = getImageByImageId(15);

		byte baseX = 50;
		int baseY = 146;

		// 填充画板
		g.setColor(10656072);
		g.fillRect(40, 50, 165, 220);
		
		// 画板边框
		g.setColor(10053120);
		g.drawRect(40, 50, 165, 220);
		
		
		// 显示物品ITEM
		for (byte i = 0; i < 10; i++) {
			// Ten 20 by 20 icons are laid out in two columns 75 apart and five rows 25 apart; for
			// example i = 3 draws source x 60 at (baseX + 75, baseY + 25).
			g.drawRegion(images[3], i * 20, 0, 20, 20, 0, baseX + i % 2 * 75,
					baseY + i / 2 * 25, 0);
		}
		
		g.drawImage(images[9], 55, 68, 20);
		g.drawRect(55, 68, images[9].getWidth(), images[9].getHeight());
		g.setColor(16777215);
		General general = GeneralListCache.getGeneral(AIGeneralId);
		tempText = new StringBuffer().append(general.generalName)
				.append(" LV.").append(general.level).toString();
		g.drawString(tempText, 120, 70, 20);
		g.drawString(armyString(AIGeneralId), 120, 95, 20);
		// 显示经验条
		drawExpLine(g, 120, 120, 58, 5, general.experience, general.getMaxExp());
		
		// The shared buffer string is cleared once drawn so it is not kept between frames.
		tempText=null;
	
		// 显示武将属性
		g.drawString(String.valueOf(general.lead), baseX + 25, baseY, 20);
		g.drawString(String.valueOf(general.political), baseX + 100, baseY, 20);
		g.drawString(String.valueOf(general.force), baseX + 25, baseY + 25, 20);
		g.drawString(String.valueOf(general.IQ), baseX + 100, baseY + 25, 20);
		g.drawString(String.valueOf(general.getCurPhysical()), baseX + 25,
				baseY + 50, 20);
		g.drawString(String.valueOf(general.moral), baseX + 100, baseY + 50, 20);
		g.drawString(String.valueOf(general.generalSoldier), baseX + 25,
				baseY + 75, 20);
		g.drawString(String.valueOf(general.getLoyalty()), baseX + 100,
				baseY + 75, 20);
		// 显示武器、防护信息
		g.drawString(WeaponsListCache.getWeapon(general.weapon).weaponName, baseX + 25, baseY
				+ 100, 20);
		g.drawString(WeaponsListCache.getWeapon(general.armor).weaponName, baseX + 100, baseY
				+ 100, 20);
		
		
		drawExpLine(g, baseX + 22, baseY + 15, 50, 3, general.leadExp);
		drawExpLine(g, baseX + 97, baseY + 15, 50, 3, general.politicalExp);
		drawExpLine(g, baseX + 22, baseY + 40, 50, 3, general.forceExp);
		drawExpLine(g, baseX + 97, baseY + 40, 50, 3, general.IQExp);

		drawExpLine(g, baseX + 97, baseY + 65, 50, 3, general.moralExp);

	}

	/**
	 * 人类武将计策面板
	 */
	private void drawPlanPanel(Graphics g) {
		// A stale index past planNum wraps back to the first plan before it is used to index
		// d.planName.
		if (curPlanIndex > planNum)
			curPlanIndex = 0;

		if (images[7] == null)
			images[7] = getImageByImageId(11);

		// fill board
		g.setColor(10656072);
		g.fillRect(38, 57, 164, 160);
		
		// draw border
		g.setColor(10053120);
		g.drawRect(38, 57, 164, 160);
		
		// draw divider line
		g.drawLine(38, 170, 202, 170);
		
		// draw title
		g.drawImage(images[7], this.screenWidth >> 1, 50, 17);
		
		// draw plan name
		g.setColor(16776960);
		g.drawString(d.planName[curPlanIndex], this.screenWidth >> 1, 175, 17);
		g.setColor(16777215);
		
		// draw plan explanation
		this.drawPlanExplain(g, d.planExplain[curPlanIndex], 40, 70, 170, 100);

		// 下个计策
		if (curPlanIndex < planNum - 1) {
			g.drawString(d.planName[curPlanIndex + 1], 190, 190, 24);
			g.drawImage(arrowImage, 195, 180, 20);
		}
		// 上个计策
		if (curPlanIndex > 0) {
			g.drawString(d.planName[curPlanIndex - 1], 50, 190, 20);
			// Draws the 6 by 8 arrow with transform 2, the mirrored form of the right arrow drawn
			// above.
			g.drawRegion(arrowImage, 0, 0, 6, 8, 2, 45, 180, 24);
		}
		this.void_S_b("请选择使用计策");
	}

	void drawPlanExplain(Graphics g, String str, int startX, int startY, int endX, int endY) {
		
		 // draw the text in lines of ten characters
		 int segmentLength = 10;
		 // Lines are ten characters long; for a 25-character text segmentCount is 2 and the loop
		 // runs i = 0..2, giving "0-10", "10-20" and "20-25".
		 int segmentCount = str.length() / segmentLength;
		 // Short texts still get one pass so that a string under ten characters is drawn.
		 if (segmentCount == 0) segmentCount = 1;
		 
		 for (int i = 0; i <= segmentCount; i++) {
			 int start = i * segmentLength;
			 int end = i * segmentLength + segmentLength;
			 // Stops before substring would throw when start is past the end; start equal to the
			 // length only draws an empty line.
			 if (start > str.length()) break;
			 if (end > str.length()) end = str.length();
			 String c = str.substring(start, end);
			 
			 g.drawString(c, startX, startY + i * 18, 0);
		 }
	}
	
	private Image strategyImage;

	void drawStrategyPanel(Graphics g) {
		if (strategyImage == null)
			strategyImage = getImageByImageId(11);

		// fill board
		g.setColor(10656072);
		g.fillRect(38, 57, 164, 160);
		
		// draw border
		g.setColor(10053120);
		g.drawRect(38, 57, 164, 160);
		
		// draw divider line
		g.drawLine(38, 170, 202, 170);
		
		// title
		g.drawImage(strategyImage, this.screenWidth >> 1, 50, 17);
		
		// description
		g.setColor(16776960);
		g.drawString(d.m[curPlanIndex], this.screenWidth >> 1, 175, 17);
		g.setColor(16777215);
		this.void_GSiiii_a(g, d.t[curPlanIndex], 20, 70, 180, 100);
		
		// 剩余计策点
		tempText = new StringBuffer().append("剩余计策点:").append(String.valueOf(gameThread.V))
				.toString();
		g.drawString(tempText, this.screenWidth >> 1, 120, 17);
		tempText = null;
		
		// The strategy list is taken to have six entries, so the next arrow shows only up to index
		// 4.
		if (curPlanIndex < 5) {
			g.drawString(d.m[curPlanIndex + 1], 190, 190, 24);
			g.drawImage(arrowImage, 195, 180, 20);
		}
		if (curPlanIndex > 0) {
			g.drawString(d.m[curPlanIndex - 1], 50, 190, 20);
			g.drawRegion(arrowImage, 0, 0, 6, 8, 2, 45, 180, 24);
		}

	}

	private Image images[];

	void drawCityPanel(Graphics g) {
		if (images[8] == null)
			images[8] = getImageByImageId(11);

		// 填充画板
		g.setColor(10656072);
		g.fillRect(38, 57, 164, 120);
		
		// 画板边框
		g.setColor(10053120);
		g.drawRect(38, 57, 164, 120);
		
		// 画标题
		g.drawImage(images[8], this.screenWidth >> 1, 50, 17);
		// Cities fill a three-column grid 50 wide and 40 high; the slot after the last city is the
		// resign entry.
		for (byte i = 0; i <= gameThread.w_byte_fld; i++) {
	
			int col = i % 3;
			int row = i / 3;
			if (i == gameThread.w_byte_fld) {
				// The resign entry is hidden when the general's loyalty is exactly 100.
				if (GeneralListCache.getGeneral(gameThread.HMGeneralId).getLoyalty() == 100)
					continue;
				g.setColor(16275794);
				g.drawString("下野", 50 + 50 * col, 63 + 40 * row , 20);
			} else {
				g.setColor(0);
				g.drawString(CityListCache.getCityByCityId(gameThread.G_byte_array1d_fld[i]).cityName, 50
						+ 50 * col, 63 + 40 * row, 20);
			}
		}
		int col = this.cursorIndex % 3;
		int row = this.cursorIndex / 3;
		// 画指针
		g.drawImage(arrowImage, 42 + 50 * col, 67 + 40 * row, 0);
	}


	private byte getArmyImageIndex(int x, int y) {
		byte index = 0;
		// Here only the low four bits of the cell are read; 0 and 8 fall through to image row 0 as
		// well.
		byte type = (byte) (gameThread.bigWar_coordinate[y][x] & 0x0F);
		if (type >= 1 && type <= 7)
			index = 0;
		else if (type == 9)
			index = 1;
		else if (type >= 10)
			index = 2;
		return index;
	}

	/**
	 * 战斗界面
	 */
	private void drawWarMap(Graphics g) {
try{
		// 画人类武将部队及行动标记
		for (byte i = 0; i < gameThread.hunmanGeneralNum_inWar; i++) {
			// 跳过被困状态为1~3的武将
			if ((gameThread.hunmanUnitTrapped[i] != 0 && gameThread.hunmanUnitTrapped[i] <= 3))
				continue;
			// Units failing either of the two cell checks are skipped before any drawing.
			if (!boolean_ii_a(gameThread.hunmanUnitCellX[i], gameThread.hunmanUnitCellY[i])
					|| !boolean_ii_b(gameThread.hunmanUnitCellX[i], gameThread.hunmanUnitCellY[i]))
				continue;

			int frame;
			byte imageIndex;

			// 画部队，帧号由兵力决定
			frame = GeneralListCache.getGeneral(gameThread.hunmanGeneralId_inWar[i]).generalSoldier / 300;
			imageIndex = getArmyImageIndex(gameThread.hunmanUnitCellX[i],
					gameThread.hunmanUnitCellY[i]);
			// Source frames step by 15 but are cut 16 wide, so each cut overlaps the next frame by
			// one pixel; screen position is cell offset from the camera times 16.
			g.drawRegion(images[5], frame * 15, imageIndex * 15, 16, 16, 0,
					(gameThread.hunmanUnitCellX[i] - cameraCellX) * 16,
					(gameThread.hunmanUnitCellY[i] - cameraCellY)* 16, 20);

			// 标记第一个武将
			if (i == 0) {
				g.setColor(16776960);
				g.fillRect((gameThread.hunmanUnitCellX[i] - cameraCellX) * 16 + 3,
						(gameThread.hunmanUnitCellY[i] - cameraCellY) * 16 + 3, 2, 2);
				g.setColor(0);
			}

			// 画移动标记
			if (gameThread.hunmanGeneralFinshMove[i] == 0) {
				g.setColor(62720);
				g.drawRect((gameThread.hunmanUnitCellX[i] - cameraCellX) * 16,
						(gameThread.hunmanUnitCellY[i] - cameraCellY) * 16, 15, 15); // 绿色
				g.setColor(0);
			} else {
				g.setColor(9868950);
				g.drawRect((gameThread.hunmanUnitCellX[i] - cameraCellX) * 16,
						(gameThread.hunmanUnitCellY[i] - cameraCellY) * 16, 15, 15); // 灰色
				g.setColor(0);
			}
		
		}

		// 画电脑武将部队
		for (byte i = 0; i < gameThread.aiGeneralNum_inWar; i++) {
			// 跳过被困状态为1~3的武将
			if ((gameThread.aiUnitTrapped[i] != 0 && gameThread.aiUnitTrapped[i] <= 3))
				continue;
			if (!boolean_ii_a(gameThread.aiUnitCellX[i], gameThread.aiUnitCellY[i])
					|| !boolean_ii_b(gameThread.aiUnitCellX[i], gameThread.aiUnitCellY[i]))
				continue;

			// 画部队，帧号由兵力决定
			int frame = GeneralListCache.getGeneral(gameThread.aiGeneralId_inWar[i]).generalSoldier / 300;
			byte imageIndex = getArmyImageIndex(gameThread.aiUnitCellX[i],
					gameThread.aiUnitCellY[i]);
			// AI units use image rows 3 to 5, three rows below the matching human rows.
			g.drawRegion(images[5], frame * 15, (imageIndex + 3) * 15, 16, 16,
					0, (gameThread.aiUnitCellX[i] - cameraCellX) * 16,
					(gameThread.aiUnitCellY[i] - cameraCellY) * 16, 20);
			

		}

		// draw cursor
		if (gameThread.g_boolean_fld) // 电脑不画光标
			if (!useCursorFrame) {
				// Without the frame cursor, images[0] is drawn at the plan cell centre; planCellX
				// and planCellY are screen-relative cells, not map cells.
				g.drawImage(images[0], planCellX * 16 + 8, planCellY * 16 + 8,
						20);
			} else {
				this.drawCursor(g, (curHunmanGeneralCellX - cameraCellX) * 16,
						(curHunmanGeneralCellY - cameraCellY) * 16);
			}

		int x, y;
		x = 0;
		y = 0;
		// 画战斗界面标签栏
		g.drawRegion(images[6], 0, 0, 240, 22, 0, x, y + screenHight,
				Graphics.LEFT | Graphics.BOTTOM);
		if (this.showOptionBar) {
			void_S_b("");
			// 画标亮标签
			g.drawRegion(images[6], 0, 22, 240, 22, 0, 0, screenHight,
					Graphics.LEFT | Graphics.BOTTOM);
			g.setColor(16776960);
			// The highlight box moves 36 pixels per option, starting at x 14.
			g.drawRect(14 + 36 * this.warOptions, y + screenHight - 18, 31, 16);
		}
		g.setColor(16777215);
		String str;

		if (gameThread.g_boolean_fld) {
			// 机动力
			str = new StringBuffer().append("机动力:")
					.append(
							String
									.valueOf(gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar]))
					.toString();
			g.drawString(str, this.screenWidth, 5, 24);

			// 粮食
			str = new StringBuffer().append("粮食: ").append(
					String.valueOf(gameThread.hunmanGrain_inWar)).toString();
			g.drawString(str, this.screenWidth, 25, 24);

			// 金子
			str = new StringBuffer().append("金子: ").append(
					String.valueOf(gameThread.hunmanMoney_inWar)).toString();
			g.drawString(str, this.screenWidth, 45, 24);
		} else {
			// 粮食
			str = new StringBuffer().append("粮食: ").append(
					String.valueOf(gameThread.aiGrain_inWar)).toString();
			g.drawString(str, this.screenWidth, 5, 24);

			// 金子
			str = new StringBuffer().append("金子: ").append(
					String.valueOf(gameThread.aiMoney_inWar)).toString();
			g.drawString(str, this.screenWidth, 25, 24);
		}

		// 显示天气
		g.drawString("当前天气：阴", 80, 4, 0);
		// Days past 30 are shown as day 30.
		if (gameThread.day > 30)
			str = d.String_i_a(30);
		else
			str = d.String_i_a(gameThread.day);
		g.drawString(str, 3, 3, 20);

		if (this.showGeneralPanel)
			this.drawGeneralPanel(g);
		if (this.showPlanPanel)
			this.drawPlanPanel(g);
		
		

		
		if (this.showTargetPanel) {
			g.setColor(10656072);
			g.fillRect(36, 57, 167, 140);
			g.drawImage(images[9], this.screenWidth >> 1, 60, 17);
			g.setColor(10053120);
			g.drawRect(36, 57, 167, 140);
			g.drawImage(images[7], this.screenWidth >> 1, 50, 17);
			g.setColor(16777215);

			g.drawString(String_i_a(100), this.screenWidth >> 1, 156, 17);
			// Opening the target panel also moves the plan cursor onto the current general, in
			// screen cells relative to the camera.
			this.planCellX = (byte) (this.curHunmanGeneralCellX - this.cameraCellX);
			this.planCellY = (byte) (this.curHunmanGeneralCellY - this.cameraCellY);
			str = new StringBuffer().append("使用计策: ").append(
					d.planName[this.curPlanIndex]).toString();
			// 画计策菜单标签
			void_S_b(str);
		}
		if (this.showCityPanel)
			this.drawCityPanel(g);
		
		

		if (messageIndex > 0) {
			// 画对话框
			this.void_GS_a(g, String_i_a(messageIndex));
		}
		
		/** **********************************泡泡对话框********************************** */
		if (showBubble || showBubbleExtra) {
			void_GSb_a(g, bubbleText, tipIndex);
		} 
		else {
			// With no bubble showing, its image slot is released so it can be reloaded next time.
			images[1] = null;
		}
		void_G_d(g);
		} catch (Exception e) 
		{
			// Any exception during drawing is printed and the rest of the frame is skipped, so one
			// bad entry does not stop the canvas.
			e.printStackTrace();
		}
	}



	/**
	 * 战斗事件画面
	 */
	private void drawWarScreen(Graphics g) {

		// display the event text
		if (gameThread.eventId < 14 || gameThread.eventId == 20) {
			g.setColor(0x000000);
			g.fillRect(0, 0, this.screenWidth, this.screenHight);
			g
					.drawImage(images[0], this.screenWidth >> 1, 50,
							Graphics.TOP | Graphics.HCENTER);
			g.setColor(10053120);
			g.drawRect(38, 50, images[0].getWidth(), images[0].getHeight());
			g.drawImage(images[1], this.screenWidth >> 1, 41, Graphics.TOP | Graphics.HCENTER);
			g.setColor(0xFFFFFF);

			this.void_GSiiii_a(g, eventText, 40, 180, 170, 140);
			
		} else {
			this.void_GS_a(g, eventText);
		}
	}

}
