/*
 * Runs one faction's holdings and its turn-by-turn decisions: succession, mutual alliances, grain
 * trading, money transfers, study, redistributing generals, and retreat after a lost city. citys
 * holds only city ids, so every method reads live City and General state through CityListCache and
 * GeneralListCache. A neighbouring city's owner is judged by comparing its cityBelongKing with
 * countryKingId. getEnemyAdjacentCityIdArray and cityIsNearEnemy apply one border test, and
 * tradeFood, transportMoney, adjustGenerals and getMaxNeedPowerCity build on that border/interior
 * split. Each alliance change also calls the partner country's matching method.
 */
package entity;

import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;

import java.util.Enumeration;
import java.util.Vector;

import java1.GameInfo;

/**
 * A faction: its king, the cities it holds (stored as OwnedCity wrappers holding only a city id)
 * and its two-way alliance list. City ownership is recorded on each City as cityBelongKing, the
 * king's general id, so changing countryKingId must be followed by rewriting every owned city, as
 * inherit(short) does.
 */
public class Country {
	public byte countryId; // 国家编号.
	public short countryKingId; // 国家君主.
	public int countryColor; // 国家颜色
	public short power;
	/**
	 * Insertion order is kept and matters: getCity(int) indexes into it, inherit walks it by
	 * position, and the fallback heir search breaks score ties in favour of earlier cities.
	 */
	public Vector citys = new Vector();
	public byte isTurns = 1;
	public Vector allianceList = new Vector(); // 结盟关系表.
	/**
	 * Order is priority order: getInheritGeneralId returns the first entry that still exists and
	 * serves in an owned city, and addInheritGeneralId appends at the end.
	 */
	public short[] inheritGeneralId = new short[0]; // 优先继承君位的武将.

	public byte canBeChoose; // 是否可以被选择.

	/**
	 * Keeps just the id, so every reader goes back to CityListCache for the city's current food,
	 * money, generals and owner.
	 */
	class OwnedCity {
		byte cityId;

		public OwnedCity(byte cityId) {
			this.cityId = cityId;
		}
	}

	/**
	 * 添加优先继承君位的武将
	 */
	public void addInheritGeneralId(short generalId) {
		// Grows the array by exactly one slot per call and copies the old entries in order;
		// duplicate ids are not checked and simply take an extra slot.
		short[] tempInheritGeneralId = new short[inheritGeneralId.length + 1];
		System.arraycopy(inheritGeneralId, 0, tempInheritGeneralId, 0,
				inheritGeneralId.length);
		tempInheritGeneralId[tempInheritGeneralId.length - 1] = generalId;
		inheritGeneralId = tempInheritGeneralId;
	}

	public byte getCityId(short generalId) {
		// Scans each owned city's office generals in citys order and returns the first city
		// holding the general, or -1 when none does; inheritance uses this to test that a
		// candidate still serves this country.
		for (Enumeration cityList = this.citys.elements(); cityList
				.hasMoreElements();) {
			OwnedCity iniClass = (OwnedCity) cityList.nextElement();
			City city = CityListCache.getCityByCityId(iniClass.cityId);
			short[] generalIdArray = city.getCityOfficeGeneralIdArray();
			for (int i = 0; i < generalIdArray.length; i++) {
				if (generalIdArray[i] == generalId) {
					return iniClass.cityId;
				}
			}
		}
		return -1;
	}

	/**
	 * 获取武将综合评价能力 只评判单独武将能力
	 */
	int getGeneralScore(short generalId) {
		// The general is dereferenced without a null check, so the id must resolve in
		// GeneralListCache.
		General general = GeneralListCache.getGeneral(generalId);
		// Base score is the raw sum, then each stat earns a tiered bonus, IQ up to 100 and lead
		// and moral up to 50; e.g. IQ 92, lead 85, moral 70 gives 247 + 70 + 20 + 10 = 347.
		int value = (int) (general.IQ + general.lead + general.moral);
		if (general.IQ >= 95) {
			value += 100;
		} else if (general.IQ >= 90) {
			value += 70;
		} else if (general.IQ >= 80) {
			value += 40;
		} else if (general.IQ >= 70) {
			value += 20;
		}

		if (general.lead >= 95) {
			value += 50;
		} else if (general.lead >= 90) {
			value += 30;
		} else if (general.lead >= 80) {
			value += 20;
		} else if (general.lead >= 70) {
			value += 10;
		}

		if (general.moral >= 95) {
			value += 50;
		} else if (general.moral >= 90) {
			value += 40;
		} else if (general.moral >= 80) {
			value += 20;
		} else if (general.moral >= 70) {
			value += 10;
		}
		return value;

	}

	/**
	 * 选出继承君位的武将：优先取仍在本国城中的指定武将，否则取综合评价最高的武将.
	 */
	public short getInheritGeneralId() {
		// First pass honours the priority list, skipping ids that no longer resolve to a general
		// or that serve in none of this country's cities.
		for (int i = 0; i < inheritGeneralId.length; i++) {
			short generalId = inheritGeneralId[i];
			if (GeneralListCache.getGeneral(generalId) != null
					&& getCityId(generalId) != -1) {
				return generalId;
			}
		}
		// Starting at -1 lets the first general with a non-negative score become the candidate;
		// the strict comparison keeps the earliest one on ties, and -1 is returned when no owned
		// city has office generals.
		int maxValue = -1;
		short generalId = -1;
		for (Enumeration cityList = this.citys.elements(); cityList
				.hasMoreElements();) {
			OwnedCity iniClass = (OwnedCity) cityList.nextElement();
			City city = CityListCache.getCityByCityId(iniClass.cityId);
			short[] generalIdArray = city.getCityOfficeGeneralIdArray();
			for (int i = 0; i < generalIdArray.length; i++) {
				int value = getGeneralScore(generalIdArray[i]);
				if (value > maxValue) {
					maxValue = value;
					generalId = generalIdArray[i];
				}
			}
		}
		return generalId;
	}

	public short getPower() {
		return 0;
	}

	/**
	 * 选出继承人并处理新君主相关事项.
	 */
	public short inherit() {
		// A -1 result means no heir was found and nothing is changed.
		short inheritGeneralId = getInheritGeneralId();
		if (inheritGeneralId != -1) {
			inherit(inheritGeneralId);
		}
		return inheritGeneralId;
	}

	public void inherit(short inheritGeneralId) {
		// Every owned city is re-tagged with the heir's id first, walking citys by position.
		int cityNum = getHaveCityNum();
		for (int i = 0; i < cityNum; i++) {
			CityListCache.getCityByCityId(getCity(i)).cityBelongKing = inheritGeneralId;
		}
		// The remaining steps need the heir to sit in one of the owned cities; if getCityId finds
		// none, the method returns here and countryKingId keeps its old value.
		byte cityId = getCityId(inheritGeneralId);
		if (cityId == -1) {
			return;
		}
		City city = CityListCache.getCityByCityId(cityId);
		city.appointmentPrefect();
		// 新君主的忠诚度设为100.
		General general = GeneralListCache.getGeneral(inheritGeneralId);
		general.setLoyalty((byte) 100);
		// countryKingId is assigned last, after the cities were re-tagged, so lookups by king id
		// match the cities' new owner tag.
		countryKingId = inheritGeneralId;

	}

	public byte getHaveCityNum() {
		// Counts entries up to the first null one and narrows to byte, so the count is exact only
		// below 128 entries; addCity never inserts null.
		int i = 0;
		for (Enumeration cityList = this.citys.elements(); cityList
				.hasMoreElements();) {
			OwnedCity iniClass = (OwnedCity) cityList.nextElement();
			if (iniClass == null) {
				break;
			}
			i++;
		}
		return (byte) i;
	}

	/**
	 * Tags the city with the current king id so border and alliance checks see it as owned here;
	 * adding the same id twice yields two entries.
	 */
	public void addCity(byte cityId) {
		City city = CityListCache.getCityByCityId(cityId);
		city.cityBelongKing = this.countryKingId;
		this.citys.addElement(new OwnedCity(cityId));
	}

	/**
	 * Resets prefectId and cityBelongKing to 0, the value isAlliance treats as no owner, then
	 * drops the wrapper; an id that is not owned only gets logged by getOwnedCity.
	 */
	public void removeCity(byte cityId) {
		OwnedCity iniClass = getOwnedCity(cityId);
		if (iniClass == null) {
			return;
		}
		City city = CityListCache.getCityByCityId(iniClass.cityId);
		city.prefectId = 0;
		city.cityBelongKing = 0;
		this.citys.removeElement(iniClass);
		this.getHaveCityNum();
	}

	/**
	 * Returns a new array in citys order, so callers such as transportMoney and
	 * retreatGeneralToCity keep a fixed list even if citys changes meanwhile.
	 */
	public byte[] getCitys() {
		byte[] result = new byte[this.citys.size()];
		int i = 0;
		for (Enumeration cityList = this.citys.elements(); cityList
				.hasMoreElements();) {
			OwnedCity iniClass = (OwnedCity) cityList.nextElement();
			result[i] = iniClass.cityId;
			i++;
		}
		return result;
	}

	/**
	 * Acts as a membership test: returns the same id when owned, otherwise logs and returns -1.
	 */
	public byte getCity(byte cityId) {
		for (Enumeration cityList = this.citys.elements(); cityList
				.hasMoreElements();) {
			OwnedCity iniClass = (OwnedCity) cityList.nextElement();
			if (iniClass.cityId == cityId) {
				return iniClass.cityId;
			}
		}
		System.err.println("未查询到城池编号：" + cityId);
		return -1;
	}

	/**
	 * 取得国家拥有的第index个城池
	 */
	public byte getCity(int index) {
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size()-1;
		// the null branch only covers a null stored within range.
		Object object = citys.elementAt(index);
		if (object == null) {
			System.err.println("下标" + index + "未查询到城池");
			return -1;
		}
		OwnedCity iniClass = (OwnedCity) object;
		return iniClass.cityId;
	}

	/**
	 * 查询城池是否属于结盟国家.
	 */
	public boolean isAlliance(byte cityId) {
		// True only when the city's owner is a known country found in this alliance list; an
		// unowned city (0) gives false, and so does a city of this country unless its own id is in
		// its list.
		City city = CityListCache.getCityByCityId(cityId);
		short belongKing = city.cityBelongKing;
		if (belongKing == 0) {
			return false;
		}
		Country country = CountryListCache.getCountryByKingId(belongKing);
		if (country == null) {
			return false;
		}
		if (this.getAllianceById(country.countryId) == null) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the wrapper itself because Vector.removeElement matches by equals, which OwnedCity
	 * does not override, so only this same instance is removed.
	 */
	private OwnedCity getOwnedCity(byte cityId) {
		for (Enumeration cityList = this.citys.elements(); cityList
				.hasMoreElements();) {
			OwnedCity iniClass = (OwnedCity) cityList.nextElement();
			if (iniClass.cityId == cityId) {
				return iniClass;
			}
		}
		System.err.println("未查询到城池编号：" + cityId);
		return null;
	}

	public byte getAllianceSize() {
		// Counts non-null entries and narrows to byte.
		byte size = 0;
		for (Enumeration enumeration = this.allianceList.elements(); enumeration
				.hasMoreElements();) {
			Alliance alliance = (Alliance) enumeration.nextElement();
			if (alliance == null) {
				continue;
			}
			size++;
		}
		return size;
	}

	public Alliance getAlliance(int index) {
		Object object = this.allianceList.elementAt(index);
		if (object == null) {
			return null;
		}
		Alliance alliance = (Alliance) object;
		return alliance;
	}

	public Alliance getAllianceById(byte countryId) {
		// Linear search returning the first entry with that country id, or null.
		for (Enumeration enumeration = this.allianceList.elements(); enumeration
				.hasMoreElements();) {
			Alliance alliance = (Alliance) enumeration.nextElement();
			if (alliance.countryId == countryId) {
				return alliance;
			}
		}
		return null;
	}

	public void addAlliance(Alliance alliance) {
		// This check ends the mutual recursion: the entry is added here before the partner is
		// called, so when the partner calls back with the mirrored entry the check returns at
		// once. The mirror copies Months; if the partner is not found, the entry exists only in
		// this list.
		Alliance existAlliance = this.getAllianceById(alliance.countryId);
		if (existAlliance != null) {
			return;
		}
		this.allianceList.addElement(alliance);
		Country country = CountryListCache
				.getCountryByCountryId(alliance.countryId);
		if (country == null) {
			return;
		}
		Alliance temp = new Alliance(this.countryId, alliance.Months);
		country.addAlliance(temp);

	}

	/**
	 * Same mutual scheme with a fixed 12-month term on both sides; the partner from
	 * CountryListCache is used without a null check, so countryId must name an existing country.
	 */
	public void addAlliance(byte countryId) {
		Alliance existAlliance = this.getAllianceById(countryId);
		if (existAlliance != null) {
			return;
		}
		Alliance alliance = new Alliance();
		alliance.countryId = countryId;
		alliance.Months = 12;
		this.allianceList.addElement(alliance);
		Country country = CountryListCache.getCountryByCountryId(countryId);
		Alliance temp = new Alliance(this.countryId, (byte) 12);
		country.addAlliance(temp);
	}

	/**
	 * 移除结盟,移除的是玩家国家的结盟时返回true
	 */
	public boolean removeAlliance(byte countryId) {
		// Removes the first matching entry, then asks the partner to remove its mirror; the
		// partner's call back into this country finds nothing and returns false, which ends the
		// recursion. True means only that the partner is GameInfo.hunmanCountryId; a partner that
		// cannot be found gives false after the local removal.
		boolean result = false;
		for (Enumeration enumeration = this.allianceList.elements(); enumeration
				.hasMoreElements();) {
			Alliance alliance = (Alliance) enumeration.nextElement();
			if (alliance.countryId == countryId) {
				// The removal inside the enumeration is followed by break, so the Enumeration is
				// never advanced past the change.
				if (this.allianceList.removeElement(alliance)) {
					Country country = CountryListCache
							.getCountryByCountryId(countryId);
					if (country == null) {
						return false;
					}

					if (countryId == GameInfo.hunmanCountryId) {
						result = true;
					}

					country.removeAlliance(this.countryId);
					break;
				}

			}
		}
		return result;

	}

	public void removeAllAlliance() {
		// Iterates over a clone because each removeElement shifts the live Vector, which would
		// make a direct Enumeration skip entries; each partner's removeAlliance calls back here,
		// finds nothing and stops.
		for (Enumeration enumeration = ((Vector) this.allianceList.clone()).elements(); enumeration
				.hasMoreElements();) {
			Alliance alliance = (Alliance) enumeration.nextElement();
			this.allianceList.removeElement(alliance);
			Country country = CountryListCache
					.getCountryByCountryId(alliance.countryId);
			if (country == null) {
				continue;
			}
			country.removeAlliance(this.countryId);
		}
	}

	/**
	 * 获取给无结盟关系的国家国家id序列表.
	 */
	public byte[] getNoCountryIdAllianceCountryIdArray() {
		// Collects, in cache index order, every other country that holds at least one city and is
		// not in this alliance list, growing the array by one per match.
		byte[] countryIdArray = new byte[0];
		for (byte i = 0; i < CountryListCache.getCountrySize(); i++) {
			Country country = CountryListCache.getCountryByIndexId(i);
			if (country == null) {
				continue;
			}
			if (country.getHaveCityNum() < 1) {
				continue;
			}
			if (country.countryId == this.countryId) {
				continue;
			}
			boolean haveAlliance = false;
			for (Enumeration alliances = this.allianceList.elements(); alliances
					.hasMoreElements();) {
				Alliance alliance = (Alliance) alliances.nextElement();
				if (alliance.countryId == country.countryId) {
					haveAlliance = true;
					break;
				}
			}
			if (haveAlliance) {
				continue;
			}
			byte[] temp = new byte[countryIdArray.length + 1];
			System.arraycopy(countryIdArray, 0, temp, 0, countryIdArray.length);
			temp[temp.length - 1] = country.countryId;
			countryIdArray = temp;
		}
		return countryIdArray;
	}

	/**
	 * 获取未结盟势力的数量.
	 */
	public byte getNoAllianceCountrySize() {
		// Builds the whole list just to count it, narrowed to byte.
		return (byte) this.getNoCountryIdAllianceCountryIdArray().length;
	}

	/**
	 * 存在敌国的边境城市编号数据
	 */
	public byte[] getEnemyAdjacentCityIdArray() {
		// A city is a border city when any neighbour belongs to another king whose country
		// CountryListCache knows and who is not allied; neighbours whose cityBelongKing matches no
		// country are ignored. Results keep citys order.
		Enumeration cityList = this.citys.elements();
		byte[] resultCityIdArray = new byte[0];
		while (cityList.hasMoreElements()) {
			OwnedCity iniClass = (OwnedCity) cityList.nextElement();
			if (iniClass == null) {
				break;
			}
			City city = CityListCache.getCityByCityId(iniClass.cityId);
			byte[] cityIdArray = city.connectCityId;
			boolean haveEnemyCity = false;
			for (int i = 0; i < cityIdArray.length; i++) {
				City connectCity = CityListCache
						.getCityByCityId(cityIdArray[i]);
				short belongKing = connectCity.cityBelongKing;
				if (belongKing == this.countryKingId) {
					continue;
				}
				Country country = CountryListCache
						.getCountryByKingId(belongKing);
				if (country == null) {
					continue;
				}
				if (this.getAllianceById(country.countryId) != null) {
					continue;
				}
				haveEnemyCity = true;
				break;
			}
			if (!haveEnemyCity) {
				continue;
			}
			// Appends by copying into an array one slot larger, the same growth scheme as the
			// other collectors.
			byte[] tempResultCityIdArray = new byte[resultCityIdArray.length + 1];
			for (int i = 0; i < resultCityIdArray.length; i++) {
				tempResultCityIdArray[i] = resultCityIdArray[i];
			}
			tempResultCityIdArray[resultCityIdArray.length] = iniClass.cityId;
			resultCityIdArray = tempResultCityIdArray;
		}
		return resultCityIdArray;
	}

	/**
	 * Returns the owned cities that are not border cities, in citys order.
	 */
	public byte[] getNoEnemyAdjacentCityIdArray() {
		byte[] resultCityIdArray = new byte[0];
		byte[] enemyAdjacentCityIdArray = this.getEnemyAdjacentCityIdArray();

		// 所有城池都与敌国接壤.
		if (enemyAdjacentCityIdArray.length == this.getHaveCityNum()) {
			return resultCityIdArray;
		}

		// 另外城池是国内城池.
		Enumeration cityList = this.citys.elements();
		while (cityList.hasMoreElements()) {
			OwnedCity iniClass = (OwnedCity) cityList.nextElement();
			if (iniClass == null) {
				break;
			}

			boolean isAdjacentCity = false;
			// Membership test against the border list, one scan per owned city.
			for (int i = 0; i < enemyAdjacentCityIdArray.length; i++) {
				byte adjacentCityId = enemyAdjacentCityIdArray[i];
				if (adjacentCityId == iniClass.cityId) {
					isAdjacentCity = true;
					break;
				}

			}
			if (isAdjacentCity) {
				continue;
			}

			byte[] tempResultCityIdArray = new byte[resultCityIdArray.length + 1];
			for (int i = 0; i < resultCityIdArray.length; i++) {
				tempResultCityIdArray[i] = resultCityIdArray[i];
			}
			tempResultCityIdArray[resultCityIdArray.length] = iniClass.cityId;
			resultCityIdArray = tempResultCityIdArray;

		}
		return resultCityIdArray;
	}

	/**
	 * A grain shop anywhere in the country is enough, not only in the trading city. Border cities
	 * first buy toward their harvest-plus-war-month need, the same cities then sell any excess,
	 * then interior cities sell above a smaller reserve; all trades run at 4 food to 3 money.
	 * Returns true if any city traded.
	 */
	public boolean tradeFood() {
		byte[] adjacentCity = this.getEnemyAdjacentCityIdArray();
		boolean flag = false;

		// 没有商人，跳过.
		if (!haveGrainShop()) {
			return flag;
		}

		// 买粮
		for (byte index = 0; index < adjacentCity.length; index++) {
			byte temp = adjacentCity[index];
			// An id of 0 or below ends the pass instead of being skipped.
			if (temp <= 0) {
				break;
			}
			City city = CityListCache.getCityByCityId(temp);

			int needFood = city.needFoodToHarvest()
					+ city.needFoodWarAmonth();
			// Skipped when the reserve is already met or money is 200 or less.
			if (city.getFood() >= needFood || city.getMoney() <= 200) {
				continue;
			}
			int buyNum = needFood - city.getFood();
			// Food is capped at 30000, which also keeps buyNum within range for the short casts
			// below.
			buyNum = Math.min(30000 - city.getFood(), buyNum);
			// 购买量太少且城中尚有存粮时不买
			if (buyNum < 100 && city.getFood() > 100) {
				continue;
			}
			// 钱不够
			if (buyNum > city.getMoney() * 4 / 3) {
				// 留下50金钱，其余全部买粮.
				short buy = (short) ((city.getMoney() - 50) * 4 / 3);
				// Reached only when buyNum exceeds money*4/3, so the amount bought stays under
				// 30000; e.g. money 350 and a 1000-food shortfall buy (350 - 50) * 4 / 3 = 400
				// food and leave 50 money.
				city.addFood(buy);
				city.setMoney((short) 50);
				System.out.println(city.cityName + "购买" + buy
						+ "粮食，城中粮食：" + city.getFood() + " 剩余金钱："
						+ city.getMoney());
			} else {
				// 钱够
				city.addFood((short) buyNum);
				// Cost is 3/4 of the food bought, truncated; e.g. 130 food costs 97.
				city.decreaseMoney((short) (buyNum * 3 / 4));
				System.out.println(city.cityName + "购买" + buyNum + "粮食，城中粮食："
						+ city.getFood() + " 剩余金钱：" + city.getMoney());

			}
			flag = true;

		}
		// 卖粮
		for (byte index = 0; index < adjacentCity.length; index++) {
			// Second pass over the same border cities: a city that just bought only up to its need
			// cannot clear the +200 margin, so it does not sell the grain straight back.
			byte temp = adjacentCity[index];
			if (temp <= 0) {
				break;
			}
			City city = CityListCache.getCityByCityId(temp);

			// 靠近战争时候，留出交锋月粮食.
			int needFood = city.needFoodToHarvest()
					+ city.needFoodWarAmonth();
			if (city.getFood() > needFood + 200) {
				// Keeps 200 above need and caps the sale at 30000 minus current money; e.g. food
				// 5000 and need 3000 sell 1800 for 1350 money.
				int sellNum = city.getFood() - needFood - 200;
				sellNum = Math.min(30000 - city.getMoney(), sellNum);
				// Sales under 50 food are skipped.
				if (sellNum >= 50) {
					city.decreaseFood((short) sellNum);
					city.addMoney((short) (sellNum * 3 / 4));
					System.out.println(city.cityName + "卖出" + sellNum
							+ "粮食，换取" + sellNum * 3 / 4 + "金钱，城中金钱："
							+ city.getMoney() + " 剩余粮食：" + city.getFood());
					flag = true;
				}
			} else if (city.getMoney() <= 0) {

				// 钱不够了，卖粮换取发工资的钱
				int needMoney = city.needAllSalariesMoney();
				// 卖粮超过存粮一半时停止
				int needSellFood = needMoney * 4 / 3;
				// E.g. salaries of 300 need 400 food, sold only when 400 is below food / 2, that
				// is with at least 802 food.
				if (needSellFood >= city.getFood() / 2) {
					continue;
				}
				// Money is credited as the salary need itself while food drops by 4/3 of it, the
				// same 4:3 rate as the other trades.
				city.addMoney((short) needMoney);
				city.decreaseFood((short) needSellFood);
				flag = true;
				System.out.println(city.cityName + "钱粮不足！" + "卖出" + needSellFood
						+ "粮食，换取" + needMoney + "金钱， 剩余粮食：" + city.getFood());

			}
		}
		byte[] noAdjacentCity = this.getNoEnemyAdjacentCityIdArray();
		// 处理内地城市，卖粮.
		for (byte index = 0; index < noAdjacentCity.length; index++) {
			byte temp = noAdjacentCity[index];
			if (temp <= 0) {
				break;
			}
			City city = CityListCache.getCityByCityId(temp);

			// Interior cities reserve only the harvest need plus 50, with no war-month food; the
			// sell rules otherwise match the border pass.
			int needFood = city.needFoodToHarvest();
			if (city.getFood() > needFood + 50) {
				int sellNum = city.getFood() - needFood - 50;
				sellNum = Math.min(30000 - city.getMoney(), sellNum);
				if (sellNum >= 50) {
					city.decreaseFood((short) sellNum);
					city.addMoney((short) (sellNum * 3 / 4));
					System.out.println(city.cityName + "卖出" + sellNum
							+ "粮食，换取" + sellNum * 3 / 4 + "金钱，城中金钱："
							+ city.getMoney() + " 剩余粮食：" + city.getFood());
					flag = true;
				}
			} else if (city.getMoney() <= 0) {

				// 钱 不够了，卖粮换钱
				int needMoney = city.needAllSalariesMoney();
				// 卖粮超过存粮一半时停止
				int needSellFood = needMoney * 4 / 3;
				if (needSellFood >= city.getFood() / 2) {
					continue;
				}
				city.addMoney((short) needMoney);
				city.decreaseFood((short) needSellFood);
				flag = true;
				System.out.println(city.cityName + "钱粮不足！" + "卖出" + needSellFood
						+ "粮食，换取" + needMoney + "金钱， 剩余粮食：" + city.getFood());

			}

		}
		return flag;
	}

	/**
	 * Bit 8 of cityFlags on any one owned city enables trading for the whole country.
	 */
	boolean haveGrainShop() {
		for (Enumeration cityList = this.citys.elements(); cityList
				.hasMoreElements();) {
			OwnedCity iniClass = (OwnedCity) cityList.nextElement();
			City city = CityListCache.getCityByCityId(iniClass.cityId);
			// 标志位8表示城中有粮商
			if ((city.cityFlags & 8) == 8) {
				return true;
			}

		}
		return false;
	}

	/**
	 * 各个城里不足的钱进行转运。
	 */
	public boolean transportMoney() {
		// Makes at most one transfer per call, between the city with the largest shortfall and the
		// city with the largest surplus, moving the smaller of the two amounts.
		byte[] citysId = this.getCitys();
		City bestNeedMoneyCity = null, bestRichMoneyCity = null;
		int bestNeedMoney = 0, bestRichMoney = 0;
		for (byte index = 0; index < citysId.length; index++) {
			byte cityId = citysId[index];
			City city = CityListCache.getCityByCityId(cityId);
			int needFood = 0;
			int needMoney = 0;
			boolean isNearEnemy = this.cityIsNearEnemy(cityId);

			if (isNearEnemy) {
				// 靠近战争时候，留出交锋月粮食.
				needFood = city.needFoodToHarvest()
						+ city.needFoodWarAmonth();
				// Border cities also reserve 0.2 money per soldier on top of twelve months of
				// salaries; the compound assignment narrows the double sum back to int.
				needMoney += city.getAllSoldierNum() * 0.2
						+ city.needAllSalariesMoney() * 12;
			} else {
				needFood = city.needFoodToHarvest();
				needMoney += city.needAllSalariesMoney() * 12;
			}
			if (city.getFood() < needFood) {
				// A food shortfall replaces the money need rather than adding to it: the need
				// becomes the cost of the missing food at 3 money per 4 food; e.g. need 2000 and
				// food 1200 give 600.
				needMoney = (needFood - city.getFood()) * 3 / 4;
			}
			// 城中金钱不够了,需要调入其他城中钱.
			if (city.getMoney() < needMoney) {
				// The strict comparison keeps the first city on ties.
				if (needMoney - city.getMoney() > bestNeedMoney) {
					bestNeedMoney = needMoney - city.getMoney();
					bestNeedMoneyCity = city;
				}

			}
			// 城中金钱多余了,可以调入其他城中.
			else {
				// A city whose money exactly meets its need lands here with surplus 0, which
				// cannot beat the starting 0, so it is never picked as a source.
				if (city.getMoney() - needMoney > bestRichMoney) {
					bestRichMoney = city.getMoney() - needMoney;
					bestRichMoneyCity = city;
				}

			}
		}
		// 没有缺钱的城池或没有富余的城池
		if (bestNeedMoneyCity == null || bestRichMoneyCity == null) {
			return false;
		}
		// E.g. surplus 900 and shortfall 400 move 400.
		int transportMoney = bestRichMoney > bestNeedMoney ? bestNeedMoney
				: bestRichMoney;
		bestRichMoneyCity.decreaseMoney((short) transportMoney);
		bestNeedMoneyCity.addMoney((short) transportMoney);
		System.out.println(bestRichMoneyCity.cityName + "运输" + transportMoney
				+ "金钱到" + bestNeedMoneyCity.cityName);
		return true;

	}

	public boolean study() {
		short studyCount = 0;
		for (Enumeration cityList = this.citys.elements(); cityList
				.hasMoreElements();) {
			OwnedCity iniClass = (OwnedCity) cityList.nextElement();
			City city = CityListCache.getCityByCityId(iniClass.cityId);
			// Adds each city's studyOfAllGeneral count into a short; true when the total is
			// positive.
			studyCount += city.studyOfAllGeneral();
		}

		if (studyCount > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param city
	 * @param otherCity
	 * @return 调换武将成功.
	 */
	private boolean changeGeneral(City city, City otherCity) {
		// Swaps only on a strict improvement: this city's strongest goes to otherCity for
		// otherCity's weakest, and the 4-argument changeGeneral handles the add/remove order and
		// prefects.
		short minBattlePowerGeneralId = otherCity.getMinBattlePowerGeneralId(); // 目标城中战力最低的武将
		General minBattlePowerGeneral = GeneralListCache.getGeneral(minBattlePowerGeneralId);
		double minBattlePower = minBattlePowerGeneral.getBattlePower();

		short maxBattlePowerGeneralId = city.getMaxBattlePowerGeneralId(); // 本城战力最高的武将
		General battlePowerGeneral = GeneralListCache.getGeneral(maxBattlePowerGeneralId);
		double battlePower = battlePowerGeneral.getBattlePower();

		if (battlePower <= minBattlePower) {
			return false;
		}
		this.changeGeneral(city.cityId, maxBattlePowerGeneralId,
				otherCity.cityId, minBattlePowerGeneralId);
		System.out.println(city.cityName + "的" + battlePowerGeneral.generalName
				+ "将与" + otherCity.cityName + "的" + minBattlePowerGeneral.generalName
				+ "交换.");
		return true;
	}

	/**
	 * @param city
	 * @param otherCity
	 * @return 移动武将成功
	 */
	private boolean addGeneralToOtherCity(City city, City otherCity) {
		boolean isMove = false;
		// The weakest is picked once before the loop, so it always stays behind.
		short minBattlePowerGeneralId = city.getMinBattlePowerGeneralId(); // 本城战力最低的武将
		while (true) {
			// Each pass moves the current strongest; progress relies on removeOfficeGeneralId
			// taking it out so the next pass finds a different one. Stops at one general left, at
			// the original weakest, or when the target reaches 10.
			short generalId = city.getMaxBattlePowerGeneralId(); // 本城战力最高的武将
			// 城中只有一个人
			if (city.getCityGeneralNum() == 1) {
				break;
			}
			// 只剩战力最低的武将时停止.
			if (generalId == minBattlePowerGeneralId) {
				break;
			}
			// 目标城池不能超过十人
			if (otherCity.getCityGeneralNum() >= 10) {
				break;
			}
			city.removeOfficeGeneralId(generalId);
			System.out.println("将" + city.cityName + "的"
					+ GeneralListCache.getGeneral(generalId).generalName + "移动至"
					+ otherCity.cityName);
			otherCity.addOfficeGeneralId(generalId);
			isMove = true;
		}
		return isMove;
	}

	/**
	 * Picks one of three cases in order: no border city needs power; a needy city with interior
	 * cities to draw on; or a needy city when every owned city is on the border.
	 */
	public boolean adjustGenerals() {
		boolean isMove = false;

		// 处理最需要武将的城池.
		City city = this.getMaxNeedPowerCity();

		// 无最需要力量的城池.
		if (city == null) {
			// No needy city: every interior city reinforces every border city in turn, moving
			// generals when it has more than one and the border city has room, otherwise swapping
			// strongest for weakest.
			byte[] adjacentCityIdArray = this.getEnemyAdjacentCityIdArray();
			// 边境无城池.
			if (adjacentCityIdArray.length <= 0) {
				return isMove;
			}
			byte[] noAdjacentCity = this.getNoEnemyAdjacentCityIdArray();
			for (int i = 0; i < noAdjacentCity.length; i++) {
				byte cityId = noAdjacentCity[i];
				City currentCity = CityListCache.getCityByCityId(cityId);
				for (int j = 0; j < adjacentCityIdArray.length; j++) {
					byte adjacentCityId = adjacentCityIdArray[j];
					City adjacentCity = CityListCache
							.getCityByCityId(adjacentCityId);

					// 本城武将不少于2个并且邻近城市不足10人，将本城武将分配至邻城
					if (currentCity.getCityGeneralNum() > 1
							&& adjacentCity.getCityGeneralNum() <= 9) {
						isMove |= this.addGeneralToOtherCity(currentCity,
								adjacentCity);
					} else {
						isMove |= this.changeGeneral(currentCity, adjacentCity);
					}
				}
			}
			return isMove;
		}

		// 内政城池支援外城.
		byte[] noAdjacentCity = this.getNoEnemyAdjacentCityIdArray();
		if (noAdjacentCity.length > 0) {
			// 内政城分配武将给外城直至最大数目
			for (byte index = 0; index < noAdjacentCity.length; index++) {
				byte cityId = noAdjacentCity[index];
				City city1 = CityListCache.getCityByCityId(cityId);

				// 本城武将不少于2个并且city城市不足10人，将本城武将分配至city城市
				if (city1.getCityGeneralNum() > 1
						&& city.getCityGeneralNum() <= 9) {
					isMove |= this.addGeneralToOtherCity(city1, city);
				} else {
					isMove |= changeGeneral(city1, city);
				}
			}
			return isMove;
		}

		// 所有城池都靠近敌城,利用能力和对换的方式加强前线城池兵力,往最需要兵力的城池对换能力较差的武将.
		byte[] adjacentCityIdArray = this.getEnemyAdjacentCityIdArray();
		for (byte i = 0; i < adjacentCityIdArray.length; i++) {
			byte adjacentCityId = adjacentCityIdArray[i];
			if (adjacentCityId == city.cityId) {
				continue;
			}
			City adjacentCity = CityListCache.getCityByCityId(adjacentCityId);

			byte generalNum = adjacentCity.getCityGeneralNum(); // 当前邻城的武将数.

			int defenseAbility = adjacentCity.getDefenseAbility(); // 当前邻城的防御力。
			short minBattlePowerGeneralId = adjacentCity
					.getMinBattlePowerGeneralId(); // 邻城战力最低的武将
			General minBattlePowerGeneral = GeneralListCache.getGeneral(minBattlePowerGeneralId);
			double battlePower = minBattlePowerGeneral.getBattlePower();

			// 敌邻居的总攻击力
			int enemyAdjacentAtkPower = CountryListCache
					.getEnemyAdjacentMaxAtkPower(adjacentCityId);
			// Moving needs the donor to keep at least one general and the needy city to hold at
			// most 8, so it ends with at most 9.
			if (generalNum > 1 && city.getCityGeneralNum() < 9) {
				// 自身防御力减去最弱武将的武力应该高于敌邻城的攻击力.
				if (defenseAbility - battlePower >= enemyAdjacentAtkPower) {
					// E.g. defense 500, weakest power 80 and enemy attack 400 give 420 >= 400, so
					// the general moves.
					city.addOfficeGeneralId(minBattlePowerGeneralId);
					city.appointmentPrefect();
					adjacentCity.removeOfficeGeneralId(minBattlePowerGeneralId);
					adjacentCity.appointmentPrefect();
					isMove = true;
					System.out.println(adjacentCity.cityName + "城中战力过大,将武将:"
							+ minBattlePowerGeneral.generalName + "移动至"
							+ city.cityName);
				}
			} else {
				// 无法直接移动时，调换两城中战力最低的武将.
				short needMinBattlePowerGeneralId = city
						.getMinBattlePowerGeneralId(); // 需要支援的城中战力最低的武将
				General needMinBattlePowerGeneral = GeneralListCache
						.getGeneral(needMinBattlePowerGeneralId);
				double needBattlePower = needMinBattlePowerGeneral
						.getBattlePower();

				// 对方武将更强且交换后邻城防御力仍不低于敌邻城攻击力，则交换.
				if (needBattlePower < battlePower
						&& defenseAbility - battlePower + needBattlePower >= enemyAdjacentAtkPower) {
					// The needy city gains the stronger of the two weakest generals; e.g. defense
					// 500, donor's weakest 80, needy city's weakest 60 and enemy attack 470 give
					// 500 - 80 + 60 = 480 >= 470, so they swap.
					changeGeneral(city.cityId, needMinBattlePowerGeneralId,
							adjacentCityId, minBattlePowerGeneralId);
					isMove = true;
					System.out.println(city.cityName + "的"
							+ needMinBattlePowerGeneral.generalName + "与"
							+ adjacentCity.cityName + "的"
							+ minBattlePowerGeneral.generalName + "交换.");
				}
			}

		}

		return isMove;
	}

	/**
	 * 返回最需要加强战力的边境城池.
	 */
	public City getMaxNeedPowerCity() {
		// Only border cities with 9 or fewer generals qualify; need is the strongest enemy
		// neighbour's attack minus own defense and must beat a starting 0, so null comes back
		// unless some city is outmatched; e.g. attack 450 against defense 300 gives 150.
		byte[] adjacentCityIdArray = this.getEnemyAdjacentCityIdArray();
		int maxNeedPower = 0;
		City moveCity = null;
		for (byte i = 0; i < adjacentCityIdArray.length; i++) {
			byte adjacentCityId = adjacentCityIdArray[i];
			City adjacentCity = CityListCache.getCityByCityId(adjacentCityId);
			if (adjacentCity.getCityGeneralNum() <= 9) {
				int defenseAbility = adjacentCity.getDefenseAbility();
				int enemyAdjacentAtkPower = CountryListCache
						.getEnemyAdjacentMaxAtkPower(adjacentCityId);
				int needPower = enemyAdjacentAtkPower - defenseAbility;
				if (needPower > maxNeedPower) {
					maxNeedPower = needPower;
					moveCity = adjacentCity;
				}
			}
		}
		return moveCity;
	}

	boolean cityBordersOtherOwner(byte cityId) {
		// Compares each neighbour's owner with this city's owner rather than with countryKingId,
		// so any differently owned neighbour, allied or not, gives true.
		byte[] cityIdArray = CityListCache.getCityByCityId(cityId).connectCityId;
		for (byte i = 0; i < cityIdArray.length; i++) {
			if (CityListCache.getCityByCityId(cityIdArray[i]).cityBelongKing == CityListCache
					.getCityByCityId(cityId).cityBelongKing) {
				continue;
			}
			return true;
		}
		return false;

	}

	/**
	 * 返回城池周边有敌人(非同盟城池)
	 */
	boolean cityIsNearEnemy(byte cityId) {
		// Same per-city test as getEnemyAdjacentCityIdArray: neighbours of this king, of owners
		// with no known country, or of allies are ignored.
		byte[] cityIdArray = CityListCache.getCityByCityId(cityId).connectCityId;
		boolean haveEnemyCity = false;
		for (int i = 0; i < cityIdArray.length; i++) {
			short belongKing = CityListCache
					.getCityByCityId(cityIdArray[i]).cityBelongKing;
			if (belongKing == this.countryKingId) {
				continue;
			}
			Country country = CountryListCache
					.getCountryByKingId(belongKing);
			if (country == null) {
				continue;
			}
			if (this.getAllianceById(country.countryId) != null) {
				continue;
			}
			haveEnemyCity = true;
			break;
		}
		return haveEnemyCity;

	}

	/**
	 * 两个城池调换武将
	 */
	public void changeGeneral(byte cityId1, short generalId1, byte cityId2,
			short generalId2) {
		// The add/remove order keeps city1 from ever dropping to zero generals and city2 from
		// going above 10.
		City city1 = CityListCache.getCityByCityId(cityId1);
		City city2 = CityListCache.getCityByCityId(cityId2);
		// 一号城武将只有一个,先加入新武将再移走原武将,保证城中始终有武将.
		if (city1.getCityGeneralNum() < 2) {
			// city1应该拿走generalId2
			city1.addOfficeGeneralId(generalId2);
			city1.removeOfficeGeneralId(generalId1);
			// While city2 has room, adding first lets it briefly hold one extra; when it is full,
			// removing first keeps it at 10.
			if (city2.getCityGeneralNum() < 10) {
				// city2应该拿走generalId1
				city2.addOfficeGeneralId(generalId1);
				city2.removeOfficeGeneralId(generalId2);
			} else {
				// 城中已满,先移走再加入.
				city2.removeOfficeGeneralId(generalId2);
				city2.addOfficeGeneralId(generalId1);
			}
		}
		// 可以随便调换
		else {
			// city1 has two or more generals here, so removing first still leaves it one.
			city1.removeOfficeGeneralId(generalId1);
			city1.addOfficeGeneralId(generalId2);

			if (city2.getCityGeneralNum() < 10) {
				// city2应该拿走generalId1
				city2.addOfficeGeneralId(generalId1);
				city2.removeOfficeGeneralId(generalId2);
			} else {
				// 城中已满,先移走再加入.
				city2.removeOfficeGeneralId(generalId2);
				city2.addOfficeGeneralId(generalId1);
			}
		}
		// Both rosters changed, so both prefects are re-appointed.
		city1.appointmentPrefect();
		city2.appointmentPrefect();

	}

	/**
	 * 将武将撤退到本国其他城池，主将带着粮草金钱撤退成功时返回true.
	 */
	public boolean retreatGeneralToCity(short[] generalIdArray, byte curCityId,
			int food, int money, boolean chiefGeneralCaptured) {
		// The first id is treated as the chief; true needs the chief placed in another city with
		// the food and money and not captured.
		boolean retreat = false;
		byte[] cityIdArray = this.getCitys();
		City curCity = CityListCache.getCityByCityId(curCityId);

		// 无城可以撤退
		if (cityIdArray.length == 0
				|| (cityIdArray.length == 1 && cityIdArray[0] == curCityId)) {
			// No other owned city: the king dies, and the rest become opposition generals in the
			// lost city when addOppoditionGeneralId accepts them.
			System.out.println(GeneralListCache.getGeneral(this.countryKingId).generalName
					+ "势力已无城池可撤退！");
			for (int i = 0; i < generalIdArray.length; i++) {
				short generalId = generalIdArray[i];
				General general = GeneralListCache.getGeneral(generalId);
				if (general == null) {
					continue;
				}
				if (generalId == this.countryKingId) {
					System.out.println("君主：" + general.generalName + "无城池可撤退！死亡了");
					GeneralListCache.generalDie(generalId);
					continue;
				}
				if (!curCity.addOppoditionGeneralId(generalId)) {
					continue;
				}
				System.out.println(general.generalName + "无城池可撤退！在"
						+ curCity.cityName + "下野！");
			}
			return retreat;
		}

		int index = 0;
		boolean[] placed = new boolean[generalIdArray.length];
		// Each general goes to the first owned city other than the current one that holds at most
		// 9 generals; the king is placed regardless of that limit, and a general who fits nowhere
		// stays unplaced.
		for (int i = 0; i < generalIdArray.length; i++) {
			short generalId = generalIdArray[i];
			General general = GeneralListCache.getGeneral(generalId);
			if (general == null) {
				continue;
			}

			for (int j = 0; j < cityIdArray.length; j++) {
				byte cityId = cityIdArray[j];
				if (cityId == curCityId) {
					continue;
				}
				City city = CityListCache.getCityByCityId(cityId);
				if (city.getCityGeneralNum() <= 9
						|| generalId == this.countryKingId) {
					city.addOfficeGeneralId(generalId);
					index++;
					placed[i] = true;

					// 主将未被俘时带走粮草金钱
					if (i == 0 && !chiefGeneralCaptured) {
						// Food and money travel only with the chief, so they are added only if the
						// chief is placed.
						city.addFood((short) food);
						city.addMoney((short) money);
						retreat = true;
						System.out.println("主将：" + general.generalName + "撤退到"
								+ city.cityName);
					} else {
						System.out.println("武将：" + general.generalName + "撤退到"
								+ city.cityName);
					}
					break;
				}
			}
		}

		// index counts placed generals; those left unplaced go to the current city's opposition.
		if (index < generalIdArray.length) {
			// Reuses index as the loop counter; placed[] rather than the count decides who goes to
			// the opposition.
			for (index = 0; index < generalIdArray.length; index++) {
				if (placed[index]) {
					continue;
				}
				short generalId = generalIdArray[index];
				General general = GeneralListCache.getGeneral(generalId);
				if (general == null) {
					continue;
				}
				if (!curCity.addOppoditionGeneralId(generalId)) {
					continue;

				}
				System.out.println(general.generalName + "无城池可撤退！在"
						+ curCity.cityName + "下野！");
			}
		}

		// 主将被俘时不算撤退成功
		return chiefGeneralCaptured ? false : retreat;
	}
}
