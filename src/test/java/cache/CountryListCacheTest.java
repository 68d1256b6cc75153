/*
 * Checks CountryListCache over small hand-built maps: automatic country ids, order by city count,
 * which neighbouring cities count as enemy, free or allied, and how attack and defence power are
 * read from them. Each test starts from cleanAllInfo.
 */
package cache;

import static org.junit.Assert.*;
import static util.Fixtures.*;

import entity.City;
import entity.Country;
import java1.GameInfo;
import org.junit.Before;
import org.junit.Test;
import util.CommonUtils;

public class CountryListCacheTest {
	@Before
	public void setUp() {
		CommonUtils.cleanAllInfo();
	}

	@Test
	public void autoIdsFollowMaxAndSortIsByCityCount() {
		for (int id = 1; id <= 6; id++)
			city(id, new byte[0]);
		country(2, 12, new byte[] { 1, 2, 3 });
		// Id 0 asks for a new id, one above the highest existing id 2, so 3.
		assertEquals(3, country(0, 13, new byte[] { 4 }).countryId);
		country(1, 11, new byte[] { 5, 6 });
		// Sorted by city count: 3 has one city, 1 has two, 2 has three.
		assertArrayEquals(new byte[] { 3, 1, 2 }, CountryListCache.getCountryIdArrayBySort());
	}

	@Test
	public void enemyAdjacentLookUpsSkipOwnAndAlliedCities() {
		// 5 - 1 - 2 - 3 - 4 ; A owns 1,2, B owns 3, C owns 4, 5 is free
		city(1, new byte[] { 2, 5 });
		City c2 = city(2, new byte[] { 1, 3 });
		city(3, new byte[] { 4, 2 });
		City c4 = city(4, new byte[] { 3 });
		city(5, new byte[] { 1 });
		Country a = country(1, 11, new byte[] { 1, 2 });
		country(2, 12, new byte[] { 3 });
		country(3, 13, new byte[] { 4 });
		GameInfo.hunmanCountryId = 3;
		// Country 3 is the player here; city 2 holds a 3000-man general and city 4 a 500-man one,
		// so p2 is larger than p4.
		general(21, 0, 100, 0).generalSoldier = 3000;
		general(22, 0, 0, 0);
		general(41, 0, 50, 50).generalSoldier = 500;
		c2.addOfficeGeneralId((short) 21);
		c2.addOfficeGeneralId((short) 22);
		c4.addOfficeGeneralId((short) 41);
		c2.setFood((short) 30000);
		c4.setFood((short) 30000);
		int p2 = c2.getMaxAtkPower(), p4 = c4.getMaxAtkPower();
		assertTrue(p2 > p4 && p4 > 0);

		// Country 1's city 2 borders country 2's city 3, while city 1 touches only its own city 2
		// and the free city 5, which getEnemyCityIdArray(1) reports.
		assertArrayEquals(new byte[] { 2 }, CountryListCache.getEnemyAdjacentCityIdArray((byte) 1));
		assertArrayEquals(new byte[] { 1 }, CountryListCache.getNoEnemyAdjacentCityIdArray((byte) 1));
		assertArrayEquals(new byte[] { 5 }, CountryListCache.getEnemyCityIdArray((byte) 1));
		assertArrayEquals(new byte[0], CountryListCache.getEnemyCountryCityIdArray((byte) 1));
		assertArrayEquals(new byte[] { 3 }, CountryListCache.getEnemyCountryCityIdArray((byte) 2));
		// With argument 3, the neighbours are 2 (p2) and 4 (p4): the strongest is p2, and leaving
		// out 2 it is p4.
		assertEquals(p2, CountryListCache.getEnemyAdjacentMaxAtkPower((byte) 3));
		assertEquals(p4, CountryListCache.getOtherCityMaxAtkPower((byte) 3, (byte) 2));
		// The cast truncates toward zero, here and in the negative -0.2 case below.
		assertEquals((int) (0.1 * p4), CountryListCache.getEnemyAdjacentCityDefenseAbility((byte) 3, (byte) 2));

		// Once 1 and 2 are allied, neither counts against the other: no enemy border for country
		// 1, both cities free of enemies, and the strongest reading for 3 falls from p2 to p4.
		a.addAlliance((byte) 2);
		assertArrayEquals(new byte[0], CountryListCache.getEnemyAdjacentCityIdArray((byte) 1));
		assertArrayEquals(new byte[] { 1, 2 }, CountryListCache.getNoEnemyAdjacentCityIdArray((byte) 1));
		assertArrayEquals(new byte[0], CountryListCache.getEnemyCityIdArray((byte) 2));
		assertArrayEquals(new byte[] { 3 }, CountryListCache.getEnemyAdjacentCityIdArray((byte) 2));
		assertEquals(p4, CountryListCache.getEnemyAdjacentMaxAtkPower((byte) 3));
		a.addAlliance((byte) 3);
		// Allying 1 with 3 as well turns the reading from 0.1·p4 into -0.2·p4.
		assertEquals((int) (-0.2 * p4), CountryListCache.getEnemyAdjacentCityDefenseAbility((byte) 3, (byte) 2));
	}
}
