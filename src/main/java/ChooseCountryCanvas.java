/*
 * Shows the screen for picking which ruler to play: a paged list of selectable countries, each
 * with its king, a city count and a colour flag, followed by one extra custom row, plus a detail
 * panel for the selected king. paint() first chooses the head image for the selected row, then
 * paintContent() draws the list, panel, arrow, buttons, title and hint, and drawTip() overlays a
 * message when isTip is set. keyPressed() changes the shared cursor, page and choice state, or
 * leaves the screen: back to gameCanvas, on to ChooseGeneralCanvas, or into a game through
 * gameThread.startGame. Every key ends with repaint().
 */
import cache.CountryListCache;
import cache.GeneralListCache;
import cache.WeaponsListCache;

import entity.Country;
import entity.General;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import java1.GameText;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * 选择国家界面
 */
public class ChooseCountryCanvas extends GameCanvas {
	private Image bgImage;// 背景图片
	/**
	 * Slot 1 is replaced on every paint() with the head image for the selected row; slot 3 is
	 * loaded once, and only its height is used, for the frame drawn around the head.
	 */
	private Image[] generalInfoImages = new Image[4];// [0:光环；1:头像；2：数字；3：头像]
	/**
	 * One-based row within the current page. The list index is cursor + page * pageSize - 1. When
	 * cursor + page * pageSize equals countrySize + 1, the custom row is selected.
	 */
	private byte cursor = 1;// 光标
	private Image arrowImage;// 三角箭头图片
	private Image buttonsImage;// 按键图片
	private Image tipBackground;// tip背景
	Font font;
	int fontHeight = 13;
	int charWidth;// 每个汉字的宽度
	/**
	 * First tip line drawn; the scroll arrows in drawTipText compare it with the line count.
	 */
	private int firstLine = 0;// tip列表显示的起始行索引
	/**
	 * 0 selects confirm and 1 selects cancel; the arrow is drawn 47 pixels further right for 1.
	 */
	private byte choice = 0;// 左右选择
	private int screenWide = 240;// 客户屏幕宽度
	private int screenHight = 320;// 客户屏幕高度
	byte page = 0;// 国家信息显示页数
	byte pageSize = 10;// 每页国家数量
	private boolean isTip;// 是否显示tip
	private String tipText;// tip文字信息
	/**
	 * Read once when the object is created, so later changes to the cache are not seen by this
	 * screen.
	 */
	byte countrySize = CountryListCache.getCanBeChooseCountrySize();// 可以选择的国家数量
	MyGameCanvas gameCanvas;
	Sango sango;
	GameThread gameThread;// 游戏线程

	/**
	 * 绘制国家图标
	 * 
	 * @param g
	 * @param color
	 * @param x
	 * @param y
	 */
	private void drawCountryIcon(Graphics g, int color, int x, int y) {
		// Draws a 12x11 flag: a white tab and body, then the same shapes inset by one pixel in the
		// given colour, leaving a white border. The colour is reset to white afterwards.
		g.setColor(0xfcfcfc);
		g.fillRect(x + 3, y, 6, 3);
		g.fillRect(x, y + 3, 12, 8);
		g.setColor(color);
		g.fillRect(x + 4, y + 1, 4, 2);
		g.fillRect(x + 1, y + 4, 10, 6);
		g.setColor(0xffffff);
	}

	/**
	 * 绘制UI
	 * 
	 * @param g
	 */
	public void paintContent(Graphics g) {
		byte panelX = 120;// 第二个面板的左上角X坐标
		byte panelY = 95;// 第二个面板的左上角Y坐标
		byte headSize = 20;// 头像大小
		byte digitX = 109;// 第二个面板中数字的左上角X坐标
		int digitY = 125;// 第二个面板中数字的左上角Y坐标

		// 背景
		g.drawImage(bgImage, 0, 0, 0);
		// 绘制光环
		g.drawImage(generalInfoImages[0], 30 + headSize * 3, 40, 20);
		// 绘制数字
		for (byte i = 0; i < 10; i++) {
			// Each digit cell is 20x20 in the strip, taken from x = 20 * i, except i = 7, which
			// uses the cell at x = 220. The cells go into two columns 51 apart and rows 28 apart;
			// e.g. i = 5 lands at (160, 181).
			if (i == 7) {
				g.drawRegion(generalInfoImages[2], 220, 0, 20, 20, 0, digitX + 51 * (i % 2), digitY + 28 * (i / 2), 0);
			} else {
				g.drawRegion(generalInfoImages[2], 20 * i, 0, 20, 20, 0, digitX + 51 * (i % 2), digitY + 28 * (i / 2), 0);
			}
		}
		// 框框
		g.setColor(0xbc956c);
		// The highlight y of 20 + 25 * cursor lines up with the row text at 20 + 25 * (row + 1),
		// because cursor is one-based.
		g.fillRect(8 + 10, 20 + 25 * cursor, 72, fontHeight);
		byte currentcursor;
		// Draws at most pageSize rows, starting from list index page * pageSize. The loop variable is left
		// at the first unused row.
		for (currentcursor = 0; ((currentcursor + page * pageSize < countrySize) && (currentcursor < pageSize)); currentcursor++) {
			Country c1 = CountryListCache.getCanBeChooseCountryByIndex((byte) (currentcursor + page * pageSize));
			// 主公名
			g.setColor(0);
			g.drawString(GeneralListCache.getGeneral(c1.countryKingId).generalName, 20, 20 + 25 * (currentcursor + 1), 0 | 20);
			// ＝号
			g.drawString("=" + String.valueOf(c1.getHaveCityNum()), 70, 21 + 25 * (currentcursor + 1), 0 | 20);
			// 国家标志
			drawCountryIcon(g, c1.countryColor, 55, 22 + 25 * (currentcursor + 1));
		}
		// 自建
		if (currentcursor < pageSize) {
			{
				// The custom row is drawn only if the page has a free row after the last country.
				// E.g. with countrySize 10, page 0 is full, so the custom row appears as row 1 of
				// page 1.
				g.setColor(0);
				g.drawString("\u81ea\u5efa", 20, 20 + 25 * (currentcursor + 1), 0 | 20);
				g.drawString("=0", 70, 21 + 25 * (currentcursor + 1), 0 | 20);
				drawCountryIcon(g, 0xff0000, 55, 22 + 25 * (currentcursor + 1));
			}
		}

		// 第一个面板
		// 头像
		g.drawImage(generalInfoImages[1], panelX - headSize, panelY - 47, 20);
		g.setColor(0);
		g.drawRect(panelX - headSize, panelY - 47, generalInfoImages[1].getWidth(), generalInfoImages[3].getHeight());

		// 武将属性
		g.setColor(0xffffff);
		// A value at or below countrySize means a real country; the custom row shows only a fixed
		// label in the panel.
		if (cursor + page * pageSize <= countrySize) {
			g.setColor(0xffffff);
			// cursor is 1-based, so the list index is cursor + page * pageSize - 1; e.g. page 1,
			// cursor 3, pageSize 10 gives index 12.
			short id = CountryListCache.getCanBeChooseCountryByIndex((byte) (cursor + page * pageSize - 1)).countryKingId;
			General c1 = GeneralListCache.getGeneral(id);
			// 武将名
			g.drawString(c1.generalName, panelX + 32 + 20, panelY - 32, 0 | 20);
			g.setColor(0xf85952);
			// 等级
			g.drawString("LV. " + c1.level, panelX + 37 + 20, panelY - 5, 0 | 20);
			// 官职
			g.drawString(GameText.GeneralGrade[c1.getGeneralGrade()], panelX + 37 + 20, panelY + 10, 0 | 20);
			// 统帅
			g.drawString(String.valueOf(c1.lead), panelX + 10, panelY + 30, 0 | 20);
			// 政治
			g.drawString(String.valueOf(c1.political), panelX + 60, panelY + 30, 0 | 20);
			// 勇武
			g.drawString(String.valueOf(c1.force), panelX + 10, panelY + 60, 0 | 20);
			// 智力
			g.drawString(String.valueOf(c1.IQ), panelX + 60, panelY + 60, 0 | 20);
			// 体力
			g.drawString(String.valueOf(c1.getCurPhysical()), panelX + 10, panelY + 88, 0 | 20);
			// 忠诚
			g.drawString(String.valueOf(c1.moral), panelX + 60, panelY + 88, 0 | 20);
			// 士兵
			g.drawString(String.valueOf(c1.generalSoldier), panelX + 10, panelY + 115, 0 | 20);
			// 经验
			g.drawString(String.valueOf(c1.experience / 100), panelX + 60, panelY + 115, 0 | 20);
			// 武器
			g.drawString(WeaponsListCache.getWeapon(c1.weapon).weaponName, panelX + 10, panelY + 143, 0 | 20);
			// 防具
			g.drawString(WeaponsListCache.getWeapon(c1.armor).weaponName, panelX + 60, panelY + 143, 0 | 20);
		} else {
			g.setColor(0xffffff);
			g.drawString("\u81ea\u5efa", panelX + 32 + 20, panelY - 32, 0 | 20);
		}

		// 箭头
		g.drawImage(arrowImage, digitX + 1 + 47 * choice, digitY + 149, 0);

		// 绘制按钮
		if (buttonsImage == null) {
			// Loaded again here if it is missing, so a failed load in the constructor gets another
			// try on each paint.
			buttonsImage = getImageByImageId(14);
		}
		g.drawRegion(buttonsImage, 0, 0, 29, 17, 0, 110 + 8, 15 + 255, Graphics.TOP | Graphics.LEFT);
		// The second button sits 75 pixels in from the right edge, so it moves with screenWide.
		g.drawRegion(buttonsImage, 29, 0, 29, 17, 0, screenWide - 75, 15 + 255, Graphics.TOP | Graphics.LEFT);
		// 绘制标题
		drawTitle(g, "\u541b\u4e3b\u9009\u62e9");
		// 绘制提示信息
		drawHint(g);
	}

	private void drawTitle(Graphics g, String s) {
		g.setColor(0xF85952);
		g.drawString(s, this.screenWide >> 1, 1, Graphics.TOP | Graphics.HCENTER);
	}

	void drawHint(Graphics g) {
		g.setColor(0);
		g.drawString("\u8bf7\u9009\u62e9\u8981\u626e\u6f14\u7684\u541b\u4e3b", screenWide >> 1, screenHight - 2, Graphics.BOTTOM | Graphics.HCENTER);
	}

	/**
	 * 构造函数
	 * 
	 * @param suppressKeyEvents
	 * @param gameCanvas
	 * @param sango
	 * @param gameThread
	 */
	protected ChooseCountryCanvas(boolean suppressKeyEvents, MyGameCanvas gameCanvas, Sango sango, GameThread gameThread) {
		// Passing false means key events reach keyPressed.
		super(false);
		this.gameCanvas = gameCanvas;
		this.sango = sango;
		this.gameThread = gameThread;
		bgImage = getImageByImageId(302);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// A single CJK character is measured, and drawTipText uses this width to work out how many
		// characters fit on a tip line.
		charWidth = font.charWidth('\u7231');
		fontHeight = font.getHeight();
		arrowImage = getImageByImageId(109);
		buttonsImage = getImageByImageId(14);
		generalInfoImages[0] = getImageByImageId(110);// 加载光环
		// The starting images use the country whose id equals the initial cursor. paint() replaces
		// slot 1 before anything is drawn.
		generalInfoImages[1] = getGeneralImageByGeneralId(CountryListCache.getCountryByCountryId(cursor).countryKingId);
		generalInfoImages[2] = getImageByImageId(15);// 加载数字
		generalInfoImages[3] = getGeneralImageByGeneralId(CountryListCache.getCountryByCountryId(cursor).countryKingId);// 加载武将头像
	}

	private Image getGeneralImageByGeneralId(short generalId) {
		General general = GeneralListCache.getGeneral(generalId);
		return getGeneralImageByImageId(general.headImage);
	}

	/**
	 * 获取武将头像
	 * 
	 * @param headImage
	 * @return
	 */
	private Image getGeneralImageByImageId(String headImage) {
		// Logs any loading failure and returns null.
		Image temp = null;
		try {
			temp = Image.createImage(headImage);
		} catch (EOFException ex) {
			System.err.println("\u56fe\u7247\u5f02\u5e38\uff01\uff01\uff1a" + headImage);
		} catch (IOException ex) {
			System.err.println("\u83b7\u53d6\u56fe\u7247\uff1a" + headImage + " \u65f6\u53d1\u751fIOException\uff01\uff01");
			ex.printStackTrace();
		} catch (Exception ex) {
			System.err.println("\u83b7\u53d6\u56fe\u7247\uff1a" + headImage + "\u5f02\u5e38\uff01\uff01");
			ex.printStackTrace();
		}
		return temp;
	}

	/**
	 * 绘制选择国家界面
	 */
	public void paint(Graphics g) {
		// Past the last country, the fixed "/0.png" head is used; otherwise the selected country's
		// king is used. The image is reloaded on every paint.
		if (page * pageSize + cursor > countrySize) {
			// 自建的头像
			generalInfoImages[1] = getGeneralImageByImageId("/0.png");
		} else {
			generalInfoImages[1] = getGeneralImageByGeneralId(CountryListCache.getCanBeChooseCountryByIndex((byte) (cursor + page * pageSize - 1)).countryKingId);
		}
		paintContent(g);
		// The tip is drawn after the content so it appears on top.
		if (isTip)
			drawTip(g, tipText);
	}

	private void drawTip(Graphics g, String s) {

		if (tipBackground == null) {
			tipBackground = getImageByImageId(20);
		}
		// 绘制tip背景
		g.drawImage(tipBackground, screenWide >> 1, 70, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0xffffff);
		// The text box is 150x100 at (50, 85), inside the background drawn at y = 70.
		drawTipText(g, s, 50, 85, 150, 100);
	}

	private void drawTipText(Graphics g, String s, int x, int y, int tipWidth, int tipHeight) {
		g.setClip(x, y, tipWidth, tipHeight);
		// E.g. with charWidth 12 and fontHeight 13, a line holds 12 characters and the box holds 7
		// lines; a 30-character text gives lineCount (29 / 12) + 1 = 3.
		int maxWidthChar = tipWidth / charWidth;// 列表显示一行的汉字数量
		int maxHeightChar = tipHeight / fontHeight;// 列表显示多少行
		// tip的行数
		int lineCount = (s.length() - 1) / maxWidthChar + 1;
		int finalLine = firstLine + maxHeightChar;
		if (finalLine > lineCount)
			finalLine = lineCount;
		for (int i = firstLine; i < finalLine; i++) {
			int start, end;
			start = i * maxWidthChar;
			end = start + maxWidthChar;
			if (end > s.length())
				end = s.length();
			// Lines are centred on the screen rather than on x; each line's y is offset by its
			// position relative to firstLine.
			g.drawString(s.substring(start, end), screenWide >> 1, y + fontHeight * ((i - firstLine) % maxHeightChar), Graphics.TOP | Graphics.HCENTER);
		}
		// 重新设置裁剪区域
		g.setClip(0, 0, screenWide, screenHight);
		// Arrows appear only when the text has more lines than the box: up when firstLine is past
		// the start, down when lines remain below finalLine.
		if (lineCount > maxHeightChar) {
			if (arrowImage == null) {
				arrowImage = getImageByImageId(109);
			}
			if (firstLine > 0)
				g.drawRegion(arrowImage, 0, 0, 6, 8, Sprite.TRANS_ROT270, screenWide >> 1, 20, Graphics.TOP | Graphics.HCENTER);// 上箭头
			if (finalLine < lineCount)
				g.drawRegion(arrowImage, 0, 0, 6, 8, Sprite.TRANS_ROT90, screenWide >> 1, screenHight - 20, Graphics.BOTTOM | Graphics.HCENTER);// 下箭头
		}
	}

	/**
	 * 按键响应
	 */
	public void keyPressed(int keyCode) {
		switch (keyCode) {
		// 右软键
		case -7:
		case KEY_NUM7: {
			// While a tip is showing, this key only closes it.
			if (isTip) {
				isTip = false;
				break;
			}
			// keyValue is set to 32 on this exit, and also on the cancel exit, before the display
			// switches back to gameCanvas.
			gameCanvas.keyValue = 32;
			gameCanvas.setFullScreenMode(true);
			Display.getDisplay(sango).setCurrent(gameCanvas);
		}
			break;
		// 左键
		case KEY_NUM4:
		case -3:
			if (choice == 1)
				choice--;
			break;
		// 右键
		case -4:
		case KEY_NUM6:
			if (choice == 0)
				choice++;
			break;
		// 上键
		case -1:
		case KEY_NUM2:
			// At row 1 of a later page, moving up wraps to the last row of the previous page.
			if (cursor > 1)
				cursor--;
			else if (cursor == 1 && page > 0) {
				cursor = pageSize;
				page--;
			}
			break;
		// 下键
		case -2:
		case KEY_NUM8:
			// Moving down is allowed while cursor + page * pageSize <= countrySize, so the cursor
			// can reach the custom row at countrySize + 1 but not go past it. E.g. with
			// countrySize 3 on page 0, the cursor stops at 4.
			if (cursor < pageSize && cursor + page * pageSize <= countrySize)
				cursor++;
			else if (cursor == pageSize && cursor + page * pageSize <= countrySize) {
				cursor = 1;
				page++;
			}
			break;
		// 中间键
		case -5:
		case KEY_NUM5: {
			if (isTip) {
				isTip = false;
				break;
			}
			// 如果选择的是取消
			if (choice == 1) {
				gameCanvas.keyValue = 32;
				gameCanvas.setFullScreenMode(true);
				Display.getDisplay(sango).setCurrent(gameCanvas);
				break;
			}
			// 选择自建的国家
			if (cursor + page * pageSize == countrySize + 1) {
				// 没有武将则无法创建
				if (gameThread.haveCustomGeneral()) {
					ChooseGeneralCanvas c = new ChooseGeneralCanvas(false, gameCanvas, sango, gameThread, (byte) 0);
					c.setFullScreenMode(true);
					Display.getDisplay(sango).setCurrent(c);
				} else {
					// With no custom general, a tip is shown instead, and the screen stays.
					isTip = true;
					tipText = "\u6b66\u5c06\u5c1a\u672a\u521b\u5efa!";
				}
			} else {
				// 确定君主
				gameThread.startGame(CountryListCache.getCanBeChooseCountryByIndex((byte) (cursor + page * pageSize - 1)).countryId);
				gameCanvas.setFullScreenMode(true);
				Display.getDisplay(sango).setCurrent(gameCanvas);
			}
		}
			break;
		default:
			break;
		}
		// Repaints after every key, including keys that change nothing.
		repaint();
	}

	// ////////////////////图片处理/////////////////////////
	private synchronized Image getImageByImageId(int imageId) {
		Image image = null;

		byte[] imageFileBuffer = null;
		int len = 0;
		// Images are read from class-path resources named "/lib" + id + ".jg".
		String tempI = "/lib" + imageId + ".jg";
		try {
			InputStream is = getClass().getResourceAsStream(tempI);
			// available() is used as the resource size; len is then set to the count actually
			// read, and that count bounds the decode.
			len = is.available();
			imageFileBuffer = new byte[len];
			len = is.read(imageFileBuffer);
			is.close();
			is = null;
		} catch (Exception e) {
			System.err.println("\u52a0\u8f7d\u56fe\u7247" + tempI + "\u5931\u8d25\uff01");
			e.printStackTrace();
		}
		// The first 16 bytes are overwritten with the standard PNG signature followed by the IHDR
		// chunk's length 13 and type. The decoder therefore sees a valid PNG header, whatever the
		// resource holds in those bytes.
		imageFileBuffer[0] = (byte) 0x89;
		imageFileBuffer[1] = (byte) 'P';
		imageFileBuffer[2] = (byte) 'N';
		imageFileBuffer[3] = (byte) 'G';
		imageFileBuffer[4] = (byte) 0xD;
		imageFileBuffer[5] = (byte) 0xA;
		imageFileBuffer[6] = (byte) 0x1A;
		imageFileBuffer[7] = (byte) 0xA;
		imageFileBuffer[8] = (byte) 0;
		imageFileBuffer[9] = (byte) 0;
		imageFileBuffer[10] = (byte) 0;
		imageFileBuffer[11] = (byte) 0xD;
		imageFileBuffer[12] = (byte) 'I';
		imageFileBuffer[13] = (byte) 'H';
		imageFileBuffer[14] = (byte) 'D';
		imageFileBuffer[15] = (byte) 'R';
		try {
			// Returns null if decoding fails.
			image = Image.createImage(imageFileBuffer, 0, len);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}
}
