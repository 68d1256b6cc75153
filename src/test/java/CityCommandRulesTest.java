/*
 * Unit tests of the rules behind GameThread's city commands, called directly with no canvas or
 * running thread. Before each test, `world()` rebuilds a two-city world from fixtures. Country 1
 * owns cities 1 and 2 and is made the human side. City 1 staffs generals 1 and 2 in that order,
 * and city 2 staffs general 3. Each test sets the fields a rule reads, calls one GameThread
 * method, and checks the city and general fields it changes. The test values push every success
 * rate to 0% or 100%, so no outcome depends on chance.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static util.Fixtures.city;
import static util.Fixtures.country;
import static util.Fixtures.general;

import entity.City;
import entity.Country;
import entity.General;
import java1.GameInfo;

import org.junit.Before;
import org.junit.Test;

import util.CommonUtils;

/** 城市指令所依的规则: 1号城有君主1与2号武将, 2号城有3号武将, 两城属1号势力 */
public class CityCommandRulesTest {
	/**
	 * JUnit builds a new instance for each test method, so this unstarted thread's selection and
	 * counters never carry over between tests.
	 */
	GameThread t = new GameThread(null);
	City a, b;
	Country me;
	General x, y;

	@Before
	public void world() {
		CommonUtils.cleanAllInfo();
		general(1, 90, 90, 90);
		x = general(2, 50, 50, 50);
		y = general(3, 50, 50, 50);
		a = city(1, new byte[] { 2 });
		b = city(2, new byte[] { 1 });
		me = country(1, 1, new byte[] { 1, 2 });
		GameInfo.hunmanCountryId = 1;
		// Office order matters: general 1 heads city 1's list, so when it leaves, general 2 is
		// next in line to become prefect.
		a.addOfficeGeneralId((short) 1);
		a.addOfficeGeneralId((short) 2);
		b.addOfficeGeneralId((short) 3);
	}

	/**
	 * Mimics a one-general selection from the menu; `moveGenerals` and `act` read these two
	 * fields.
	 */
	private void choose(int id) {
		t.chooseGeneralIdArray = new short[] { (short) id };
		t.chooseGeneralNum = 1;
	}

	/** 征兵每100兵20金, 兵从人口来; 开垦、招商、治水、安民各花100金, 增 政治/5+5 或 政治/20+2, 至多999或100 */
	@Test
	public void costsAndLimits() {
		a.setMoney((short) 1000);
		a.population = 5000;
		// 500 soldiers cost 5 × 20 = 100 gold, so money goes 1000→900, and the 500 come out of the
		// population, 5000→4500.
		t.conscriptionOfUser((short) 500, (byte) 1);
		assertEquals(900, a.getMoney());
		assertEquals(4500, a.population);
		assertEquals(500, a.cityReserveSoldier);
		x.political = 50;
		a.agro = 990;
		a.trade = 100;
		a.floodControl = 99;
		a.rule = 50;
		// With political 50 the gain is 50/5+5 = 15, so 990 would reach 1005; the asserted text
		// shows it capped at 999.
		assertEquals("开垦: 农业990→999", t.develop((byte) 10, a, x));
		t.develop((byte) 11, a, x);
		// Flood control gains 50/20+2 = 4, so 99 would reach 103; it is capped at 100, while rule
		// goes 50→54 and trade 100→115.
		t.develop((byte) 13, a, x);
		t.develop((byte) 14, a, x);
		assertEquals(115, a.trade);
		assertEquals(100, a.floodControl);
		assertEquals(54, a.rule);
		// Four commands at 100 gold each take money from 900 to 500, and leave x with 40 political
		// experience.
		assertEquals(500, a.getMoney());
		assertEquals(40, x.politicalExp);
	}

	/** 移动: 太守走了由居首者接任, 君主到城即任太守; 目的城超过10人则一人不移 */
	@Test
	public void movesBetweenCities() {
		choose(1);
		assertTrue(t.moveGenerals((byte) 1, (byte) 2));
		// The moving king was prefect of city 1, so general 2, now first in the list, takes over;
		// in city 2 the king becomes prefect and is placed ahead of general 3.
		assertEquals(2, a.prefectId);
		assertEquals(1, b.prefectId);
		assertArrayEquals(new short[] { 1, 3 }, b.getCityOfficeGeneralIdArray());
		// Adds generals 4..11, eight in all, so city 2 holds exactly 10.
		for (int i = 4; i < 12; i++)
			b.addOfficeGeneralId(general(i, 1, 1, 1).generalId);
		choose(2);
		// An eleventh general is refused, so nobody moves and both counts stay at 1 and 10.
		assertFalse(t.moveGenerals((byte) 1, (byte) 2));
		assertEquals(1, a.getCityGeneralNum());
		assertEquals(10, b.getCityGeneralNum());
	}

	/**
	 * 成败取决于成功率(%): 搜索为智力; 劝说 base+政治/2-忠诚; 离间 50+智力差/2, 成功则忠诚降 5+智力/10;
	 * 结盟 50+10×城数差, 成功则双方结盟12个月
	 */
	@Test
	public void rollsAtTheirExtremes() {
		// A searcher with IQ 0 has a 0% rate, so the result is 0 (nothing found).
		x.IQ = 0;
		t.search(x, a);
		assertEquals(0, t.searchResult);
		x.IQ = 100;
		// Adds an undiscovered general so that finding a person is one of the possible results.
		a.addNotFoundGeneralId(general(9, 1, 1, 1).generalId);
		t.search(x, a);
		// Indexed by `searchResult`: 1 money, 2 food, 3 treasure, 4 found generals.
		int[] found = { 0, a.getMoney(), a.getFood(), a.treasureNum, a.getOppoditionGeneralNum() };
		assertTrue(t.searchResult > 0);
		// For money or food, the amount in the city equals `eventId`; a treasure or a general adds
		// exactly one.
		assertEquals(t.searchResult < 3 ? t.eventId : 1, found[t.searchResult]);
		// The four counters started at 0, so the sum equals the chosen one only if a single kind
		// was found.
		assertEquals(found[1] + found[2] + found[3] + found[4], found[t.searchResult]);
		x.political = 100;
		y.setLoyalty((byte) 100);
		// The rate is 50 + 100/2 − 100 = 0, so persuasion fails; at loyalty 0 it is 100 and
		// succeeds.
		assertFalse(t.persuade(x, y, 50));
		y.setLoyalty((byte) 0);
		assertTrue(t.persuade(x, y, 50));
		y.setLoyalty((byte) 60);
		y.IQ = 100;
		x.IQ = 0;
		x.setLoyalty((byte) 40);
		// x sows against y at 50 + (0−100)/2 = 0%, so y keeps 60.
		t.sow(x, y);
		assertEquals(60, y.getLoyalty());
		// Reversed, the rate is 50 + 100/2 = 100%, and x loses 5 + 100/10 = 15 loyalty: 40→25.
		t.sow(y, x);
		assertEquals(25, x.getLoyalty());
		// Creates cities 3..9, so country 2 owns seven cities against country 1's two.
		for (int i = 3; i < 10; i++)
			city(i, new byte[0]);
		Country other = country(2, 3, new byte[] { 3, 4, 5, 6, 7, 8, 9 });
		// The first argument's count minus the second's gives 50 + 10×(2−7) = 0%, so this fails,
		// while 50 + 10×(7−2) = 100% succeeds.
		assertFalse(t.ally(me, other));
		assertTrue(t.ally(other, me));
		assertEquals(12, me.getAllianceById((byte) 2).Months);
		assertEquals(12, other.getAllianceById((byte) 1).Months);
	}

	/** 本月行动过的武将不再列为可行动者, 下月又可行动 */
	@Test
	public void actedGeneralsWaitTillNextMonth() {
		t.canAct((byte) 1);
		// Both generals in city 1 are still free this month.
		assertEquals(2, t.canToDoGeneralNum);
		choose(1);
		t.act();
		t.canAct((byte) 1);
		assertEquals(1, t.canToDoGeneralNum);
		assertEquals(2, t.canToDoGeneral_Array[0]);
		// Once the month advances, the acted general is listed again.
		GameInfo.addMonth();
		t.canAct((byte) 1);
		assertEquals(2, t.canToDoGeneralNum);
	}
}
