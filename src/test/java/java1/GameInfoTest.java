/*
 * Tests GameInfo's static game state. The cases cover month and year rollover, the order count by
 * number of cities held by the human country, and saving and loading custom generals through an
 * in-memory MIDP RecordStore. The list of custom generals is static, so setUp empties it along
 * with the other shared state.
 */
package java1;

import static org.junit.Assert.*;
import static util.Fixtures.*;

import entity.General;
import org.junit.Before;
import org.junit.Test;
import util.CommonUtils;

public class GameInfoTest {
	@Before
	public void setUp() {
		CommonUtils.cleanAllInfo();
		GameInfo.maxrestainList.removeAllElements();
	}

	@Test
	public void addMonthRollsIntoNextYearAfterDecember() {
		GameInfo.month = 11;
		GameInfo.years = 200;
		GameInfo.addMonth();
		assertEquals(12, GameInfo.month);
		assertEquals(200, GameInfo.years);
		GameInfo.addMonth();
		assertEquals(1, GameInfo.month);
		assertEquals(201, GameInfo.years);
	}

	@Test
	public void userOrderNumFollowsCityCountBands() {
		// expected[n] is the order count when the country holds n cities: 0–2 give 3, 3–4 give 4,
		// 5–7 give 6, 8–10 give 7 and 11–12 give 8.
		byte[] expected = { 3, 3, 3, 4, 4, 6, 6, 6, 7, 7, 7, 8, 8 };
		// Points getUserOredrNum at country 1.
		GameInfo.hunmanCountryId = 1;
		entity.Country c = country(1, 0, new byte[0]);
		for (int n = 0; n < expected.length; n++) {
			assertEquals("cities " + n, expected[n], GameInfo.getUserOredrNum());
			// The city is registered before the country adds it, so the next check counts n + 1
			// cities.
			city(n + 1, new byte[0]);
			c.addCity((byte) (n + 1));
		}
	}

	/**
	 * Each field gets its own value, so a swapped or misordered field in the save format fails the
	 * byte comparison.
	 */
	private static General custom(int id, String name, int skill) {
		General g = new General();
		g.generalId = (short) id;
		g.headImage = "h" + id;
		g.generalName = name;
		g.level = 3;
		g.force = 90;
		g.generalSoldier = 1234;
		g.lead = 80;
		g.political = 30;
		g.setCurPhysical((byte) 70);
		g.IQ = 60;
		g.setLoyalty((byte) 88);
		g.experience = 500;
		g.weapon = 9;
		g.armor = 25;
		g.army = new byte[] { 1, 2, 3 };
		g.maxPhysical = 95;
		g.moral = 77;
		g.leadExp = 11;
		g.forceExp = 12;
		g.IQExp = 13;
		g.moralExp = 14;
		g.politicalExp = 15;
		g.affinity = 300;
		// The skills mix values outside byte range, negatives and zero, which checks that they are
		// stored as full shorts.
		g.skills = new short[] { 1, 1025, -2, 0, (short) skill };
		return g;
	}

	@Test
	public void customGeneralsRoundTripThroughRecordStore() {
		// Installed before any save so the records go to memory.
		memoryRecordStore();
		GameInfo.maxrestainList.addElement(custom(300, "甲", 7));
		GameInfo.saveMaxrestainGeneralToFile();
		// second save overwrites record 1
		GameInfo.maxrestainList.addElement(custom(-5, "乙乙", -300));
		GameInfo.saveMaxrestainGeneralToFile();
		GameInfo.maxrestainList.removeAllElements();
		// The list ends with 2 entries, not 3, so loading replaces this placeholder.
		GameInfo.maxrestainList.addElement(new General());
		assertTrue(GameInfo.haveCustomGeneral());
		assertEquals(2, GameInfo.maxrestainList.size());
		General g = GameInfo.getGeneral((short) -5);
		assertEquals("h-5", g.headImage);
		assertEquals("乙乙", g.generalName);
		assertArrayEquals(new byte[] { 3, 90, 80, 30, 70, 60, 88, 9, 25, 1, 2, 3, 95, 77, 11, 12, 13, 14, 15 },
				new byte[] { g.level, g.force, g.lead, g.political, g.getCurPhysical(), g.IQ, g.getLoyalty(),
						g.weapon, g.armor, g.army[0], g.army[1], g.army[2], g.maxPhysical, g.moral,
						g.leadExp, g.forceExp, g.IQExp, g.moralExp, g.politicalExp });
		assertEquals(1234, g.generalSoldier);
		assertEquals(300, g.affinity);
		// Experience is saved as 500 but reads back as 0.
		assertEquals(0, g.experience);
		assertArrayEquals(new short[] { 1, 1025, -2, 0, -300 }, g.skills);
		// The first general survives the second save because that save wrote every entry in the
		// list.
		assertEquals("甲", GameInfo.getGeneral((short) 300).generalName);
	}
}
