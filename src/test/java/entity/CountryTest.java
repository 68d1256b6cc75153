/*
 * Checks Country bookkeeping over cities 1..4 and countries 1, 2 and 3 (kings 11, 12, 13), each
 * holding one city. The tests cover alliances and their mirror on the partner, city ownership,
 * where generals go after a retreat, and succession. hunmanCountryId is -1 unless a test sets a
 * player.
 */
package entity;

import static org.junit.Assert.*;
import static util.Fixtures.*;

import cache.CityListCache;
import java1.GameInfo;
import org.junit.Before;
import org.junit.Test;
import util.CommonUtils;

public class CountryTest {
	private Country c1, c2, c3;

	@Before
	public void setUp() {
		CommonUtils.cleanAllInfo();
		GameInfo.hunmanCountryId = -1;
		for (int id = 1; id <= 4; id++)
			city(id, new byte[0]);
		c1 = country(1, 11, new byte[] { 1 });
		c2 = country(2, 12, new byte[] { 2 });
		c3 = country(3, 13, new byte[] { 3 });
	}

	@Test
	public void addAllianceMirrorsOnPartnerWithSameMonths() {
		// addAlliance(id) uses 12 months and writes the mirror on the partner; calling it again
		// from the partner adds no second entry.
		c1.addAlliance((byte) 2);
		c2.addAlliance((byte) 1);
		assertEquals(12, c1.getAllianceById((byte) 2).Months);
		assertEquals(12, c2.getAllianceById((byte) 1).Months);
		assertEquals(1, c2.getAllianceSize());
		// Months given in an Alliance are copied to the mirror.
		c1.addAlliance(new Alliance((byte) 3, (byte) 5));
		assertEquals(5, c3.getAllianceById((byte) 1).Months);
		c1.addAlliance(new Alliance((byte) 9, (byte) 7)); // unknown partner: kept one-sided
		assertEquals(3, c1.getAllianceSize());
	}

	@Test
	public void isAllianceByCityOwnerAndRemoveBothSides() {
		c1.addAlliance((byte) 2);
		c1.addAlliance((byte) 3);
		// The argument is a city id, judged by its owner: city 2 (country 2) is allied, while own
		// city 1, ownerless city 4, and the pair 2 and 3 are not.
		assertTrue(c1.isAlliance((byte) 2));
		assertFalse(c1.isAlliance((byte) 1));
		assertFalse(c1.isAlliance((byte) 4));
		assertFalse(c2.isAlliance((byte) 3));
		GameInfo.hunmanCountryId = 3;
		// With country 3 as player, removing the pact with 2 returns false yet clears both sides;
		// removing the one with 3 returns true, and repeating it returns false.
		assertFalse(c1.removeAlliance((byte) 2));
		assertNull(c2.getAllianceById((byte) 1));
		assertFalse(c1.isAlliance((byte) 2));
		assertTrue(c1.removeAlliance((byte) 3));
		assertEquals(0, c1.getAllianceSize() + c3.getAllianceSize());
		assertFalse(c1.removeAlliance((byte) 3));
		// 解除全部同盟时两个盟友都解除
		c1.addAlliance((byte) 2);
		c1.addAlliance((byte) 3);
		c1.removeAllAlliance();
		assertEquals(0, c1.getAllianceSize() + c2.getAllianceSize() + c3.getAllianceSize());
	}

	@Test
	public void citiesCarryTheKingAndAreFreedOnRemoval() {
		c1.addCity((byte) 4);
		// addCity writes the king into the city and appends it to the list.
		assertEquals(11, CityListCache.getCityByCityId((byte) 4).cityBelongKing);
		assertArrayEquals(new byte[] { 1, 4 }, c1.getCitys());
		assertEquals(2, c1.getHaveCityNum());
		// getCity(int) reads by position; getCity(byte) returns the id if the city is held and -1
		// otherwise.
		assertEquals(4, c1.getCity(1));
		assertEquals(4, c1.getCity((byte) 4));
		assertEquals(-1, c1.getCity((byte) 2));
		City city = CityListCache.getCityByCityId((byte) 1);
		city.prefectId = 21;
		// Removing city 1 clears its owner and prefect; removing city 2, held by country 2,
		// changes nothing.
		c1.removeCity((byte) 1);
		c1.removeCity((byte) 2);
		assertArrayEquals(new byte[] { 4 }, c1.getCitys());
		assertEquals(0, city.cityBelongKing + city.prefectId);
		assertEquals(12, CityListCache.getCityByCityId((byte) 2).cityBelongKing);
	}

	@Test
	public void retreatSendsOnlyTheUnplacedToOpposition() {
		// 4城只剩一个空位: 21进4城, 22在1城下野
		c1.addCity((byte) 4);
		City city1 = CityListCache.getCityByCityId((byte) 1), city4 = CityListCache.getCityByCityId((byte) 4);
		for (int id = 31; id <= 39; id++) {
			general(id, 0, 0, 0);
			city4.addOfficeGeneralId((short) id);
		}
		for (int id = 21; id <= 25; id++)
			general(id, 0, 0, 0);
		general(11, 0, 0, 0);
		city1.addOfficeGeneralId((short) 23);
		// City 4 has one free slot, the tenth, which 21 takes, and 22 goes to the opposition list
		// of city 1, the city passed in.
		c1.retreatGeneralToCity(new short[] { 21, 22 }, (byte) 1, 0, 0, false);
		assertEquals(21, city4.getCityOfficeGeneralIdArray()[9]);
		assertArrayEquals(new short[] { 22 }, opposition(city1));
		// 4城已满, 只有君主进得去, 其余两人下野
		c1.retreatGeneralToCity(new short[] { 24, 25, 11 }, (byte) 1, 0, 0, false);
		// The king is placed first in the full city 4, while 24 and 25 join 22 in opposition.
		assertEquals(11, city4.getCityOfficeGeneralIdArray()[0]);
		assertArrayEquals(new short[] { 22, 24, 25 }, opposition(city1));
	}

	private static short[] opposition(City city) {
		short[] ids = new short[city.getOppoditionGeneralNum()];
		for (byte i = 0; i < ids.length; i++)
			ids[i] = city.getOppoditionGeneralId(i);
		return ids;
	}

	@Test
	public void heirIsListedServingGeneralElseBestScore() {
		c1.addCity((byte) 4);
		City city1 = CityListCache.getCityByCityId((byte) 1), city4 = CityListCache.getCityByCityId((byte) 4);
		general(21, 50, 0, 95).moral = 50;
		general(22, 90, 0, 50).moral = 50;
		general(23, 0, 0, 0);
		general(30, 100, 100, 100);
		city1.addOfficeGeneralId((short) 21);
		city4.addOfficeGeneralId((short) 23);
		city4.addOfficeGeneralId((short) 22);
		// With no list, the best-scoring serving general wins: 21 over 22 and 23; 30 holds no
		// office.
		assertEquals(21, c1.getInheritGeneralId());
		c1.addInheritGeneralId((short) 30);
		c1.addInheritGeneralId((short) 22);
		// 30 is listed first but serves nowhere, so the listed serving general 22 succeeds: king,
		// owner of city 1, first in city 4 as prefect, with loyalty 100.
		assertEquals(22, c1.inherit());
		assertEquals(22, c1.countryKingId);
		assertEquals(22, city1.cityBelongKing);
		assertArrayEquals(new short[] { 22, 23 }, city4.getCityOfficeGeneralIdArray());
		assertEquals(22, city4.prefectId);
		assertEquals(100, cache.GeneralListCache.getGeneral((short) 22).getLoyalty());
		c1.inherit((short) 30); // not serving: cities move, crown does not
		assertEquals(30, city4.cityBelongKing);
		assertEquals(22, c1.countryKingId);
		// Country 2 has no officers, so inherit returns -1 and king 12 stays.
		assertEquals(-1, c2.inherit());
		assertEquals(12, c2.countryKingId);
	}
}
