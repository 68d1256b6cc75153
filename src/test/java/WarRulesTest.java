/*
 * Checks battlefield, battle and duel rules by calling GameThread directly, with no canvas, as a
 * war between computers (warMode 2). setUp clears the caches and gives a (general 1) and b
 * (general 2) 1000 soldiers each as the single units of sides 0 and 1. It fills the 19×32 grid
 * with terrain 1 and places a at (5,5) and b at (6,5). Each test then calls a rule method —
 * movement cost, plans, end check, squad combat, duel, taking a city — and asserts on the fields
 * it changes.
 */
import static org.junit.Assert.*;
import static util.Fixtures.city;
import static util.Fixtures.country;
import static util.Fixtures.general;

import cache.WeaponsListCache;
import entity.City;
import entity.General;
import entity.Weapon;
import org.junit.Before;
import org.junit.Test;
import util.CommonUtils;

/** 战场、战斗、单挑的规则, 不用画布: 电脑之间的战争, 方0(a, 在(5,5))与方1(b, 在其右邻(6,5)) */
public class WarRulesTest {
	GameThread t = new GameThread(null);
	General a, b;

	@Before
	public void setUp() {
		CommonUtils.cleanAllInfo();
		a = general(1, 80, 90, 100);
		b = general(2, 60, 50, 0);
		a.generalSoldier = 1000;
		b.generalSoldier = 1000;
		t.HMGeneralId = 1;
		t.AIGeneralId = 2;
		t.warMode = 2;
		t.setSide(0, new short[] { 1 }, 1, (short) 0, (short) 100);
		t.setSide(1, new short[] { 2 }, 1, (short) 0, (short) 100);
		// Terrain 1 everywhere, so until a cell is changed, results depend only on units and map
		// bounds.
		for (int y = 0; y < 19; y++)
			for (int x = 0; x < 32; x++)
				t.bigWar_coordinate[y][x] = 1;
		// placeUnit(side, unit, x, y): the grid is indexed [y][x], so a sits in
		// bigWar_coordinate[5][5] and b in [5][6].
		t.placeUnit(0, 0, 5, 5);
		t.placeUnit(1, 0, 6, 5);
	}

	/** 移动力看地形与兵种; 出界或有部队的格子走不进; 邻格有敌可攻 */
	@Test
	public void moveCosts() {
		assertEquals(2, GameThread.moveCost(1, 0));
		assertEquals(1, GameThread.moveCost(1, 1));// 骑兵平地
		assertEquals(6, GameThread.moveCost(2, 0));
		assertEquals(2, GameThread.moveCost(2, 3));// 水军渡河
		assertEquals(3, GameThread.moveCost(9, 0));// 步兵穿林
		assertEquals(4, GameThread.moveCost(9, 2));
		assertEquals(99, GameThread.moveCost(8, 1));// 山
		assertEquals(99, GameThread.moveCost(10, 1));// 城墙
		a.army[0] = 1;
		assertEquals(1, t.getCellNeedMoves((byte) 0x44, (short) 1));
		// Arguments are (row, column): (5,6) holds b and (-1,0) is off the map, and both report
		// 100, while the free corner (0,0) costs 2.
		assertEquals(100, t.movesNeededForCell(5, 6, (byte) 0));
		assertEquals(100, t.movesNeededForCell(-1, 0, (byte) 0));
		assertEquals(2, t.movesNeededForCell(0, 0, (byte) 0));
		// getCellUnit reads the occupant from the cell byte: 1 on a's cell, 2 on b's.
		assertEquals(1, t.getCellUnit(t.bigWar_coordinate[5][5]));
		assertEquals(2, t.getCellUnit(t.bigWar_coordinate[5][6]));
		// a, with its enemy as neighbour, gives 0x11; the empty corner gives 0.
		assertEquals(0x11, t.getAdjacentUnitNum((byte) 5, (byte) 5));
		assertEquals(0, t.getAdjacentUnitNum((byte) 0, (byte) 0));
	}

	/** 计策: 成功率看智力差(0..100), 劝降看忠诚; 火计损兵15%, 陷阱困两天; 射程3, 水上不能火攻 */
	@Test
	public void plans() {
		a.IQ = 50;
		b.setLoyalty((byte) 60);
		// The rate stays within 0..100: with IQ 50 a gets 100 against b and b gets 0 against a;
		// plan 10 against b, at loyalty 60, gives 90.
		assertEquals(100, t.planSuccessRate((short) 1, (short) 2, (byte) 0));
		assertEquals(0, t.planSuccessRate((short) 2, (short) 1, (byte) 0));
		assertEquals(90, t.planSuccessRate((short) 1, (short) 2, (byte) 10));
		// Plan 0 takes 15% of b's 1000 men, 150, leaving 850; it sets warMessageText and returns
		// 45.
		assertEquals(45, t.setplanResult((short) 1, (short) 2, (byte) 0, (byte) 0, true));
		assertEquals(850, b.generalSoldier);
		assertEquals(b.generalName + " 兵力-150", t.warMessageText);
		// Plan 5 traps b for 6; runPhase(1) starts a new day and lowers the count to 5.
		t.setplanResult((short) 1, (short) 2, (byte) 5, (byte) 0, true);
		assertEquals(6, t.aiUnitTrapped[0]);
		t.runPhase(1);// 新的一天: 仍被困
		assertEquals(5, t.aiUnitTrapped[0]);
		// b is one column away, inside range 3.
		assertTrue(t.curCellCanPlan((short) 1, (byte) 0, (byte) 0, (byte) 0, true));
		// With b's cell set to 0x82, plan 0 is refused there while plan 6 is still allowed.
		t.bigWar_coordinate[5][6] = (byte) 0x82;
		assertFalse(t.curCellCanPlan((short) 1, (byte) 0, (byte) 0, (byte) 0, true));
		assertTrue(t.curCellCanPlan((short) 1, (byte) 0, (byte) 0, (byte) 6, true));
		// With a at column 1, b is five columns away, beyond range 3.
		t.hunmanUnitCellX[0] = 1;
		assertFalse(t.curCellCanPlan((short) 1, (byte) 0, (byte) 0, (byte) 3, true));
	}

	/** 结局: 攻方(方0)进城而城内无守军则得城; 一方全灭则输 */
	@Test
	public void endConditions() {
		assertFalse(t.checkWarEnd());
		t.bigWar_coordinate[5][5] = 0x4c;// 攻方站在城内
		t.bigWar_coordinate[5][6] = (byte) 0x8c;// 守方也在城内
		assertFalse(t.checkWarEnd());
		// With b's only unit gone, side 0 holds the city alone, so warEnd is 1 and side 1 is the
		// loser.
		t.removeUnit(1, 0);
		assertTrue(t.checkWarEnd());
		assertEquals(1, t.warEnd);
		assertEquals(1, t.loser);
	}

	/** 战斗: 突击加半, 坚守减半; 战术耗计策点; 打到一方败退, 败方主将体力-10, 双方兵数写回武将 */
	@Test
	public void battle() {
		t.prepareBattle();
		t.deployFormation((byte) 0);
		assertEquals(10, t.hunmanTacticPoints);
		assertEquals(0, t.aiTacticPoints);
		// 1000 men split into three teams of 333, two squads each, plus one.
		assertEquals(1 + 2 * 3, t.hunmanSmallSoldierNum);// 每队333人分两小队
		// Three hits of 20 on a side-1 squad: plain 20; then 30 with the attacker's state 0x3a,
		// half as much again; then 15 once the defender's 0x2a halves that 30.
		short before = t.smallsoldierBlood[1][1];
		t.hitSquad(0, 1, 1, 20);
		t.hunmanTacticState = 0x3a;
		t.hitSquad(0, 1, 1, 20);
		t.aiTacticState = 0x2a;
		t.hitSquad(0, 1, 1, 20);
		assertEquals(before - 20 - 30 - 15, t.smallsoldierBlood[1][1]);
		// Tactic 3 is paid from the 10 points and sets the same state 0x3a.
		assertTrue(t.userTactic((byte) 3));
		assertEquals(10 - t.tacticCost((byte) 3), t.hunmanTacticPoints);
		assertEquals(0x3a, t.hunmanTacticState);
		t.aiTacticState = 0;
		// battleTick(true) runs until battleResult is set; result 5 marks side 1 as beaten, and
		// that side's general loses up to 10 physical.
		while (t.battleResult == 0)
			t.battleTick(true);
		assertTrue(t.battleGeneral(t.battleResult == 5 ? 1 : 0).getCurPhysical() <= 90);
		// The soldiers left in each side's squads are written back to a and b.
		assertEquals(t.aliveSoldiers(true), a.generalSoldier);
		assertEquals(t.aliveSoldiers(false), b.generalSoldier);
	}

	/** 单挑: 互砍看攻守之差定谁受伤; 普通一击与重击的伤害; 胜者夺更好的兵器, 一场只夺一次 */
	@Test
	public void duel() {
		// A large third argument gives a positive result and a large fourth a negative one,
		// deciding who takes the hurt.
		assertTrue(t.singleAllAtk((short) 1, (short) 2, (short) 200, (short) 10) > 0);
		assertTrue(t.singleAllAtk((short) 1, (short) 2, (short) 10, (short) 200) < 0);
		// For values 100 and 50, a plain blow deals 21..25 and a heavy one 0 or 41..48.
		int pin = t.singlePin((short) 1, (short) 2, (short) 100, (short) 50);
		assertTrue(pin >= 21 && pin <= 25);
		int heavy = t.singleAtk((short) 1, (short) 2, (short) 100, (short) 50);
		assertTrue(heavy == 0 || heavy >= 41 && heavy <= 48);
		// Weapon 0 carries 2 and weapon 7 carries 24 in the fourth argument; HMSingleAtk 92 is a's
		// 90 plus weapon 0's 2.
		WeaponsListCache.addWeapon(new Weapon((byte) 0, "a", (short) 1, (byte) 2, (byte) 1, (byte) 0));
		WeaponsListCache.addWeapon(new Weapon((byte) 7, "b", (short) 1, (byte) 24, (byte) 1, (byte) 0));
		b.weapon = 7;
		t.prepareDuel();
		assertEquals(90 + 2, t.HMSingleAtk);
		// a takes b's better weapon 7. After a is set back to weapon 0, a second call leaves it at
		// 0, since only one weapon is taken per duel.
		assertEquals(0, t.obtainWeaponOrArmor());
		assertEquals(7, a.weapon);
		a.weapon = 0;
		assertEquals(0, t.obtainWeaponOrArmor());
		assertEquals(0, a.weapon);
	}

	/** 攻下无主的空城: 城中的金粮留下, 再加攻方带来的; 城归攻方 */
	@Test
	public void takingAnEmptyCityKeepsItsStock() {
		City from = city(1, new byte[] { 2 }), to = city(2, new byte[] { 1 });
		country(1, 1, new byte[] { 1 });
		from.addOfficeGeneralId((short) 1);
		to.setMoney((short) 400);
		to.setFood((short) 1500);
		// City 2 has no owner or officers, so side 0 wins (warEnd 1) and city 2 goes to king 1.
		// Its 400 money and 1500 food stay, and the 300 and 1000 brought along are added: 700 and
		// 2500.
		t.war((byte) 1, (byte) 2, new short[] { 1 }, (byte) 1, 2, (short) 300, (short) 1000);
		assertEquals(1, t.warEnd);
		assertEquals(1, to.cityBelongKing);
		assertEquals(700, to.getMoney());
		assertEquals(2500, to.getFood());
	}
}
