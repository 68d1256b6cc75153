/*
 * Plays wars end to end through a real Game, with its canvas and game thread, by pressing keys in
 * scenario 1. Helpers bring a new game to the player's first turn and trim a city to one general.
 * They also drive the menus from the map cursor to a launched attack, move the enemy unit beside
 * the player's, and press fire until a given screen shows. Player attacks run on the game thread.
 * For a defence, start() halts the main loop and go() runs aiAttack on a new thread, which end()
 * joins after stopping the game. Assertions then read city owners, officers, captives, food and
 * war results.
 */
import static org.junit.Assert.*;

import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import cache.WeaponsListCache;
import entity.City;
import entity.General;
import java1.GameInfo;

import org.junit.After;
import org.junit.Test;

/**
 * 战争经游戏线程与真画布, 按键来打: 玩家的出征全凭按键, 由游戏线程开战; 电脑来攻则停下主循环, 另起线程当游戏线程开战.
 * 剧本1: 玩家(势力1)的丹阙(22)与势力3的广汀(23)相连; 玩家从22出兵时在地图右上角.
 */
public class WarTest {
	Game g;
	GameThread t;
	Thread war;
	General me, foe;

	static City c(int id) {
		return CityListCache.getCityByCityId((byte) id);
	}

	static boolean has(short[] ids, short id) {
		for (int i = 0; i < ids.length; i++)
			if (ids[i] == id)
				return true;
		return false;
	}

	/** 新游戏到玩家首回合, 停主循环 */
	void start() throws Exception {
		g = new Game();
		g.firstTurn();
		g.end();
		t = g.thread;
		// firstTurn reaches the player's first turn and end() halts the main loop; stop is then
		// set back to false before the test calls the thread itself.
		t.stop = false;
	}

	/** 城中只留第一员武将, 兵数soldiers */
	static General one(int city, int soldiers) {
		// Every officer except index 0 is removed; the kept general gets the soldier count and is
		// returned.
		short[] ids = c(city).getCityOfficeGeneralIdArray();
		for (int i = 1; i < ids.length; i++)
			c(city).removeOfficeGeneralId(ids[i]);
		General g = GeneralListCache.getGeneral(ids[0]);
		g.generalSoldier = (short) soldiers;
		return g;
	}

	/** 按键出征后布阵, 把敌将挪到我军左邻, 下令攻击, 到阵形页 */
	void attack(int foeSoldiers) throws Exception {
		attackByKeys(foeSoldiers);
		// The second argument of g.press is a screen id to wait for, -1 for none; the local press
		// below repeats a key n times instead.
		g.press(Game.FIRE, -1);// 布阵: 原地
		nextTo();
		g.press(Game.FIRE, -1);// 选中武将
		g.press(Game.RIGHT, -1);
		g.press(Game.RIGHT, -1);
		g.press(Game.FIRE, -1);// 攻击
		// LEFT targets the enemy just placed on the left, and the last FIRE waits for screen 21,
		// the formation page.
		g.press(Game.LEFT, -1);
		g.press(Game.FIRE, 21);
	}

	/**
	 * 新游戏首回合, 只凭按键: 光标从明台(36,41)到丹阙(36,33), 指令 出征, 选广汀(40,32), 派 me(22的第一员武将, 兵3000, 武力100),
	 * 带粮1000; 23只留 foe(兵foeSoldiers). 游戏线程开战, 到战场画面20
	 */
	void attackByKeys(int foeSoldiers) throws Exception {
		g = new Game();
		g.firstTurn();
		t = g.thread;
		foe = one(23, foeSoldiers);
		me = GeneralListCache.getGeneral(c(22).getCityOfficeGeneralIdArray()[0]);
		me.generalSoldier = 3000;
		me.force = 100;
		press(Game.LEFT, 8);
		g.press(Game.FIRE, 6);
		g.press(Game.FIRE, -1);// 第一组
		g.press(Game.RIGHT, -1);// 出征
		g.press(Game.FIRE, 4);
		press(Game.DOWN, 4);
		press(Game.LEFT, 1);
		g.press(Game.FIRE, 7);
		g.press(Game.FIRE, -1);// 标记 me
		// The confirm entry comes after every general in the list, so DOWN is pressed once per
		// officer of city 22.
		press(Game.DOWN, c(22).getCityGeneralNum());// 决定
		press(Game.FIRE, 3);// 决定, 是, 出征名单的确认
		g.press(Game.RIGHT, 14);// 粮
		g.press(Game.FIRE, -1);
		// Three LEFTs reach the thousands digit and one UP sets the food to 1000.
		press(Game.LEFT, 3);// 千位
		g.press(Game.UP, -1);
		g.press(Game.FIRE, -1);
		g.press(Game.DOWN, -1);
		g.press(Game.FIRE, 20);
	}

	void press(int key, int n) throws Exception {
		while (n-- > 0)
			g.press(key, -1);
	}

	void go(Runnable r) {
		war = new Thread(r);
		war.start();
	}

	/** 等玩家阶段, 把敌方唯一部队挪到我方第一支部队左边(不能走则右边) */
	void nextTo() throws Exception {
		// Polls every 10 ms until it is the player's phase and the day counter has reached 1.
		while (!t.isUserPhase || t.day < 1)
			Thread.sleep(10);
		int x = t.hunmanUnitCellX[0] - 1, y = t.hunmanUnitCellY[0];
		// A cell needing more than 10 moves cannot be entered (blocked cells report 100), so x
		// moves two columns on to the right neighbour.
		if (t.movesNeededForCell(y, x, (byte) 0) > 10)
			x += 2;
		// The top two bits of a cell mark the occupying side, 0x40 for the player and 0x80 for the
		// enemy. The old cell is cleared and the new one marked together with the position arrays,
		// so grid and arrays agree.
		t.bigWar_coordinate[t.aiUnitCellY[0]][t.aiUnitCellX[0]] &= 0x3f;
		t.aiUnitCellX[0] = (byte) x;
		t.aiUnitCellY[0] = t.hunmanUnitCellY[0];
		t.bigWar_coordinate[t.aiUnitCellY[0]][t.aiUnitCellX[0]] |= 0x80;
	}

	/** 反复按键直到画面screen */
	void fireUntil(int screen) throws Exception {
		// Fails after 200 presses 150 ms apart, naming the screen it is stuck on.
		for (int i = 0; g.canvas.curScreenID != screen; i++) {
			assertTrue("stuck on " + g.canvas.curScreenID, i < 200);
			g.press(Game.FIRE, -1);
			Thread.sleep(150);
		}
	}

	@After
	public void end() throws Exception {
		// The game is stopped first so a war thread started by go() can finish; the join waits at
		// most 5 s.
		g.end();
		if (war != null)
			war.join(5000);
	}

	/** 攻城: 阵形页开战, 敌队被歼而败退, 无兵的敌将被俘, 敌军全灭, 城归玩家, 出征的武将入城 */
	@Test
	public void attackTakesTheCityInABattle() throws Exception {
		attack(100);
		g.press(Game.FIRE, -1);// 阵形页 → 开战
		// Polls up to 500 × 20 ms; 100 enemy men stand against me's 3000 with force 100.
		for (int i = 0; t.battleResult == 0; i++) {
			assertTrue(i < 500);
			Thread.sleep(20);
		}
		// Result 5 is the one in which the enemy side is beaten.
		assertEquals(5, t.battleResult);
		assertEquals(0, foe.generalSoldier);
		fireUntil(20);
		g.press(Game.FIRE, 6);// "被俘!", 回指令菜单
		// City 23 now belongs to the player's king and holds only me, who is its prefect; foe is
		// held in its not-found list as a captive, and city 22 still has a serving prefect.
		assertEquals(CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId, c(23).cityBelongKing);
		assertArrayEquals(new short[] { me.generalId }, c(23).getCityOfficeGeneralIdArray());
		assertTrue(has(c(23).getCityNotFoundGeneralIdArray(), foe.generalId));
		assertEquals(1, t.warEnd);
		assertEquals(me.generalId, c(23).prefectId);
		assertTrue(has(c(22).getCityOfficeGeneralIdArray(), c(22).prefectId));
	}

	/** 布阵(第1天): 方向键把部队挪一格(布阵步数只一步), 确定键定在新格 */
	@Test
	public void placementMovesTheUnitOnDayOne() throws Exception {
		attackByKeys(100);
		assertEquals(1, t.day);
		int x = t.hunmanUnitCellX[0], y = t.hunmanUnitCellY[0];
		// Day 1 is placement: the first LEFT moves the unit one cell and the second is refused
		// because only one step is allowed; FIRE keeps it there and the new cell carries the
		// player mark 0x40.
		g.press(Game.LEFT, -1);
		g.press(Game.LEFT, -1);
		assertEquals(x - 1, t.hunmanUnitCellX[0]);
		g.press(Game.FIRE, -1);
		assertEquals(x - 1, t.hunmanUnitCellX[0]);
		assertEquals(0x40, t.bigWar_coordinate[y][x - 1] & 0xc0);
	}

	/** 战斗中敌将单挑(同电脑战术1): 体力1的敌将被砍死, 夺得更好的兵器, 战报后敌军全灭 */
	@Test
	public void duelWonTakesTheWeapon() throws Exception {
		attack(3000);
		byte best = 0, worst = 0;
		// Picks the highest and lowest weaponProperty among indexes 0..23, so the winner's prize
		// is strictly better than its own weapon.
		for (byte i = 1; i < 24; i++) {
			best = GameThread.weaponProperty(i) > GameThread.weaponProperty(best) ? i : best;
			worst = GameThread.weaponProperty(i) < GameThread.weaponProperty(worst) ? i : worst;
		}
		foe.setCurPhysical((byte) 1);
		foe.force = 40;
		foe.weapon = best;
		me.weapon = worst;
		g.press(Game.FIRE, -1);
		// Waits until the battle is ready on page 1 before forcing a duel through prepareDuel and
		// singleFigth.
		while (!t.battleReady || t.battlePage != 1)
			Thread.sleep(10);
		t.prepareDuel();
		t.singleFigth = true;
		g.await(22);
		boolean item = false;
		// Presses fire until screen 6; item records whether the canvas showed weaponIndex 0 at any
		// point on the way.
		for (int i = 0; g.canvas.curScreenID != 6; i++) {
			assertTrue(i < 200);
			item |= g.canvas.weaponIndex == 0;
			g.press(Game.FIRE, -1);
			Thread.sleep(150);
		}
		assertTrue(item);
		assertEquals(best, me.weapon);
		assertEquals(0, foe.isOffice);
		assertEquals(1, t.warEnd);
	}

	/** 守城: 电脑从23攻22, 敌将贴近后来攻, 选模拟战斗: 打完记下战前兵数, 双方折兵, 回战场 */
	@Test
	public void defendWithASimulatedBattle() throws Exception {
		start();
		final General def = one(22, 1500), atk = one(23, 1200);
		// aiAttack runs on its own thread, in the game thread's place, while this thread keeps
		// pressing keys.
		go(() -> t.aiAttack((byte) 23, (byte) 22, new short[] { atk.generalId }, (byte) 1));
		g.await(20);
		// A war against the player, fought on screen, has warMode 1; the computer-only war below
		// has 2.
		assertEquals(1, t.warMode);
		g.press(Game.FIRE, -1);// 布阵
		nextTo();
		g.press(Game.FIRE, -1);// 待机
		for (int i = 0; i < 5; i++)
			g.press(Game.RIGHT, -1);
		g.press(Game.FIRE, -1);
		// warMessageCode 2 is the enemy-attack notice; DOWN then FIRE picks the simulated battle.
		while (g.canvas.warMessageCode != 2)
			Thread.sleep(10);
		g.press(Game.FIRE, 21);// "敌军攻打我军!"
		g.press(Game.DOWN, -1);
		g.press(Game.FIRE, -1);
		while (t.battleResult == 0)
			Thread.sleep(10);
		// The counts before the simulation are kept, and both sides lose men, so the sum falls
		// below 1500 + 1200 = 2700.
		assertEquals(1500, t.hunmanSoldiersBeforeMoni);
		assertEquals(1200, t.aiSoldiersBeforeMoni);
		assertTrue(def.generalSoldier + atk.generalSoldier < 2700);
		g.press(Game.FIRE, -1);
		g.press(Game.FIRE, 20);
	}

	/** 撤退: 唯一的武将经撤退面板回城, 战败; 城不易主, 所带粮回出兵城 */
	@Test
	public void withdrawingTheLastGeneralLosesTheWar() throws Exception {
		attackByKeys(100);
		// Read after launch, when the 1000 carried food has already left city 22.
		int food = c(22).getFood();
		g.press(Game.FIRE, -1);
		nextTo();
		g.press(Game.FIRE, -1);
		for (int i = 0; i < 4; i++)
			g.press(Game.RIGHT, -1);
		g.press(Game.FIRE, -1);// 撤退
		// The first listed city is the one chosen in the withdraw panel.
		byte to = t.listedCityIds[0];
		g.press(Game.FIRE, 6);
		// warEnd 2 is the player's defeat: me goes back to the chosen city and foe still holds 23.
		assertEquals(2, t.warEnd);
		assertTrue(has(c(to).getCityOfficeGeneralIdArray(), me.generalId));
		assertEquals(foe.generalId, c(23).prefectId);
		assertTrue(has(c(22).getCityOfficeGeneralIdArray(), c(22).prefectId));
		// The carried food returns less 31, that is 3000/100 + 1 for me's 3000 men.
		assertEquals(food + 1000 - (3000 / 100 + 1), c(22).getFood());
	}

	/** 电脑之间: 势力7的青陵(4)攻势力2的雁回(14), 不经画面打完; 城的主人与城中武将随胜负 */
	@Test
	public void computerWarIsSettledWithoutScreens() throws Exception {
		start();
		short[] ids = c(4).getCityOfficeGeneralIdArray();
		short atk = c(4).cityBelongKing;
		// Called on the test thread: a war between computers runs without screens (warMode 2), and
		// the canvas stays on screen 4.
		t.aiAttack((byte) 4, (byte) 14, ids, (byte) ids.length);
		assertEquals(2, t.warMode);
		assertEquals(4, g.canvas.curScreenID);
		assertTrue(t.warEnd > 0);
		// Owner and first officer of city 14 follow the result: with warEnd 1 both come from the
		// attackers.
		assertEquals(t.warEnd == 1, c(14).cityBelongKing == atk);
		assertEquals(t.warEnd == 1, has(ids, c(14).getCityOfficeGeneralIdArray()[0]));
	}
}
