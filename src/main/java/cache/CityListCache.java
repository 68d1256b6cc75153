/*
 * Holds the game's cities in one static Vector, filled by addCity and looked up either by each
 * City's cityId or by position in insertion order.
 */
package cache;

import entity.City;

import java.util.Enumeration;
import java.util.Vector;

public class CityListCache {

	private static Vector cityList = new Vector();

	/**
	 * GeneralListCache uses this as the upper bound when it picks a random debut city.
	 */
	public static byte CITY_NUM = 49;

	public static void clearAllCitys() {
		cityList.removeAllElements();
	}

	/**
	 * Linear scan over the list; when no city has the id it logs the id and returns null.
	 */
	public static City getCityByCityId(byte index) {
		City city = null;
		Enumeration ec = cityList.elements();
		while (ec.hasMoreElements()) {
			city = (City) ec.nextElement();
			if (city.cityId == index) {
				return city;
			}
		}
		System.err.println("获取城池错误,CityId:" + index);
		return null;
	}

	public static City getCityByIndex(int index) {
		City city = (City) cityList.elementAt(index);
		if (city == null) {
			System.err.println("根据下标获取城池错误,Index:" + index);
		}
		return city;
	}

	public static void addCity(City city) {
		cityList.addElement(city);
	}

	public static byte getCityNum() {
		return (byte) cityList.size();
	}

}
