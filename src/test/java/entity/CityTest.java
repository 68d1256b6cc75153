/*
 * Checks City bookkeeping on a single empty city 1: money and food limits, food eaten by soldiers,
 * salaries and loyalty, office order with king and prefect, a full office, captives, and choosing
 * a prefect. office() adds a general with a given level and soldier count and loyalty 50 to the
 * city. hunmanCountryId is -1, so no city counts as the player's until the last prefect test sets
 * it.
 */
package entity;

import static org.junit.Assert.*;
import static util.Fixtures.*;

import java1.GameInfo;
import org.junit.Before;
import org.junit.Test;
import util.CommonUtils;

public class CityTest {
	private City c;

	@Before
	public void setUp() {
		CommonUtils.cleanAllInfo();
		GameInfo.hunmanCountryId = -1;
		c = city(1, new byte[0]);
	}

	private General office(int id, int level, int soldiers) {
		General g = general(id, 0, 50, 50);
		g.level = (byte) level;
		g.generalSoldier = (short) soldiers;
		g.setLoyalty((byte) 50);
		c.addOfficeGeneralId(g.generalId);
		return g;
	}

	@Test
	public void moneyAndFoodStayWithin0And30000() {
		c.setMoney((short) 40000); // wrapped negative
		assertEquals(30000, c.getMoney());
		c.setMoney((short) 29000);
		// add and decrease return the amount actually moved: 2000 added to 29000 moves 1000 and
		// stops at 30000, and 500 taken from 300 moves 300 and stops at 0.
		assertEquals(1000, c.addMoney((short) 2000));
		assertEquals(30000, c.getMoney());
		assertEquals(500, c.decreaseMoney((short) 500));
		assertEquals(29500, c.getMoney());
		c.setMoney((short) 300);
		assertEquals(300, c.decreaseMoney((short) 500));
		assertEquals(0, c.getMoney());
		c.setFood((short) 100);
		assertEquals(200, c.addFood((short) 200));
		// Food works the same way: 29950 added to 300 moves 29700, and 30000 taken from 29900
		// moves 29900.
		assertEquals(29700, c.addFood((short) 29950));
		assertEquals(30000, c.getFood());
		assertEquals(100, c.decreaseFood((short) 100));
		assertEquals(29900, c.decreaseFood((short) 30000));
		assertEquals(0, c.getFood());
	}

	@Test
	public void soldiersEatFoodOrLoseMenWhenShort() {
		General a = office(11, 0, 2000), b = office(12, 0, 500);
		c.cityReserveSoldier = 900;
		c.setFood((short) 100);
		// 2000 + 500 + 900 reserve = 3400 men eat 28 of the 100 food.
		c.soldierEatFood();
		assertEquals(72, c.getFood());
		c.setFood((short) 27);
		// 27 is short of 28: food hits 0 and the reserve and each officer lose 100 men.
		c.soldierEatFood();
		assertEquals(0, c.getFood());
		assertEquals(800, c.cityReserveSoldier);
		assertEquals(1900, a.generalSoldier);
		assertEquals(400, b.generalSoldier);
		b.generalSoldier = 50;
		c.cityReserveSoldier = 50;
		// Losses stop at 0: the 50-man pools empty and a drops another 100 to 1800.
		c.soldierEatFood();
		assertEquals(0, c.cityReserveSoldier);
		assertEquals(1800, a.generalSoldier);
		assertEquals(0, b.generalSoldier);
	}

	@Test
	public void salariesPaidUntilMoneyRunsOutThenLoyaltyDrops() {
		General king = office(11, 0, 0), g2 = office(12, 2, 0), g3 = office(13, 0, 0);
		c.cityBelongKing = 11;
		c.setMoney((short) 4);
		// 4 money pays g2 (level 2), who keeps 50, while unpaid g3 loses 1 to 4 loyalty. On the
		// second call nothing is left: g2 now loses loyalty and the king stays at 50.
		c.paySalaries();
		assertEquals(0, c.getMoney());
		assertEquals(50, g2.getLoyalty());
		assertTrue(g3.getLoyalty() >= 46 && g3.getLoyalty() <= 49);
		c.paySalaries();
		assertEquals(0, c.getMoney());
		assertEquals(50, king.getLoyalty());
		assertTrue(g2.getLoyalty() >= 46 && g2.getLoyalty() <= 49);
	}

	@Test
	public void officeKeepsKingFirstAndLastLeaverFreesCity() {
		Country k = country(1, 11, new byte[] { 1 });
		general(11, 0, 0, 0);
		office(21, 0, 0);
		assertEquals(21, c.prefectId);
		// Adding an id that is already an officer still returns true.
		assertTrue(c.addOfficeGeneralId((short) 21));
		office(22, 0, 0);
		assertTrue(c.addOfficeGeneralId((short) 11));
		// The king goes first and becomes prefect, ahead of 22 and 21.
		assertArrayEquals(new short[] { 11, 22, 21 }, c.getCityOfficeGeneralIdArray());
		assertEquals(11, c.prefectId);
		c.removeOfficeGeneralId((short) 11);
		c.removeOfficeGeneralId((short) 22);
		assertEquals(21, c.prefectId);
		// Removing the last officer frees the city: owner and prefect 0, and country 1 holds no
		// city.
		c.removeOfficeGeneralId((short) 21);
		assertEquals(0, c.cityBelongKing);
		assertEquals(0, c.prefectId);
		assertEquals(0, k.getHaveCityNum());
	}

	@Test
	public void fullOfficeAdmitsOnlyAHigherScoreOverTheWeakest() {
		for (int id = 31; id <= 40; id++)
			office(id, 0, 0).force = (byte) (id == 35 ? 10 : 50);
		general(41, 0, 20, 50);
		// A full office of 10: 41 outscores 35 (force 10) and takes its slot 4, and 35 moves to
		// the not-found list.
		assertTrue(c.addOfficeGeneralId((short) 41));
		assertEquals(41, c.getCityOfficeGeneralIdArray()[4]);
		assertArrayEquals(new short[] { 35 }, c.getCityNotFoundGeneralIdArray());
		general(42, 0, 20, 50);
		// 42, with the same stats as 41, is refused and listed as not found too, so the office
		// stays at 10.
		assertFalse(c.addOfficeGeneralId((short) 42));
		assertEquals(10, c.getCityGeneralNum());
		assertArrayEquals(new short[] { 35, 42 }, c.getCityNotFoundGeneralIdArray());
	}

	@Test
	public void captiveJoinsNotFoundListEvenWhenOppositionIsFull() {
		// 在野已满10人, 俘虏仍进未发现名单
		for (int id = 31; id <= 40; id++) {
			general(id, 0, 0, 0);
			c.addOppoditionGeneralId((short) id);
		}
		general(41, 0, 0, 0);
		assertTrue(c.addNotFoundGeneralId((short) 41));
		assertArrayEquals(new short[] { 41 }, c.getCityNotFoundGeneralIdArray());
	}

	@Test
	public void prefectIsKingElseBestLoyalElseMostLoyal() {
		c.cityBelongKing = 11;
		office(21, 1, 0).lead = 90;
		office(22, 1, 0).lead = 40;
		office(11, 0, 0);
		// A named prefect moves to the front.
		c.appointmentPrefect((short) 22);
		assertArrayEquals(new short[] { 22, 21, 11 }, c.getCityOfficeGeneralIdArray());
		// With no argument, a serving king is put first and made prefect.
		c.appointmentPrefect();
		assertArrayEquals(new short[] { 11, 22, 21 }, c.getCityOfficeGeneralIdArray());
		assertEquals(11, c.prefectId);
		c.cityBelongKing = 0;
		// With no king, 22 at loyalty 70 is chosen while 21 at 50 is not. At 60, 21 also qualifies
		// and its lead of 90 wins.
		loyal(22, 70);
		c.appointmentPrefect();
		assertEquals(22, c.prefectId);
		loyal(21, 60);
		c.appointmentPrefect();
		assertArrayEquals(new short[] { 21, 22, 11 }, c.getCityOfficeGeneralIdArray());
		loyal(21, 10);
		loyal(22, 10);
		// With 21 and 22 at 10, the most loyal, 11 at 50, is chosen.
		c.appointmentPrefect();
		assertEquals(11, c.prefectId);
		// the human player's cities keep their prefect
		country(1, 99, new byte[0]);
		GameInfo.hunmanCountryId = 1;
		c.cityBelongKing = 99;
		c.appointmentPrefect((short) 22);
		// For the player's city, appointmentPrefect() leaves the named prefect 22 in place.
		c.appointmentPrefect();
		assertEquals(22, c.prefectId);
	}

	private static void loyal(int id, int loyalty) {
		cache.GeneralListCache.getGeneral((short) id).setLoyalty((byte) loyalty);
	}
}
