package java1;

/*
 * 战斗的一些信息统计
 */
public class WarInfo {
	/**
	 * Stored as a byte, so a city id must fit in -128..127.
	 */
	public static byte curWarCityId;//目前的战斗地区id
}
