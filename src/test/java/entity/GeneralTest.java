/*
 * Tests General's rules for experience, attribute experience, upgrades and grades, and loyalty.
 * Each test starts from a single registered general with 50 in every core attribute at level 1.
 * The tests set public fields directly and read results back through the getters.
 */
package entity;

import static org.junit.Assert.*;
import static util.Fixtures.*;

import org.junit.Before;
import org.junit.Test;
import util.CommonUtils;

public class GeneralTest {
	private General g;

	@Before
	public void setUp() {
		// The reset runs before the fixture is built, so the new general is added after the reset.
		CommonUtils.cleanAllInfo();
		g = general(5, 50, 50, 50);
		g.political = 50;
		g.moral = 50;
		g.level = 1;
	}

	@Test
	public void experienceLevelsUpCarryingRemainder() {
		assertEquals(6000, g.getMaxExp());
		// Level 1 takes 6000 and level 2 takes 10000, so 16500 leaves level 3 with 500 over.
		g.addExperience(6000 + 10000 + 500);
		assertEquals(3, g.level);
		assertEquals(500, g.experience);
		assertEquals(14000, g.getMaxExp());
		// At level 8 experience no longer levels up and stops at 30000 instead of reaching 30090.
		g.level = 8;
		g.experience = 29990;
		g.addExperience(100);
		assertEquals(8, g.level);
		assertEquals(30000, g.experience);
		assertEquals(Short.MAX_VALUE, g.getMaxExp());
	}

	@Test
	public void attributeExperienceRaisesAttributeUpTo120() {
		g.leadExp = 90;
		// 90 + 120 = 210 gives two points of 100 each and leaves 10.
		g.addLeadExp((byte) 120);
		assertEquals(52, g.lead);
		assertEquals(10, g.leadExp);
		g.lead = 119;
		// Once lead reaches the cap of 120, the stored experience stays at 100 instead of dropping
		// to 10.
		g.addLeadExp((byte) 110);
		assertEquals(120, g.lead);
		assertEquals(100, g.leadExp);
		g.addLeadExp((byte) 50);
		assertEquals(120, g.lead);
		// political takes the whole amount at once: at most one point per call
		g.politicalExp = 90;
		g.addPoliticalExp((byte) 30);
		assertEquals(51, g.political);
		assertEquals(20, g.politicalExp);
		g.political = 119;
		g.addPoliticalExp((byte) 80);
		assertEquals(120, g.political);
		assertEquals(100, g.politicalExp);
	}

	@Test
	public void upgradeAddsOneToGradePointsAndStopsAtLevel8() {
		assertEquals(1, g.getGeneralGrade());
		// The upgrade refills physical to 100 and lifts the score from 250 to 251.
		g.setCurPhysical((byte) 30);
		g.generalUpgrade();
		assertEquals(2, g.level);
		assertEquals(100, g.getCurPhysical());
		assertEquals(251, g.getGeneralScore());
		// Each pair is a score and its expected grade, which gives thresholds 298, 339 and 450.
		// The other four attributes are 400 in total, so moral makes up the rest.
		int[][] grades = { { 297, 1 }, { 298, 2 }, { 338, 2 }, { 339, 3 }, { 449, 3 }, { 450, 4 } };
		g.lead = g.political = g.force = g.IQ = 100;
		for (int i = 0; i < grades.length; i++) {
			g.moral = (byte) (grades[i][0] - 400);
			assertEquals(grades[i][1], g.getGeneralGrade());
		}
		// The gain is only bounded, from 1 to 4 above 475, so the check is repeated.
		for (int n = 0; n < 20; n++) {
			g.lead = g.political = g.force = g.moral = g.IQ = 95;
			g.level = 1;
			g.generalUpgrade();
			assertTrue(g.getGeneralScore() > 475 && g.getGeneralScore() <= 479);
			// a point landing on a full attribute moves on, wrapping from IQ to lead
			g.lead = 99;
			g.political = g.force = g.moral = g.IQ = 100;
			g.generalUpgrade();
			assertEquals(500, g.getGeneralScore());
		}
		// At level 8 the upgrade changes nothing, and the score stays 50 + 400.
		g.level = 8;
		g.lead = 50;
		g.generalUpgrade();
		assertEquals(8, g.level);
		assertEquals(450, g.getGeneralScore());
	}

	@Test
	public void loyaltyLimits() {
		g.setLoyalty((byte) 120);
		assertEquals(100, g.getLoyalty());
		g.decreaseLoyalty((byte) 30);
		assertEquals(70, g.getLoyalty());
		g.decreaseLoyalty((byte) 90);
		assertEquals(0, g.getLoyalty());
		// The gain stops at 99 until a country is created whose king id 5 is this general's id;
		// after that it reaches 100.
		g.setLoyalty((byte) 95);
		g.addLoyalty((byte) 10);
		assertEquals(99, g.getLoyalty());
		country(1, 5, new byte[0]);
		g.addLoyalty((byte) 10);
		assertEquals(100, g.getLoyalty());
	}

	@Test
	public void randomLoyaltyGainDependsOnBandAndMoney() {
		for (int n = 0; n < 30; n++) {
			g.setLoyalty((byte) 20);
			// With true, a gain from 20 loyalty lies in 20..30 and a gain from 85 lies in 1..5,
			// while at 95 it adds nothing. With false it adds 0..4 and keeps loyalty at 99 or
			// below.
			int d = g.addLoyalty(true);
			assertTrue(d >= 20 && d <= 30 && g.getLoyalty() == 20 + d);
			g.setLoyalty((byte) 85);
			d = g.addLoyalty(true);
			assertTrue(d >= 1 && d <= 5);
			g.setLoyalty((byte) 95);
			assertEquals(0, g.addLoyalty(true));
			d = g.addLoyalty(false);
			assertTrue(d >= 0 && d <= 4 && g.getLoyalty() <= 99);
		}
	}
}
