import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cache.CountryListCache;
import java.util.HashSet;
import java1.GameInfo;
import org.junit.Test;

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
			g.press(Game.FIRE, 6);
			g.press(Game.FIRE, 6);
			for (int i = 0; i < 4; i++)
				g.press(Game.RIGHT, 6);
			g.press(Game.FIRE, -1);
			HashSet acted = new HashSet();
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
			assertEquals(month % 12 + 1, GameInfo.month);
			assertEquals(GameInfo.getUserOredrNum(), g.thread.userOrderNum);
		} finally {
			GameInfo.difficult = 3;
			g.end();
		}
	}
}
