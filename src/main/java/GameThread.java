import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import cache.ProfileListCache;
import cache.WeaponsListCache;

import entity.City;
import entity.Country;
import entity.General;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import java1.GameInfo;
import util.CommonUtils;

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

	void userEndTurn() {
	}

	/** 玩家用掉一次指令; 用完即结束回合 */
	void spendOrder() {
		userOrderNum--;
		if (userOrderNum <= 0) {
			userEndTurn();
		}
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
		Country country = CountryListCache.getCountryByCountryId(countryId);
		curTurnsCountryId = countryId;
		tarCity = country.getCityId(country.countryKingId);
		userOrderNum = GameInfo.getUserOredrNum();
		X = 0;
		inGame = true;
		canvas.calculationUserKingIndex();
		canvas.changeScreen((byte) 4);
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

	String String_i_a(int i) {
		return null;
	}

	void void_bI() {
	}

	void void_k() {
	}
}
