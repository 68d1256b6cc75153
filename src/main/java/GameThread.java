import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import cache.ProfileListCache;
import cache.WeaponsListCache;

import entity.City;
import entity.Country;
import entity.General;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import java1.GameInfo;

import util.CommonUtils;

public class GameThread extends Thread {

	/**
	 * 读取剧本(UTF-8文本, 每行一条记录, 逗号分隔, 首字段为类型, 字段次序见剧本文件首部注释):
	 * Y 年月; K 势力; C 城池(所属势力须已读入); G 武将(所在城池须已读入).
	 * 出场年不晚于当前年的武将按状态放入城中: 1 在职, 2 在野, 0 未发现; 城为0则不放.
	 */
	public void initInfo(String script) {
		CommonUtils.cleanAllInfo();
		try {
			String[] lines = split(new String(formationArray("/" + script), "UTF-8"), '\n');
			short[] prefect = new short[CityListCache.CITY_NUM];
			for (int i = 0; i < lines.length; i++) {
				String[] f = split(lines[i].trim(), ',');
				if (f[0].equals("Y")) {
					GameInfo.years = (short) n(f[1]);
					GameInfo.month = (byte) n(f[2]);
				} else if (f[0].equals("K")) {
					Country country = new Country();
					country.countryId = (byte) n(f[1]);
					country.countryKingId = (short) n(f[2]);
					country.countryColor = Integer.parseInt(f[3], 16);
					country.canBeChoose = (byte) n(f[4]);
					for (int j = 5; j < f.length; j++) {
						country.addInheritGeneralId((short) n(f[j]));
					}
					CountryListCache.addCountry(country);
				} else if (f[0].equals("C")) {
					City city = new City();
					city.cityId = (byte) n(f[1]);
					city.cityName = f[2];
					prefect[city.cityId] = (short) n(f[4]);
					city.rule = (byte) n(f[5]);
					city.setMoney((short) n(f[6]));
					city.setFood((short) n(f[7]));
					city.agro = (short) n(f[8]);
					city.trade = (short) n(f[9]);
					city.population = n(f[10]);
					city.floodControl = (byte) n(f[11]);
					city.cityReserveSoldier = n(f[12]);
					city.cityWeaponShop = (byte) n(f[13]);
					city.treasureNum = (byte) n(f[14]);
					city.k_byte_array1d_fld = (byte) n(f[15]);
					city.position[0] = (byte) n(f[16]);
					city.position[1] = (byte) n(f[17]);
					city.connectCityId = new byte[f.length - 18];
					for (int j = 0; j < city.connectCityId.length; j++) {
						city.connectCityId[j] = (byte) n(f[18 + j]);
					}
					CityListCache.addCity(city);
					if (n(f[3]) > 0) {
						CountryListCache.getCountryByCountryId((byte) n(f[3])).addCity(city.cityId);
					}
				} else if (f[0].equals("G")) {
					General g = new General();
					g.generalId = (short) n(f[1]);
					g.headImage = "/" + f[2] + ".png";
					g.generalName = f[3];
					g.lead = (byte) n(f[4]);
					g.political = (byte) n(f[5]);
					g.force = (byte) n(f[6]);
					g.IQ = (byte) n(f[7]);
					g.moral = (byte) n(f[8]);
					g.level = (byte) n(f[9]);
					g.experience = (short) n(f[10]);
					for (int j = 0; j < 3; j++) {
						g.army[j] = (byte) n(f[11 + j]);
					}
					g.phase = (short) n(f[14]);
					g.setLoyalty((byte) n(f[16]));
					g.maxPhysical = (byte) n(f[18]);
					g.setCurPhysical((byte) n(f[17]));
					g.generalSoldier = (short) n(f[19]);
					g.weapon = (byte) n(f[20]);
					g.armor = (byte) n(f[21]);
					for (int j = 0; j < 5; j++) {
						g.skills[j] = (short) n(f[22 + j]);
					}
					g.debutYears = (short) n(f[27]);
					g.debutCity = (byte) n(f[28]);
					g.followGeneralId = (short) n(f[29]);
					if (g.debutYears > GameInfo.years) {
						GeneralListCache.addNoDebutGeneral(g);
						continue;
					}
					GeneralListCache.addGeneral(g);
					if (g.debutCity > 0) {
						City city = CityListCache.getCityByCityId(g.debutCity);
						if (n(f[15]) == 1) {
							city.addOfficeGeneralId(g.generalId);
						} else if (n(f[15]) == 2) {
							city.addOppoditionGeneralId(g.generalId);
						} else {
							city.addNotFoundGeneralId(g.generalId);
						}
					}
				}
			}
			// 武将都入城后再任命剧本所定的太守
			for (byte i = 0; i < CityListCache.CITY_NUM; i++) {
				City city = CityListCache.getCityByCityId(i);
				if (prefect[i] != city.prefectId) {
					city.appointmentPrefect(prefect[i]);
				}
			}
			WeaponsListCache.init(new Random(203), formationArray("/lib203.jg"));
			ProfileListCache.init(new Random(204), formationArray("/lib204.jg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int n(String s) {
		return Integer.parseInt(s);
	}

	/**
	 * 按分隔符切分, 跳过空段
	 */
	private static String[] split(String s, char c) {
		Vector v = new Vector();
		int start = 0;
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || s.charAt(i) == c) {
				if (i > start) {
					v.addElement(s.substring(start, i));
				}
				start = i + 1;
			}
		}
		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}

	/**
	 * 读出整个资源文件
	 */
	public byte[] formationArray(String path) {
		try {
			InputStream is = getClass().getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toByteArray();
		} catch (Exception e) {
			System.err.println("读取资源失败:" + path);
			return null;
		}
	}
}
