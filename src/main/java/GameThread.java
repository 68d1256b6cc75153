import cache.CityListCache;
import cache.GeneralListCache;

import entity.Country;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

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

	public void run() {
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

	void initInfo(String scriptFile) {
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

	void void_aY() {
	}

	void void_aZ() {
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
	void void_b_p(byte countryId) {
	}

	void void_b_s(byte cmd) {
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

	void void_bi_b(byte cityId, int cancel) {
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
