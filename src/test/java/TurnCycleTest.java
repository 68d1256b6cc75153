/*
 * Tests a full turn cycle and both endings through the real game thread. The first test ends the
 * player's turn and polls until it is the player's turn again the next month. Meanwhile it records
 * which country has the turn, and dismisses event screens (19) as they appear. The endings move
 * every city to the player or to another country, end the turn, and read the ending screen's text.
 * `drawn()` captures each string that `paint` draws.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import entity.Country;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Vector;
import java1.GameInfo;
import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;

public class TurnCycleTest {

	/** 指令菜单0/4结束回合 → 其余势力都行动过(地图显示其旗号) → 下月, 又是玩家的回合; 事件画面按键即过 */
	@Test
	public void endingTheTurnLetsEveryOtherCountryActUntilThePlayersNextMonth() throws Exception {
		Game g = new Game();
		try {
			g.firstTurn();
			GameInfo.difficult = 0;// 电脑不攻打玩家, 不开战场
			byte user = GameInfo.hunmanCountryId, month = GameInfo.month;
			byte[] others = CountryListCache.getCountryIdArrayBySort();
			// FIRE opens the menu and enters the first group; four RIGHTs reach its fifth item,
			// end turn.
			g.press(Game.FIRE, 6);
			g.press(Game.FIRE, 6);
			for (int i = 0; i < 4; i++)
				g.press(Game.RIGHT, 6);
			g.press(Game.FIRE, -1);
			HashSet acted = new HashSet();
			// Each loop sleeps 10 ms, so the 6000-step cap allows about 60 seconds; countries are
			// recorded only while the month is unchanged.
			for (int i = 0; GameInfo.month == month || g.thread.curTurnsCountryId != user || g.canvas.curScreenID != 4; i++) {
				assertTrue(i < 6000);
				if (GameInfo.month == month)
					acted.add(Byte.valueOf(g.thread.curTurnsCountryId));
				if (g.canvas.curScreenID == 19)
					g.press(Game.FIRE, -1);
				Thread.sleep(10);
			}
			for (int i = 0; i < others.length; i++)
				assertTrue(others[i] == user || acted.contains(Byte.valueOf(others[i])));
			// Month 12 wraps to 1.
			assertEquals(month % 12 + 1, GameInfo.month);
			// The new turn refills the orders.
			assertEquals(GameInfo.getUserOredrNum(), g.thread.userOrderNum);
		} finally {
			// Difficulty is static, so it is restored for later tests.
			GameInfo.difficult = 3;
			g.end();
		}
	}

	/** 玩家得了别国的全部城池再结束回合: 无城的势力灭亡(事件18), 统一的结局画面 */
	@Test
	public void holdingEveryCityEndsInUnification() throws Exception {
		ending(true, "一统天下,万民归心");
	}

	/** 玩家的城池都归了别国再结束回合: 势力灭亡的提示, 覆灭的结局画面 */
	@Test
	public void losingEveryCityEndsInDefeat() throws Exception {
		ending(false, "势力覆灭,霸业成空");
	}

	/**
	 * 城池全归玩家(won)或全归另一势力, 按键结束回合, 到结局画面23: 君主名加结局的话, 统一时另有分数行;
	 * 每键一条评语(分数行仍在), 七条后再两键程序结束.
	 */
	void ending(boolean won, String sentence) throws Exception {
		Game g = new Game();
		try {
			g.firstTurn();
			// Private field, read to tell when a tip is waiting for a key.
			Field tip = MyGameCanvas.class.getDeclaredField("isTip");
			tip.setAccessible(true);
			Country user = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
			// The other country is the owner of city 23.
			Country other = CountryListCache.getCountryByKingId(CityListCache.getCityByCityId((byte) 23).cityBelongKing);
			String king = GeneralListCache.getGeneral(user.countryKingId).generalName;
			g.press(Game.FIRE, 6);
			g.press(Game.FIRE, 6);
			for (int i = 0; i < 4; i++)
				g.press(Game.RIGHT, 6);
			// Moves each city from 1 upward to the target country; city 0 is skipped, and `from`
			// is null for an ownerless city.
			for (byte i = 1; i < CityListCache.CITY_NUM; i++) {
				Country from = CountryListCache.getCountryByKingId(CityListCache.getCityByCityId(i).cityBelongKing);
				Country to = won ? user : other;
				if (from != to) {
					if (from != null)
						from.removeCity(i);
					to.addCity(i);
				}
			}
			g.press(Game.FIRE, -1);
			for (int i = 0; g.canvas.curScreenID != 23; i++) {
				assertTrue(i < 6000);
				// On defeat, tips also block progress, so they are dismissed too.
				if (g.canvas.curScreenID == 19 || !won && tip.getBoolean(g.canvas))
					g.press(Game.FIRE, -1);
				Thread.sleep(10);
			}
			g.await(23);
			String score = "统一度:100 分数:" + g.thread.score;
			assertTrue(String.join("", drawn(g.canvas)).contains(king + sentence));
			// Press 0 shows no evaluation; presses 1..7 each add `evaluationText(i-1)`, and the
			// score line stays throughout.
			for (int i = 0; i < 8; i++) {
				Vector shown = drawn(g.canvas);
				assertEquals(won, shown.contains(score));
				if (i > 0)
					assertTrue(shown.contains(g.thread.evaluationText(i - 1)));
				if (i < 7)
					g.press(Game.FIRE, 23);
			}
			// After the seventh evaluation, one key is still not enough; the next one stops the
			// thread.
			g.press(Game.FIRE, 23);
			assertFalse(g.thread.stop);
			g.press(Game.FIRE, -1);
			assertTrue(g.thread.stop);
		} finally {
			g.end();
		}
	}

	/** 画面上写出的各段文字 */
	static Vector drawn(MyGameCanvas c) {
		final Vector shown = new Vector();
		Graphics2D g = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB).createGraphics();
		g.setClip(0, 0, 240, 320);
		// Overriding `drawString` records the text instead of drawing it, onto a 240×320 offscreen
		// image.
		c.paint(new J2SEDisplayGraphics(g, null) {
			public void drawString(String s, int x, int y, int anchor) {
				shown.addElement(s);
			}
		});
		return shown;
	}
}
