/*
 * Lists the custom generals on a 240×320 screen and lets the player mark them with the middle key,
 * then confirm on the extra last row. The thread's commandMode is the only state switch: the
 * constructor sets it to 113 for any nonzero mode and 112 for mode 0, list(), paint and keyPressed
 * read it, and confirm moves it from 112 to 111 or finishes. Marks are held on the General objects
 * themselves, so GameThread's collect and ruler methods can read them after confirm.
 */
import entity.General;

import java.util.Vector;

import java1.GameInfo;
import java1.GameText;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * 自建武将列表: 模式3标记并删除自建武将(commandMode 113); 模式0标记自建势力的成员(commandMode 112), 再从成员中选君主(commandMode 111),
 * 之后回到地图选空城. 标记借用General.isDie, 与MyGameCanvas的武将列表相同.
 */
public class ChooseGeneralCanvas extends GameCanvas {
	/**
	 * Order matches the values array built in paint, so label i describes value i.
	 */
	private static final String[] LABELS = { "统率", "武力", "智力", "士气", "政治", "相性", "兵力" };
	MyGameCanvas gameCanvas;
	Sango sango;
	GameThread gameThread;
	private byte cursor;// 光标, 等于列表长度时在"决定"上
	private boolean isTip;// 是否显示tip
	private String tipText;

	ChooseGeneralCanvas(boolean suppressKeyEvents, MyGameCanvas canvas, Sango sango, GameThread thread, byte mode) {
		super(suppressKeyEvents);
		this.gameCanvas = canvas;
		this.sango = sango;
		this.gameThread = thread;
		// The thread's mode is overwritten as soon as the canvas is built, before it is shown.
		thread.commandMode = (byte) (mode == 0 ? 112 : 113);
	}

	/** 列出的武将: 选君主时为成员, 否则为全部自建武将 */
	private Vector list() {
		// Re-read on every paint and key, so after confirm switches 112 to 111 the next repaint
		// lists customMembers without rebuilding the canvas.
		return gameThread.commandMode == 111 ? gameThread.customMembers : GameInfo.maxrestainList;
	}

	public void paint(Graphics g) {
		Vector list = list();
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xf85952);
		g.drawString(gameThread.commandMode == 113 ? "删除武将" : gameThread.commandMode == 112 ? "选择武将" : "选择君主", 120, 1, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0xbc956c);
		// Rows are 25 pixels apart starting at y 23; with cursor equal to list.size() the frame
		// lands on the confirm row drawn after the last name.
		g.drawRect(8, 23 + 25 * cursor, 100, 18);
		// Runs one past the last index so the confirm row always follows the names, even when the
		// list is empty.
		for (int i = 0; i <= list.size(); i++) {
			if (i == list.size()) {
				g.setColor(0xffffff);
				g.drawString("决定", 12, 25 + 25 * i, Graphics.TOP | Graphics.LEFT);
				break;
			}
			General c = (General) list.elementAt(i);
			g.setColor(c.isDie ? 0xf85852 : 0xffffff);// 已标记为红
			g.drawString(c.generalName, 12, 25 + 25 * i, Graphics.TOP | Graphics.LEFT);
		}
		// The portrait and stats show only while the cursor is on a general. The image is loaded
		// again on every paint, and a load failure is only logged, so the stats are still drawn.
		if (cursor < list.size()) {
			General c = (General) list.elementAt(cursor);
			try {
				Image head = Image.createImage(c.headImage);
				g.drawImage(head, 150, 25, Graphics.TOP | Graphics.LEFT);
				g.drawRect(150, 25, head.getWidth(), head.getHeight());
			} catch (Exception e) {
				System.err.println("获取图片：" + c.headImage + "异常！！");
			}
			int[] v = { c.lead, c.force, c.IQ, c.moral, c.political, c.affinity, c.generalSoldier };
			g.setColor(0xffffff);
			for (int i = 0; i < v.length; i++) {
				g.drawString(LABELS[i] + " " + v[i], 130, 100 + 22 * i, Graphics.TOP | Graphics.LEFT);
			}
			for (int i = 0; i < 3; i++) {
				g.drawString(GameText.armyType[c.army[i]], 130 + 36 * i, 100 + 22 * v.length, Graphics.TOP | Graphics.LEFT);
			}
		}
		if (isTip) {
			g.setColor(0x404040);
			g.fillRect(40, 140, 160, 40);
			g.setColor(0xffffff);
			g.drawString(tipText, 120, 152, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * 按键响应: 上下移光标, 中间键标记武将或在"决定"上确认, 7键返回
	 */
	public void keyPressed(int keyCode) {
		Vector list = list();
		// While a tip is shown, any key only dismisses it; when a delete has emptied the list,
		// that dismissal also leaves the screen.
		if (isTip) {
			isTip = false;
			// 已全部删除
			if (list.size() == 0) {
				back();
			}
		} else {
			switch (keyCode) {
			case -7:
			case KEY_NUM7:
				back();
				break;
			case -1:
			case KEY_NUM2:
				if (cursor > 0)
					cursor--;
				break;
			case -2:
			case KEY_NUM8:
				// The cursor may go one past the last general, onto the confirm row.
				if (cursor < list.size())
					cursor++;
				break;
			case -5:
			case KEY_NUM5:
				if (cursor < list.size()) {
					General c = (General) list.elementAt(cursor);
					// The new mark is computed before the ruler loop clears every mark. So
					// pressing an already marked ruler leaves nobody marked, and pressing another
					// member moves the single mark to that member.
					boolean mark = !c.isDie;
					// 君主只选一人
					for (int i = 0; gameThread.commandMode == 111 && i < list.size(); i++) {
						((General) list.elementAt(i)).isDie = false;
					}
					c.isDie = mark;
				} else if (hasMarkedGeneral(list)) {
					confirm(list);
				}
				break;
			default:
				break;
			}
		}
		repaint();
	}

	private boolean hasMarkedGeneral(Vector list) {
		for (int i = 0; i < list.size(); i++) {
			if (((General) list.elementAt(i)).isDie) {
				return true;
			}
		}
		return false;
	}

	private void confirm(Vector list) {
		// Reset because the listed Vector changes, and in mode 111 it is usually shorter.
		cursor = 0;
		if (gameThread.commandMode == 113) {
			// Walks from the end so that, if the delete call shrinks the list, the indices still
			// to visit stay valid.
			for (int i = list.size() - 1; i >= 0; i--) {
				General c = (General) list.elementAt(i);
				if (c.isDie) {
					GameInfo.deleteMaxrestainGeneralToFile(c);
				}
			}
			isTip = true;
			tipText = "删除成功!";
		} else if (gameThread.commandMode == 112) {
			// Moves the marked generals into customMembers and clears their marks before the mode
			// switch, so the ruler list starts unmarked.
			gameThread.collectCustomMembers();
			gameThread.commandMode = 111;
		} else {
			// Puts the marked member first as ruler and prepares the map for picking an empty
			// city; only then is control handed back to the map canvas.
			gameThread.chooseCustomKing();
			gameCanvas.changeScreen((byte) 4);
			gameCanvas.setFullScreenMode(true);
			Display.getDisplay(sango).setCurrent(gameCanvas);
		}
	}

	/** 回到MyGameCanvas, 并交给它一个返回键, 与ChooseCountryCanvas相同 */
	private void back() {
		gameCanvas.keyValue = 32;
		gameCanvas.setFullScreenMode(true);
		Display.getDisplay(sango).setCurrent(gameCanvas);
	}
}
