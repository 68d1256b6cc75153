/*
 * Checks the turn loop of GameThread without a canvas: the subclass T swaps the screen-bound hooks
 * for recorders, and each test builds a small world and drives one part of the loop. The parts are
 * country order, month end, AI orders, AI war, game-over checks, and succession and revolt.
 * world() wipes every cache, creates all cities empty, and sets the calendar to year 200, month
 * 12, difficulty 3. The player is country 1, with king 11 in city 1 holding 1000 soldiers and 100
 * food. All tests share static state in GameInfo and the caches, so each relies on world() running
 * first.
 */
import static org.junit.Assert.*;
import static util.Fixtures.*;

import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import entity.Alliance;
import entity.City;
import entity.Country;
import entity.General;
import java.util.Arrays;
import java.util.Vector;
import java1.GameInfo;
import org.junit.Before;
import org.junit.Test;
import util.CommonUtils;

/** 回合循环的规则, 不用画布: 事件只记下, 出征只记下派出的武将, 天灾不发生. */
public class TurnRulesTest {
	/**
	 * Overrides only the hooks that would draw, wait or roll disasters: shown events are collected
	 * in order, the id array of the last AI attack is kept in sent, ending just clears inGame, and
	 * look and disaster do nothing.
	 */
	static class T extends GameThread {
		Vector events = new Vector();
		short[] sent;

		T() {
			// No canvas is passed; inGame starts true and within T only ending() clears it.
			super(null);
			inGame = true;
		}

		void look(byte cityId, int frames) {
		}

		void showEvent(int id) {
			events.addElement(Integer.valueOf(id));
		}

		/**
		 * Only the id array is kept; from, war and n are ignored, so tests judge an attack by sent
		 * being non-null and by its length.
		 */
		void aiAttack(byte from, byte war, short[] ids, byte n) {
			sent = ids;
		}

		void ending() {
			inGame = false;
		}

		void disaster() {
		}
	}

	T t;
	Country user;

	static City c(int id) {
		return CityListCache.getCityByCityId((byte) id);
	}

	/** 城id中任职的武将 */
	static General in(int city, int id, int soldiers) {
		// Loyalty 80 keeps these officers well above the threshold of 30 under which the
		// succession test expects a prefect to revolt.
		General g = general(id, 50, 50, 50);
		g.generalSoldier = (short) soldiers;
		g.setLoyalty((byte) 80);
		c(city).addOfficeGeneralId(g.generalId);
		return g;
	}

	@Before
	public void world() {
		CommonUtils.cleanAllInfo();
		// Every id from 0 to CITY_NUM-1 gets a city with no connections, so lookups by any valid
		// id find one.
		for (int i = 0; i < CityListCache.CITY_NUM; i++)
			city(i, new byte[0]);
		GameInfo.years = 200;
		// Month 12 makes the next endMonth roll into January of year 201, which the month-end test
		// asserts.
		GameInfo.month = 12;
		GameInfo.difficult = 3;
		GameInfo.CountryDieTips = 0;
		GameInfo.hunmanCountryId = 1;
		user = country(1, 11, new byte[] { 1 });
		in(1, 11, 1000);
		c(1).setFood((short) 100);
		t = new T();
	}

	/** 势力按城池数由少到多行动, 玩家已行动则跳过; 都行动过即月末, 下月轮到玩家为止 */
	@Test
	public void countriesActByCityCountThenMonthEndsUntilThePlayersTurn() {
		// City counts: country 2 has one, the player two, country 3 three, country 4 four.
		user.addCity((byte) 2);
		country(2, 12, new byte[] { 3 });
		country(3, 13, new byte[] { 4, 5, 6 });
		country(4, 14, new byte[] { 7, 8, 9, 10 });
		final StringBuffer log = new StringBuffer();
		// Only the order of calls is recorded. Countries act from fewest cities up, and the player
		// is skipped because userEndTurn follows its move, so 2, 3 and 4 act, then m. The next
		// month starts again with 2 and stops at the player with u.
		new T() {
			void aiTurn(Country k) {
				log.append(k.countryId);
			}

			void endMonth() {
				log.append('m');
			}

			void startUserTurn() {
				log.append('u');
			}
		}.userEndTurn();
		assertEquals("234m2u", log.toString());
	}

	/** 月末: 俸禄、吃粮, 1月收金和出场(随玩家武将者入其城), 5月收粮; 同盟到期解除, 玩家的报事件14 */
	@Test
	public void monthEndPaysFeedsHarvestsDebutsAndEndsAlliances() {
		City c1 = c(1);
		c1.setMoney((short) 100);
		c1.trade = 50;
		c1.agro = 40;
		int salary = GeneralListCache.getGeneral((short) 11).getSalary();
		Country k2 = country(2, 12, new byte[] { 2 }), k3 = country(3, 13, new byte[] { 3 });
		in(2, 12, 0);
		in(3, 13, 0);
		// Alliance(partner, months): the one-month pacts 1–2 and 2–3 run out at this month end,
		// while the five-month pact 1–3 drops to 4. Each one is mirrored on the partner by
		// addAlliance.
		user.addAlliance(new Alliance((byte) 2, (byte) 1));
		k2.addAlliance(new Alliance((byte) 3, (byte) 1));
		user.addAlliance(new Alliance((byte) 3, (byte) 5));
		// Debut years 201 and 202: only 21 is due once the year turns to 201, and with
		// followGeneralId 11 it joins city 1, where 11 serves; 22 stays in the no-debut list.
		for (int id = 21; id <= 22; id++) {
			General g = new General();
			g.generalId = (short) id;
			g.debutYears = (short) (180 + id);
			g.followGeneralId = 11;
			GeneralListCache.addNoDebutGeneral(g);
		}
		// December to January: one salary is paid, gold comes in (100 with trade 50), and the
		// garrison eats 10 food, so money is 100 - salary + 100 and food 90.
		t.endMonth();
		assertEquals(201, GameInfo.years);
		assertEquals(1, GameInfo.month);
		assertEquals(100 - salary + 100, c1.getMoney());
		assertEquals(90, c1.getFood());
		assertArrayEquals(new short[] { 11, 21 }, c1.getCityOfficeGeneralIdArray());
		assertEquals(1, GeneralListCache.getTotalNoDebutGeneralNum());
		// Events come in the order 10, 12, 14, with 14 for the player's expired pact; HMGeneralId
		// and AIGeneralId hold the debuting general and the one it followed.
		assertEquals(Arrays.asList(10, 12, 14), t.events);
		assertEquals(21, t.HMGeneralId);
		assertEquals(11, t.AIGeneralId);
		assertEquals(2, t.truceEndCountryId);
		assertNull(user.getAllianceById((byte) 2));
		assertNull(k3.getAllianceById((byte) 2));
		assertEquals(4, k3.getAllianceById((byte) 1).Months);
		// April to May, the harvest month: no gold, two salaries for 11 and 21, food minus 10 plus
		// 80 from agro 40, and event 11 shown last.
		GameInfo.month = 4;
		short money = c1.getMoney();
		t.endMonth();
		assertEquals(money - 2 * salary, c1.getMoney());
		assertEquals(90 - 10 + 80, c1.getFood());
		assertEquals(11, ((Integer) t.events.lastElement()).intValue());
	}

	/** 8令: 一令学习、末令出征, 其余六令各做一城内政(登用在野); 内政征兵以空额、人口、余钱为限 */
	@Test
	public void aiSpendsItsOrdersOnOneCityEachAndConscriptsWithinMeans() {
		byte[] ids = { 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 };
		Country ai = country(2, 12, ids);
		General king = in(5, 12, 0);
		for (int i = 0; i < ids.length; i++)
			c(ids[i]).addOppoditionGeneralId(general(30 + i, 0, 0, 0).generalId);
		// Ten cities give country 2 eight orders per turn.
		assertEquals(8, CountryListCache.getAIOredrNum((byte) 2));
		t.aiTurn(ai);
		// Each city began with exactly one opposition general, so 1 minus what remains counts
		// hires per city; six hires means six orders went to domestic work in six different
		// cities.
		int hired = 0;
		for (int i = 0; i < ids.length; i++)
			hired += 1 - c(ids[i]).getOppoditionGeneralNum();
		assertEquals(6, hired);
		City c5 = c(5);
		c5.setMoney((short) 1000);
		c5.population = 100000;
		// With nobody left to hire in city 5, the domestic work checked below is conscription.
		c5.removeOppoditionGeneralId((short) 30);
		// With 1000 money and 100000 people, conscription raises 1600 men for 320 money, and the
		// population falls by the same 1600.
		t.cityWork(c5);
		assertEquals(1600, king.generalSoldier);
		assertEquals(680, c5.getMoney());
		assertEquals(98400, c5.population);
	}

	/** 空城派一员占领; 玩家城池按难度(0 不攻)攻打并报事件1、5; 守城强于出征武将则不攻 */
	@Test
	public void aiTakesEmptyCitiesAndAttacksOnlyWhenStronger() {
		// Map: 1 – 2 – 4, with country 2 holding city 2 and city 4 unowned.
		c(2).connectCityId = new byte[] { 4, 1 };
		c(1).connectCityId = new byte[] { 2 };
		c(4).connectCityId = new byte[] { 2 };
		Country ai = country(2, 12, new byte[] { 2 });
		in(2, 12, 3000);
		in(2, 13, 3000);
		in(2, 14, 3000);
		// City 4 is empty and unowned, so one general moves in and takes it for king 12 with no
		// event, leaving two in city 2.
		t.aiWar(ai);
		assertEquals(12, c(4).cityBelongKing);
		assertEquals(1, c(4).getCityGeneralNum());
		assertEquals(2, c(2).getCityGeneralNum());
		assertTrue(t.events.isEmpty());
		// At difficulty 0 the player's city is never attacked, so sent stays null.
		GameInfo.difficult = 0;
		t.aiWar(ai);
		assertNull(t.sent);
		GameInfo.difficult = 3;
		// At difficulty 3 a single general is sent against city 1, and events 1 and 5 are shown in
		// that order.
		t.aiWar(ai);
		assertEquals(1, t.sent.length);
		assertEquals(Arrays.asList(1, 5), t.events);
		t.sent = null;
		// Four more 3000-man officers in city 1 make its defence stronger than any attacker, so
		// the AI holds back.
		for (int id = 15; id < 19; id++)
			in(1, id, 3000);
		t.aiWar(ai);
		assertNull(t.sent);
	}

	/** 无城势力灭亡(事件18); 玩家占全部城池则统一 */
	@Test
	public void fallenCountriesAreRemovedAndHoldingEveryCityUnifies() {
		general(13, 0, 0, 0);
		country(3, 13, new byte[0]);
		// Country 3 has no city, so checkGame removes it, shows event 18 and returns true because
		// play goes on.
		assertTrue(t.checkGame());
		assertNull(CountryListCache.getCountryByCountryId((byte) 3));
		assertEquals(Arrays.asList(18), t.events);
		// Cities 2 and up are added to the player's city 1; checkGame then returns false, the
		// unification case.
		for (int i = 2; i < CityListCache.CITY_NUM; i++)
			user.addCity((byte) i);
		assertFalse(t.checkGame());
	}

	/** 继承人取自所选城池: 名单上的优先, 否则能力最高; 忠诚不足30的太守据城自立(事件20) */
	@Test
	public void heirComesFromTheChosenCityAndDisloyalPrefectsRebel() {
		user.addCity((byte) 2);
		in(2, 21, 0).setLoyalty((byte) 10);
		in(2, 22, 0).lead = 90;
		user.addInheritGeneralId((short) 11);
		// Only 11 is listed, and it serves in city 1, not city 2, so the heir from city 2 is the
		// ablest there: 22 with lead 90.
		assertEquals(22, GameThread.heir(user, c(2)));
		user.addInheritGeneralId((short) 21);
		assertEquals(21, GameThread.heir(user, c(2)));
		// rebel is retried up to 60 times and stops as soon as a second country exists, so the
		// test does not depend on a revolt at every call.
		for (int i = 0; i < 60 && CountryListCache.getCountrySize() == 1; i++)
			t.rebel();
		Country rebel = CountryListCache.getCountryByKingId((short) 21);
		// Prefect 21, at loyalty 10, takes city 2 as a new country and is also its king and
		// prefect; the player keeps only city 1.
		assertArrayEquals(new byte[] { 2 }, rebel.getCitys());
		assertEquals(21, c(2).cityBelongKing);
		assertEquals(21, c(2).prefectId);
		assertArrayEquals(new byte[] { 1 }, user.getCitys());
		assertEquals(Arrays.asList(20), t.events);
		assertEquals(21, t.AIGeneralId);
	}
}
