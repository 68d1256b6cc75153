import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import cache.ProfileListCache;
import cache.WeaponsListCache;

import entity.Alliance;
import entity.City;
import entity.Country;
import entity.General;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import java1.GameInfo;
import java1.d;
import util.CommonUtils;
import util.MathUtils;

/**
 * 游戏线程：运行游戏规则。目前只声明画布用到的成员，规则由后续实现填充。
 */
public class GameThread extends Thread {
	MyGameCanvas canvas;
	boolean stop;// Sango.destroyApp() 置位，引擎主循环见此即退出

	public GameThread(MyGameCanvas canvas) {
		this.canvas = canvas;
	}

	boolean inGame;// 已选定势力, 按键交战略画面处理

	/**
	 * 主循环: 反复处理按键和重画, 直到游戏结束.
	 */
	public void run() {
		canvas.changeScreen((byte) 0);
		while (!stop) {
			pump();
		}
	}

	/**
	 * 一次循环: 把画布记下的按键交给当前画面的处理函数, 清除按键, 重画, 稍候.
	 * 等待玩家回应的规则代码反复调用它(见waitReply).
	 */
	void pump() {
		if (canvas.keyValue != 0) {
			switch (canvas.curScreenID) {
			case 0:
				canvas.changeScreen((byte) 1);
				break;
			case 20:
				canvas.void_h();
				break;
			case 21:
				canvas.handleBattleKeys();
				break;
			case 22:
				canvas.handleDialogKeys();
				break;
			default:
				if (inGame) {
					canvas.runScreenLogic();
				} else {
					canvas.void_k();
				}
			}
			canvas.setKeyValue((byte) 0);
		}
		canvas.repaint();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 等画布写入j_byte_fld(非0)作为回应, 期间照常处理按键; 返回该回应.
	 */
	byte waitReply() {
		j_byte_fld = 0;
		while (j_byte_fld == 0 && !stop) {
			pump();
		}
		return j_byte_fld;
	}

	// 启动、数据加载：武器店货品表 [店等级][格位]
	byte[][] swordKind = new byte[7][4];
	byte[][] knifeKind = new byte[7][4];
	byte[][] pikeKind = new byte[7][4];
	byte[][] armorKind = new byte[7][4];

	/** 读取整个资源文件，线程启动前即可调用 */
	byte[] formationArray(String resPath) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = getClass().getResourceAsStream(resPath);
			byte[] buf = new byte[512];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	byte byte_bR_a(byte b, Random r) {
		return CommonUtils.byte_bR_a(b, r);
	}

	/**
	 * 读取剧本(UTF-8文本, 每行一条记录, 逗号分隔, 首字段为类型, 字段次序见剧本文件首部注释):
	 * Y 年月; K 势力; C 城池(所属势力须已读入); G 武将(所在城池须已读入).
	 * 出场年不晚于当前年的武将按状态放入城中: 1 在职, 2 在野, 0 未发现; 城为0则不放.
	 */
	public void initInfo(String script) {
		CommonUtils.cleanAllInfo();
		try {
			WeaponsListCache.init(new Random(99), formationArray("/lib99.jg"));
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
			ProfileListCache.init(new Random(77), formationArray("/" + script.substring(0, script.indexOf('.')) + "/profile.jg"));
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

	// 战略回合：指令、对话框及其结果
	boolean a_boolean_fld;
	String a_java_lang_String_fld;
	short AIGeneralId;
	byte aw;
	int b_int_fld;
	boolean c_boolean_fld;
	short[] canToDoGeneral_Array;
	byte canToDoGeneralNum;
	short[] chooseGeneralIdArray;
	byte chooseGeneralNum;
	byte curCity;
	byte curTurnsCountryId;
	boolean d_boolean_fld;
	int eventId;
	byte[] G_byte_array1d_fld;
	short HMGeneralId;
	byte j_byte_fld;
	byte m_byte_fld;
	byte[] noAllianceCountryIdArray;
	byte p_byte_fld;
	byte tarCity;
	short tipsGeneralId;
	byte userOrderNum;
	byte w_byte_fld;
	byte X;
	byte x_byte_fld;
	byte Y;

	void conscriptionOfUser(short soldiers, byte cityId) {
	}

	void reclaim(byte cmd) {
	}

	/**
	 * 玩家结束回合: 本月未行动的势力按城池数由少到多依次行动, 都行动过即月末结算并开始新的一月,
	 * 直到轮到玩家(或游戏结束)才返回.
	 */
	void userEndTurn() {
		CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).isTurns = 0;
		look(tarCity, 0);
		while (checkGame()) {
			Country next = null;
			byte[] order = CountryListCache.getCountryIdArrayBySort();
			for (int i = 0; i < order.length && next == null; i++) {
				Country c = CountryListCache.getCountryByCountryId(order[i]);
				if (c.isTurns != 0) {
					next = c;
				}
			}
			if (next == null) {
				endMonth();
				CountryListCache.flushTurn((byte) 1);
			} else if (next.countryId == GameInfo.hunmanCountryId) {
				next.isTurns = 0;
				startUserTurn();
				return;
			} else {
				next.isTurns = 0;
				aiTurn(next);
			}
		}
	}

	/** 玩家用掉一次指令; 用完即结束回合 */
	void spendOrder() {
		userOrderNum--;
		if (userOrderNum <= 0) {
			userEndTurn();
		}
	}

	// 回合循环：玩家回合开始、电脑势力的回合、月末结算、事件与结局

	/** 玩家回合开始: 光标移到君主所在城, 按城池数给指令 */
	void startUserTurn() {
		Country country = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
		curTurnsCountryId = country.countryId;
		tarCity = country.getCityId(country.countryKingId);
		userOrderNum = GameInfo.getUserOredrNum();
		X = 0;
		canvas.calculationUserKingIndex();
		canvas.changeScreen((byte) 4);
	}

	/** 地图上显示一会(光标移到城池cityId), 期间按键作废 */
	void look(byte cityId, int frames) {
		tarCity = cityId;
		if (canvas.curScreenID != 4) {
			canvas.changeScreen((byte) 4);
		}
		canvas.calculationUserKingIndex();
		for (int i = 0; i < frames && !stop; i++) {
			canvas.setKeyValue((byte) 0);
			pump();
		}
	}

	/** 事件画面19: 显示事件id, 按任意键回到地图 */
	void showEvent(int id) {
		eventId = id;
		canvas.changeScreen((byte) 19);
		canvas.setKeyValue((byte) 0);
		while (canvas.keyValue == 0 && !stop) {
			pump();
		}
		canvas.setKeyValue((byte) 0);
		canvas.changeScreen((byte) 4);
	}

	/** 君主姓名 */
	static String king(Country c) {
		return GeneralListCache.getGeneral(c.countryKingId).generalName;
	}

	/**
	 * 电脑势力的回合: 指令数按城池数(3..8). 全国的调度(运钱、买卖粮、调配武将, 做成才耗令)和学习(一令),
	 * 偶尔外交(做成耗令), 余下的指令各做一城内政(每月从不同的城轮起), 最后一令出征.
	 */
	void aiTurn(Country c) {
		curTurnsCountryId = c.countryId;
		byte[] cities = c.getCitys();
		look(cities[0], 8);
		int n = CountryListCache.getAIOredrNum(c.countryId) - 1;
		if (c.transportMoney()) {
			n--;
		}
		if (c.mustShangRen()) {
			n--;
		}
		if (c.adjustGenerals()) {
			n--;
		}
		c.study();
		n--;
		if (MathUtils.getRandomInt(8) == 0 && aiDiplomacy(c)) {
			n--;
		}
		for (int i = 0; i < n; i++) {
			cityWork(CityListCache.getCityByCityId(cities[(GameInfo.month + i) % cities.length]));
		}
		aiWar(c);
	}

	/** 电脑城池内政: 登用在野武将, 征兵(每100兵20金, 留足一年俸禄), 分配士兵, 任命太守 */
	void cityWork(City city) {
		look(city.cityId, 1);
		if (city.getOppoditionGeneralNum() > 0 && city.getCityGeneralNum() < 10) {
			short id = city.getOppoditionGeneralId((byte) 0);
			city.removeOppoditionGeneralId(id);
			city.addOfficeGeneralId(id);
		}
		int soldiers = Math.min(city.getAllSoldierNum() - city.getCityAllSoldierNum(),
				Math.min(city.population / 10, (city.getMoney() - city.needAllSalariesMoney() * 12) * 5)) / 100 * 100;
		if (soldiers > 0) {
			city.cityReserveSoldier += soldiers;
			city.population -= soldiers;
			city.decreaseMoney((short) (soldiers / 5));
		}
		city.distributionSoldier();
		city.appointmentPrefect();
	}

	/**
	 * 电脑势力外交: 与随机一个未结盟势力打交道. 电脑势力且双方都无盟友则结盟一年;
	 * 玩家则招揽其相邻城中忠诚不足60的武将(非君主、太守), 忠诚越低越易投奔. 做了事返回true.
	 */
	boolean aiDiplomacy(Country c) {
		byte[] ids = c.getNoCountryIdAllianceCountryIdArray();
		if (ids.length == 0) {
			return false;
		}
		Country o = CountryListCache.getCountryByCountryId(ids[MathUtils.getRandomInt(ids.length)]);
		if (o.countryId != GameInfo.hunmanCountryId) {
			if (c.getAllianceSize() > 0 || o.getAllianceSize() > 0) {
				return false;
			}
			c.addAlliance(o.countryId);
			GameInfo.showInfo = king(c) + " 与 " + king(o) + " 结盟!";
			showEvent(21);
			return true;
		}
		byte[] cities = c.getEnemyAdjacentCityIdArray();
		for (int i = 0; i < cities.length; i++) {
			City from = CityListCache.getCityByCityId(cities[i]);
			for (int j = 0; j < from.connectCityId.length; j++) {
				City city = CityListCache.getCityByCityId(from.connectCityId[j]);
				if (city.cityBelongKing != o.countryKingId || from.getCityGeneralNum() >= 10) {
					continue;
				}
				short[] office = city.getCityOfficeGeneralIdArray();
				for (int k = 0; k < office.length; k++) {
					General g = GeneralListCache.getGeneral(office[k]);
					if (g.generalId != o.countryKingId && g.generalId != city.prefectId && g.getLoyalty() < 60) {
						look(from.cityId, 5);
						AIGeneralId = g.generalId;
						showEvent(16);
						if (MathUtils.getRandomInt(60) > g.getLoyalty()) {
							city.removeOfficeGeneralId(g.generalId);
							from.addOfficeGeneralId(g.generalId);
							showEvent(17);
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 电脑势力出征: 从有两名以上武将的城池, 留下足以抵御其余邻敌的武将, 其余攻打一座相连的敌城
	 * (出征武将战力总和胜过守城防御力; 攻玩家时乘以难度GameInfo.difficult/3) 或派一员占领空城.
	 * 玩家城池受攻或GameInfo.isWatch时显示事件1、4/5(空城2).
	 */
	void aiWar(Country c) {
		byte[] cities = c.getCitys();
		short userKing = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId;
		for (int i = 0; i < cities.length; i++) {
			City from = CityListCache.getCityByCityId(cities[i]);
			byte[] targets = CountryListCache.getEnemyCityIdArray(from.cityId);
			for (int j = 0; j < targets.length; j++) {
				City war = CityListCache.getCityByCityId(targets[j]);
				short[] ids = from.getWarOfficeGeneralIdArray(CountryListCache.getOtherCityMaxAtkPower(from.cityId, war.cityId));
				boolean user = war.cityBelongKing == userKing;
				double power = 0;
				for (int k = 0; k < ids.length; k++) {
					power += GeneralListCache.getGeneral(ids[k]).getBattlePower();
				}
				if (ids.length == 0 || war.cityBelongKing != 0 && power * (user ? GameInfo.difficult : 3)
						<= CountryListCache.getEnemyAdjacentCityDefenseAbility(war.cityId, from.cityId) * 3) {
					continue;
				}
				look(from.cityId, 5);
				curCity = war.cityId;
				if (war.cityBelongKing == 0) {
					short id = ids[ids.length - 1];
					c.addCity(war.cityId);
					from.removeOfficeGeneralId(id);
					war.addOfficeGeneralId(id);
					war.appointmentPrefect();
					if (GameInfo.isWatch) {
						showEvent(2);
					}
					return;
				}
				GameInfo.showInfo = king(c) + " 军攻打 " + war.cityName + "...";
				if (user || GameInfo.isWatch) {
					showEvent(1);
				}
				aiAttack(from.cityId, war.cityId, ids, (byte) ids.length);
				if (user || GameInfo.isWatch) {
					showEvent(war.cityBelongKing == c.countryKingId ? 4 : 5);
				}
				return;
			}
		}
	}

	/**
	 * 月末: 进入下月; 各城发俸禄、士兵吃粮; 1月收金并有新武将出场(随玩家武将出场的报事件12),
	 * 5、10月收粮; 同盟月数减一, 到期解除(涉及玩家报事件14); 天灾人祸; 太守起义.
	 */
	void endMonth() {
		GameInfo.addMonth();
		for (byte i = 1; i < CityListCache.CITY_NUM; i++) {
			City city = CityListCache.getCityByCityId(i);
			if (city.cityBelongKing != 0) {
				city.paySalaries();
				city.soldierEatFood();
				if (GameInfo.month == 1) {
					city.addMoney((short) (city.trade * 2 + city.population / 1000));
				} else if (GameInfo.month == 5 || GameInfo.month == 10) {
					city.addFood((short) (city.agro * 2 + city.population / 1000));
				}
			}
		}
		if (GameInfo.month == 1) {
			showEvent(10);
			short n = GeneralListCache.getTotalGeneralNum();
			GeneralListCache.debutByYears(GameInfo.years);
			short userKing = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId;
			for (short i = n; i < GeneralListCache.getTotalGeneralNum(); i++) {
				General g = GeneralListCache.getGeneralByIndex(i);
				if (g.followGeneralId != 0 && g.isOffice == 1
						&& CityListCache.getCityByCityId(g.debutCity).cityBelongKing == userKing) {
					HMGeneralId = g.generalId;
					AIGeneralId = g.followGeneralId;
					showEvent(12);
				}
			}
		} else if (GameInfo.month == 5 || GameInfo.month == 10) {
			showEvent(11);
		}
		for (byte i = 0; i < CountryListCache.getCountrySize(); i++) {
			Country c = CountryListCache.getCountryByIndexId(i);
			for (int j = c.getAllianceSize() - 1; j >= 0; j--) {
				Alliance a = c.getAlliance(j);
				if (--a.Months <= 0 && (c.removeAlliance(a.countryId) || c.countryId == GameInfo.hunmanCountryId)) {
					m_byte_fld = c.countryId == GameInfo.hunmanCountryId ? a.countryId : c.countryId;
					showEvent(14);
				}
			}
		}
		disaster();
		rebel();
	}

	/**
	 * 天灾人祸, 每月约六分之一的机会, 有城受灾才报事件: 旱灾6、水灾7(治水越好越少受灾)、蝗灾8 毁去三成粮食,
	 * 水灾、瘟疫9 损一成人口; 骚乱13 只在统治不足50的城, 损两成金子. 受灾城池记入G_byte_array1d_fld.
	 */
	void disaster() {
		int id = 6 + MathUtils.getRandomInt(30);
		if (id > 9 && id != 13) {
			return;
		}
		G_byte_array1d_fld = new byte[CityListCache.CITY_NUM];
		w_byte_fld = 0;
		for (byte i = 1; i < CityListCache.CITY_NUM; i++) {
			City city = CityListCache.getCityByCityId(i);
			if (city.cityBelongKing == 0 || MathUtils.getRandomInt(6) != 0 || id == 7 && MathUtils.getRandomInt(100) < city.floodControl
					|| id == 13 && city.rule >= 50) {
				continue;
			}
			G_byte_array1d_fld[w_byte_fld++] = i;
			if (id == 13) {
				city.decreaseMoney((short) (city.getMoney() / 5));
			} else if (id < 9) {
				city.decreaseFood((short) (city.getFood() * 3 / 10));
			}
			if (id == 7 || id == 9) {
				city.population -= city.population / 10;
			}
		}
		if (w_byte_fld > 0) {
			showEvent(id);
		}
	}

	/** 太守起义(事件20): 不在君主所在城、忠诚不足30的太守, 有三分之一的机会以该城自立为新势力 */
	void rebel() {
		for (byte i = 1; i < CityListCache.CITY_NUM; i++) {
			City city = CityListCache.getCityByCityId(i);
			Country old = CountryListCache.getCountryByKingId(city.cityBelongKing);
			if (old == null || city.prefectId == city.cityBelongKing
					|| GeneralListCache.getGeneral(city.prefectId).getLoyalty() >= 30 || MathUtils.getRandomInt(3) != 0) {
				continue;
			}
			Country country = new Country();
			country.countryKingId = city.prefectId;
			CountryListCache.addCountry(country);
			old.removeCity(i);
			country.addCity(i);
			city.prefectId = country.countryKingId;
			AIGeneralId = country.countryKingId;
			showEvent(20);
		}
	}

	/**
	 * 战后与月末的结算: 无城的势力灭亡(CountryListCache.removeCountry), 再按GameInfo.CountryDieTips报知:
	 * 1 电脑君主死亡、继承人继位(事件19), 4 电脑势力灭亡(事件18), 2 玩家君主死亡(玩家选城, 城中立继承人),
	 * 3 玩家势力灭亡(游戏结束); 玩家占有全部城池即统一天下. 游戏仍在进行返回true.
	 */
	boolean checkGame() {
		for (int i = CountryListCache.getCountrySize() - 1; i >= 0 && inGame; i--) {
			Country c = CountryListCache.getCountryByIndexId((byte) i);
			if (c.getHaveCityNum() == 0) {
				CountryListCache.removeCountry(c.countryId);
				dieTips();
			}
		}
		dieTips();
		if (inGame && CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).getHaveCityNum() == CityListCache.CITY_NUM - 1) {
			ending();
		}
		return inGame;
	}

	/** 按GameInfo.CountryDieTips报知君主死亡或势力灭亡(见checkGame) */
	void dieTips() {
		Country user = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
		byte tips = GameInfo.CountryDieTips;
		GameInfo.CountryDieTips = 0;
		switch (tips) {
		case 1:
			showEvent(19);
			break;
		case 4:
			showEvent(18);
			break;
		case 2:
			canvas.changeScreen((byte) 4);
			canvas.showKingTip((byte) 2, (short) 0);
			waitReply();
			// 地图模式22: 玩家在己方城池中选定继承人所在城(画布写tarCity和j_byte_fld), 返回键无效
			curTurnsCountryId = user.countryId;
			X = 22;
			tarCity = user.getCity(0);
			canvas.calculationUserKingIndex();
			canvas.changeScreen((byte) 4);
			j_byte_fld = 0;
			while (j_byte_fld == 0 && !stop) {
				if (canvas.keyValue == 32) {
					canvas.setKeyValue((byte) 0);
				}
				pump();
			}
			X = 0;
			user.inherit(heir(user, CityListCache.getCityByCityId(tarCity)));
			break;
		case 3:
			canvas.changeScreen((byte) 4);
			canvas.showKingTip((byte) 5, (short) 0);
			waitReply();
			inGame = false;
			canvas.gamover();
		}
	}

	/** 继承人: 城中在职武将里取优先继承名单上最靠前的, 没有则取能力总值最高的 */
	static short heir(Country c, City city) {
		short[] office = city.getCityOfficeGeneralIdArray();
		short best = office[0];
		for (int j = 0; j < c.inheritGeneralId.length; j++) {
			for (int i = 0; i < office.length; i++) {
				if (office[i] == c.inheritGeneralId[j]) {
					return office[i];
				}
			}
		}
		for (int i = 1; i < office.length; i++) {
			if (GeneralListCache.getGeneral(office[i]).getGeneralScore() > GeneralListCache.getGeneral(best).getGeneralScore()) {
				best = office[i];
			}
		}
		return best;
	}

	/** 统一天下: 结局画面23(画布进入时调用void_k评价), 看过七条评语再按一键回到标题 */
	void ending() {
		eventId = 1;
		canvas.changeScreen((byte) 23);
		for (int k = 0; k < 8 && !stop;) {
			if (canvas.keyValue != 0 && ++k == 8) {
				canvas.setKeyValue((byte) 0);
			}
			pump();
		}
		canvas.sango.begain();
	}

	void void_aY() {
	}

	/** 离开城池信息画面5, 回到地图 */
	void void_aZ() {
		X = 0;
		canvas.changeScreen((byte) 4);
	}

	void void_b_A(byte cmd) {
	}

	void void_b_B(byte cmd) {
	}

	void void_b_C(byte cmd) {
	}

	void void_b_D(byte cmd) {
	}

	void void_b_E(byte cmd) {
	}

	void void_b_F(byte cmd) {
	}

	void void_b_G(byte cmd) {
	}

	void void_b_H(byte cmd) {
	}

	void void_b_I(byte cmd) {
	}

	Country void_b_N(byte emptyCityId) {
		return null;
	}

	/** 玩家选定国家；ChooseCountryCanvas 在界面线程调用，不可阻塞 */
	/** 玩家选定势力: 从君主所在城开始玩家的回合 */
	void void_b_p(byte countryId) {
		GameInfo.hunmanCountryId = countryId;
		inGame = true;
		startUserTurn();
	}

	/** 通用指令; 以当前模式X调用即返回地图 */
	void void_b_s(byte cmd) {
		X = cmd == X ? 0 : cmd;
		canvas.changeScreen((byte) 4);
	}

	void void_b_t(byte cmd) {
	}

	void void_b_u(byte cmd) {
	}

	void void_b_v(byte cmd) {
	}

	void void_b_w(byte cmd) {
	}

	void void_b_x(byte cmd) {
	}

	void void_b_z(byte cmd) {
	}

	/** 地图上选定城池(cancel为0)或返回(cancel为1) */
	void void_bi_b(byte cityId, int cancel) {
		if (cancel == 1) {
			if (X != 0) {
				X = 0;
				canvas.changeScreen((byte) 6);
			}
			return;
		}
		if (X == 0) {
			tarCity = cityId;
			canvas.changeScreen((byte) 6);
		} else if (X == 4) {
			curCity = cityId;
			canvas.changeScreen((byte) 5);
		}
	}

	void void_bi_c(byte countryId, int choice) {
	}

	void void_bp() {
	}

	void void_bq() {
	}

	void void_i_g(int choice) {
	}

	void void_i_h(int choice) {
	}

	void void_i_i(int choice) {
	}

	void void_i_k(int choice) {
	}

	void void_i_l(int choice) {
	}

	void void_i_m(int choice) {
	}

	void void_i_n(int result) {
	}

	void void_is1_a(int choice, short[] amounts) {
	}

	void void_si_a(short amount, int choice) {
	}

	void void_ssi_a(short a, short b, int choice) {
	}

	// 战场地图：格子 [行y][列x]、双方部队、计策

	/** 玩家从fromCity出兵攻打warCity, 带generalNum员武将; 战争打完才返回 */
	void startWar(byte fromCity, byte warCity, short[] generalIds, byte generalNum) {
	}

	/** 电脑势力从fromCity出兵攻打warCity: 玩家城池则玩家守城, 否则按同样规则自动决出; 打完才返回 */
	void aiAttack(byte fromCity, byte warCity, short[] generalIds, byte generalNum) {
	}
	/** 交战城池；与 java1.WarInfo.curWarCityId 同值，引擎设置时两者同时写 */
	static byte curWarCityId;
	byte aibettleIndex;
	short[] aiGeneralId_inWar;
	byte aiGeneralNum_inWar;
	short aiGrain_inWar;
	short aiMoney_inWar;
	byte[] aiUnitCellX;
	byte[] aiUnitCellY;
	byte[] aiUnitTrapped;
	String b_java_lang_String_fld;
	byte[][] bigWar_coordinate = new byte[19][32];
	boolean bxct;
	byte cols;
	byte day;
	boolean g_boolean_fld;
	byte hmbattleIndex;
	byte[] hunmanGeneralFinshMove;
	short[] hunmanGeneralId_inWar;
	byte[] hunmanGeneralMoveBonus;
	byte hunmanGeneralNum_inWar;
	short hunmanGrain_inWar;
	short hunmanMoney_inWar;
	byte[] hunmanUnitCellX;
	byte[] hunmanUnitCellY;
	byte[] hunmanUnitTrapped;
	byte K_byte_fld;
	byte L_byte_fld;
	byte rows;
	byte warTerrain;
	byte[] warWeaponShop = new byte[CityListCache.CITY_NUM];

	boolean curCellCanPlan(short genId, byte ownIdx, byte targetIdx, byte plan, boolean playerSide) {
		return false;
	}

	int getAdjacentUnitNum(byte x, byte y) {
		return 0;
	}

	int getCellNeedMoves(byte cell, short generalId) {
		return 0;
	}

	byte getCellUnit(byte cell) {
		return 0;
	}

	boolean getSkill_1(short genId, int idx) {
		return CommonUtils.haveKill(GeneralListCache.getGeneral(genId).skills[0], idx);
	}

	boolean getSkill_2(short genId, int idx) {
		return CommonUtils.haveKill(GeneralListCache.getGeneral(genId).skills[1], idx);
	}

	boolean getSkill_3(short genId, int idx) {
		return CommonUtils.haveKill(GeneralListCache.getGeneral(genId).skills[2], idx);
	}

	boolean getSkill_4(short genId, int idx) {
		return CommonUtils.haveKill(GeneralListCache.getGeneral(genId).skills[3], idx);
	}

	boolean getSkill_5(short genId, int idx) {
		return CommonUtils.haveKill(GeneralListCache.getGeneral(genId).skills[4], idx);
	}

	int int_zc() {
		return 0;
	}

	int movesNeededForCell(int x, int y, byte unitType) {
		return 0;
	}

	byte planNeedMoves(byte plan, short generalId) {
		return 0;
	}

	byte planSuccessRate(short user, short target, byte plan) {
		return 0;
	}

	int setplanResult(short user, short target, byte plan, byte targetIdx, boolean playerSide) {
		return 0;
	}

	boolean userRetreatGeneral() {
		return false;
	}

	void void_b_d(byte cityId) {
	}

	void void_C() {
	}

	void void_s_c(short generalId) {
	}

	// 战斗画面（阵形、小兵、战术），[方][序号]：0 己方，1 敌方
	boolean[][] a_boolean_array2d_fld;
	byte aa;
	byte ab;
	byte ac;
	byte ad;
	byte ae;
	byte ag;
	byte aiSmallSoldierNum;
	byte hunmanSmallSoldierNum;
	byte[] P_byte_array1d_fld = new byte[4];
	byte[][] smallSoldier_action;
	byte[][] smallSoldier_cellX;
	byte[][] smallSoldier_cellY;
	boolean[][] smallSoldier_isSurvive;
	short[][] smallsoldierBlood;
	byte[][] smallSoldierKind;
	byte[][] smallwar_Coordinate = new byte[7][16];
	short[][] soldier_Atk = new short[2][4];
	short[][] soldier_Def = new short[2][4];
	byte T_byte_fld;
	byte U;
	byte V;
	short[] x_short_array1d_fld = new short[4];
	short[] y_short_array1d_fld = new short[4];
	byte Z;

	boolean boolean_b_a(byte tactic) {
		return false;
	}

	byte byte_b_a(byte tactic) {
		return 0;
	}

	short short_B_a(boolean playerSide) {
		return 0;
	}

	void void_b_a(byte formation) {
	}

	void void_l() {
	}

	// 单挑
	short AISingleAtk;
	short AISingleDef;
	short HMSingleAtk;
	short HMSingleDef;
	boolean singleFigth;

	boolean boolean_ss_b(short hm, short ai) {
		return false;
	}

	boolean boolean_ss_f(short hm, short ai) {
		return false;
	}

	boolean boolean_ss_gj_b(short ai, short hm) {
		return false;
	}

	boolean boolean_ss_gj_f(short ai, short hm) {
		return false;
	}

	byte byte_ss_b(short ai, short hm) {
		return 0;
	}

	int obtainWeaponOrArmor() {
		return 0;
	}

	byte singleAllAtk(short atk, short def, short atkVal, short defVal) {
		return 0;
	}

	byte singleAtk(short atk, short def, short atkVal, short defVal) {
		return 0;
	}

	void singleDea() {
	}

	byte singlePin(short atk, short def, short atkVal, short defVal) {
		return 0;
	}

	void void_B_c(boolean flag) {
	}

	// 模拟战斗
	short moniSd1;
	short moniSd2;

	void hm_AI_Moni() {
	}

	// 存档、读档：每档非 0 表示有存档
	short[] r_short_array1d_fld = new short[3];

	void void_b_b(byte slot) {
	}

	void void_i_o(int slot) {
	}

	void void_p() {
	}

	// 其他：评价、会员信息、自建武将
	String d_java_lang_String_fld;
	int score;
	int unify;

	boolean haveCustomGeneral() {
		return GameInfo.haveCustomGeneral();
	}

	/** 评价: 统一度(%)、城池、武将、兵力、金、粮, 由void_k算出 */
	int[] evaluation;
	static final String[] EVALUATION = { "统一度:", "城池:", "武将:", "兵力:", "金:", "粮:", "评价:" };

	/** 结局画面的第i条评语(0..6), 末条按分数给出等级 */
	String String_i_a(int i) {
		return EVALUATION[i] + (i < 6 ? String.valueOf(evaluation[i]) : d.GeneralGrade[Math.min(4, score / 2000)]);
	}

	void void_bI() {
	}

	/** 结局画面23之前: 按玩家势力算统一度(占全部城池的百分比)、各项总数与分数 */
	void void_k() {
		byte[] cities = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).getCitys();
		evaluation = new int[6];
		evaluation[1] = cities.length;
		for (int i = 0; i < cities.length; i++) {
			City city = CityListCache.getCityByCityId(cities[i]);
			evaluation[2] += city.getCityGeneralNum();
			evaluation[3] += city.getCityAllSoldierNum();
			evaluation[4] += city.getMoney();
			evaluation[5] += city.getFood();
		}
		unify = evaluation[0] = cities.length * 100 / (CityListCache.CITY_NUM - 1);
		score = cities.length * 100 + evaluation[2] * 20 + evaluation[3] / 100 + (evaluation[4] + evaluation[5]) / 100;
	}
}
