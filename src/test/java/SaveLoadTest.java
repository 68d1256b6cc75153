/*
 * Tests saving, loading and the settings screen through real key presses on a game started at the
 * player's first turn. `dump()` serialises every field of every city, country and general, plus
 * date and turn state, into one string so that a whole game can be compared with `assertEquals`.
 * `unzero()` first sets zero-valued numeric fields to 1 so that a field the save omits would read
 * back differently. The round-trip test then saves to slot 2, changes things, loads, saves over
 * it, and loads again from the title menu, comparing dumps each time. The settings test walks the
 * cursor past both ends of its ranges and checks which changes take effect.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import entity.City;
import entity.Country;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

import java1.GameInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 存读档(画面18、标题菜单"读档")与设置画面24, 经 Game 按键走真画布与游戏线程 */
public class SaveLoadTest {
	Game g;

	@Before
	public void firstTurn() throws Exception {
		g = new Game();
		g.firstTurn();
	}

	@After
	public void end() throws Exception {
		g.end();
	}

	/** 地图上开指令菜单, 选第5组的第sub项 */
	void menu5(int sub, int screen) throws Exception {
		g.press(Game.FIRE, 6);
		// LEFT moves the cursor from the first group to the fifth, the save/load/settings group.
		g.press(Game.LEFT, 6);
		g.press(Game.FIRE, 6);
		for (int i = 0; i < sub; i++)
			g.press(Game.RIGHT, 6);
		g.press(Game.FIRE, screen);
	}

	/** 全部城池、势力(含同盟、城表)、武将两表的每个字段(含私有), 日期与回合状态 */
	String dump() throws Exception {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < CityListCache.getCityNum(); i++)
			dump(b, CityListCache.getCityByIndex(i));
		for (byte i = 0; i < CountryListCache.getCountrySize(); i++)
			dump(b, CountryListCache.getCountryByIndexId(i));
		dump(b, GeneralListCache.generalList);
		dump(b, GeneralListCache.noDebutgeneralList);
		dump(b, new Object[] { GameInfo.chooseScript, GameInfo.years, GameInfo.month, GameInfo.hunmanCountryId,
				g.thread.curTurnsCountryId, g.thread.userOrderNum, g.thread.tarCity, g.thread.warWeaponShop, g.thread.acted, g.thread.actedMonth });
		return b.toString();
	}

	/**
	 * Primitives, strings and null are written with a trailing comma; arrays and Vectors recurse
	 * with brackets; any other object writes each of its own non-static, non-synthetic fields as
	 * name=value, recursing into each value.
	 */
	static void dump(StringBuffer b, Object o) throws Exception {
		if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean) {
			b.append(o).append(',');
		} else if (o.getClass().isArray() || o instanceof Vector) {
			// A Vector is turned into an array so that both cases share one loop.
			Object[] a = o instanceof Vector ? ((Vector) o).toArray() : null;
			int n = a != null ? a.length : Array.getLength(o);
			b.append('[');
			for (int i = 0; i < n; i++)
				dump(b, a != null ? a[i] : Array.get(o, i));
			b.append(']');
		} else {
			for (Field f : o.getClass().getDeclaredFields())
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
					// Needed to read private fields.
					f.setAccessible(true);
					b.append(f.getName()).append('=');
					dump(b, f.get(o));
				}
		}
	}

	/** 剧本留作0的数值字段(编号与所属除外)改为非0, 使漏存的字段读档后不同 */
	static void unzero(Object o) throws Exception {
		// Only byte, short and int fields at 0 change; names ending in Id, King or debutCity are
		// skipped, such as `prefectId` and `cityBelongKing`, so references stay valid.
		for (Field f : o.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			Class t = f.getType();
			if (!Modifier.isStatic(f.getModifiers()) && (t == byte.class || t == short.class || t == int.class)
					&& ((Number) f.get(o)).intValue() == 0 && !f.getName().matches(".*(Id|King|debutCity)"))
				f.set(o, t == byte.class ? (Object) (byte) 1 : t == short.class ? (Object) (short) 1 : (Object) 1);
		}
	}

	/** 存档、改动、从指令菜单读档(空档不读)、覆盖存档、从标题菜单读档: 每次读回存档时的全部状态 */
	@Test
	public void saveAndLoadRoundTrip() throws Exception {
		for (int i = 0; i < CityListCache.getCityNum(); i++)
			unzero(CityListCache.getCityByIndex(i));
		for (int i = 0; i < GeneralListCache.generalList.size(); i++)
			unzero(GeneralListCache.generalList.elementAt(i));
		Country c0 = CountryListCache.getCountryByIndexId((byte) 0);
		unzero(c0);
		c0.addAlliance(CountryListCache.getCountryByIndexId((byte) 1).countryId);
		CountryListCache.getCountryByIndexId((byte) 2).isTurns = 0;
		// Non-default values for state held outside the entities and on the thread, so that a save
		// which left them out would fail the comparison.
		CityListCache.getCityByIndex(2).warSellWeapons = new byte[] { 4, 5 };
		g.thread.userOrderNum = 2;
		g.thread.warWeaponShop[5] = 3;
		g.thread.acted.addElement(new Short((short) 9));
		g.thread.actedMonth = 7;

		menu5(0, 18);
		// DOWN selects the second slot, then FIRE twice picks it and confirms.
		g.press(Game.DOWN, 18);
		g.press(Game.FIRE, 18);
		g.press(Game.FIRE, 18);
		String king = GeneralListCache.getGeneral(CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId).generalName;
		assertEquals(king + " " + GameInfo.years + "年" + GameInfo.month + "月", GameInfo.recordInfo[1]);
		assertNull(GameInfo.recordInfo[0]);
		// Three slots, of which only the second is used.
		assertArrayEquals(new short[] { 0, 1, 0 }, g.thread.recordSlotUsed);
		String saved = dump();

		// Changes made after the save, which loading must undo.
		GameInfo.years += 3;
		CityListCache.getCityByIndex(1).setMoney((short) 7);
		c0.removeAllAlliance();
		g.thread.userOrderNum = 5;
		g.thread.acted.removeAllElements();
		g.press(Game.BACK, 6);
		g.press(Game.BACK, 4);
		menu5(1, 18);
		// The third slot is empty: FIRE does nothing, so the order count stays at 5.
		g.press(Game.DOWN, 18);
		g.press(Game.DOWN, 18);
		g.press(Game.FIRE, 18);
		assertEquals(5, g.thread.userOrderNum);
		// Back to slot 2; loading returns to the map (screen 4).
		g.press(Game.UP, 18);
		g.press(Game.FIRE, 18);
		g.press(Game.FIRE, 4);
		assertEquals(saved, dump());

		GameInfo.month = 7;
		menu5(0, 18);
		g.press(Game.DOWN, 18);
		g.press(Game.FIRE, 18);
		g.press(Game.FIRE, 18);
		assertTrue(GameInfo.recordInfo[1].endsWith("7月"));
		saved = dump();
		GameInfo.month = 2;
		g.press(Game.BACK, 6);
		g.press(Game.BACK, 4);
		// The fourth item of group 5 returns to the title menu, whose load entry is then used.
		menu5(3, 1);
		g.press(Game.RIGHT, 1);
		g.press(Game.FIRE, 1);// 列表光标停在第2档
		g.press(Game.FIRE, 1);
		g.press(Game.FIRE, 4);
		// Loading from the title puts the player back in the game with the state as last saved.
		assertTrue(g.thread.inGame);
		assertEquals(saved, dump());
	}

	/** 设置画面: 音乐开关与音量(0..4)限界, 确认后起停乐曲, 取消不改, 再进画面时确认框已关 */
	@Test
	public void settings() throws Exception {
		MyGameCanvas c = g.canvas;
		menu5(2, 24);
		// The cursor starts on the first setting; LEFT twice holds it at its lower bound of 0.
		g.press(Game.LEFT, 24);
		g.press(Game.LEFT, 24);
		g.press(Game.DOWN, 24);
		g.press(Game.DOWN, 24);
		g.press(Game.DOWN, 24);
		// Six presses raise the volume only as far as its cap of 4.
		for (int i = 0; i < 6; i++)
			g.press(Game.RIGHT, 24);
		assertArrayEquals(new byte[] { 0, 1, 4 }, c.soundSettings);
		g.press(Game.FIRE, 24);
		g.press(Game.FIRE, 6);
		assertTrue(c.noSoldiers);
		assertEquals(4, c.volumeLevel);
		assertNotNull(c.player);
		// With the settings confirmed, a player exists, and the menu has switched to tune 2.
		assertEquals(2, c.curMusicId);// 指令菜单换乐曲2

		g.press(Game.BACK, 4);
		menu5(2, 24);
		g.press(Game.UP, 24);
		g.press(Game.UP, 24);
		g.press(Game.RIGHT, 24);
		assertArrayEquals(new byte[] { 1, 1, 4 }, c.soundSettings);
		g.press(Game.FIRE, 24);
		// RIGHT on the confirm box selects cancel, so the change to 1 is not applied.
		g.press(Game.RIGHT, 24);
		g.press(Game.FIRE, 6);
		assertTrue(c.noSoldiers);
		assertNotNull(c.player);

		g.press(Game.BACK, 4);
		menu5(2, 24);
		// Reopening shows the cancelled value restored to 0.
		assertEquals(0, c.soundSettings[0]);
		g.press(Game.RIGHT, 24);
		g.press(Game.FIRE, 24);
		g.press(Game.LEFT, 24);
		g.press(Game.FIRE, 6);
		// Confirming 1 in the first setting turns music off: no player and tune 0.
		assertTrue(!c.noSoldiers);
		assertNull(c.player);
		assertEquals(0, c.curMusicId);
	}
}
