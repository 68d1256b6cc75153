/*
 * Drives the game with key presses alone from the splash screen to the second choosable king's
 * first turn on the map. It checks that the player's country, the capital cursor and a positive
 * order count are set, then opens and closes the command menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cache.CountryListCache;
import entity.Country;
import java1.GameInfo;

import org.junit.Test;

public class StartGameTest {

	/** 只凭按键: 启动画面 → 标题 → 新游戏 → 剧本 → 选第二个君主 → 玩家首回合的地图, 开关指令菜单 */
	@Test
	public void keysLeadToThePlayersFirstTurn() throws Exception {
		Game g = new Game();
		try {
			g.press(Game.FIRE, 1);
			g.press(Game.FIRE, 1);
			g.press(Game.FIRE, -1);
			g.await(ChooseCountryCanvas.class);
			// DOWN picks the second choosable country, index 1.
			g.press(Game.DOWN, -1);
			g.press(Game.FIRE, 4);
			Country c = CountryListCache.getCanBeChooseCountryByIndex((byte) 1);
			assertTrue(g.thread.inGame);
			assertEquals(c.countryId, GameInfo.hunmanCountryId);
			// The map cursor starts on the king's city.
			assertEquals(c.getCityId(c.countryKingId), g.thread.tarCity);
			assertTrue(g.thread.userOrderNum > 0);
			g.press(Game.FIRE, 6);
			g.press(Game.BACK, 4);
		} finally {
			g.end();
		}
	}
}
