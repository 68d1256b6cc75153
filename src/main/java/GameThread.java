import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import cache.ProfileListCache;
import cache.WeaponsListCache;

import entity.Alliance;
import entity.City;
import entity.Country;
import entity.General;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import java1.GameInfo;
import java1.d;

import javax.microedition.rms.RecordStore;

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

	// 启动、数据加载：武器店货品表 [店等级][格位], 等级越高货越好; 15、21、22、23、30 为名品, 只在高等级店
	byte[][] swordKind = { { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 1, 2, 3, 4 }, { 2, 3, 4, 5 }, { 3, 4, 5, 6 },
			{ 4, 5, 6, 7 }, { 4, 5, 6, 7 } };
	byte[][] knifeKind = { { 8, 9, 10, 11 }, { 8, 9, 10, 11 }, { 9, 10, 11, 12 }, { 10, 11, 12, 13 },
			{ 11, 12, 13, 14 }, { 11, 12, 13, 14 }, { 12, 13, 14, 15 } };
	byte[][] pikeKind = { { 16, 17, 18, 19 }, { 16, 17, 18, 19 }, { 16, 17, 18, 19 }, { 17, 18, 19, 20 },
			{ 17, 18, 19, 20 }, { 18, 19, 20, 22 }, { 20, 21, 22, 23 } };
	byte[][] armorKind = { { 24, 25, 26, 27 }, { 24, 25, 26, 27 }, { 24, 25, 26, 27 }, { 25, 26, 27, 28 },
			{ 26, 27, 28, 29 }, { 26, 27, 28, 29 }, { 27, 28, 29, 30 } };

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

	/** 本月已行动过的武将(Short), 月份一变即清空, 见canAct */
	Vector acted = new Vector();
	int actedMonth;

	/** 玩家征兵: 每100兵20金, 兵从人口中来, 入预备兵 */
	void conscriptionOfUser(short soldiers, byte cityId) {
		City city = city(cityId);
		city.decreaseMoney((short) (soldiers / 5));
		city.population -= soldiers;
		city.cityReserveSoldier += soldiers;
	}

	/** 开垦10、招商11、治水13、安民14: 选执行的武将, 画面13确认花费后提升城池数值 */
	void reclaim(byte cmd) {
		X = cmd;
		canAct(tarCity);
		choose(true);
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

	/** 看过指令结果(画面10、11): 回到指令菜单, 用掉一次指令 */
	void void_aY() {
		back();
		spendOrder();
	}

	/** 离开城池信息画面5, 回到地图 */
	void void_aZ() {
		X = 0;
		canvas.changeScreen((byte) 4);
	}

	void void_b_A(byte cmd) {
		reclaim(cmd);
	}

	void void_b_B(byte cmd) {
		reclaim(cmd);
	}

	/** 外交: 画面15列出未结盟的势力 */
	void void_b_C(byte cmd) {
		noAllianceCountryIdArray = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId)
				.getNoCountryIdAllianceCountryIdArray();
		x_byte_fld = (byte) noAllianceCountryIdArray.length;
		if (x_byte_fld == 0) {
			refuse(5);
			return;
		}
		X = cmd;
		canvas.changeScreen((byte) 15);
	}

	/** 招揽: 地图上选别家城池, 再选其武将和我方说客 */
	void void_b_D(byte cmd) {
		void_b_s(cmd);
	}

	/** 买卖粮食: 城中须有粮商, 画面16由画布兑换 */
	void void_b_E(byte cmd) {
		if ((city(tarCity).k_byte_array1d_fld & 8) == 0) {
			refuse(4);
			return;
		}
		X = cmd;
		canvas.changeScreen((byte) 16);
	}

	/** 兵器: 选买主, 画面17按城中武器店等级售货 */
	void void_b_F(byte cmd) {
		X = cmd;
		officers(tarCity);
	}

	/** 征兵: 画面8征兵后分配士兵 */
	void void_b_G(byte cmd) {
		X = cmd;
		canvas.changeScreen((byte) 8);
	}

	/** 配兵: 预备兵按官职次序补满各武将 */
	void void_b_H(byte cmd) {
		City c = city(tarCity);
		int reserve = c.cityReserveSoldier;
		c.distributionSoldier();
		if (reserve == c.cityReserveSoldier) {
			refuse(9);
			return;
		}
		done(c.prefectId, d.a_java_lang_String_array2d_static_fld[4][3] + ": " + d.cmdWord[10] + reserve + "→"
				+ c.cityReserveSoldier + " " + d.cmdWord[17] + c.getAlreadyAllSoldierNum());
	}

	/** 出征: 地图上选相邻的敌城, 再选武将、金粮, 交战争 */
	void void_b_I(byte cmd) {
		void_b_s(cmd);
	}

	/**
	 * 自建势力: 在空城emptyCityId建国, 成员(君主居首)入城任职并登记为新武将;
	 * 之后自建武将表从存储重读, 游戏中的武将与存储的武将各自独立
	 */
	Country void_b_N(byte emptyCityId) {
		Country country = new Country();
		for (int i = 0; i < customMembers.size(); i++) {
			General g = (General) customMembers.elementAt(i);
			g.generalId = -1;
			GeneralListCache.addGeneral(g);
		}
		country.countryKingId = ((General) customMembers.elementAt(0)).generalId;
		CountryListCache.addCountry(country);
		country.addCity(emptyCityId);
		for (int i = 0; i < customMembers.size(); i++) {
			CityListCache.getCityByCityId(emptyCityId).addOfficeGeneralId(((General) customMembers.elementAt(i)).generalId);
		}
		GameInfo.readMaxrestainGeneralFromFile();
		return country;
	}

	/** 玩家选定国家；ChooseCountryCanvas 在界面线程调用，不可阻塞 */
	/** 玩家选定势力: 从君主所在城开始玩家的回合 */
	void void_b_p(byte countryId) {
		GameInfo.hunmanCountryId = countryId;
		acted.removeAllElements();
		inGame = true;
		startUserTurn();
	}

	/**
	 * 通用指令: 练兵2、搜索6 先选武将; 其余(移动1 出征3 侦察4 输送12 离间20 招揽21)先在地图上选城;
	 * 以当前模式X调用即返回地图
	 */
	void void_b_s(byte cmd) {
		if (cmd == 22 || cmd == 23) {// 存档、读档: 列出三档, 画面18
			X = cmd;
			void_p();
			canvas.changeScreen((byte) 18);
			return;
		}
		if (cmd == 2 || cmd == 6) {
			X = cmd;
			canAct(tarCity);
			choose(cmd == 6);
			return;
		}
		X = cmd == X ? 0 : cmd;
		canvas.changeScreen((byte) 4);
	}

	/** 移动: 地图上选我方另一城, 再选武将 */
	void void_b_t(byte cmd) {
		void_b_s(cmd);
	}

	/** 输送: 地图上选我方另一城, 画面9填金、粮、宝物 */
	void void_b_u(byte cmd) {
		void_b_s(cmd);
	}

	/** 犒赏: 选城中武将, 画面12赏金子或宝物 */
	void void_b_v(byte cmd) {
		X = cmd;
		officers(tarCity);
	}

	/** 登用: 选城中在野武将, 再选我方说客 */
	void void_b_w(byte cmd) {
		X = cmd;
		City c = city(tarCity);
		canToDoGeneralNum = c.getOppoditionGeneralNum();
		canToDoGeneral_Array = new short[canToDoGeneralNum];
		for (byte i = 0; i < canToDoGeneralNum; i++) {
			canToDoGeneral_Array[i] = c.getOppoditionGeneralId(i);
		}
		choose(true);
	}

	/** 任命: 选城中武将任太守 */
	void void_b_x(byte cmd) {
		X = cmd;
		officers(tarCity);
	}

	void void_b_z(byte cmd) {
		reclaim(cmd);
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
		} else {
			curCity = cityId;
			if (X == 12) {
				canvas.changeScreen((byte) 9);
			} else if (X == 1 || X == 3) {
				canAct(tarCity);
				choose(false);
			} else {
				officers(cityId);
			}
		}
	}

	/** 外交: 向countryId势力送礼100金求结盟 */
	void void_bi_c(byte countryId, int choice) {
		City c = city(tarCity);
		if (choice != 0) {
			back();
		} else if (c.getMoney() < 100) {
			refuse(2);
		} else {
			c.decreaseMoney((short) 100);
			Country other = CountryListCache.getCountryByCountryId(countryId);
			boolean ok = ally(CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId), other);
			done(other.countryKingId, d.a_java_lang_String_array2d_static_fld[3][0] + ": "
					+ GeneralListCache.getGeneral(other.countryKingId).generalName + " " + d.cmdWord[ok ? 14 : 15]);
		}
	}

	/** 结盟: 成功率 50 + 10 × (我方城数 - 对方城数)%, 成功则结盟12个月 */
	boolean ally(Country me, Country other) {
		if (MathUtils.getRandomInt(100) >= 50 + 10 * (me.getHaveCityNum() - other.getHaveCityNum())) {
			return false;
		}
		me.addAlliance(other.countryId);
		return true;
	}

	/** 自建势力的成员(自建武将), void_bq后君主居首 */
	Vector customMembers;

	/** 自建势力: 自建武将中有标记(isDie)者为成员, 清除标记 */
	void void_bp() {
		customMembers = new Vector();
		for (int i = 0; i < GameInfo.maxrestainList.size(); i++) {
			General g = (General) GameInfo.maxrestainList.elementAt(i);
			if (g.isDie) {
				g.isDie = false;
				customMembers.addElement(g);
			}
		}
	}

	/** 自建势力: 成员中有标记者为君主, 移到首位; 接着在地图上选空城(X 111), 尚无玩家势力 */
	void void_bq() {
		for (int i = 0; i < customMembers.size(); i++) {
			General g = (General) customMembers.elementAt(i);
			if (g.isDie) {
				g.isDie = false;
				customMembers.removeElementAt(i);
				customMembers.insertElementAt(g, 0);
			}
		}
		GameInfo.hunmanCountryId = curTurnsCountryId = 0;
		canvas.locateDefaultCity();
	}

	/** 画面7选定一名武将(choice为0)或返回 */
	void void_i_g(int choice) {
		marked();
		if (choice != 0 || chooseGeneralNum == 0) {
			back();
			return;
		}
		short id = chooseGeneralIdArray[0];
		General g = GeneralListCache.getGeneral(id);
		City c = city(tarCity);
		HMGeneralId = id;
		if (X == 7 || X == 20 || X == 21) {
			if (Y == 0) {
				// 先选对象, 再选我方执行的武将
				if (X != 7 && CountryListCache.getCountryByKingId(id) != null) {
					refuse(6);
				} else if (X != 20 && c.getCityGeneralNum() >= 10) {
					refuse(1);
				} else {
					AIGeneralId = id;
					Y = 1;
					canAct(tarCity);
					choose(true);
				}
				return;
			}
			act();
			General t = GeneralListCache.getGeneral(AIGeneralId);
			String s = d.a_java_lang_String_array2d_static_fld[X == 7 ? 1 : 3][X == 7 ? 1 : X - 19] + ": "
					+ t.generalName;
			if (X == 20) {
				byte old = t.getLoyalty();
				sow(g, t);
				done(id, s + " " + d.cmdWord[4] + old + "→" + t.getLoyalty());
			} else if (persuade(g, t, X == 7 ? 80 : 50)) {
				if (X == 7) {
					c.removeOppoditionGeneralId(t.generalId);
				} else {
					city(curCity).removeOfficeGeneralId(t.generalId);
				}
				c.addOfficeGeneralId(t.generalId);
				t.setLoyalty((byte) (40 + g.political / 2));
				done(id, s + " " + d.cmdWord[12]);
			} else {
				done(id, s + " " + d.cmdWord[13]);
			}
		} else if (X == 6) {
			act();
			search(g, c);
			canvas.changeScreen((byte) 11);
		} else if (X == 8) {
			if (id == c.cityBelongKing) {
				refuse(6);
			} else {
				canvas.changeScreen((byte) 12);
			}
		} else if (X == 9) {
			if (id != c.cityBelongKing && c.prefectId == c.cityBelongKing) {
				refuse(8);
			} else {
				c.appointmentPrefect(id);
				done(id, d.a_java_lang_String_array2d_static_fld[1][3] + ": " + c.cityName + d.cmdWord[16] + " "
						+ g.generalName);
			}
		} else if (X == 16) {
			canvas.hunmanGeneralId = id;
			eventId = g.armor;
			canvas.changeScreen((byte) 17);
		} else {
			eventId = 100;
			canvas.changeScreen((byte) 13);
		}
	}

	/** 画面7出征名单的确认(0是1否), 是则画面14定所带金粮 */
	void void_i_h(int choice) {
		if (choice != 0) {
			back();
		} else {
			canvas.changeScreen((byte) 14);
		}
	}

	/** 画面7选定多名武将(choice为0)或返回: 移动1、练兵2、出征3 */
	void void_i_i(int choice) {
		marked();
		if (choice != 0) {
			back();
			return;
		}
		General g = GeneralListCache.getGeneral(chooseGeneralIdArray[0]);
		if (X != 2 && chooseGeneralNum >= city(tarCity).getCityGeneralNum()) {
			refuse(0);
		} else if (X == 3) {
			Y = 5;
			canvas.changeScreen((byte) 7);
		} else if (X == 2) {
			// 练兵: 每人统率经验+100(统率+1), 士气经验+25
			act();
			String s = d.a_java_lang_String_array2d_static_fld[0][2] + ": " + g.generalName + " " + d.cmdWord[5]
					+ g.lead + "→";
			for (int i = 0; i < chooseGeneralNum; i++) {
				General t = GeneralListCache.getGeneral(chooseGeneralIdArray[i]);
				t.addLeadExp((byte) 100);
				t.addMoralExp((byte) 25);
			}
			done(g.generalId, s + g.lead + " " + d.cmdWord[6] + g.moral);
		} else if (!moveGenerals(tarCity, curCity)) {
			refuse(1);
		} else {
			act();
			done(g.generalId, d.a_java_lang_String_array2d_static_fld[0][0] + ": " + g.generalName + " → "
					+ city(curCity).cityName);
		}
	}

	/** 征兵画面8关闭: 0 已征兵(及分配), 1 取消 */
	void void_i_k(int choice) {
		City c = city(tarCity);
		if (choice != 0) {
			back();
		} else {
			done(c.prefectId, d.a_java_lang_String_array2d_static_fld[4][2] + ": " + d.cmdWord[10]
					+ c.cityReserveSoldier + " " + d.cmdWord[7] + c.getMoney() + " " + d.cmdWord[11]
					+ c.population);
		}
	}

	/** 画面13花费金子的回答(0是1否): 开垦、招商、治水、安民 */
	void void_i_l(int choice) {
		City c = city(tarCity);
		if (choice != 0) {
			back();
		} else if (c.getMoney() < eventId) {
			refuse(2);
		} else {
			act();
			done(HMGeneralId, develop(X, c, GeneralListCache.getGeneral(HMGeneralId)));
		}
	}

	/** 买卖画面16关闭: 0 已兑换, 1 取消 */
	void void_i_m(int choice) {
		City c = city(tarCity);
		if (choice != 0) {
			back();
		} else {
			done(c.prefectId, d.a_java_lang_String_array2d_static_fld[4][0] + ": " + d.cmdWord[7] + c.getMoney()
					+ " " + d.cmdWord[8] + c.getFood());
		}
	}

	/** 兵器店画面17: 0 买到, 1 离开, 2 金子不足, 3 不够资格 */
	void void_i_n(int result) {
		General g = GeneralListCache.getGeneral(HMGeneralId);
		if (result == 1) {
			back();
		} else if (result > 1) {
			refuse(result == 2 ? 2 : 7);
		} else {
			done(HMGeneralId, d.a_java_lang_String_array2d_static_fld[4][1] + ": " + g.generalName + " "
					+ WeaponsListCache.getWeapon(g.armor != eventId ? g.armor : g.weapon).weaponName);
		}
	}

	/** 输送画面9: 把金、粮、宝物从tarCity运到curCity */
	void void_is1_a(int choice, short[] amounts) {
		City a = city(tarCity);
		City b = city(curCity);
		if (choice != 0) {
			back();
			return;
		}
		b.addMoney(a.decreaseMoney(amounts[0]));
		b.addFood(a.decreaseFood(amounts[1]));
		a.treasureNum -= amounts[2];
		b.treasureNum += amounts[2];
		done(a.prefectId, d.a_java_lang_String_array2d_static_fld[0][3] + ": " + b.cityName + " " + d.cmdWord[7]
				+ amounts[0] + " " + d.cmdWord[8] + amounts[1] + " " + d.cmdWord[9] + amounts[2]);
	}

	/** 犒赏画面12: 金子(至多100, 每10金忠诚+1)或宝物(amount为200) */
	void void_si_a(short amount, int choice) {
		City c = city(tarCity);
		General g = GeneralListCache.getGeneral(HMGeneralId);
		byte old = g.getLoyalty();
		if (choice != 0) {
			back();
			return;
		}
		if (amount == 200) {
			c.treasureNum--;
			g.addLoyalty(false);
		} else {
			c.decreaseMoney(amount);
			g.addLoyalty((byte) (amount / 10));
		}
		done(HMGeneralId, d.a_java_lang_String_array2d_static_fld[1][2] + ": " + g.generalName + " "
				+ d.cmdWord[4] + old + "→" + g.getLoyalty());
	}

	/** 出征画面14: 所带金粮从城中取出, 交战争 */
	void void_ssi_a(short a, short b, int choice) {
		City c = city(tarCity);
		if (choice != 0) {
			back();
			return;
		}
		hunmanMoney_inWar = c.decreaseMoney(a);
		hunmanGrain_inWar = c.decreaseFood(b);
		act();
		Y = 0;
		startWar(tarCity, curCity, chooseGeneralIdArray, chooseGeneralNum);
		if (checkGame()) {
			void_aY();
		}
	}

	static City city(byte cityId) {
		return CityListCache.getCityByCityId(cityId);
	}

	/** 把cityId城中本月尚未行动的武将列入canToDoGeneral_Array */
	void canAct(byte cityId) {
		int month = GameInfo.years * 12 + GameInfo.month;
		if (actedMonth != month) {
			actedMonth = month;
			acted.removeAllElements();
		}
		short[] ids = city(cityId).getCityOfficeGeneralIdArray();
		canToDoGeneral_Array = new short[ids.length];
		canToDoGeneralNum = 0;
		for (int i = 0; i < ids.length; i++) {
			if (!acted.contains(new Short(ids[i]))) {
				canToDoGeneral_Array[canToDoGeneralNum++] = ids[i];
			}
		}
	}

	/** 选中的武将本月已行动 */
	void act() {
		for (int i = 0; i < chooseGeneralNum; i++) {
			acted.addElement(new Short(chooseGeneralIdArray[i]));
		}
	}

	/** 画面7列出canToDoGeneral_Array, 选一人(single)或多人; 无人可选则不做 */
	void choose(boolean single) {
		if (canToDoGeneralNum == 0) {
			refuse(3);
			return;
		}
		a_boolean_fld = single;
		c_boolean_fld = true;
		d_boolean_fld = false;
		canvas.setInfoText(d.cmdWord[18]);
		canvas.changeScreen((byte) 7);
	}

	/** 画面7列出cityId城的在职武将, 选一人 */
	void officers(byte cityId) {
		p_byte_fld = cityId;
		a_boolean_fld = c_boolean_fld = d_boolean_fld = true;
		canvas.setInfoText(d.cmdWord[18]);
		canvas.changeScreen((byte) 7);
	}

	/** 画面7上打了记号(isDie)的武将取入chooseGeneralIdArray, 擦去记号 */
	void marked() {
		short[] ids = d_boolean_fld ? city(p_byte_fld).getCityOfficeGeneralIdArray() : canToDoGeneral_Array;
		int n = d_boolean_fld ? ids.length : canToDoGeneralNum;
		chooseGeneralIdArray = new short[n];
		chooseGeneralNum = 0;
		for (int i = 0; i < n; i++) {
			General g = GeneralListCache.getGeneral(ids[i]);
			if (g.isDie) {
				g.isDie = false;
				chooseGeneralIdArray[chooseGeneralNum++] = ids[i];
			}
		}
	}

	/** 回到指令菜单, 不做改变 */
	void back() {
		X = Y = 0;
		d_boolean_fld = false;
		canvas.changeScreen((byte) 6);
	}

	/** 不能执行: 回到指令菜单并显示d.cmdTip[i] */
	void refuse(int i) {
		GameInfo.showInfo = d.cmdTip[i];
		canvas.showKingTip((byte) 6, (short) 0);
		back();
	}

	/** 画面10显示generalId报告的执行结果, 看过后用掉一次指令(void_aY) */
	void done(short generalId, String text) {
		tipsGeneralId = generalId;
		a_java_lang_String_fld = text;
		canvas.changeScreen((byte) 10);
	}

	/** 选中的武将从from城移到to城(至多10人, 否则不移); from城太守走了则由居首者接任 */
	boolean moveGenerals(byte from, byte to) {
		City a = city(from);
		City b = city(to);
		if (b.getCityGeneralNum() + chooseGeneralNum > 10) {
			return false;
		}
		for (int i = 0; i < chooseGeneralNum; i++) {
			a.removeOfficeGeneralId(chooseGeneralIdArray[i]);
			b.addOfficeGeneralId(chooseGeneralIdArray[i]);
		}
		short first = a.getCityOfficeGeneralIdArray()[0];
		if (first != a.prefectId) {
			a.appointmentPrefect(first);
		}
		return true;
	}

	/** 开垦、招商、治水、安民: 花100金, 农业商业增 政治/5+5(至多999), 治水统治增 政治/20+2(至多100) */
	String develop(byte cmd, City c, General g) {
		int k = cmd == 10 ? 0 : cmd == 11 ? 1 : cmd == 13 ? 2 : 3;
		int old = k == 0 ? c.agro : k == 1 ? c.trade : k == 2 ? c.floodControl : c.rule;
		int now = k < 2 ? Math.min(999, old + g.political / 5 + 5) : Math.min(100, old + g.political / 20 + 2);
		if (k == 0) {
			c.agro = (short) now;
		} else if (k == 1) {
			c.trade = (short) now;
		} else if (k == 2) {
			c.floodControl = (byte) now;
		} else {
			c.rule = (byte) now;
		}
		c.decreaseMoney((short) 100);
		g.addPoliticalExp((byte) 10);
		return d.a_java_lang_String_array2d_static_fld[2][k] + ": " + d.cmdWord[k] + old + "→" + now;
	}

	/** 搜索: 智力为成功率(%), 找到金、粮(数量记入eventId)、宝物或人才(城中未发现的武将转为在野) */
	void search(General g, City c) {
		b_int_fld = MathUtils.getRandomInt(100) < g.IQ ? 1 + MathUtils.getRandomInt(4) : 0;
		eventId = g.political + MathUtils.getRandomInt(100);
		if (b_int_fld == 1) {
			eventId = c.addMoney((short) eventId);
		} else if (b_int_fld == 2) {
			eventId = c.addFood((short) (eventId * 2));
		} else if (b_int_fld == 3 && c.treasureNum < 99) {
			c.treasureNum++;
		} else if (b_int_fld == 4 && c.getCityNotFoundGeneralNum() > 0 && c.getOppoditionGeneralNum() < 10) {
			short id = c.getCityNotFoundGeneralIdArray()[0];
			c.removeNotFoundGeneralId(id);
			c.addOppoditionGeneralId(id);
		} else {
			b_int_fld = 0;
		}
	}

	/** 劝说(登用、招揽): 成功率 base + g政治/2 - t忠诚 (%) */
	boolean persuade(General g, General t, int base) {
		return MathUtils.getRandomInt(100) < base + g.political / 2 - t.getLoyalty();
	}

	/** 离间: 成功率 50 + (g智力 - t智力)/2 (%), 成功则t忠诚降 5 + g智力/10 */
	void sow(General g, General t) {
		if (MathUtils.getRandomInt(100) < 50 + (g.IQ - t.IQ) / 2) {
			t.decreaseLoyalty((byte) (5 + g.IQ / 10));
		}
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

	// 存档、读档：三档, 第i档存于记录库"rec"+i 的记录1: 标签(UTF)后接recordGame所写内容
	// 每档非 0 表示有存档
	short[] r_short_array1d_fld = new short[3];
	DataOutputStream recOut;// 存档时写入
	DataInputStream recIn;// 读档时读出, 非null即为读档

	/** 读档并接着玩(标题菜单, 或画面18选空档时): 空档不读; 5 回到标题 */
	void void_b_b(byte slot) {
		if (slot == 5) {
			canvas.changeScreen((byte) 1);
			return;
		}
		try {
			RecordStore rs = RecordStore.openRecordStore("rec" + slot, false);
			recIn = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			rs.closeRecordStore();
			recIn.readUTF();
			recordGame();
		} catch (Exception e) {
			return;
		} finally {
			recIn = null;
		}
		X = 0;
		inGame = true;
		canvas.calculationUserKingIndex();
		canvas.changeScreen((byte) 4);
	}

	/** 画面18选定slot: X为22存档, 23读档; 5 离开, 回指令菜单 */
	void void_i_o(int slot) {
		if (slot == 5) {
			X = 0;
			canvas.changeScreen((byte) 6);
		} else if (X == 22) {
			try {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				recOut = new DataOutputStream(b);
				recOut.writeUTF(GeneralListCache.getGeneral(CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId).generalName
						+ " " + GameInfo.years + "年" + GameInfo.month + "月");
				recordGame();
				RecordStore rs = RecordStore.openRecordStore("rec" + slot, true);
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, b.toByteArray(), 0, b.size());
				} else {
					rs.addRecord(b.toByteArray(), 0, b.size());
				}
				rs.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
			void_p();
			canvas.changeScreen((byte) 18);
		} else {
			void_b_b((byte) slot);
		}
	}

	/** 列出三档: 填GameInfo.recordInfo(标签, 空档null)和r_short_array1d_fld */
	void void_p() {
		canvas.setInfoText("请选择记录");
		for (int i = 0; i < 3; i++) {
			GameInfo.recordInfo[i] = null;
			r_short_array1d_fld[i] = 0;
			try {
				RecordStore rs = RecordStore.openRecordStore("rec" + i, false);
				GameInfo.recordInfo[i] = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readUTF();
				rs.closeRecordStore();
				r_short_array1d_fld[i] = 1;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 存档内容, 存(recOut)读(recIn)同一段代码: 剧本、日期、玩家势力、回合状态、全部城池、势力和武将.
	 * 新字段只需在此加一行. 读档时先按剧本重读武器和简介, 再换掉城池、势力和武将.
	 */
	void recordGame() throws IOException {
		GameInfo.chooseScript = io(GameInfo.chooseScript);
		if (recIn != null) {
			initInfo(GameInfo.chooseScript);
			CityListCache.clearAllCitys();
			CountryListCache.clearAllCountry();
			GeneralListCache.clearAllGeneral();
			GeneralListCache.clearAllNoDebutGeneral();
		}
		GameInfo.years = (short) io(GameInfo.years);
		GameInfo.month = (byte) io(GameInfo.month);
		GameInfo.hunmanCountryId = (byte) io(GameInfo.hunmanCountryId);
		GameInfo.difficult = (byte) io(GameInfo.difficult);
		GameInfo.isWatch = io(GameInfo.isWatch ? 1 : 0) == 1;
		curTurnsCountryId = (byte) io(curTurnsCountryId);
		userOrderNum = (byte) io(userOrderNum);
		tarCity = (byte) io(tarCity);
		warWeaponShop = io(warWeaponShop);
		actedMonth = io(actedMonth);
		if (recIn != null) {
			acted.removeAllElements();
		}
		int n = io(acted.size());
		for (int i = 0; i < n; i++) {
			short id = (short) io(recIn != null ? 0 : ((Short) acted.elementAt(i)).shortValue());
			if (recIn != null) {
				acted.addElement(new Short(id));
			}
		}
		// 城池先于势力(势力按城号加城), 势力先于武将(加势力会改君主忠诚)
		n = io(CityListCache.getCityNum());
		for (int i = 0; i < n; i++) {
			City c = recIn != null ? new City() : CityListCache.getCityByIndex(i);
			c.cityId = (byte) io(c.cityId);
			c.cityName = io(c.cityName);
			c.cityBelongKing = (short) io(c.cityBelongKing);
			c.prefectId = (short) io(c.prefectId);
			c.rule = (byte) io(c.rule);
			c.setMoney((short) io(c.getMoney()));
			c.setFood((short) io(c.getFood()));
			c.agro = (short) io(c.agro);
			c.trade = (short) io(c.trade);
			c.population = io(c.population);
			c.floodControl = (byte) io(c.floodControl);
			c.cityTotalSoldier = io(c.cityTotalSoldier);
			c.cityReserveSoldier = io(c.cityReserveSoldier);
			c.cityUnknownInt = io(c.cityUnknownInt);
			c.cityUnknownByte = (byte) io(c.cityUnknownByte);
			c.k_byte_array1d_fld = (byte) io(c.k_byte_array1d_fld);
			c.cityWeaponShop = (byte) io(c.cityWeaponShop);
			c.warWeaponShop = (byte) io(c.warWeaponShop);
			c.treasureNum = (byte) io(c.treasureNum);
			c.development = (byte) io(c.development);
			c.citySellWeapons = io(c.citySellWeapons);
			c.warSellWeapons = io(c.warSellWeapons);
			c.connectCityId = io(c.connectCityId);
			c.position = io(c.position);
			short[][] lists = c.getGeneralIdLists();
			for (int k = 0; k < 3; k++) {
				lists[k] = io(lists[k]);
			}
			c.setGeneralIdLists(lists);
			if (recIn != null) {
				CityListCache.addCity(c);
			}
		}
		n = io(CountryListCache.getCountrySize());
		for (int i = 0; i < n; i++) {
			Country c = recIn != null ? new Country() : CountryListCache.getCountryByIndexId((byte) i);
			c.countryId = (byte) io(c.countryId);
			c.countryKingId = (short) io(c.countryKingId);
			c.countryColor = io(c.countryColor);
			c.power = (short) io(c.power);
			c.isTurns = (byte) io(c.isTurns);
			c.canBeChoose = (byte) io(c.canBeChoose);
			c.inheritGeneralId = io(c.inheritGeneralId);
			byte[] citys = io(c.getCitys());
			int m = io(c.allianceList.size());
			for (int k = 0; k < m; k++) {
				Alliance a = recIn != null ? new Alliance() : c.getAlliance(k);
				a.countryId = (byte) io(a.countryId);
				a.Months = (byte) io(a.Months);
				if (recIn != null) {
					c.allianceList.addElement(a);
				}
			}
			if (recIn != null) {
				CountryListCache.addCountry(c);
				for (int k = 0; k < citys.length; k++) {
					c.addCity(citys[k]);
				}
			}
		}
		for (int l = 0; l < 2; l++) {
			Vector list = l == 0 ? GeneralListCache.generalList : GeneralListCache.noDebutgeneralList;
			n = io(list.size());
			for (int i = 0; i < n; i++) {
				General g = recIn != null ? new General() : (General) list.elementAt(i);
				g.generalId = (short) io(g.generalId);
				g.headImage = io(g.headImage);
				g.generalName = io(g.generalName);
				g.lead = (byte) io(g.lead);
				g.political = (byte) io(g.political);
				g.phase = (short) io(g.phase);
				g.isOffice = (byte) io(g.isOffice);
				g.level = (byte) io(g.level);
				g.army = io(g.army);
				g.force = (byte) io(g.force);
				g.generalSoldier = (short) io(g.generalSoldier);
				g.moral = (byte) io(g.moral);
				g.maxPhysical = (byte) io(g.maxPhysical);
				g.setCurPhysical((byte) io(g.getCurPhysical()));
				g.IQ = (byte) io(g.IQ);
				g.debutYears = (short) io(g.debutYears);
				g.setLoyalty((byte) io(g.getLoyalty()));
				g.debutCity = (byte) io(g.debutCity);
				g.followGeneralId = (short) io(g.followGeneralId);
				g.experience = (short) io(g.experience);
				g.weapon = (byte) io(g.weapon);
				g.armor = (byte) io(g.armor);
				g.skills = io(g.skills);
				g.leadExp = (byte) io(g.leadExp);
				g.forceExp = (byte) io(g.forceExp);
				g.IQExp = (byte) io(g.IQExp);
				g.moralExp = (byte) io(g.moralExp);
				g.politicalExp = (byte) io(g.politicalExp);
				g.haveMoney = (short) io(g.haveMoney);
				g.isDie = io(g.isDie ? 1 : 0) == 1;
				g.profile = io(g.profile);
				if (recIn != null) {
					if (l == 0) {
						GeneralListCache.addGeneral(g);
					} else {
						GeneralListCache.addNoDebutGeneral(g);
					}
				}
			}
		}
	}

	/** 存档写出v, 读档读回 */
	int io(int v) throws IOException {
		if (recIn != null) {
			return recIn.readInt();
		}
		recOut.writeInt(v);
		return v;
	}

	String io(String s) throws IOException {
		if (recIn != null) {
			return recIn.readUTF();
		}
		recOut.writeUTF(s);
		return s;
	}

	/** 数组先写长度, null 记作 -1 */
	byte[] io(byte[] a) throws IOException {
		int n = io(a == null ? -1 : a.length);
		if (n >= 0 && recIn != null) {
			a = new byte[n];
		}
		for (int i = 0; i < n; i++) {
			a[i] = (byte) io(a[i]);
		}
		return n < 0 ? null : a;
	}

	short[] io(short[] a) throws IOException {
		int n = io(a == null ? -1 : a.length);
		if (n >= 0 && recIn != null) {
			a = new short[n];
		}
		for (int i = 0; i < n; i++) {
			a[i] = (short) io(a[i]);
		}
		return n < 0 ? null : a;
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
