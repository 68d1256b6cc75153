/*
 * Loads each scenario script into the caches and checks that cities, countries and generals agree
 * with each other. Each pass uses an unstarted GameThread whose `initInfo` reloads the city,
 * country and general caches, and then the whole map is walked. The checks are city links in both
 * directions, ownership seen from both cities and countries, the limit on choosable countries, and
 * the split of generals by debut year.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;

import entity.City;
import entity.Country;

import java1.GameInfo;

import org.junit.Test;

public class GameThreadInitInfoTest {

	/**
	 * 两个剧本: 地图城池齐全且双向相连, 城池归属与势力一致(无主城无在职武将, 有主城太守居首),
	 * 武将按出场年分开且有0号武将, 可选势力不超过7个且君主在本国城中.
	 */
	@Test
	public void scenariosAreConsistent() {
		String[] scripts = { "lib200.jg", "lib201.jg" };
		for (int s = 0; s < scripts.length; s++) {
			// A fresh, unstarted thread for each script; only `initInfo` is used.
			new GameThread(null).initInfo(scripts[s]);
			assertEquals(CityListCache.CITY_NUM, CityListCache.getCityNum());
			int ownerless = 0;
			for (byte i = 0; i < CityListCache.CITY_NUM; i++) {
				City city = CityListCache.getCityByCityId(i);
				// Every city except city 0 must link to at least one other city.
				assertTrue(i == 0 || city.connectCityId.length > 0);
				for (int j = 0; j < city.connectCityId.length; j++) {
					// Links go both ways: each neighbour must list this city back.
					assertTrue(CityListCache.getCityByCityId(city.connectCityId[j]).isConnected(i));
				}
				short[] office = city.getCityOfficeGeneralIdArray();
				if (city.cityBelongKing == 0) {
					assertEquals(0, office.length);
					ownerless++;
				} else {
					// The owning country's city list must contain this city.
					assertEquals(i, CountryListCache.getCountryByKingId(city.cityBelongKing).getCity(i));
					// In an owned city the prefect heads the office list.
					assertEquals(city.prefectId, office[0]);
				}
			}
			// At least two cities start without an owner.
			assertTrue(ownerless > 1);
			for (byte i = 0; i < CountryListCache.getCountrySize(); i++) {
				Country country = CountryListCache.getCountryByIndexId(i);
				byte[] cities = country.getCitys();
				for (int j = 0; j < cities.length; j++) {
					assertEquals(country.countryKingId, CityListCache.getCityByCityId(cities[j]).cityBelongKing);
				}
			}
			assertNotNull(CountryListCache.getCountryByCountryId((byte) 1));
			assertTrue(CountryListCache.getCanBeChooseCountrySize() <= 7);
			for (byte i = 0; i < CountryListCache.getCanBeChooseCountrySize(); i++) {
				Country country = CountryListCache.getCanBeChooseCountryByIndex(i);
				// Each choosable king sits in a city of his own country.
				assertTrue(country.getCityId(country.countryKingId) != -1);
			}
			assertNotNull(GeneralListCache.getGeneral((short) 0));
			for (short i = 0; i < GeneralListCache.getTotalGeneralNum(); i++) {
				// Generals already on the map have debuted by the current year, and the waiting
				// list holds only later debuts.
				assertTrue(GeneralListCache.getGeneralByIndex(i).debutYears <= GameInfo.years);
			}
			assertTrue(GeneralListCache.getTotalNoDebutGeneralNum() > 0);
			for (short i = 0; i < GeneralListCache.getTotalNoDebutGeneralNum(); i++) {
				assertTrue(GeneralListCache.getNoDebutGeneralByIndex(i).debutYears > GameInfo.years);
			}
		}
	}
}
