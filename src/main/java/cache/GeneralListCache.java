/*
 * Tracks generals in two static Vectors: generalList for those in play and noDebutgeneralList for
 * those whose debut year has not come. debutByYears moves generals whose year has come from the
 * second list to the first and registers each with a city from CityListCache. A general who
 * follows another joins the followed general's city; any other general becomes an undiscovered
 * general in a debut city. Lookups are linear scans by generalId or by position. generalDie clears
 * a general from its city and, for a king, sets GameInfo result codes and may pass the country to
 * an heir through Country.inherit.
 */
package cache;

import entity.City;
import entity.Country;
import entity.General;

import java.util.Enumeration;
import java.util.Vector;

import java1.GameInfo;
import java1.WarInfo;

import util.MathUtils;

public class GeneralListCache {

	/**
	 * Highest generalId seen across both lists. addGeneral numbers a general with id -1 as one
	 * above it, and only clearAllNoDebutGeneral resets it.
	 */
	private static short maxGeneralId = 0;

	public static Vector generalList = new Vector();

	public static Vector noDebutgeneralList = new Vector(); // 没有出场的的武将

	public static void clearAllGeneral() {
		generalList.removeAllElements();
	}

	public static void clearAllNoDebutGeneral() {
		noDebutgeneralList.removeAllElements();
		maxGeneralId = 0;
	}

	public static void debutByYears(short years) {
		if (noDebutgeneralList.size() < 0) {
			return;
		}
		// Removing an element shifts later ones left, so i steps back before the removal to
		// revisit the same index. The loop bound re-reads size on each pass.
		for (int i = 0; i < noDebutgeneralList.size(); i++) {
			General g = (General) noDebutgeneralList.elementAt(i);
			if (g.debutYears > years) {
				continue;
			}
			// 加入武将库!
			i--;
			generalList.addElement(g);
			noDebutgeneralList.removeElement(g);
			byte cityId = g.debutCity;
			// A follower joins the city named by the followed general's debutCity.
			if (g.followGeneralId != 0) {
				short generalId = g.followGeneralId;
				General follow = getGeneral(generalId);
				// If the followed general is not in generalList, the follower enters play without
				// joining any city list.
				if (follow != null) {
					cityId = follow.debutCity;
					City city = CityListCache.getCityByCityId(cityId);
					// Behind an officer, the follower takes office when the city has fewer than 10
					// officers. Otherwise it joins the opposition list, but only if that list has
					// fewer than 10.
					if (follow.isOffice == 1) {
						if (city.getCityGeneralNum() >= 10) {
							if (city.getOppoditionGeneralNum() < 10) {
								// 该城任官已满 加到在野队列中
								city.addOppoditionGeneralId(g.generalId);
							}
						} else {
							// 该城任官
							city.addOfficeGeneralId(g.generalId);
						}
					} else {
						// 加到该城在野队列中
						if (city != null
								&& city.getOppoditionGeneralNum() < 10) {
							city.addOppoditionGeneralId(g.generalId);
						}
					}
				}
			} else {
				// With no one to follow, the general goes into the not-found list of its
				// debutCity. When debutCity is 0, it goes to a random city id below CITY_NUM
				// instead.
				if (g.debutCity == 0) {
					cityId = (byte) MathUtils.getRandomInt(CityListCache.CITY_NUM);
					City city = CityListCache.getCityByCityId(cityId);
					city.addNotFoundGeneralId(g.generalId);
				} else {
					City city = CityListCache.getCityByCityId(g.debutCity);
					city.addNotFoundGeneralId(g.generalId);
				}
			}
		}
	}

	/**
	 * 获取武将
	 * 
	 * @param index
	 * @return
	 */
	public static General getGeneral(short index) {
		// Linear search by id; on no match it logs and returns null.
		Enumeration ec = generalList.elements();
		General g = null;
		while (ec.hasMoreElements()) {
			g = (General) ec.nextElement();
			if (g.generalId == index) {
				return g;
			}
		}
		System.err.println("获取武将错误,generalId:" + index);
		return null;
	}

	/**
	 * 获取武将(只是根据Vector中的下标来获取)
	 * 
	 * @param index
	 * @return
	 */
	public static General getGeneralByIndex(short index) {
		// Position lookup only; elementAt throws ArrayIndexOutOfBoundsException for an index past
		// the end.
		General g = (General) generalList.elementAt(index);
		return g;
	}

	public static General getNoDebutGeneralByIndex(short index) {
		General g = (General) noDebutgeneralList.elementAt(index);
		return g;
	}

	public static short getTotalNoDebutGeneralNum() {
		Enumeration ec = noDebutgeneralList.elements();
		General g = null;
		short i = 0;
		while (ec.hasMoreElements()) {
			g = (General) ec.nextElement();
			// Counting stops at the first null element.
			if (g == null) {
				break;
			}
			i++;
		}
		return i;
	}

	public static short getTotalGeneralNum() {
		Enumeration ec = generalList.elements();
		General g = null;
		short i = 0;
		while (ec.hasMoreElements()) {
			g = (General) ec.nextElement();
			if (g == null) {
				break;
			}
			i++;
		}
		return i;
	}

	public static void addNoDebutGeneral(General g) {
		if (g.generalId > maxGeneralId) {
			maxGeneralId = g.generalId;
		}
		noDebutgeneralList.addElement(g);
	}

	public static void addGeneral(General g) {
		// An id of -1 asks for a new one: with maxGeneralId 120 the general becomes 121.
		if (g.generalId == -1) {
			g.generalId = (short) (maxGeneralId + 1);
		}
		if (g.generalId > maxGeneralId) {
			maxGeneralId = g.generalId;
		}
		generalList.addElement(g);
	}

	/**
	 * 武将死亡 若为君主则处理继位或势力灭亡
	 * 
	 * @param generalId
	 *            武将id
	 */
	public static void generalDie(short generalId) {
		General g = GeneralListCache.getGeneral(generalId);
		if (g == null) {
			return;
		}
		// Stored before anything is removed so that removeCountry can still report the name once
		// the king is gone.
		GameInfo.fallenGeneralName = g.generalName;
		// 从出场城池删除
		byte cityId = g.debutCity;
		City city = CityListCache.getCityByCityId(cityId);
		// Removes the id from all three lists of the debut city, whichever one holds it.
		city.removeOfficeGeneralId(generalId);
		city.removeNotFoundGeneralId(generalId);
		city.removeOppoditionGeneralId(generalId);
		g.isOffice = 0;

		Country country = CountryListCache.getCountryByKingId(generalId);
		if (country != null) {
			System.out.println("君主：" + g.generalName + "死亡了！！");
			// 玩家君主去世
			if (GameInfo.hunmanCountryId == country.countryId) {
				GameInfo.showInfo = g.generalName + "　君主死亡!";
				if (country.getHaveCityNum() > 0) {
					GameInfo.CountryDieTips = 2;
				} else {
					// 势力灭亡
					GameInfo.CountryDieTips = 3;
					GameInfo.showInfo = g.generalName + " 势力灭亡了!";
				}
			} else {
				byte count = country.getHaveCityNum();
				if (count > 0) {
					// For a computer country whose only city is the current war city, code 4 marks
					// it as fallen. With any other city count above zero, inherit picks a new king
					// and code 1 is set.
					if (count == 1
							&& WarInfo.curWarCityId == country.getCity(0)) {
						// 等于1时,有可能这最后一座城就是当前战争城
						GameInfo.CountryDieTips = 4;
						GameInfo.showInfo = g.generalName + " 势力灭亡了!";
					} else {
						// 其他，继承
						GameInfo.CountryDieTips = 1;
						short gId = country.inherit();
						GameInfo.showInfo = g.generalName + "死亡,新君主 "
								+ GeneralListCache.getGeneral(gId).generalName
								+ " 继位!";
					}
				} else {
					// 势力灭亡
					GameInfo.CountryDieTips = 4;
					GameInfo.showInfo = g.generalName + " 势力灭亡了!";
				}
			}

		} else {
			System.out.println("武将：" + g.generalName + "死亡了！！");
		}
	}

	public static void addLeadExp(short generalId, byte value) {
		// Each exp helper forwards to the General's own method; only addForceExp returns without
		// effect for an unknown id.
		General g = getGeneral(generalId);
		g.addLeadExp(value);
	}

	public static void addForceExp(short generalId, byte value) {
		General g = getGeneral(generalId);
		if (g == null)
			return;
		g.addForceExp(value);
	}

	public static void addIQExp(short generalId, byte value) {
		General g = getGeneral(generalId);
		g.addIQExp(value);
	}

	public static void addPoliticalExp(short generalId, byte value) {
		General g = getGeneral(generalId);
		g.addPoliticalExp(value);
	}

	public static void addMoralExp(short generalId, byte value) {
		General g = getGeneral(generalId);
		g.addMoralExp(value);
	}
}
