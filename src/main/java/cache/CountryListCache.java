/*
 * Keeps the countries (factions) in a static Vector and answers questions that join them with
 * cities from CityListCache and generals from GeneralListCache. A city points to its owner through
 * cityBelongKing, which holds the king's generalId, so most queries go from city to king id to
 * getCountryByKingId. Adding a country fills in a missing id and color and sets its king's
 * loyalty. Removing one sets result codes in GameInfo. The neighbor queries read each city's
 * connectCityId list and treat a neighbor as hostile when another country with no alliance owns
 * it. They return new arrays grown by one slot per match.
 */
package cache;

import entity.City;
import entity.Country;
import entity.General;

import java.util.Enumeration;
import java.util.Vector;

import java1.GameInfo;

import util.MathUtils;

public class CountryListCache {

	/**
	 * Order is insertion order; getCountryByIndexId and getCanBeChooseCountryByIndex count
	 * positions in it.
	 */
	private static Vector countryList = new Vector();

	/**
	 * Highest countryId seen, reset to -1 by clearAllCountry. Example: after loading ids 1 to 5,
	 * adding a country with id 0 gives it id 6.
	 */
	private static byte maxCountryId = -1;

	public static void clearAllCountry() {
		countryList.removeAllElements();
		maxCountryId = -1;
	}

	/**
	 * Writes the same isTurns value onto every listed country.
	 */
	public static void flushTurn(byte turns) {
		Enumeration ec = countryList.elements();
		while (ec.hasMoreElements()) {
			Country cy = (Country) ec.nextElement();
			cy.isTurns = turns;
		}
	}

	public static void addCountry(Country country) {
		// An id of 0 asks for an automatic one; an explicit id only raises maxCountryId when it is
		// larger.
		if (country.countryId == 0) {
			maxCountryId++;
			country.countryId = maxCountryId;
		} else {
			if (maxCountryId < country.countryId) {
				maxCountryId = country.countryId;
			}
		}
		short generalId = country.countryKingId;
		// The king is set to loyalty 100. If the king is not in generalList, getGeneral logs and
		// returns null and this step is skipped.
		General g = GeneralListCache.getGeneral(generalId);
		if (g != null) {
			g.setLoyalty((byte) 100);
		}
		// A color of 0 means none chosen. A nonzero random color is drawn and drawn again until no
		// listed country uses it, so the loop ends only once a free color is found.
		if (country.countryColor == 0) {
			while (true) {
				int color =MathUtils.getRandomInt(16777214)+1;
				boolean havaCol = false;
				Country cy = null;
				Enumeration ec = countryList.elements();
				while (ec.hasMoreElements()) {
					cy = (Country) ec.nextElement();
					if (cy.countryColor == color) {
						havaCol = true;
						break;
					}
				}
				if (havaCol == false) {
					country.countryColor = color;
					break;
				}
			}
		}
		countryList.addElement(country);
	}

	/**
	 * 获取颜色
	 * 
	 * @param countryId
	 * @return
	 */
	public static int getCountryColor(byte countryId) {
		// Ids of 0 or below, and ids with no listed country, fall back to this value.
		int defaultFillColor = 0x00ffffff;
		if (countryId > 0) {
			Country country = CountryListCache.getCountryByCountryId(countryId);
			if (country != null) {
				defaultFillColor = country.countryColor;
			}
		}
		return defaultFillColor;
	}

	public static synchronized void removeCountry(byte countryId) {
		Country country = CountryListCache.getCountryByCountryId(countryId);
		if (country == null) {
			return;
		}
		// A country that still owns cities is not removed; the call only logs its king's name and
		// city count.
		if (country.getHaveCityNum() > 0) {
			System.err.println(GeneralListCache.getGeneral(
					country.countryKingId).generalName
					+ "势力灭亡！但还有："
					+ country.getHaveCityNum() + "个城池！");
			return;
		}
		// The king's name is left in GameInfo.fallenGeneralName for the messages; if the king is
		// already gone, the name set earlier by generalDie is reused.
		General g = GeneralListCache.getGeneral(country.countryKingId);
		if (g == null) {
			System.out.println(GameInfo.fallenGeneralName + "势力灭亡！君主已死亡！");
		} else {
			GameInfo.fallenGeneralName = g.generalName;
		}
		System.out.println("势力:" + GameInfo.fallenGeneralName + "灭亡!!!"
				+ "剩余势力：" + getCountrySize());
		// 玩家势力灭亡
		if (GameInfo.hunmanCountryId == countryId) {
			// Code 3 marks the player's own country falling and 4 another country's; generalDie
			// sets the same codes.
			GameInfo.CountryDieTips = 3;
		} else {
			GameInfo.CountryDieTips = 4;
			GameInfo.showInfo = GameInfo.fallenGeneralName + " 势力灭亡了!";
		}
		// The country leaves the list first, then removeAllAlliance clears its alliances.
		countryList.removeElement(country);
		country.removeAllAlliance();
	}

	public static synchronized byte getCountrySize() {
		Country country = null;
		Enumeration ec = countryList.elements();
		byte num = 0;
		while (ec.hasMoreElements()) {
			country = (Country) ec.nextElement();
			// Counting stops at the first null element, so anything after a null entry is not
			// counted.
			if (country == null) {
				break;
			}
			num++;
		}
		return num;
	}

	/**
	 * 可选择的势力
	 * 
	 * @return
	 */
	public static byte getCanBeChooseCountrySize() {
		Country country = null;
		Enumeration ec = countryList.elements();
		byte num = 0;
		while (ec.hasMoreElements()) {
			country = (Country) ec.nextElement();
			if (country == null) {
				break;
			}
			// Only countries with canBeChoose equal to 1 count. getCanBeChooseCountryByIndex
			// applies the same filter, so the two agree on positions.
			if (country.canBeChoose == 1) {
				num++;
			}

		}
		return num;
	}

	public static Country getCountryByCountryId(byte index) {
		Country country = null;
		Enumeration ec = countryList.elements();
		while (ec.hasMoreElements()) {
			country = (Country) ec.nextElement();
			if (country.countryId == index) {
				return country;
			}
		}
		return null;
	}

	/**
	 * 可选择的势力
	 * 
	 * @return
	 */
	public static Country getCanBeChooseCountryByIndex(byte index) {
		int idnex = 0;
		Country country = null;
		Enumeration ec = countryList.elements();
		while (ec.hasMoreElements()) {
			country = (Country) ec.nextElement();
			if (country == null) {
				break;
			}
			if (country.canBeChoose == 1) {
				// index counts only selectable countries. With flags 1, 0, 1, index 1 returns the
				// third list entry.
				if (idnex == index) {
					return country;
				}
				idnex++;

			}
		}
		return null;
	}

	public static Country getCountryByKingId(short index) {
		Country country = null;
		Enumeration ec = countryList.elements();
		while (ec.hasMoreElements()) {
			country = (Country) ec.nextElement();
			if (country.countryKingId == index) {
				return country;
			}
		}
		return null;
	}

	public static byte[] getCountryIdArrayBySort() {
		byte size = getCountrySize();
		byte[] countryIdArray = new byte[size];

		Country[] array = new Country[size];
		for (byte i = 0; i < size; i++) {
			// Takes countries by list position, so this relies on getCountrySize matching the
			// number of elements.
			Country country = getCountryByIndexId(i);
			array[i] = country;
		}

		// 根据城市数量排序
		for (int i = 0; i < size - 1; i++) {
			for (int j = i + 1; j < size; j++) {
				if (array[i].getHaveCityNum() > array[j].getHaveCityNum()) {
					Country temp = array[j];
					array[j] = array[i];
					array[i] = temp;
				}
			}
		}
		// 把排序好的仍给countryIdArray
		for (int i = 0; i < size; i++) {
			countryIdArray[i] = array[i].countryId;
		}
		return countryIdArray;
	}

	public static Country getCountryByIndexId(byte index) {
		Country country = null;
		// Position in insertion order, not countryId; elementAt throws
		// ArrayIndexOutOfBoundsException past the end.
		country = (Country) countryList.elementAt(index);
		return country;
	}

	/**
	 * 获取城池受相邻城池影响后的防御能力 取整
	 * 
	 * @param cityId
	 * @param atkCityId
	 * @return
	 */
	public static int getEnemyAdjacentCityDefenseAbility(byte cityId,
			byte atkCityId) {
		City city = CityListCache.getCityByCityId(cityId);
		City enemyCity = CityListCache.getCityByCityId(atkCityId);
		// 攻城方势力
		Country atkCountry = CountryListCache
				.getCountryByKingId(enemyCity.cityBelongKing);
		// Starts from the defended city's own value, then adjusts it for each owned neighbor
		// except the attacking city.
		int defenseAbility = city.getDefenseAbility();
		byte[] cityIdArray = CityListCache.getCityByCityId(cityId).connectCityId;
		for (int i = 0; i < cityIdArray.length; i++) {
			byte id = cityIdArray[i];
			if (id == atkCityId) {
				continue;
			}
			// A cityBelongKing of 0 marks an unowned city, which neither raises nor lowers
			// defense.
			City enCity = CityListCache.getCityByCityId(id);
			// 空城池 不属于任何势力
			if (enCity.cityBelongKing == 0) {
				continue;
			}
			// A neighbor held by the attacker, or one for which atkCountry.isAlliance(id) holds,
			// subtracts 20% of its max attack power; any other owned neighbor adds 10%. The
			// compound assignment truncates back to int at each step. Example: 100 with an
			// attacker neighbor of power 55 gives 89; a third-party neighbor of power 37 then
			// gives (int) 92.7 = 92.
			if (enCity.cityBelongKing == enemyCity.cityBelongKing
					|| atkCountry.isAlliance(id)) {
				// 攻城方己方或盟友城池 降低防御能力
				defenseAbility -= 0.2 * enCity.getMaxAtkPower();
			} else {
				// 其他势力城池 提高防御能力
				defenseAbility += 0.1 * enCity.getMaxAtkPower();
			}
		}
		return defenseAbility;
	}

	/**
	 * 获取势力所有拥有邻近敌国的城池
	 * 
	 * @param CountryId
	 * @return
	 */
	public static byte[] getEnemyAdjacentCityIdArray(byte CountryId) {
		byte[] resultCityIdArray = {};
		Country country = CountryListCache.getCountryByCountryId(CountryId);
		// Walks the country's cities by position through getCity. A city is appended when any
		// neighbor belongs to a foreign country that has no alliance with CountryId.
		byte cityNum = country.getHaveCityNum();
		for (int m = 0; m < cityNum; m++) {
			byte cityId = country.getCity(m);
			byte[] cityIdArray = CityListCache.getCityByCityId(cityId).connectCityId;
			boolean hava = false;
			for (int i = 0; i < cityIdArray.length; i++) {
				short havaCityGenerlId = CityListCache.getCityByCityId(
						cityIdArray[i]).cityBelongKing;
				// A neighbor whose king heads no listed country does not count as hostile here.
				if (havaCityGenerlId != country.countryKingId) {
					Country havaCountry = getCountryByKingId(havaCityGenerlId);
					// 其他势力且无联盟关系 视为敌国
					if (havaCountry != null
							&& havaCountry.getAllianceById(CountryId) == null) {
						hava = true;
						break;
					}
				}
			}
			if (hava) {
				// Grows the result by one slot per match by copying the old array, so the order
				// follows the country's own city order.
				byte[] temp = new byte[resultCityIdArray.length + 1];
				for (int j = 0; j < resultCityIdArray.length; j++) {
					temp[j] = resultCityIdArray[j];
				}
				temp[resultCityIdArray.length] = cityId;
				resultCityIdArray = temp;
			}
		}
		return resultCityIdArray;
	}

	/**
	 * 获取势力所有不拥有邻近敌国的城池
	 * 
	 * @param CountryId
	 * @return
	 */
	public static byte[] getNoEnemyAdjacentCityIdArray(byte CountryId) {
		byte[] resultCityIdArray = {};
		Country country = CountryListCache.getCountryByCountryId(CountryId);
		byte cityNum = country.getHaveCityNum();
		for (int m = 0; m < cityNum; m++) {
			byte cityId = country.getCity(m);
			byte[] cityIdArray = CityListCache.getCityByCityId(cityId).connectCityId;
			// The complement of getEnemyAdjacentCityIdArray: a city is kept only if no neighbor
			// belongs to a foreign country with no alliance. The inner loop keeps scanning after a
			// match, but the outcome is the same.
			boolean noHave = true;
			for (int i = 0; i < cityIdArray.length; i++) {
				short havaCityGenerlId = CityListCache.getCityByCityId(
						cityIdArray[i]).cityBelongKing;
				if (havaCityGenerlId != country.countryKingId) {
					Country havaCountry = getCountryByKingId(havaCityGenerlId);
					// 其他势力且无联盟关系 视为敌国
					if (havaCountry != null
							&& havaCountry.getAllianceById(CountryId) == null) {
						noHave = false;
					}
				}
			}
			if (noHave) {
				byte[] temp = new byte[resultCityIdArray.length + 1];
				for (int j = 0; j < resultCityIdArray.length; j++) {
					temp[j] = resultCityIdArray[j];
				}
				temp[resultCityIdArray.length] = cityId;
				resultCityIdArray = temp;
			}

		}
		return resultCityIdArray;
	}

	/**
	 * 获取可进攻城池
	 * 
	 * @param cityId
	 * @return
	 */
	public static byte[] getEnemyCityIdArray(byte cityId) {
		// Lists the neighbors of cityId that its owner may attack.
		short countyKingId = CityListCache.getCityByCityId(cityId).cityBelongKing;
		// 该城池势力
		Country country = CountryListCache.getCountryByKingId(countyKingId);
		byte[] cityIdArray = CityListCache.getCityByCityId(cityId).connectCityId;
		byte[] resultCityIdArray = {};
		for (int i = 0; i < cityIdArray.length; i++) {
			short havaCityGenerlId = CityListCache.getCityByCityId(
					cityIdArray[i]).cityBelongKing;
			// 不属于本势力
			if (havaCityGenerlId != countyKingId) {
				// Unlike getEnemyCountryCityIdArray, a neighbor whose king heads no listed country
				// is still included. A neighbor is skipped only when its country lists an alliance
				// with this city's country.
				Country havaCountry = getCountryByKingId(havaCityGenerlId);
				if (havaCountry != null) {
					// 有联盟关系 不添加
					if (havaCountry.getAllianceById(country.countryId) != null) {
						continue;
					}
				}
				byte[] temp = new byte[resultCityIdArray.length + 1];
				for (int j = 0; j < resultCityIdArray.length; j++) {
					temp[j] = resultCityIdArray[j];
				}
				temp[resultCityIdArray.length] = cityIdArray[i];
				resultCityIdArray = temp;
			}
		}
		return resultCityIdArray;
	}

	/**
	 * 获取可进攻城池
	 * 
	 * @param cityId
	 * @return
	 */
	public static byte[] getEnemyCountryCityIdArray(byte cityId) {
		short countyKingId = CityListCache.getCityByCityId(cityId).cityBelongKing;

		// A neighbor counts only if a listed country owns it. The alliance check runs from this
		// city's own country rather than from the neighbor's country as in getEnemyCityIdArray.
		byte[] cityIdArray = CityListCache.getCityByCityId(cityId).connectCityId;
		byte[] resultCityIdArray = {};
		for (int i = 0; i < cityIdArray.length; i++) {
			short havaCityGenerlId = CityListCache.getCityByCityId(
					cityIdArray[i]).cityBelongKing;
			// 不属于本势力
			if (havaCityGenerlId != countyKingId) {
				Country havaCountry = getCountryByKingId(havaCityGenerlId);
				if (havaCountry != null) {
					Country country = CountryListCache
							.getCountryByKingId(countyKingId);
					// 没有联盟关系才添加
					if (country.getAllianceById(havaCountry.countryId) == null) {
						byte[] temp = new byte[resultCityIdArray.length + 1];
						for (int j = 0; j < resultCityIdArray.length; j++) {
							temp[j] = resultCityIdArray[j];
						}
						temp[resultCityIdArray.length] = cityIdArray[i];
						resultCityIdArray = temp;
					}
				}
			}
		}
		return resultCityIdArray;
	}

	/**
	 * 获取邻近敌方城池最大攻击能力
	 * 
	 * @param cityId
	 * @return
	 */
	public static int getEnemyAdjacentMaxAtkPower(byte cityId) {
		short countyKingId = CityListCache.getCityByCityId(cityId).cityBelongKing;
		// 该城池势力
		Country country = CountryListCache.getCountryByKingId(countyKingId);
		byte[] cityIdArray = CityListCache.getCityByCityId(cityId).connectCityId;
		// Collects the max attack power of each foreign neighbor with no alliance, then returns
		// the largest, or 0 when there is none.
		int[] resultAtkPowerArray = {};
		for (int i = 0; i < cityIdArray.length; i++) {
			short havaCityGenerlId = CityListCache.getCityByCityId(
					cityIdArray[i]).cityBelongKing;
			// 不属于本势力
			if (havaCityGenerlId != countyKingId) {
				Country havaCountry = getCountryByKingId(havaCityGenerlId);
				// 无联盟关系的其他势力才添加
				if (havaCountry != null
						&& havaCountry.getAllianceById(country.countryId) == null) {
					int[] temp = new int[resultAtkPowerArray.length + 1];
					for (int j = 0; j < resultAtkPowerArray.length; j++) {
						temp[j] = resultAtkPowerArray[j];
					}
					temp[resultAtkPowerArray.length] = CityListCache
							.getCityByCityId(cityIdArray[i]).getMaxAtkPower();
					resultAtkPowerArray = temp;
				}
			}
		}
		if (resultAtkPowerArray.length == 0) {
			return 0;
		}
		// 获取邻近最大
		int maxAtkPower = resultAtkPowerArray[0];
		for (int i = 1; i < resultAtkPowerArray.length; i++) {
			if (maxAtkPower < resultAtkPowerArray[i]) {
				maxAtkPower = resultAtkPowerArray[i];
			}
		}
		return maxAtkPower;
	}

	/**
	 * 获取除去某个城池后 剩余邻近敌方城池的最大攻击能力
	 * 
	 * @param cityId
	 *            源城池id
	 * @param beCityId
	 *            排除的城池id
	 * @return
	 */
	public static int getOtherCityMaxAtkPower(byte cityId, byte beCityId) {
		short countyKingId = CityListCache.getCityByCityId(cityId).cityBelongKing;
		Country country = CountryListCache.getCountryByKingId(countyKingId);
		byte[] cityIdArray = CityListCache.getCityByCityId(cityId).connectCityId;
		int[] resultAtkPowerArray = {};
		for (int i = 0; i < cityIdArray.length; i++) {
			// Same scan as getEnemyAdjacentMaxAtkPower, except neighbor beCityId is skipped;
			// returns 0 if nothing else qualifies.
			if (beCityId == cityIdArray[i]) {
				continue;
			}
			short havaCityGenerlId = CityListCache.getCityByCityId(
					cityIdArray[i]).cityBelongKing;
			// 不属于本势力
			if (havaCityGenerlId != countyKingId) {
				Country havaCountry = getCountryByKingId(havaCityGenerlId);
				// 无联盟关系的其他势力才添加
				if (havaCountry != null
						&& havaCountry.getAllianceById(country.countryId) == null) {
					int[] temp = new int[resultAtkPowerArray.length + 1];
					for (int j = 0; j < resultAtkPowerArray.length; j++) {
						temp[j] = resultAtkPowerArray[j];
					}
					temp[resultAtkPowerArray.length] = CityListCache.getCityByCityId(
							cityIdArray[i]).getMaxAtkPower();
					resultAtkPowerArray = temp;
				}
			}
		}
		if (resultAtkPowerArray.length == 0) {
			return 0;
		}
		// 获取邻近最大
		int maxAtkPower = resultAtkPowerArray[0];
		for (int i = 1; i < resultAtkPowerArray.length; i++) {
			if (maxAtkPower < resultAtkPowerArray[i]) {
				maxAtkPower = resultAtkPowerArray[i];
			}
		}
		return maxAtkPower;
	}

	/**
	 * 获取AI命令数 取城池数并限制在3到8之间
	 * 
	 * @param curTurnsCountryId
	 * @return
	 */
	public static byte getAIOredrNum(byte curTurnsCountryId) {
		Country country = CountryListCache
				.getCountryByCountryId(curTurnsCountryId);
		// Clamps the owned-city count into 3..8: 1 city gives 3, 5 gives 5, 12 gives 8.
		byte cityNum = country.getHaveCityNum();
		if (cityNum < 3) {
			cityNum = 3;
		} else if (cityNum > 8) {
			cityNum = 8;
		}
		return cityNum;
	}
}
