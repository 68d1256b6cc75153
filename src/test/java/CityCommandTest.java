/*
 * An end-to-end test that issues the reclaim command through the real canvas and game thread,
 * using `Game` key presses. It checks the same gain formula as the rules test. It then checks that
 * a second try in the same month only shows a tip and changes nothing.
 */
import static org.junit.Assert.assertEquals;

import cache.CityListCache;
import cache.GeneralListCache;
import entity.City;
import entity.General;
import java1.GameInfo;
import java1.GameText;

import org.junit.Test;

public class CityCommandTest {

	/**
	 * 按键经画布与游戏线程: 首个君主的都城里开垦, 花100金, 农业增 政治/5+5, 看过结果用掉一次指令;
	 * 同月再开垦已无人可派, 提示后一切不变
	 */
	@Test
	public void reclaimFromTheCommandMenu() throws Exception {
		Game g = new Game();
		try {
			g.firstTurn();
			// On the player's map, FIRE opens the command menu (screen 6).
			g.press(Game.FIRE, 6);
			City c = CityListCache.getCityByCityId(g.thread.tarCity);
			General k = GeneralListCache.getGeneral(c.prefectId);
			// Baseline values; the general doing the work is the capital's prefect, whose
			// political score sets the gain.
			int agro = c.agro, money = c.getMoney(), orders = g.thread.userOrderNum;
			reclaim(g, 7);
			g.press(Game.FIRE, 7);// 选第一人(太守)
			// One DOWN per listed general moves the cursor past the list onto the decide entry.
			for (int i = 0; i < c.getCityGeneralNum(); i++)
				g.press(Game.DOWN, 7);
			g.press(Game.FIRE, 7);// 决定
			g.press(Game.FIRE, 13);
			g.press(Game.FIRE, 10);// 花金子
			assertEquals(agro + k.political / 5 + 5, c.agro);
			assertEquals(money - 100, c.getMoney());
			// The result screen names the general who did the work.
			assertEquals(k.generalId, g.thread.tipsGeneralId);
			g.press(Game.FIRE, 6);
			// The order is consumed only after the result has been dismissed.
			assertEquals(orders - 1, g.thread.userOrderNum);
			reclaim(g, 6);// 都城只有君主一人, 他本月已行动
			// This tip replaces the general list, which is why `reclaim` was told to expect screen
			// 6 rather than 7.
			assertEquals(GameText.cmdTip[3], GameInfo.showInfo);
			assertEquals(agro + k.political / 5 + 5, c.agro);
			assertEquals(money - 100, c.getMoney());
			assertEquals(orders - 1, g.thread.userOrderNum);
		} finally {
			g.end();
		}
	}

	/** 指令菜单: 内政组第一项 */
	private static void reclaim(Game g, int screen) throws Exception {
		g.press(Game.RIGHT, 6);
		g.press(Game.RIGHT, 6);
		g.press(Game.FIRE, 6);
		// The caller passes the screen that follows: 7 for the general list, or 6 when nobody can
		// act and only a tip shows.
		g.press(Game.FIRE, screen);
	}
}
