/*
 * Runs the game rules on a thread of its own and drives MyGameCanvas by screen ids. run() repeats
 * pump(), which hands the key stored on the canvas to the handler for the current screen, clears
 * it and repaints. Rule code that needs the player does not return to the UI. It blocks in
 * waitReply(), showEvent() or look(), which keep calling pump() until the canvas writes replyCode
 * or a key, so screens and rules talk through this class's fields. The same thread loads scripts
 * and runs player and computer turns, month-end events, field wars, squad battles and duels.
 * Saving and loading use one routine, recordGame, for both directions.
 */
import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import cache.ProfileListCache;
import cache.WeaponsListCache;

import entity.Alliance;
import entity.City;
import entity.Country;
import entity.General;
import entity.Weapon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import java1.GameInfo;
import java1.WarInfo;
import java1.GameText;

import javax.microedition.rms.RecordStore;

import util.CommonUtils;
import util.MathUtils;

/**
 * 游戏线程：运行游戏规则。
 */
public class GameThread extends Thread {
	/**
	 * Every screen change goes through this canvas. The war view and cursor fields on it are also
	 * written directly by view() and backToMap().
	 */
	MyGameCanvas canvas;
	boolean stop;// Sango.destroyApp() 置位，引擎主循环见此即退出

	public GameThread(MyGameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Besides routing keys in pump, checkGame returns this flag and gameOver clears it, which ends
	 * the scheduling loop in userEndTurn.
	 */
	boolean inGame;// 已选定势力, 按键交战略画面处理

	/**
	 * 主循环: 反复处理按键和重画, 直到游戏结束.
	 */
	public void run() {
		// Starts at screen 0; the first key seen by pump moves to screen 1.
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
		// A nonzero keyValue is a pending press. Its handler runs here on the game thread, not on
		// the thread that received the key.
		if (canvas.keyValue != 0) {
			switch (canvas.curScreenID) {
			case 0:
				canvas.changeScreen((byte) 1);
				break;
			case 20:
				canvas.handleWarMapKeys();
				break;
			case 21:
				canvas.handleBattleKeys();
				break;
			case 22:
				canvas.handleDuelKeys();
				break;
			default:
				if (inGame) {
					canvas.runScreenLogic();
				} else {
					canvas.handleTitleMenuKeys();
				}
			}
			// Cleared after the handler returns, so each press is handled once.
			canvas.setKeyValue((byte) 0);
		}
		canvas.repaint();
		try {
			// The 50 ms pause sets the pace: look(), the move animation in autoUnit and the battle
			// ticks all count time in these cycles, at most about 20 a second.
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 等画布写入replyCode(非0)作为回应, 期间照常处理按键; 返回该回应.
	 */
	byte waitReply() {
		// Cleared first so an answer left over from an earlier wait is not taken as this one;
		// returns 0 when stop ends the wait.
		replyCode = 0;
		while (replyCode == 0 && !stop) {
			pump();
		}
		return replyCode;
	}

	// 武器店货品表 [店等级][格位], 等级越高货越好; 15、21、22、23、30 为名品, 只在高等级店
	byte[][] swordKind = { { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 1, 2, 3, 4 }, { 2, 3, 4, 5 }, { 3, 4, 5, 6 },
			{ 4, 5, 6, 7 }, { 4, 5, 6, 7 } };
	byte[][] knifeKind = { { 8, 9, 10, 11 }, { 8, 9, 10, 11 }, { 9, 10, 11, 12 }, { 10, 11, 12, 13 },
			{ 11, 12, 13, 14 }, { 11, 12, 13, 14 }, { 12, 13, 14, 15 } };
	byte[][] pikeKind = { { 16, 17, 18, 19 }, { 16, 17, 18, 19 }, { 16, 17, 18, 19 }, { 17, 18, 19, 20 },
			{ 17, 18, 19, 20 }, { 18, 19, 20, 22 }, { 20, 21, 22, 23 } };
	byte[][] armorKind = { { 24, 25, 26, 27 }, { 24, 25, 26, 27 }, { 24, 25, 26, 27 }, { 25, 26, 27, 28 },
			{ 26, 27, 28, 29 }, { 26, 27, 28, 29 }, { 27, 28, 29, 30 } };

	/** 读取整个资源文件，线程启动前即可调用 */
	byte[] readResource(String resPath) {
		// Collects the resource in 512-byte chunks. On an IOException it returns whatever bytes
		// were read before it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = getClass().getResourceAsStream(resPath);
			byte[] buf = new byte[512];
			int n;
			// read returns -1 at the end of the stream, and the loop stops on any value not above
			// zero.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	byte xorWithRandom(byte b, Random r) {
		return CommonUtils.xorWithRandom(b, r);
	}

	/**
	 * 读取剧本(UTF-8文本, 每行一条记录, 逗号分隔, 首字段为类型, 字段次序见剧本文件首部注释):
	 * Y 年月; K 势力; C 城池(所属势力须已读入); G 武将(所在城池须已读入).
	 * 出场年不晚于当前年的武将按状态放入城中: 1 在职, 2 在野, 0 未发现; 城为0则不放.
	 */
	public void initInfo(String script) {
		// Caches are emptied first, so recordGame can call this again during a load and start from
		// empty lists.
		CommonUtils.cleanAllInfo();
		try {
			// The fixed seed gives the weapon cache the same Random sequence on every load.
			WeaponsListCache.init(new Random(99), readResource("/lib99.jg"));
			// The whole script is decoded as UTF-8 and split on newlines. split drops empty lines,
			// and trim removes a trailing carriage return from each line.
			String[] lines = split(new String(readResource("/" + script), "UTF-8"), '\n');
			// Prefects from C lines are held here by city id and applied only after all G lines
			// are read, because the chosen general has to be in the city first.
			short[] prefect = new short[CityListCache.CITY_NUM];
			for (int i = 0; i < lines.length; i++) {
				// Empty fields are dropped too, so ",," does not keep its place and would shift
				// every later field index.
				String[] f = split(lines[i].trim(), ',');
				if (f[0].equals("Y")) {
					GameInfo.years = (short) toInt(f[1]);
					GameInfo.month = (byte) toInt(f[2]);
				} else if (f[0].equals("K")) {
					Country country = new Country();
					country.countryId = (byte) toInt(f[1]);
					country.countryKingId = (short) toInt(f[2]);
					// The color field is parsed as hexadecimal.
					country.countryColor = Integer.parseInt(f[3], 16);
					country.canBeChoose = (byte) toInt(f[4]);
					// All fields after the fourth are inheritance candidates, kept in file order;
					// heir() tries them in that order.
					for (int j = 5; j < f.length; j++) {
						country.addInheritGeneralId((short) toInt(f[j]));
					}
					CountryListCache.addCountry(country);
				} else if (f[0].equals("C")) {
					City city = new City();
					city.cityId = (byte) toInt(f[1]);
					city.cityName = f[2];
					// Field 4 is the prefect and field 3 the owner; field 3 is read at the end
					// because addCity needs the city already in the cache.
					prefect[city.cityId] = (short) toInt(f[4]);
					city.rule = (byte) toInt(f[5]);
					city.setMoney((short) toInt(f[6]));
					city.setFood((short) toInt(f[7]));
					city.agro = (short) toInt(f[8]);
					city.trade = (short) toInt(f[9]);
					city.population = toInt(f[10]);
					city.floodControl = (byte) toInt(f[11]);
					city.cityReserveSoldier = toInt(f[12]);
					city.cityWeaponShop = (byte) toInt(f[13]);
					city.treasureNum = (byte) toInt(f[14]);
					city.cityFlags = (byte) toInt(f[15]);
					city.position[0] = (byte) toInt(f[16]);
					city.position[1] = (byte) toInt(f[17]);
					// Everything after field 17 is a neighbour list, so a line with 21 fields
					// gives three connected city ids.
					city.connectCityId = new byte[f.length - 18];
					for (int j = 0; j < city.connectCityId.length; j++) {
						city.connectCityId[j] = (byte) toInt(f[18 + j]);
					}
					CityListCache.addCity(city);
					// Owner 0 leaves the city unowned; a positive id must belong to a K line read
					// earlier.
					if (toInt(f[3]) > 0) {
						CountryListCache.getCountryByCountryId((byte) toInt(f[3])).addCity(city.cityId);
					}
				} else if (f[0].equals("G")) {
					General g = new General();
					g.generalId = (short) toInt(f[1]);
					g.headImage = "/" + f[2] + ".png";
					g.generalName = f[3];
					g.lead = (byte) toInt(f[4]);
					g.political = (byte) toInt(f[5]);
					g.force = (byte) toInt(f[6]);
					g.IQ = (byte) toInt(f[7]);
					g.moral = (byte) toInt(f[8]);
					g.level = (byte) toInt(f[9]);
					g.experience = (short) toInt(f[10]);
					// Fields 11 to 13 are the three troop types used by the battle code: army[0]
					// for map movement and army[0..2] for the front, middle and rear squads.
					for (int j = 0; j < 3; j++) {
						g.army[j] = (byte) toInt(f[11 + j]);
					}
					g.affinity = (short) toInt(f[14]);
					// Field 15 (status) is read further down; field 18 (maximum) is assigned
					// before field 17 is passed to the current-value setter.
					g.setLoyalty((byte) toInt(f[16]));
					g.maxPhysical = (byte) toInt(f[18]);
					g.setCurPhysical((byte) toInt(f[17]));
					g.generalSoldier = (short) toInt(f[19]);
					g.weapon = (byte) toInt(f[20]);
					g.armor = (byte) toInt(f[21]);
					// Fields 22 to 26 hold the five skill words read by hasSkill1..hasSkill5.
					for (int j = 0; j < 5; j++) {
						g.skills[j] = (short) toInt(f[22 + j]);
					}
					g.debutYears = (short) toInt(f[27]);
					g.debutCity = (byte) toInt(f[28]);
					g.followGeneralId = (short) toInt(f[29]);
					// For example, with the script year 189, a general with debut year 190 waits
					// in the not-debuted list until debutByYears runs in a later January.
					if (g.debutYears > GameInfo.years) {
						GeneralListCache.addNoDebutGeneral(g);
						continue;
					}
					GeneralListCache.addGeneral(g);
					// Debut city 0 registers the general without putting it in any city list.
					if (g.debutCity > 0) {
						City city = CityListCache.getCityByCityId(g.debutCity);
						if (toInt(f[15]) == 1) {
							city.addOfficeGeneralId(g.generalId);
						} else if (toInt(f[15]) == 2) {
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
				// appointmentPrefect is called only where the script value differs from what the
				// city already has.
				if (prefect[i] != city.prefectId) {
					city.appointmentPrefect(prefect[i]);
				}
			}
			// The profile path comes from the script name up to its first dot, so "s1.txt" reads
			// "/s1/profile.jg".
			ProfileListCache.init(new Random(77), readResource("/" + script.substring(0, script.indexOf('.')) + "/profile.jg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A field that is not a plain integer throws NumberFormatException, which initInfo catches.
	 */
	private static int toInt(String s) {
		return Integer.parseInt(s);
	}

	/**
	 * 按分隔符切分, 跳过空段
	 */
	private static String[] split(String s, char c) {
		// For example, "a,,b," with ',' gives {"a","b"}.
		Vector v = new Vector();
		int start = 0;
		// The loop runs to s.length() inclusive so the last segment is flushed even without a
		// trailing separator.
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
	boolean isSingleChoice;
	String resultText;
	short AIGeneralId;
	byte aw;
	int searchResult;
	boolean needConfirm;
	short[] canToDoGeneral_Array;
	byte canToDoGeneralNum;
	short[] chooseGeneralIdArray;
	byte chooseGeneralNum;
	/**
	 * Second city of a command: the destination of a move or transport, the target of a war or
	 * headhunt, and the city being inspected by a scout.
	 */
	byte curCity;
	byte curTurnsCountryId;
	boolean isOfficerList;
	int eventId;
	byte[] listedCityIds;
	short HMGeneralId;
	/**
	 * The canvas writes a nonzero code here to wake waitReply; the war code also sets it itself to
	 * end a player phase.
	 */
	byte replyCode;
	byte truceEndCountryId;
	byte[] noAllianceCountryIdArray;
	byte officerListCity;
	/**
	 * The player's acting city: commands take money, generals and soldiers from here.
	 */
	byte tarCity;
	short tipsGeneralId;
	byte userOrderNum;
	byte listedCityNum;
	/**
	 * One number selects both the pending command and how screens 4, 7 and 13 read their input.
	 * The custom-country canvas uses 111 to 113, and dieTips uses 22 while the player picks the
	 * heir's city.
	 */
	byte commandMode;
	byte noAllianceCountryNum;
	/**
	 * 0 means no step is pending, 1 means the target is chosen and the player's own agent is being
	 * picked for commands 7, 20 and 21, and 5 marks a war roster waiting on screen 7.
	 */
	byte commandStep;

	/** 本月已行动过的武将(Short), 月份一变即清空, 见canAct */
	Vector acted = new Vector();
	int actedMonth;

	/** 玩家征兵: 每100兵20金, 兵从人口中来, 入预备兵 */
	void conscriptionOfUser(short soldiers, byte cityId) {
		City city = city(cityId);
		// The cost is soldiers/5, so 300 soldiers cost 60 gold; money is not checked here, so
		// callers must do that.
		city.decreaseMoney((short) (soldiers / 5));
		city.population -= soldiers;
		city.cityReserveSoldier += soldiers;
	}

	/** 开垦10、招商11、治水13、安民14: 选执行的武将, 画面13确认花费后提升城池数值 */
	void cmdDevelop(byte cmd) {
		// The mode is set before canAct and choose because screen 7 passes its result back to code
		// that branches on it.
		commandMode = cmd;
		canAct(tarCity);
		choose(true);
	}

	/**
	 * 玩家结束回合: 本月未行动的势力按城池数由少到多依次行动, 都行动过即月末结算并开始新的一月,
	 * 直到轮到玩家(或游戏结束)才返回.
	 */
	void userEndTurn() {
		// The player's flag is cleared so the scan below does not pick the player again this
		// month. look with 0 frames only moves the map cursor.
		CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).isTurns = 0;
		look(tarCity, 0);
		while (checkGame()) {
			Country next = null;
			// Each pass takes the first country in the sorted order that still has its turn flag
			// set. The loop ends by returning at the player's turn or when checkGame reports that
			// the game is over.
			byte[] order = CountryListCache.getCountryIdArrayBySort();
			for (int i = 0; i < order.length && next == null; i++) {
				Country c = CountryListCache.getCountryByCountryId(order[i]);
				if (c.isTurns != 0) {
					next = c;
				}
			}
			if (next == null) {
				// When nobody has a turn left, the month is closed and flushTurn(1) runs before
				// the next scan.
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
		// At zero or below, every computer turn up to the player's next turn runs inside this
		// call.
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
		commandMode = 0;
		canvas.locateTargetCity();
		canvas.changeScreen((byte) 4);
	}

	/** 地图上显示一会(光标移到城池cityId), 期间按键作废 */
	void look(byte cityId, int frames) {
		tarCity = cityId;
		if (canvas.curScreenID != 4) {
			canvas.changeScreen((byte) 4);
		}
		canvas.locateTargetCity();
		// frames counts pump cycles. The key is cleared before each cycle so presses made while
		// the map is showing are thrown away.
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
		// The wait is checked before each pump, so the key that ends it is cleared below instead
		// of being passed to a screen handler.
		while (canvas.keyValue == 0 && !stop) {
			pump();
		}
		canvas.setKeyValue((byte) 0);
		canvas.changeScreen((byte) 4);
	}

	/** 君主姓名 */
	static String kingName(Country c) {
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
		// One order is kept back for the war at the end. Example: 5 orders gives n = 4; a
		// successful transport and a successful redeploy leave 2, study leaves 1, and a successful
		// diplomacy leaves 0 city works.
		int n = CountryListCache.getAIOredrNum(c.countryId) - 1;
		if (c.transportMoney()) {
			n--;
		}
		if (c.tradeFood()) {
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
			// The month offset rotates the starting city. With 3 cities, month 4 and n = 2,
			// cities[1] and cities[2] are worked. A negative n skips the loop.
			cityWork(CityListCache.getCityByCityId(cities[(GameInfo.month + i) % cities.length]));
		}
		aiWar(c);
	}

	/** 电脑城池内政: 登用在野武将, 征兵(每100兵20金, 留足一年俸禄), 分配士兵, 任命太守 */
	void cityWork(City city) {
		look(city.cityId, 1);
		// Recruits the first free general listed, but only while the city has fewer than 10
		// generals.
		if (city.getOppoditionGeneralNum() > 0 && city.getCityGeneralNum() < 10) {
			short id = city.getOppoditionGeneralId((byte) 0);
			city.removeOppoditionGeneralId(id);
			city.addOfficeGeneralId(id);
		}
		// The amount is the smallest of three values, rounded down to hundreds. Example: a room of
		// 1500, population 8000 giving 800, and money 400 with a salary need of 20 giving (400 -
		// 240) × 5 = 800. That yields 800 soldiers for 160 gold. A negative money term means no
		// soldiers.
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
			// Two computer countries ally only when neither already has any ally.
			if (c.getAllianceSize() > 0 || o.getAllianceSize() > 0) {
				return false;
			}
			c.addAlliance(o.countryId);
			GameInfo.showInfo = kingName(c) + " 与 " + kingName(o) + " 结盟!";
			showEvent(21);
			return true;
		}
		byte[] cities = c.getEnemyAdjacentCityIdArray();
		for (int i = 0; i < cities.length; i++) {
			City from = CityListCache.getCityByCityId(cities[i]);
			for (int j = 0; j < from.connectCityId.length; j++) {
				City city = CityListCache.getCityByCityId(from.connectCityId[j]);
				// Only neighbours held by the player's king are looked at, and only while the
				// source city has room for one more general.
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
						// The chance is (59 - loyalty)/60. At loyalty 30 the roll must be 31 to
						// 59, which is 29 in 60, about 48%.
						if (MathUtils.getRandomInt(60) > g.getLoyalty()) {
							city.removeOfficeGeneralId(g.generalId);
							from.addOfficeGeneralId(g.generalId);
							showEvent(17);
						}
						// The first eligible general ends the search whether the attempt worked or
						// not, so at most one is approached per turn.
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
				// The list returned depends on the strongest attack the other adjacent enemies
				// could bring, so that enough generals stay behind.
				short[] ids = from.getWarOfficeGeneralIdArray(CountryListCache.getOtherCityMaxAtkPower(from.cityId, war.cityId));
				boolean user = war.cityBelongKing == userKing;
				double power = 0;
				for (int k = 0; k < ids.length; k++) {
					power += GeneralListCache.getGeneral(ids[k]).getBattlePower();
				}
				// Example: attack power 300 against a computer city gives 300 × 3 = 900, which
				// beats a defense of 280 × 3 = 840. Against the player at difficulty 2 it gives
				// 600, so the city is skipped. An unowned city only needs one available general.
				if (ids.length == 0 || war.cityBelongKing != 0 && power * (user ? GameInfo.difficult : 3)
						<= CountryListCache.getEnemyAdjacentCityDefenseAbility(war.cityId, from.cityId) * 3) {
					continue;
				}
				look(from.cityId, 5);
				curCity = war.cityId;
				if (war.cityBelongKing == 0) {
					// Only the last listed general is sent to occupy the empty city.
					short id = ids[ids.length - 1];
					c.addCity(war.cityId);
					from.removeOfficeGeneralId(id);
					war.addOfficeGeneralId(id);
					war.appointmentPrefect();
					if (GameInfo.isWatch) {
						showEvent(2);
					}
					// The first action taken ends the whole war step, so a computer country does
					// at most one attack or occupation per turn.
					return;
				}
				GameInfo.showInfo = kingName(c) + " 军攻打 " + war.cityName + "...";
				if (user || GameInfo.isWatch) {
					showEvent(1);
				}
				aiAttack(from.cityId, war.cityId, ids, (byte) ids.length);
				if (user || GameInfo.isWatch) {
					// Ownership after the battle picks the event: 4 if the attacker now holds the
					// city, 5 if it did not take it.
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
		// The month is advanced first, so the income checks below use the new month.
		GameInfo.addMonth();
		for (byte i = 1; i < CityListCache.CITY_NUM; i++) {
			City city = CityListCache.getCityByCityId(i);
			if (city.cityBelongKing != 0) {
				city.paySalaries();
				city.soldierEatFood();
				if (GameInfo.month == 1) {
					// Example: trade 200 and population 50000 give 400 + 50 = 450 gold in January.
					city.addMoney((short) (city.trade * 2 + city.population / 1000));
				} else if (GameInfo.month == 5 || GameInfo.month == 10) {
					city.addFood((short) (city.agro * 2 + city.population / 1000));
				}
			}
		}
		if (GameInfo.month == 1) {
			showEvent(10);
			// The count is taken before debutByYears, and the loop scans indices from n on as the
			// newcomers.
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
			// Walks backwards so that removing an alliance does not skip the next one.
			for (int j = c.getAllianceSize() - 1; j >= 0; j--) {
				Alliance a = c.getAlliance(j);
				// Months is decremented even when the event is not reported. For the player's own
				// country the event fires whether or not removeAlliance returns true, and
				// truceEndCountryId names the other party from the player's point of view.
				if (--a.Months <= 0 && (c.removeAlliance(a.countryId) || c.countryId == GameInfo.hunmanCountryId)) {
					truceEndCountryId = c.countryId == GameInfo.hunmanCountryId ? a.countryId : c.countryId;
					showEvent(14);
				}
			}
		}
		disaster();
		rebel();
	}

	/**
	 * 天灾人祸, 每月约六分之一的机会, 有城受灾才报事件: 旱灾6、水灾7(治水越好越少受灾)、蝗灾8 毁去三成粮食,
	 * 水灾、瘟疫9 损一成人口; 骚乱13 只在统治不足50的城, 损两成金子. 受灾城池记入listedCityIds.
	 */
	void disaster() {
		// id falls in 6..35, and only 6, 7, 8, 9 and 13 go on: 5 chances in 30, or one in six.
		int id = 6 + MathUtils.getRandomInt(30);
		if (id > 9 && id != 13) {
			return;
		}
		// Sized to the number of cities, so every city can be listed.
		listedCityIds = new byte[CityListCache.CITY_NUM];
		listedCityNum = 0;
		for (byte i = 1; i < CityListCache.CITY_NUM; i++) {
			City city = CityListCache.getCityByCityId(i);
			// Each owned city is hit with chance 1/6. A flood is also avoided with floodControl
			// percent, and a riot only strikes cities whose rule is below 50.
			if (city.cityBelongKing == 0 || MathUtils.getRandomInt(6) != 0 || id == 7 && MathUtils.getRandomInt(100) < city.floodControl
					|| id == 13 && city.rule >= 50) {
				continue;
			}
			listedCityIds[listedCityNum++] = i;
			if (id == 13) {
				city.decreaseMoney((short) (city.getMoney() / 5));
			} else if (id < 9) {
				// id < 9 covers drought, flood and locusts; plague (9) takes no food.
				city.decreaseFood((short) (city.getFood() * 3 / 10));
			}
			if (id == 7 || id == 9) {
				city.population -= city.population / 10;
			}
		}
		if (listedCityNum > 0) {
			showEvent(id);
		}
	}

	/** 太守起义(事件20): 不在君主所在城、忠诚不足30的太守, 有三分之一的机会以该城自立为新势力 */
	void rebel() {
		for (byte i = 1; i < CityListCache.CITY_NUM; i++) {
			City city = CityListCache.getCityByCityId(i);
			Country old = CountryListCache.getCountryByKingId(city.cityBelongKing);
			// Skips unowned cities, cities the king governs himself, loyalty of 30 or more, and
			// two rolls in three.
			if (old == null || city.prefectId == city.cityBelongKing
					|| GeneralListCache.getGeneral(city.prefectId).getLoyalty() >= 30 || MathUtils.getRandomInt(3) != 0) {
				continue;
			}
			Country country = new Country();
			// The new country gets only its king id here.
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
		// Counts down so that removing a country does not shift the ones not yet checked. dieTips
		// runs after each removal so every tip is reported before the next removal can overwrite
		// it.
		for (int i = CountryListCache.getCountrySize() - 1; i >= 0 && inGame; i--) {
			Country c = CountryListCache.getCountryByIndexId((byte) i);
			if (c.getHaveCityNum() == 0) {
				CountryListCache.removeCountry(c.countryId);
				dieTips();
			}
		}
		dieTips();
		// The win test compares against CITY_NUM - 1, matching the loops that count cities from id
		// 1.
		if (inGame && CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).getHaveCityNum() == CityListCache.CITY_NUM - 1) {
			ending();
		}
		return inGame;
	}

	/** 按GameInfo.CountryDieTips报知君主死亡或势力灭亡(见checkGame) */
	void dieTips() {
		Country user = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
		byte tips = GameInfo.CountryDieTips;
		// Cleared before the events run, so a nested check does not report the same tip twice.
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
			// 地图模式22: 玩家在己方城池中选定继承人所在城(画布写tarCity和replyCode), 返回键无效
			curTurnsCountryId = user.countryId;
			commandMode = 22;
			// The selection starts on the player's first city.
			tarCity = user.getCity(0);
			canvas.locateTargetCity();
			canvas.changeScreen((byte) 4);
			replyCode = 0;
			while (replyCode == 0 && !stop) {
				if (canvas.keyValue == 32) {
					canvas.setKeyValue((byte) 0);
				}
				pump();
			}
			commandMode = 0;
			// The heir is taken from the officers of the city the player picked.
			user.inherit(heir(user, CityListCache.getCityByCityId(tarCity)));
			break;
		case 3:
			canvas.changeScreen((byte) 4);
			canvas.showKingTip((byte) 5, (short) 0);
			waitReply();
			eventId = 0;
			gameOver();
		}
	}

	/** 继承人: 城中在职武将里取优先继承名单上最靠前的, 没有则取能力总值最高的 */
	static short heir(Country c, City city) {
		short[] office = city.getCityOfficeGeneralIdArray();
		// The first officer is the fallback, so the city must have at least one officer.
		short best = office[0];
		// The priority list is the outer loop, so its order wins. With inherit {12, 7} and
		// officers {7, 12}, the result is 12.
		for (int j = 0; j < c.inheritGeneralId.length; j++) {
			for (int i = 0; i < office.length; i++) {
				if (office[i] == c.inheritGeneralId[j]) {
					return office[i];
				}
			}
		}
		// The comparison is strict, so on a tie the earlier officer stays.
		for (int i = 1; i < office.length; i++) {
			if (GeneralListCache.getGeneral(office[i]).getGeneralScore() > GeneralListCache.getGeneral(best).getGeneralScore()) {
				best = office[i];
			}
		}
		return best;
	}

	/** 统一天下: 结局画面23 */
	void ending() {
		eventId = 1;
		gameOver();
	}

	/** 结局画面23(eventId 0 势力覆灭, 1 统一; 画布进入时调用calcEvaluation评价): 按键逐条看七条评语, 看完画布结束程序(advanceTips) */
	void gameOver() {
		canvas.changeScreen((byte) 23);
		// inGame is cleared only after the ending screen answers, which ends the checkGame loops.
		waitReply();
		inGame = false;
	}

	/** 看过指令结果(画面10、11): 回到指令菜单, 用掉一次指令 */
	void finishCommand() {
		back();
		spendOrder();
	}

	/** 离开城池信息画面5, 回到地图 */
	void leaveCityInfo() {
		commandMode = 0;
		canvas.changeScreen((byte) 4);
	}

	void cmdFloodControl(byte cmd) {
		cmdDevelop(cmd);
	}

	void cmdPacify(byte cmd) {
		cmdDevelop(cmd);
	}

	/** 外交: 画面15列出未结盟的势力 */
	void cmdDiplomacy(byte cmd) {
		// An empty list refuses at once, so screen 15 never opens without a country to pick.
		noAllianceCountryIdArray = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId)
				.getNoCountryIdAllianceCountryIdArray();
		noAllianceCountryNum = (byte) noAllianceCountryIdArray.length;
		if (noAllianceCountryNum == 0) {
			refuse(5);
			return;
		}
		commandMode = cmd;
		canvas.changeScreen((byte) 15);
	}

	/** 招揽: 地图上选别家城池, 再选其武将和我方说客 */
	void cmdHeadhunt(byte cmd) {
		startCommand(cmd);
	}

	/** 买卖粮食: 城中须有粮商, 画面16由画布兑换 */
	void cmdGrainTrade(byte cmd) {
		// Bit 8 of cityFlags marks a grain merchant.
		if ((city(tarCity).cityFlags & 8) == 0) {
			refuse(4);
			return;
		}
		commandMode = cmd;
		canvas.changeScreen((byte) 16);
	}

	/** 兵器: 选买主, 画面17按城中武器店等级售货 */
	void cmdWeaponShop(byte cmd) {
		commandMode = cmd;
		chooseOfficer(tarCity);
	}

	/** 征兵: 画面8征兵后分配士兵 */
	void cmdConscript(byte cmd) {
		commandMode = cmd;
		canvas.changeScreen((byte) 8);
	}

	/** 配兵: 预备兵按官职次序补满各武将 */
	void cmdDistributeSoldiers(byte cmd) {
		City c = city(tarCity);
		// The reserve is recorded before distributing; if it did not change, nothing was handed
		// out and the command is refused.
		int reserve = c.cityReserveSoldier;
		c.distributionSoldier();
		if (reserve == c.cityReserveSoldier) {
			refuse(9);
			return;
		}
		showResult(c.prefectId, GameText.cmdMenu[4][3] + ": " + GameText.cmdWord[10] + reserve + "→"
				+ c.cityReserveSoldier + " " + GameText.cmdWord[17] + c.getAlreadyAllSoldierNum());
	}

	/** 出征: 地图上选相邻的敌城, 再选武将、金粮, 交战争 */
	void cmdWar(byte cmd) {
		startCommand(cmd);
	}

	/**
	 * 自建势力: 在空城emptyCityId建国, 成员(君主居首)入城任职并登记为新武将;
	 * 之后自建武将表从存储重读, 游戏中的武将与存储的武将各自独立
	 */
	Country createCustomCountry(byte emptyCityId) {
		Country country = new Country();
		for (int i = 0; i < customMembers.size(); i++) {
			General g = (General) customMembers.elementAt(i);
			// Each member is given -1 before it is registered; the ids read back below are
			// whatever the cache has left on the objects.
			g.generalId = -1;
			GeneralListCache.addGeneral(g);
		}
		// Member 0 is the ruler because chooseCustomKing moved the marked member to the front.
		country.countryKingId = ((General) customMembers.elementAt(0)).generalId;
		CountryListCache.addCountry(country);
		country.addCity(emptyCityId);
		for (int i = 0; i < customMembers.size(); i++) {
			CityListCache.getCityByCityId(emptyCityId).addOfficeGeneralId(((General) customMembers.elementAt(i)).generalId);
		}
		// After the reload, the General objects now in play are no longer the ones in the custom
		// list.
		GameInfo.readMaxrestainGeneralFromFile();
		return country;
	}

	/** 玩家选定国家；ChooseCountryCanvas 在界面线程调用，不可阻塞 */
	/** 玩家选定势力: 从君主所在城开始玩家的回合 */
	void startGame(byte countryId) {
		GameInfo.hunmanCountryId = countryId;
		// Clears acted marks left from an earlier game.
		acted.removeAllElements();
		inGame = true;
		startUserTurn();
	}

	/**
	 * 通用指令: 练兵2、搜索6 先选武将; 其余(移动1 出征3 侦察4 输送12 离间20 招揽21)先在地图上选城;
	 * 以当前模式commandMode调用即返回地图
	 */
	void startCommand(byte cmd) {
		if (cmd == 22 || cmd == 23) {// 存档、读档: 列出三档, 画面18
			commandMode = cmd;
			listRecords();
			canvas.changeScreen((byte) 18);
			return;
		}
		if (cmd == 2 || cmd == 6) {
			commandMode = cmd;
			canAct(tarCity);
			choose(cmd == 6);
			return;
		}
		// Giving the same command again sets the mode back to 0, so a second press cancels the map
		// selection.
		commandMode = cmd == commandMode ? 0 : cmd;
		canvas.changeScreen((byte) 4);
	}

	/** 移动: 地图上选我方另一城, 再选武将 */
	void cmdMove(byte cmd) {
		startCommand(cmd);
	}

	/** 输送: 地图上选我方另一城, 画面9填金、粮、宝物 */
	void cmdTransport(byte cmd) {
		startCommand(cmd);
	}

	/** 犒赏: 选城中武将, 画面12赏金子或宝物 */
	void cmdReward(byte cmd) {
		commandMode = cmd;
		chooseOfficer(tarCity);
	}

	/** 登用: 选城中在野武将, 再选我方说客 */
	void cmdRecruit(byte cmd) {
		commandMode = cmd;
		City c = city(tarCity);
		canToDoGeneralNum = c.getOppoditionGeneralNum();
		canToDoGeneral_Array = new short[canToDoGeneralNum];
		for (byte i = 0; i < canToDoGeneralNum; i++) {
			canToDoGeneral_Array[i] = c.getOppoditionGeneralId(i);
		}
		choose(true);
	}

	/** 任命: 选城中武将任太守 */
	void cmdAppoint(byte cmd) {
		commandMode = cmd;
		chooseOfficer(tarCity);
	}

	void cmdCommerce(byte cmd) {
		cmdDevelop(cmd);
	}

	/** 地图上选定城池(cancel为0)或返回(cancel为1) */
	void selectMapCity(byte cityId, int cancel) {
		if (cancel == 1) {
			// Cancel returns to the menu only while a command is active; plain map browsing just
			// stays on the map.
			if (commandMode != 0) {
				commandMode = 0;
				canvas.changeScreen((byte) 6);
			}
			return;
		}
		if (commandMode == 0) {
			tarCity = cityId;
			canvas.changeScreen((byte) 6);
		} else if (commandMode == 4) {
			curCity = cityId;
			canvas.changeScreen((byte) 5);
		} else {
			curCity = cityId;
			// Transport opens screen 9, move and war pick several free generals, and the other
			// commands list the chosen city's officers.
			if (commandMode == 12) {
				canvas.changeScreen((byte) 9);
			} else if (commandMode == 1 || commandMode == 3) {
				canAct(tarCity);
				choose(false);
			} else {
				chooseOfficer(cityId);
			}
		}
	}

	/** 外交: 向countryId势力送礼100金求结盟 */
	void proposeAlliance(byte countryId, int choice) {
		City c = city(tarCity);
		if (choice != 0) {
			back();
		} else if (c.getMoney() < 100) {
			refuse(2);
		} else {
			c.decreaseMoney((short) 100);
			Country other = CountryListCache.getCountryByCountryId(countryId);
			boolean ok = ally(CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId), other);
			showResult(other.countryKingId, GameText.cmdMenu[3][0] + ": "
					+ GeneralListCache.getGeneral(other.countryKingId).generalName + " " + GameText.cmdWord[ok ? 14 : 15]);
		}
	}

	/** 结盟: 成功率 50 + 10 × (我方城数 - 对方城数)%, 成功则结盟12个月 */
	boolean ally(Country me, Country other) {
		// Example: 5 cities against 3 gives 50 + 20 = 70%. At -5 the threshold is 0 and every roll
		// fails; at +5 it is 100 and every roll succeeds.
		if (MathUtils.getRandomInt(100) >= 50 + 10 * (me.getHaveCityNum() - other.getHaveCityNum())) {
			return false;
		}
		me.addAlliance(other.countryId);
		return true;
	}

	/** 自建势力的成员(自建武将), chooseCustomKing后君主居首 */
	Vector customMembers;

	/** 自建势力: 自建武将中有标记(isDie)者为成员, 清除标记 */
	void collectCustomMembers() {
		// A new Vector each time, so members from an earlier attempt are dropped.
		customMembers = new Vector();
		for (int i = 0; i < GameInfo.maxrestainList.size(); i++) {
			General g = (General) GameInfo.maxrestainList.elementAt(i);
			if (g.isDie) {
				g.isDie = false;
				customMembers.addElement(g);
			}
		}
	}

	/** 自建势力: 成员中有标记者为君主, 移到首位; 接着在地图上选空城(commandMode 111), 尚无玩家势力 */
	void chooseCustomKing() {
		// In ruler mode the list canvas leaves at most one mark, so one member moves to index 0
		// and the others shift down by one.
		for (int i = 0; i < customMembers.size(); i++) {
			General g = (General) customMembers.elementAt(i);
			if (g.isDie) {
				g.isDie = false;
				customMembers.removeElementAt(i);
				customMembers.insertElementAt(g, 0);
			}
		}
		// Country id 0 means there is no player country yet; the map selection for mode 111
		// follows.
		GameInfo.hunmanCountryId = curTurnsCountryId = 0;
		canvas.locateDefaultCity();
	}

	/** 画面7选定一名武将(choice为0)或返回 */
	void confirmSingleGeneral(int choice) {
		// Collected before the cancel test, so marks are cleared even when the player backs out.
		collectMarked();
		if (choice != 0 || chooseGeneralNum == 0) {
			back();
			return;
		}
		short id = chooseGeneralIdArray[0];
		General g = GeneralListCache.getGeneral(id);
		City c = city(tarCity);
		HMGeneralId = id;
		if (commandMode == 7 || commandMode == 20 || commandMode == 21) {
			// In step 0 the selection is the target; in step 1 it is the player's own agent.
			// AIGeneralId keeps the target between the two steps.
			if (commandStep == 0) {
				// 先选对象, 再选我方执行的武将
				if (commandMode != 7 && CountryListCache.getCountryByKingId(id) != null) {
					refuse(6);
				} else if (commandMode != 20 && c.getCityGeneralNum() >= 10) {
					refuse(1);
				} else {
					AIGeneralId = id;
					commandStep = 1;
					canAct(tarCity);
					choose(true);
				}
				return;
			}
			act();
			General t = GeneralListCache.getGeneral(AIGeneralId);
			// The label index maps 7 to cmdMenu[1][1], 20 to cmdMenu[3][1] and 21 to
			// cmdMenu[3][2].
			String s = GameText.cmdMenu[commandMode == 7 ? 1 : 3][commandMode == 7 ? 1 : commandMode - 19] + ": "
					+ t.generalName;
			if (commandMode == 20) {
				byte old = t.getLoyalty();
				sow(g, t);
				showResult(id, s + " " + GameText.cmdWord[4] + old + "→" + t.getLoyalty());
			} else if (persuade(g, t, commandMode == 7 ? 80 : 50)) {
				if (commandMode == 7) {
					c.removeOppoditionGeneralId(t.generalId);
				} else {
					city(curCity).removeOfficeGeneralId(t.generalId);
				}
				c.addOfficeGeneralId(t.generalId);
				// The new loyalty depends on the agent: political 80 gives 80.
				t.setLoyalty((byte) (40 + g.political / 2));
				showResult(id, s + " " + GameText.cmdWord[12]);
			} else {
				showResult(id, s + " " + GameText.cmdWord[13]);
			}
		} else if (commandMode == 6) {
			act();
			search(g, c);
			canvas.changeScreen((byte) 11);
		} else if (commandMode == 8) {
			// The city's ruler cannot be rewarded.
			if (id == c.cityBelongKing) {
				refuse(6);
			} else {
				canvas.changeScreen((byte) 12);
			}
		} else if (commandMode == 9) {
			// While the king governs the city, only the king may be named prefect.
			if (id != c.cityBelongKing && c.prefectId == c.cityBelongKing) {
				refuse(8);
			} else {
				c.appointmentPrefect(id);
				showResult(id, GameText.cmdMenu[1][3] + ": " + c.cityName + GameText.cmdWord[16] + " "
						+ g.generalName);
			}
		} else if (commandMode == 16) {
			canvas.hunmanGeneralId = id;
			// eventId carries the buyer's armor id into the shop; closeWeaponShop compares against
			// it to tell whether armor or a weapon was bought.
			eventId = g.armor;
			canvas.changeScreen((byte) 17);
		} else {
			// 100 is the price shown on screen 13 and checked by confirmDevelop; develop always
			// takes 100.
			eventId = 100;
			canvas.changeScreen((byte) 13);
		}
	}

	/** 画面7出征名单的确认(0是1否), 是则画面14定所带金粮 */
	void confirmWarGenerals(int choice) {
		if (choice != 0) {
			back();
		} else {
			canvas.changeScreen((byte) 14);
		}
	}

	/** 画面7选定多名武将(choice为0)或返回: 移动1、练兵2、出征3 */
	void confirmGenerals(int choice) {
		collectMarked();
		if (choice != 0) {
			back();
			return;
		}
		General g = GeneralListCache.getGeneral(chooseGeneralIdArray[0]);
		// Moving or marching with every general is refused, so at least one stays behind; training
		// has no such limit.
		if (commandMode != 2 && chooseGeneralNum >= city(tarCity).getCityGeneralNum()) {
			refuse(0);
		} else if (commandMode == 3) {
			commandStep = 5;
			canvas.changeScreen((byte) 7);
		} else if (commandMode == 2) {
			// 练兵: 每人统率经验+100(统率+1), 士气经验+25
			act();
			// The text takes the first general's lead before training and adds the value after, so
			// it shows old→new.
			String s = GameText.cmdMenu[0][2] + ": " + g.generalName + " " + GameText.cmdWord[5]
					+ g.lead + "→";
			for (int i = 0; i < chooseGeneralNum; i++) {
				General t = GeneralListCache.getGeneral(chooseGeneralIdArray[i]);
				t.addLeadExp((byte) 100);
				t.addMoralExp((byte) 25);
			}
			showResult(g.generalId, s + g.lead + " " + GameText.cmdWord[6] + g.moral);
		} else if (!moveGenerals(tarCity, curCity)) {
			refuse(1);
		} else {
			act();
			showResult(g.generalId, GameText.cmdMenu[0][0] + ": " + g.generalName + " → "
					+ city(curCity).cityName);
		}
	}

	/** 征兵画面8关闭: 0 已征兵(及分配), 1 取消 */
	void closeConscription(int choice) {
		City c = city(tarCity);
		if (choice != 0) {
			back();
		} else {
			showResult(c.prefectId, GameText.cmdMenu[4][2] + ": " + GameText.cmdWord[10]
					+ c.cityReserveSoldier + " " + GameText.cmdWord[7] + c.getMoney() + " " + GameText.cmdWord[11]
					+ c.population);
		}
	}

	/** 画面13花费金子的回答(0是1否): 开垦、招商、治水、安民 */
	void confirmDevelop(int choice) {
		City c = city(tarCity);
		if (choice != 0) {
			back();
		} else if (c.getMoney() < eventId) {
			refuse(2);
		} else {
			act();
			showResult(HMGeneralId, develop(commandMode, c, GeneralListCache.getGeneral(HMGeneralId)));
		}
	}

	/** 买卖画面16关闭: 0 已兑换, 1 取消 */
	void closeGrainTrade(int choice) {
		City c = city(tarCity);
		if (choice != 0) {
			back();
		} else {
			showResult(c.prefectId, GameText.cmdMenu[4][0] + ": " + GameText.cmdWord[7] + c.getMoney()
					+ " " + GameText.cmdWord[8] + c.getFood());
		}
	}

	/** 兵器店画面17: 0 买到, 1 离开, 2 金子不足, 3 不够资格 */
	void closeWeaponShop(int result) {
		General g = GeneralListCache.getGeneral(HMGeneralId);
		if (result == 1) {
			back();
		} else if (result > 1) {
			refuse(result == 2 ? 2 : 7);
		} else {
			showResult(HMGeneralId, GameText.cmdMenu[4][1] + ": " + g.generalName + " "
					+ WeaponsListCache.getWeapon(g.armor != eventId ? g.armor : g.weapon).weaponName);
		}
	}

	/** 输送画面9: 把金、粮、宝物从tarCity运到curCity */
	void confirmTransport(int choice, short[] amounts) {
		City a = city(tarCity);
		City b = city(curCity);
		if (choice != 0) {
			back();
			return;
		}
		// The amount taken from a, as returned by the decrease call, is what b receives.
		b.addMoney(a.decreaseMoney(amounts[0]));
		b.addFood(a.decreaseFood(amounts[1]));
		a.treasureNum -= amounts[2];
		b.treasureNum += amounts[2];
		showResult(a.prefectId, GameText.cmdMenu[0][3] + ": " + b.cityName + " " + GameText.cmdWord[7]
				+ amounts[0] + " " + GameText.cmdWord[8] + amounts[1] + " " + GameText.cmdWord[9] + amounts[2]);
	}

	/** 犒赏画面12: 金子(至多100, 每10金忠诚+1)或宝物(amount为200) */
	void confirmReward(short amount, int choice) {
		City c = city(tarCity);
		General g = GeneralListCache.getGeneral(HMGeneralId);
		byte old = g.getLoyalty();
		if (choice != 0) {
			back();
			return;
		}
		// 200 is the code for giving a treasure instead of gold.
		if (amount == 200) {
			c.treasureNum--;
			g.addLoyalty(false);
		} else {
			c.decreaseMoney(amount);
			// Example: 50 gold adds 5 loyalty.
			g.addLoyalty((byte) (amount / 10));
		}
		showResult(HMGeneralId, GameText.cmdMenu[1][2] + ": " + g.generalName + " "
				+ GameText.cmdWord[4] + old + "→" + g.getLoyalty());
	}

	/** 出征画面14: 所带金粮从城中取出, 交战争 */
	void confirmWar(short money, short grain, int choice) {
		City c = city(tarCity);
		if (choice != 0) {
			back();
			return;
		}
		// The stocks carried into the war are the amounts actually taken from the city.
		hunmanMoney_inWar = c.decreaseMoney(money);
		hunmanGrain_inWar = c.decreaseFood(grain);
		act();
		commandStep = 0;
		startWar(tarCity, curCity, chooseGeneralIdArray, chooseGeneralNum);
		// The menu is restored only if the game goes on after the war.
		if (checkGame()) {
			finishCommand();
		}
	}

	static City city(byte cityId) {
		return CityListCache.getCityByCityId(cityId);
	}

	/** 把cityId城中本月尚未行动的武将列入canToDoGeneral_Array */
	void canAct(byte cityId) {
		// One key per month, for example year 190, month 3 gives 190 × 12 + 3 = 2283; any new key
		// empties the acted list.
		int month = GameInfo.years * 12 + GameInfo.month;
		if (actedMonth != month) {
			actedMonth = month;
			acted.removeAllElements();
		}
		short[] ids = city(cityId).getCityOfficeGeneralIdArray();
		canToDoGeneral_Array = new short[ids.length];
		canToDoGeneralNum = 0;
		for (int i = 0; i < ids.length; i++) {
			// Vector.contains uses equals, so a new Short matches by value.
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
		isSingleChoice = single;
		needConfirm = true;
		isOfficerList = false;
		canvas.setInfoText(GameText.cmdWord[18]);
		canvas.changeScreen((byte) 7);
	}

	/** 画面7列出cityId城的在职武将, 选一人 */
	void chooseOfficer(byte cityId) {
		officerListCity = cityId;
		// Officer lists do not filter out generals who already acted this month.
		isSingleChoice = needConfirm = isOfficerList = true;
		canvas.setInfoText(GameText.cmdWord[18]);
		canvas.changeScreen((byte) 7);
	}

	/** 画面7上打了记号(isDie)的武将取入chooseGeneralIdArray, 擦去记号 */
	void collectMarked() {
		// Marks are read from the same list that screen 7 showed.
		short[] ids = isOfficerList ? city(officerListCity).getCityOfficeGeneralIdArray() : canToDoGeneral_Array;
		int n = isOfficerList ? ids.length : canToDoGeneralNum;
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
		commandMode = commandStep = 0;
		isOfficerList = false;
		canvas.changeScreen((byte) 6);
	}

	/** 不能执行: 回到指令菜单并显示GameText.cmdTip[i] */
	void refuse(int i) {
		GameInfo.showInfo = GameText.cmdTip[i];
		canvas.showKingTip((byte) 6, (short) 0);
		back();
	}

	/** 画面10显示generalId报告的执行结果, 看过后用掉一次指令(finishCommand) */
	void showResult(short generalId, String text) {
		tipsGeneralId = generalId;
		resultText = text;
		canvas.changeScreen((byte) 10);
	}

	/** 选中的武将从from城移到to城(至多10人, 否则不移); from城太守走了则由居首者接任 */
	boolean moveGenerals(byte from, byte to) {
		City a = city(from);
		City b = city(to);
		// At most 10 generals per city; a move that would pass that moves nobody.
		if (b.getCityGeneralNum() + chooseGeneralNum > 10) {
			return false;
		}
		for (int i = 0; i < chooseGeneralNum; i++) {
			a.removeOfficeGeneralId(chooseGeneralIdArray[i]);
			b.addOfficeGeneralId(chooseGeneralIdArray[i]);
		}
		// Only the source city can lose its prefect here.
		keepPrefect(a);
		return true;
	}

	/** 城的太守不在城中(走了、被俘、战死或城刚易主)则由居首者接任 */
	static void keepPrefect(City c) {
		short[] ids = c.getCityOfficeGeneralIdArray();
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == c.prefectId) {
				return;
			}
		}
		// An empty city keeps its old prefectId.
		if (ids.length > 0) {
			c.appointmentPrefect(ids[0]);
		}
	}

	/** 开垦、招商、治水、安民: 花100金, 农业商业增 政治/5+5(至多999), 治水统治增 政治/20+2(至多100) */
	String develop(byte cmd, City c, General g) {
		// Command 10 selects agriculture, 11 trade, 13 flood control, and anything else rule.
		int k = cmd == 10 ? 0 : cmd == 11 ? 1 : cmd == 13 ? 2 : 3;
		int old = k == 0 ? c.agro : k == 1 ? c.trade : k == 2 ? c.floodControl : c.rule;
		// Example, political 70: agriculture 500 becomes 519, flood control 90 becomes 95, and 98
		// is capped at 100.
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
		return GameText.cmdMenu[2][k] + ": " + GameText.cmdWord[k] + old + "→" + now;
	}

	/** 搜索: 智力为成功率(%), 找到金、粮(数量记入eventId)、宝物或人才(城中未发现的武将转为在野) */
	void search(General g, City c) {
		// IQ 80 finds something 80% of the time, then each of the four results has chance 1/4.
		searchResult = MathUtils.getRandomInt(100) < g.IQ ? 1 + MathUtils.getRandomInt(4) : 0;
		// The size is political plus 0..99; food finds are doubled.
		eventId = g.political + MathUtils.getRandomInt(100);
		if (searchResult == 1) {
			// eventId is replaced by the value addMoney returns, which screen 11 shows.
			eventId = c.addMoney((short) eventId);
		} else if (searchResult == 2) {
			eventId = c.addFood((short) (eventId * 2));
		} else if (searchResult == 3 && c.treasureNum < 99) {
			c.treasureNum++;
		} else if (searchResult == 4 && c.getCityNotFoundGeneralNum() > 0 && c.getOppoditionGeneralNum() < 10) {
			short id = c.getCityNotFoundGeneralIdArray()[0];
			c.removeNotFoundGeneralId(id);
			c.addOppoditionGeneralId(id);
		} else {
			// A treasure find with a full store, or a person find with nobody hidden or with 10
			// free generals already, is reported as nothing found.
			searchResult = 0;
		}
	}

	/** 劝说(登用、招揽): 成功率 base + g政治/2 - t忠诚 (%) */
	boolean persuade(General g, General t, int base) {
		return MathUtils.getRandomInt(100) < base + g.political / 2 - t.getLoyalty();
	}

	/** 离间: 成功率 50 + (g智力 - t智力)/2 (%), 成功则t忠诚降 5 + g智力/10 */
	void sow(General g, General t) {
		// Example: IQ 90 against 60 gives a 65% chance and a loyalty loss of 5 + 9 = 14.
		if (MathUtils.getRandomInt(100) < 50 + (g.IQ - t.IQ) / 2) {
			t.decreaseLoyalty((byte) (5 + g.IQ / 10));
		}
	}

	// 战场地图：格子 [行y][列x]、双方部队、计策
	// 方0 为 hunman* 数组(玩家; 电脑之间的战争为攻方), 方1 为 ai* 数组

	/** 玩家从fromCity出兵攻打warCity, 带generalNum员武将; 战争打完才返回 */
	void startWar(byte fromCity, byte warCity, short[] generalIds, byte generalNum) {
		// The player is always side 0 and mode 0 means the player attacks.
		war(fromCity, warCity, generalIds, generalNum, 0, hunmanMoney_inWar, hunmanGrain_inWar);
	}

	/** 电脑势力从fromCity出兵攻打warCity: 玩家城池则玩家守城, 否则按同样规则自动决出; 打完才返回 */
	void aiAttack(byte fromCity, byte warCity, short[] generalIds, byte generalNum) {
		Country user = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
		City c = city(fromCity);
		// 电脑带出城中一半的金和粮
		war(fromCity, warCity, generalIds, generalNum, user != null && city(warCity).cityBelongKing == user.countryKingId ? 1 : 2,
				c.decreaseMoney((short) (c.getMoney() / 2)), c.decreaseFood((short) (c.getFood() / 2)));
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
	String warMessageText;
	/**
	 * Each cell keeps terrain in its low 4 bits, a trap in 0x20, a side-0 unit in 0x40 and a
	 * side-1 unit in 0x80.
	 */
	byte[][] bigWar_coordinate = new byte[19][32];
	boolean mustRetreat;
	byte cols = 32;
	byte day;
	boolean isUserPhase;
	byte hmbattleIndex;
	byte[] hunmanGeneralFinshMove;
	short[] hunmanGeneralId_inWar;
	byte[] hunmanGeneralMovesLeft;
	byte hunmanGeneralNum_inWar;
	short hunmanGrain_inWar;
	short hunmanMoney_inWar;
	byte[] hunmanUnitCellX;
	byte[] hunmanUnitCellY;
	byte[] hunmanUnitTrapped;
	byte enemyHorizontalSide;
	byte enemyVerticalSide;
	byte rows = 19;
	byte warTerrain;
	/**
	 * Per-city shop level used by the war villages; it is filled on the first war at that city and
	 * saved with the game.
	 */
	byte[] warWeaponShop = new byte[CityListCache.CITY_NUM];
	byte warMode;// 0 玩家攻城, 1 玩家守城, 2 电脑之间
	byte warFrom;// 攻方出兵城池
	byte warEnd;// 0 未完, 1 攻方得城, 2 守方守住
	byte loser = -1;// 已输的一方(待宣布), -1 无
	byte endCode;// 宣布时的战场消息码
	Country[] sideCountry = new Country[2];

	// 地形移动力: 0空 1平原 2河 3路 4草 5武器村 6集市村 7医村 8山(不可过) 9林 10城墙(不可过) 11城门 12城内
	static final byte[] MOVE_COST = { 2, 2, 6, 1, 2, 3, 3, 3, 99, 4, 99, 3, 2 };
	// 计策所需机动力与兵力损失(百分比), 下标为计策
	static final byte[] PLAN_COST = { 3, 3, 3, 2, 3, 4, 5, 3, 4, 5, 6, 3, 6, 6, 7, 6 };
	/**
	 * PLAN_COST and PLAN_LOSS both have 16 entries indexed by plan id. For example, plan 6 costs 5
	 * moves and takes 30%, so 300 of 1000 soldiers.
	 */
	static final byte[] PLAN_LOSS = { 15, 0, 15, 0, 15, 0, 30, 0, 0, 15, 0, 10, 0, 25, 25, 0 };

	/** 一场战争: 攻方带金money粮food; mode 见warMode */
	void war(byte from, byte to, short[] ids, byte num, int mode, short money, short food) {
		City fc = city(from), wc = city(to);
		warMode = (byte) mode;
		warFrom = from;
		warEnd = 0;
		loser = -1;
		day = 1;
		// Both copies are written together so they stay equal.
		curWarCityId = WarInfo.curWarCityId = to;
		// 0 means not yet set, so the city's shop level is copied only once.
		if (warWeaponShop[to] == 0) {
			warWeaponShop[to] = wc.cityWeaponShop;
		}
		// The player is always side 0, so when the player defends the attackers are side 1.
		int a = attacker();
		sideCountry[a] = CountryListCache.getCountryByKingId(fc.cityBelongKing);
		sideCountry[1 - a] = CountryListCache.getCountryByKingId(wc.cityBelongKing);
		short[] def = wc.getCityOfficeGeneralIdArray();
		// 守方用城中全部金粮
		setSide(a, ids, num, money, food);
		// The defender carries all of the city's stocks, and the city is emptied below; settle
		// puts the remainder back.
		setSide(1 - a, def, def.length, wc.getMoney(), wc.getFood());
		wc.decreaseMoney(wc.getMoney());
		wc.decreaseFood(wc.getFood());
		// 地图: 城在右, 攻方从左边来; 攻方在东则左右翻转, 在北则从上半边出发
		boolean mirror = fc.position[1] > wc.position[1], north = fc.position[0] < wc.position[0];
		byte[] m = readResource("/warmap.txt");
		int cell = 0;
		for (int y = 0; y < 19; y++) {
			for (int x = 0; x < 32; x++) {
				// Each map row is 32 hex digits plus a line break, 33 bytes; the digit c, for
				// example, reads as terrain 12, the city interior.
				byte t = (byte) Character.digit((char) m[y * 33 + x], 16);
				int mx = mirror ? 31 - x : x;
				bigWar_coordinate[y][mx] = t;
				// Defenders fill the first city-interior cells in scan order, after mirroring.
				if (t == 12 && cell < unitNum(1 - a)) {
					placeUnit(1 - a, cell++, mx, y);
				}
			}
		}
		for (int i = 0; i < unitNum(a); i++) {
			// Attackers stand in two columns. Without mirroring, unit 0 is at (1,17) and unit 1 at
			// (2,16), moving up one row each; from the north y starts at 1; mirrored x is 30 or
			// 29.
			placeUnit(a, i, mirror ? 30 - i % 2 : 1 + i % 2, north ? 1 + i : 17 - i);
		}
		enemyHorizontalSide = (byte) (mirror != (a == 0) ? 1 : 0);
		enemyVerticalSide = (byte) (north == (a == 0) ? 1 : 0);
		// The placement phase happens only in the player's wars and only when both sides have
		// units.
		if (mode < 2 && unitNum(0) > 0 && unitNum(1) > 0) {
			isUserPhase = true;
			canvas.changeScreen((byte) 20);
			view(hunmanUnitCellX[0], hunmanUnitCellY[0]);
			canvas.startGeneralPlacement();
			waitReply();
		}
		for (; !checkWarEnd() && !stop; day++) {
			if (day > 30) {
				// After 30 days the attacker loses, with message 20 if that is the player and 22
				// otherwise.
				lose(a, a == 0 ? 20 : 22);
				continue;
			}
			for (int s = 0; s < 2 && !checkWarEnd(); s++) {
				// Daily grain is soldiers/100 plus one per unit, so 2300 soldiers in 3 units need
				// 26.
				int need = soldiers(s) / 100 + unitNum(s);
				if (grain(s) < need) {
					lose(s, s == 0 ? 7 : 6);
				} else {
					addGrain(s, -need);
					runPhase(s);
				}
			}
		}
		settle();
		if (mode < 2) {
			isUserPhase = false;
			canvas.changeScreen((byte) 4);
		}
	}

	void setSide(int s, short[] ids, int num, short money, short food) {
		short[] g = new short[10];
		// Always 10 slots, so removeUnit can shift entries in place.
		System.arraycopy(ids, 0, g, 0, num);
		if (s == 0) {
			hunmanGeneralId_inWar = g;
			hunmanGeneralNum_inWar = (byte) num;
			hunmanUnitCellX = new byte[10];
			hunmanUnitCellY = new byte[10];
			hunmanUnitTrapped = new byte[10];
			hunmanGeneralMovesLeft = new byte[10];
			hunmanGeneralFinshMove = new byte[10];
			for (int i = 0; i < num; i++) {
				hunmanGeneralMovesLeft[i] = moves(g[i]);// 布阵时画布也按机动力限步
			}
		} else {
			aiGeneralId_inWar = g;
			aiGeneralNum_inWar = (byte) num;
			aiUnitCellX = new byte[10];
			aiUnitCellY = new byte[10];
			aiUnitTrapped = new byte[10];
		}
		// Adding the difference leaves the side's stock equal to money, whatever was there before.
		addMoney(s, money - money(s));
		addGrain(s, food - grain(s));
	}

	int attacker() {
		return warMode == 1 ? 1 : 0;
	}

	static General general(short id) {
		return GeneralListCache.getGeneral(id);
	}

	static int randomInt(int n) {
		return MathUtils.getRandomInt(n);
	}

	short[] unitGeneralIds(int s) {
		return s == 0 ? hunmanGeneralId_inWar : aiGeneralId_inWar;
	}

	byte[] unitCellX(int s) {
		return s == 0 ? hunmanUnitCellX : aiUnitCellX;
	}

	byte[] unitCellY(int s) {
		return s == 0 ? hunmanUnitCellY : aiUnitCellY;
	}

	byte[] unitTrapped(int s) {
		return s == 0 ? hunmanUnitTrapped : aiUnitTrapped;
	}

	int unitNum(int s) {
		return s == 0 ? hunmanGeneralNum_inWar : aiGeneralNum_inWar;
	}

	short money(int s) {
		return s == 0 ? hunmanMoney_inWar : aiMoney_inWar;
	}

	short grain(int s) {
		return s == 0 ? hunmanGrain_inWar : aiGrain_inWar;
	}

	void addMoney(int s, int v) {
		if (s == 0) {
			hunmanMoney_inWar += v;
		} else {
			aiMoney_inWar += v;
		}
	}

	void addGrain(int s, int v) {
		if (s == 0) {
			hunmanGrain_inWar += v;
		} else {
			aiGrain_inWar += v;
		}
	}

	int soldiers(int s) {
		int n = 0;
		for (int i = 0; i < unitNum(s); i++) {
			n += general(unitGeneralIds(s)[i]).generalSoldier;
		}
		return n;
	}

	/** 把方s的第i支部队放到格子(x,y) */
	void placeUnit(int s, int i, int x, int y) {
		unitCellX(s)[i] = (byte) x;
		unitCellY(s)[i] = (byte) y;
		// Side 0 sets 0x40 and side 1 sets 0x80.
		bigWar_coordinate[y][x] |= 0x40 << s;
	}

	/** 战场视野移到格子(x,y), 光标指着它 */
	void view(int x, int y) {
		// The view is 15 columns wide. For x 3 it gives view 0, cursor 3; for x 20 it gives view
		// 13, cursor 7; for x 30 it gives view 17, cursor 13.
		canvas.warViewX = (byte) Math.max(0, Math.min(x - 7, cols - 15));
		canvas.warViewY = 0;
		canvas.warCursorX = (short) (x - canvas.warViewX);
		canvas.warCursorY = (short) y;
	}

	/** 一方认输(消息码code, 0 不显示), 由 checkWarEnd 宣布 */
	void lose(int s, int code) {
		// Only the first loss counts; later calls in the same war are ignored.
		if (loser < 0) {
			loser = (byte) s;
			endCode = (byte) code;
		}
	}

	/** 查结局: 一方全灭或攻方占了城; 宣布认输的一方, 战争结束返回true */
	boolean checkWarEnd() {
		int a = attacker();
		for (int s = 0; s < 2; s++) {
			// A side with no units loses with no message.
			if (unitNum(s) == 0) {
				lose(s, 0);
			}
		}
		// 城内只有攻方部队: 城被占
		if (inCity(a) && !inCity(1 - a)) {
			// A capture by the player gives 5. When the enemy takes the player's city, it gives 21
			// if the player has a city to retreat to and 9 if not.
			lose(1 - a, a == 0 ? 5 : retreatCities().length > 0 ? 21 : 9);
		}
		if (loser >= 0 && warEnd == 0) {
			// Only the player's wars show the message, and the wait lets the player read it.
			if (warMode < 2 && endCode > 0) {
				canvas.warMessageCode = endCode;
				waitReply();
			}
			// warEnd is 2 when the attacker lost and 1 when the attacker won.
			warEnd = (byte) (loser == a ? 2 : 1);
		}
		return warEnd != 0;
	}

	boolean inCity(int s) {
		for (int i = 0; i < unitNum(s); i++) {
			if ((bigWar_coordinate[unitCellY(s)[i]][unitCellX(s)[i]] & 15) == 12) {
				return true;
			}
		}
		return false;
	}

	/** 战争结束: 输方余部撤走, 得城则换主, 双方金粮归城(失城的守方归本国另一城, 无主或已无他城则留在城中) */
	void settle() {
		int a = attacker(), d = 1 - a;
		City wc = city(curWarCityId), dc = wc;
		// l is the losing side.
		int l = warEnd == 1 ? d : a;
		while (unitNum(l) > 0) {
			// Each call removes the unit at index 0, so the loop ends when the side is empty.
			leaveBattlefield(l, 0, 0);
		}
		if (warEnd == 1) {
			Country old = CountryListCache.getCountryByKingId(wc.cityBelongKing);
			if (old != null) {
				old.removeCity(curWarCityId);
			}
			sideCountry[a].addCity(curWarCityId);
			for (int i = 0; i < unitNum(a); i++) {
				short id = unitGeneralIds(a)[i];
				// debutCity is read as the general's current city for the transfer.
				City home = city(general(id).debutCity);
				wc.addOfficeGeneralId(id);
				home.removeOfficeGeneralId(id);
				keepPrefect(home);
			}
			keepPrefect(wc);
			// The defender's stocks go to its first remaining city; with no owner or no other city
			// they stay in the captured city.
			byte[] c = sideCountry[d] == null ? new byte[0] : sideCountry[d].getCitys();
			if (c.length > 0) {
				dc = city(c[0]);
			}
		}
		dc.addMoney(money(d));
		dc.addFood(grain(d));
		City ac = warEnd == 1 ? wc : city(warFrom);
		ac.addMoney(money(a));
		ac.addFood(grain(a));
		for (int s = 0; s < 2; s++) {
			// Zeroed so nothing carries over into the next war.
			addMoney(s, -money(s));
			addGrain(s, -grain(s));
		}
	}

	/** 方s第i支部队离开战场: how 0 撤退, 1 被俘, 2 战死; 君主被俘即死, 其方认输 */
	void leaveBattlefield(int s, int i, int how) {
		short id = unitGeneralIds(s)[i];
		General g = general(id);
		City home = city(g.debutCity);
		// A general counts as a king if a country lists him as king.
		boolean king = CountryListCache.getCountryByKingId(id) != null;
		removeUnit(s, i);
		if (how == 0) {
			// 攻方撤回出兵城(仍在其官职中), 守方离城投奔本国他城
			if (s != attacker()) {
				city(curWarCityId).removeOfficeGeneralId(id);
				sideCountry[s].retreatGeneralToCity(new short[] { id }, curWarCityId, 0, 0, false);
			}
		} else if (how == 1 && !king) {
			// A captured non-king moves to the hidden list of the battlefield city.
			home.removeOfficeGeneralId(id);
			city(curWarCityId).addNotFoundGeneralId(id);
		} else {
			GeneralListCache.generalDie(id);
			if (king) {
				lose(s, s == 0 ? 8 : 5);
			}
		}
		keepPrefect(home);
	}

	void removeUnit(int s, int i) {
		// Masking with 0x3f clears both unit bits and keeps the terrain and trap bits.
		bigWar_coordinate[unitCellY(s)[i]][unitCellX(s)[i]] &= 0x3f;
		int n = unitNum(s) - 1;
		Object[] a = { unitGeneralIds(s), unitCellX(s), unitCellY(s), unitTrapped(s), hunmanGeneralMovesLeft, hunmanGeneralFinshMove };
		// The enemy side shifts only its four shared arrays; the player's move arrays are shifted
		// only for side 0.
		for (int k = 0; k < (s == 0 ? 6 : 4); k++) {
			System.arraycopy(a[k], i + 1, a[k], i, n - i);
		}
		if (s == 0) {
			hunmanGeneralNum_inWar = (byte) n;
			// Indices shifted, so the selection goes back to the first unit.
			canvas.hunmanGeneralIndex_inWar = 0;
		} else {
			aiGeneralNum_inWar = (byte) n;
		}
	}

	/** 一方的一个阶段: 复位机动力, 困住的部队数一天 */
	void runPhase(int s) {
		for (int i = 0; i < unitNum(s); i++) {
			// Counters above 3 count down and reset to 0 on reaching 3. A trap of 6 lasts two
			// phases (5, 4) and frees the unit on the third; 7 lasts one phase more.
			if (unitTrapped(s)[i] > 3 && --unitTrapped(s)[i] == 3) {
				unitTrapped(s)[i] = 0;
			}
			if (s == 0) {
				hunmanGeneralMovesLeft[i] = moves(hunmanGeneralId_inWar[i]);
				hunmanGeneralFinshMove[i] = 0;
			}
		}
		MyGameCanvas c = canvas;
		if (s == 0 && warMode < 2) {
			isUserPhase = true;
			c.hunmanGeneralIndex_inWar = 0;
			c.hunmanGeneralId = hunmanGeneralId_inWar[0];
			view(hunmanUnitCellX[0], hunmanUnitCellY[0]);
			c.selectingGeneral = true;
			// Reply 1 ends the phase, 2 starts a fight, and 5 or 6 opens the village shop or
			// market.
			while (!checkWarEnd() && !stop) {
				byte r = waitReply();
				if (r == 1) {
					break;
				} else if (r == 2) {
					fight();
				} else if (r == 5 || r == 6) {
					c.inWar = true;
					c.changeScreen((byte) (r == 5 ? 17 : 16));
					byte k = waitReply();
					backToMap();
					// Shop results go through SHOP_MSG; market reply 1 shows message 14, and any
					// other reply shows 10.
					c.warMessageCode = r == 5 ? SHOP_MSG[k] : (byte) (k == 1 ? 14 : 10);
					waitReply();
				}
			}
			isUserPhase = c.selectingGeneral = c.commandBarActive = c.commandActive = false;
			return;
		}
		// 电脑: 敌弱我四倍则全军逃走, 否则各部逐个行动
		if (soldiers(s) * 4 < soldiers(1 - s)) {
			lose(s, 5);
			return;
		}
		// Ids are copied first so each unit still acts once even when earlier moves remove units
		// and shift indices.
		short[] u = new short[unitNum(s)];
		System.arraycopy(unitGeneralIds(s), 0, u, 0, u.length);
		for (int k = 0; k < u.length && !checkWarEnd(); k++) {
			for (int i = 0; i < unitNum(s); i++) {
				if (unitGeneralIds(s)[i] == u[k] && unitTrapped(s)[i] <= 3) {
					autoUnit(s, i);
				}
			}
		}
	}

	// 武器店结果码 1 买到 2 离开 3 金不足 4 无能力 对应的战场消息
	static final byte[] SHOP_MSG = { 0, 11, 10, 12, 13 };

	/** 武将每天的机动力 */
	byte moves(short id) {
		General g = general(id);
		// Example: lead 85 with cavalry (army[0] 1) gives 6 + 4 + 2 = 12.
		return (byte) (6 + g.lead / 20 + (g.army[0] == 1 ? 2 : 0));
	}

	/** 离开战斗、村庄画面回到战场, 保留当前部队和视野 */
	void backToMap() {
		MyGameCanvas c = canvas;
		// Selection and view are kept aside because changing the screen can reset them.
		byte i = c.hunmanGeneralIndex_inWar, f = c.warViewX;
		short x = c.warCursorX, y = c.warCursorY, id = c.hunmanGeneralId;
		c.changeScreen((byte) 20);
		c.handleWarMapKeys();// 无按键: 只关掉上个画面留下的提示
		c.placementDone = true;
		c.selectingGeneral = isUserPhase;
		// The saved index is clamped when units have left.
		c.hunmanGeneralIndex_inWar = i < hunmanGeneralNum_inWar ? i : 0;
		c.hunmanGeneralId = id;
		c.warViewX = f;
		c.warCursorX = x;
		c.warCursorY = y;
		c.setInfoText(isUserPhase ? "选择武将下命令" : "");
	}

	/** 电脑部队: 走向最近的敌军(守方敌近才出城), 相邻且机动力够则攻击, 否则试用计策 */
	void autoUnit(int s, int i) {
		int o = 1 - s, t = nearestEnemy(s, i);
		short id = unitGeneralIds(s)[i];
		int x = unitCellX(s)[i], y = unitCellY(s)[i], mv = moves(id);
		// Distances are measured to the nearest enemy unit.
		short[][] f = steps(unitCellX(o)[t], unitCellY(o)[t]);
		// Attackers always advance; defenders move only when the target is fewer than 10 steps
		// away.
		if (s == attacker() || f[y][x] < 10) {
			byte[][] m = new byte[19][32];
			// Cells with m > 0 are reachable. m - 1 is used as the moves left, so m holds
			// remaining moves plus one.
			canvas.getMoveMap(m, y, x, mv, -1, general(id).army[0], (byte) 1, false);
			int bx = x, by = y;
			for (int yy = 0; yy < 19; yy++) {
				for (int xx = 0; xx < 32; xx++) {
					// Picks the reachable cell nearest the target; on equal distance it keeps the
					// one with more moves left.
					if (m[yy][xx] > 0 && (f[yy][xx] < f[by][bx] || f[yy][xx] == f[by][bx] && m[yy][xx] > m[by][bx])) {
						bx = xx;
						by = yy;
					}
				}
			}
			mv = m[by][bx] - 1;
			// The old cell's unit bits are cleared before placing the unit on its new cell.
			bigWar_coordinate[y][x] &= 0x3f;
			placeUnit(s, i, bx, by);
			// 奇门遁甲的阵: 踏入即被困
			if ((bigWar_coordinate[by][bx] & 0x20) != 0) {
				// The trap bit is used up by the first unit that steps on it.
				bigWar_coordinate[by][bx] &= ~0x20;
				unitTrapped(s)[i] = 6;
			}
			if (warMode < 2) {
				view(bx, by);
				// Six pump cycles, about a third of a second, let the player see the move.
				for (int k = 0; k < 6; k++) {
					pump();
				}
			}
		}
		if (unitTrapped(s)[i] > 3) {
			return;
		}
		// Attacking needs the enemy in an adjacent cell and at least 2 moves left.
		if (dist(s, i, t) == 1 && mv >= 2) {
			// Indices are mapped so the player-side arrays always hold the player's general.
			hmbattleIndex = (byte) (s == 0 ? i : t);
			aibettleIndex = (byte) (s == 0 ? t : i);
			HMGeneralId = hunmanGeneralId_inWar[hmbattleIndex];
			AIGeneralId = aiGeneralId_inWar[aibettleIndex];
			warTerrain = (byte) (bigWar_coordinate[unitCellY(o)[t]][unitCellX(o)[t]] & 15);
			if (warMode < 2) {
				canvas.warMessageCode = 2;
				waitReply();
			}
			fight();
			return;
		}
		General g = general(id);
		// The plan is a random id below the general's plan count, capped at 15.
		byte p = (byte) randomInt(Math.min(15, g.getGeneralPlanNum()));
		short tid = unitGeneralIds(o)[t];
		if (PLAN_COST[p] <= mv && curCellCanPlan(id, (byte) i, (byte) t, p, s == 0)
				&& planSuccessRate(id, tid, p) >= 40) {
			String r = "失败";
			if (randomInt(100) < planSuccessRate(id, tid, p)) {
				setplanResult(id, tid, p, (byte) t, s == 0);
				r = warMessageText;
			}
			if (warMode < 2) {
				warMessageText = g.generalName + "使用" + GameText.planName[p] + ":" + r;
				canvas.warMessageCode = 100;
				waitReply();
			}
		}
	}

	/** 各格走到(tx,ty)的步数, 绕开山与城墙; 走不到为999 */
	short[][] steps(int tx, int ty) {
		short[][] f = new short[19][32];
		// One queue slot per cell is enough, since each cell is queued once.
		int[] q = new int[19 * 32];
		int h = 0, n = 1;
		for (int k = 0; k < q.length; k++) {
			f[k / 32][k % 32] = 999;
		}
		f[ty][tx] = 0;
		q[0] = ty * 32 + tx;
		while (h < n) {
			int c = q[h++], x = c % 32, y = c / 32;
			for (int k = 0; k < 4; k++) {
				// k = 0..3 gives offsets (-1,0), (0,-1), (1,0), (0,1), because Java keeps the sign
				// in %.
				int nx = x + (k - 1) % 2, ny = y + (k - 2) % 2;
				if (nx >= 0 && ny >= 0 && nx < 32 && ny < 19 && f[ny][nx] == 999
						&& MOVE_COST[bigWar_coordinate[ny][nx] & 15] < 99) {
					f[ny][nx] = (short) (f[y][x] + 1);
					q[n++] = ny * 32 + nx;
				}
			}
		}
		return f;
	}

	/** 方s第i支部队最近的敌部队 */
	int nearestEnemy(int s, int i) {
		int t = 0;
		for (int k = 1; k < unitNum(1 - s); k++) {
			// Manhattan distance; on a tie the lower index stays.
			if (dist(s, i, k) < dist(s, i, t)) {
				t = k;
			}
		}
		return t;
	}

	int dist(int s, int i, int t) {
		return Math.abs(unitCellX(s)[i] - unitCellX(1 - s)[t]) + Math.abs(unitCellY(s)[i] - unitCellY(1 - s)[t]);
	}

	/** 交战: 玩家的战争进战斗画面, 否则模拟; 然后处理战果 */
	void fight() {
		if (warMode < 2) {
			battleScreen();
		} else {
			prepareBattle();
			deployFormation((byte) randomInt(4));
			simulateBattle();
		}
		if (battleResult == 0) {
			// 0 means neither general left the field.
			return;
		}
		// 单挑: 1 敌将战死 2 我将战死 3 敌将逃走 4 我将逃走 7 敌将归降; 5/6 一方败退, 无兵或无体力者被俘
		int s = battleResult == 1 || battleResult == 3 || battleResult == 5 || battleResult == 7 ? 1 : 0, k = s == 0 ? hmbattleIndex : aibettleIndex;
		General g = battleGeneral(s);
		// Results 1 and 2 kill the general, 7 captures him, 3 and 4 send him off, and 5 or 6
		// capture him only if he has no soldiers or no stamina; -1 leaves him in place.
		int how = battleResult == 1 || battleResult == 2 ? 2 : battleResult == 7 ? 1 : battleResult < 5 ? 0 : g.generalSoldier == 0 || g.getCurPhysical() == 0 ? 1 : -1;
		battleResult = 0;
		if (how >= 0) {
			if (warMode < 2 && how == 1) {
				warMessageText = g.generalName + " 被俘!";
				canvas.warMessageCode = 100;
				waitReply();
			}
			leaveBattlefield(s, k, how);
		}
	}

	boolean curCellCanPlan(short genId, byte ownIdx, byte targetIdx, byte plan, boolean playerSide) {
		int s = playerSide ? 0 : 1, tx = unitCellX(1 - s)[targetIdx], ty = unitCellY(1 - s)[targetIdx];
		// A plan reaches 3 cells, except plan 10, which needs the target adjacent.
		if (Math.abs(unitCellX(s)[ownIdx] - tx) + Math.abs(unitCellY(s)[ownIdx] - ty) > (plan == 10 ? 1 : 3)) {
			return false;
		}
		int t = bigWar_coordinate[ty][tx] & 15;
		if (plan == 0 || plan == 14) {
			return t != 2;// 水上不能火攻
		} else if (plan == 2) {
			return besides(tx, ty, 8);// 落石要靠山
		} else if (plan == 6) {
			return t == 2 || besides(tx, ty, 2);// 水攻要近水
		}
		return true;
	}

	/** 格子(x,y)四邻有地形t */
	boolean besides(int x, int y, int t) {
		for (int k = 0; k < 4; k++) {
			int nx = x + (k - 1) % 2, ny = y + (k - 2) % 2;
			if (nx >= 0 && ny >= 0 && nx < 32 && ny < 19 && (bigWar_coordinate[ny][nx] & 15) == t) {
				return true;
			}
		}
		return false;
	}

	/** 邻格有敌部队的数目, 有则加0x10 */
	int getAdjacentUnitNum(byte x, byte y) {
		// Counts side-1 units; two neighbours give 2 | 0x10 = 0x12.
		int n = 0;
		for (int k = 0; k < 4; k++) {
			int nx = x + (k - 1) % 2, ny = y + (k - 2) % 2;
			if (nx >= 0 && ny >= 0 && nx < 32 && ny < 19 && getCellUnit(bigWar_coordinate[ny][nx]) == 2) {
				n++;
			}
		}
		return n > 0 ? n | 0x10 : 0;
	}

	int getCellNeedMoves(byte cell, short generalId) {
		return moveCost(cell & 15, general(generalId).army[0]);
	}

	/** 地形t对兵种kind的移动力: 骑兵平地快, 水军渡河, 步兵穿林 */
	static int moveCost(int t, int kind) {
		// Cavalry (1) pays 1 on terrain that normally costs 2, naval troops (3) cross river for 2
		// instead of 6, and infantry (0) cross forest for 3 instead of 4.
		int c = MOVE_COST[t];
		if (kind == 1 && c == 2) {
			c = 1;
		} else if (kind == 3 && t == 2) {
			c = 2;
		} else if (kind == 0 && t == 9) {
			c = 3;
		}
		return c;
	}

	/** 0 空, 1 我方部队, 2 敌方部队 */
	byte getCellUnit(byte cell) {
		// A cell byte is negative when bit 0x80, the side-1 unit bit, is set.
		return (byte) (cell < 0 ? 2 : (cell & 0x40) != 0 ? 1 : 0);
	}

	boolean hasSkill1(short genId, int idx) {
		return CommonUtils.haveKill(GeneralListCache.getGeneral(genId).skills[0], idx);
	}

	boolean hasSkill2(short genId, int idx) {
		return CommonUtils.haveKill(GeneralListCache.getGeneral(genId).skills[1], idx);
	}

	boolean hasSkill3(short genId, int idx) {
		return CommonUtils.haveKill(GeneralListCache.getGeneral(genId).skills[2], idx);
	}

	boolean hasSkill4(short genId, int idx) {
		return CommonUtils.haveKill(GeneralListCache.getGeneral(genId).skills[3], idx);
	}

	boolean hasSkill5(short genId, int idx) {
		return CommonUtils.haveKill(GeneralListCache.getGeneral(genId).skills[4], idx);
	}

	/** 村中医生恢复的体力 */
	int doctorHealAmount() {
		return 50;
	}

	/** 画布求移动范围用: 格子[row][col]的移动力, 出界或有部队为100 */
	int movesNeededForCell(int row, int col, byte unitType) {
		// A cell holding any unit costs 100, so it cannot be entered.
		if (row < 0 || col < 0 || row >= rows || col >= cols || getCellUnit(bigWar_coordinate[row][col]) != 0) {
			return 100;
		}
		return moveCost(bigWar_coordinate[row][col] & 15, unitType);
	}

	byte planNeedMoves(byte plan, short generalId) {
		return PLAN_COST[plan];
	}

	/** 成功率: 智力差, 劝降还看忠诚 */
	byte planSuccessRate(short user, short target, byte plan) {
		General u = general(user), t = general(target);
		// Example for plan 10: loyalty 40 with IQ 80 against 70 gives 60 + 10 = 70. Other plans
		// use 50 plus the IQ difference, kept within 0..100.
		int r = (plan == 10 ? 100 - t.getLoyalty() : 50) + u.IQ - t.IQ;
		return (byte) Math.max(0, Math.min(100, r));
	}

	/** 计策生效于对方第targetIdx支部队, 结果写入warMessageText, 返回所得经验 */
	int setplanResult(short user, short target, byte plan, byte targetIdx, boolean playerSide) {
		int o = playerSide ? 1 : 0;
		General t = general(target);
		// Example: 1200 soldiers and a 15% loss lose 180, and the plan gives 30 + 18 = 48
		// experience.
		int loss = t.generalSoldier * PLAN_LOSS[plan] / 100;
		String r = " 兵力-" + loss;
		t.generalSoldier -= loss;
		if (plan == 1 || plan == 5 || plan == 12) {
			// 6 or 7 feeds the countdown in runPhase.
			unitTrapped(o)[targetIdx] = (byte) (plan == 12 ? 7 : 6);
			r = " 被困";
		} else if (plan == 3 || plan == 8 || plan == 9 || plan == 14) {
			t.decreaseCurPhysical((byte) (plan == 3 ? 15 : plan == 8 ? 25 : 10));
			r += " 体力-" + (plan == 3 ? 15 : plan == 8 ? 25 : 10);
		} else if (plan == 7) {
			t.decreaseLoyalty((byte) 10);
			r = " 忠诚-10";
		} else if (plan == 10) {
			leaveBattlefield(o, targetIdx, 1);
			r = " 归降";
			// replyCode 3 wakes the player's phase loop so the war can end if that was the last
			// enemy.
			replyCode = 3;// 唤醒战场循环查结局
		}
		warMessageText = t.generalName + r;
		return 30 + loss / 10;
	}

	/** 战败撤退: 依次为每员武将选城(消息 7/9/20/21 之后) */
	boolean userRetreatGeneral() {
		if (hunmanGeneralNum_inWar == 0) {
			replyCode = 1;
			return false;
		}
		// retreatingAll chains the panel to each remaining general in turn.
		canvas.retreatingAll = mustRetreat = true;
		retreatPanel(hunmanGeneralId_inWar[0]);
		return true;
	}

	/** 撤退面板: 与战场相连的本国城池及出兵城 */
	void retreatPanel(short id) {
		HMGeneralId = id;
		listedCityIds = retreatCities();
		listedCityNum = (byte) listedCityIds.length;
		canvas.setRetreatPanelShown(true);
	}

	byte[] retreatCities() {
		Country c = sideCountry[0];
		byte[] all = c == null ? new byte[0] : c.getCitys();
		// At most 8 cities are offered.
		byte[] r = new byte[8];
		int n = 0;
		for (int i = 0; i < all.length && n < 8; i++) {
			// Offers the player's cities other than the battlefield that are either the origin or
			// connected to the battlefield.
			if (all[i] != curWarCityId && (all[i] == warFrom || city(curWarCityId).isConnected(all[i]))) {
				r[n++] = all[i];
			}
		}
		byte[] v = new byte[n];
		System.arraycopy(r, 0, v, 0, n);
		return v;
	}

	/** 撤退HMGeneralId到城cityId(0 为下野); 全军撤退时接着下一员 */
	void retreatToCity(byte cityId) {
		short id = HMGeneralId;
		// Found by id because indices change as units leave.
		for (int i = 0; i < hunmanGeneralNum_inWar; i++) {
			if (hunmanGeneralId_inWar[i] == id) {
				removeUnit(0, i);
			}
		}
		City home = city(general(id).debutCity);
		if (cityId == 0) {
			// City 0 lets the general go free: he joins the battlefield city's free list.
			home.removeOfficeGeneralId(id);
			city(curWarCityId).addOppoditionGeneralId(id);
		} else if (city(cityId) != home) {
			city(cityId).addOfficeGeneralId(id);
			home.removeOfficeGeneralId(id);
		}
		keepPrefect(home);
		if (canvas.retreatingAll && hunmanGeneralNum_inWar > 0) {
			retreatPanel(hunmanGeneralId_inWar[0]);
			return;
		}
		canvas.retreatingAll = mustRetreat = false;
		canvas.setRetreatPanelShown(false);
		// Ends the player's phase when no units remain or the player is the losing side.
		if (hunmanGeneralNum_inWar == 0 || loser == 0) {
			replyCode = 1;
		}
	}

	/** 敌军逃走或粮尽(消息 5/6/22 之后): 玩家一方胜 */
	void playerWinsWar() {
		lose(1, 0);
		// warMode + 1 gives 1 (attacker won) when the player attacks and 2 (defender held) when
		// the player defends; both are player wins.
		warEnd = (byte) (warMode + 1);
	}

	/** 撤退一员武将: 打开选城面板, 无城可退则消息18 */
	void retreatOneGeneral(short generalId) {
		canvas.retreatingAll = mustRetreat = false;
		retreatPanel(generalId);
		if (listedCityNum == 0) {
			canvas.setRetreatPanelShown(false);
			canvas.warMessageCode = 18;
		}
	}

	// 战斗画面（阵形、小兵、战术），[方][序号]：0 己方，1 敌方
	boolean[][] smallSoldierHit;
	/**
	 * The high nibble is the active tactic and the low nibble its remaining ticks; 0 means none.
	 */
	byte hunmanTacticState;
	byte aiTacticState;
	byte retreatPhysicalLoss;
	byte battlePage;
	byte orderRowCursor;
	byte volleyTicks;
	byte aiSmallSoldierNum;
	byte hunmanSmallSoldierNum;
	/**
	 * One order per squad row, indexed by squadRow: 0 attack, 1 hold, 2 advance, 3 retreat.
	 */
	byte[] hunmanRowOrders = new byte[4];
	byte[][] smallSoldier_action;
	byte[][] smallSoldier_cellX;
	byte[][] smallSoldier_cellY;
	boolean[][] smallSoldier_isSurvive;
	short[][] smallsoldierBlood;
	byte[][] smallSoldierKind;
	/**
	 * Units mark 0x40 and 0x80 as on the field map; 16 and 32 are the gate and wall drawn for
	 * sieges.
	 */
	byte[][] smallwar_Coordinate = new byte[7][16];
	short[][] soldier_Atk = new short[2][4];
	short[][] soldier_Def = new short[2][4];
	byte battleCols = 16;
	byte battleRows = 7;
	byte hunmanTacticPoints;
	short[] hunmanRowStrength = new short[4];
	short[] aiRowStrength = new short[4];
	byte battleResult;
	byte[][] squadRow;// 小队所属行: 0 主将, 1 前 2 中 3 后
	byte aiTacticPoints;// 敌方计策点
	int ticks;
	boolean battleReady;// deployFormation 布好阵

	// 兵种(步骑弓水)与阵形(0..3)的攻防加成; 战术所需计策点
	static final byte[] KIND_ATK = { 0, 20, 10, 0 };
	/**
	 * Indexed by troop type and by formation; formation 3 also gives archers +30 attack in
	 * deployFormation.
	 */
	static final byte[] KIND_DEF = { 20, 0, -10, 10 };
	static final byte[] FORM_ATK = { 10, 25, -10, 0 };
	static final byte[] FORM_DEF = { 10, -10, 25, 0 };
	/**
	 * Six tactics: 0 heal, 1 duel, 2 hold, 3 assault, 4 disrupt, 5 fire arrows.
	 */
	static final byte[] TACTIC_COST = { 2, 3, 3, 4, 4, 5 };

	/** 一场战斗的初值: 双方各兵种攻防、计策点、命令 */
	void prepareBattle() {
		for (int s = 0; s < 2; s++) {
			General g = battleGeneral(s);
			for (int k = 0; k < 4; k++) {
				// Example: lead 80, force 90 and cavalry give 80 + 45 + 20 = 145 attack.
				soldier_Atk[s][k] = (short) (g.lead + g.force / 2 + KIND_ATK[k]);
				soldier_Def[s][k] = (short) (g.lead + g.IQ / 2 + KIND_DEF[k]);
			}
			// Running s over 0 and 1 clears all four row orders.
			hunmanRowOrders[s] = hunmanRowOrders[s + 2] = 0;
		}
		// IQ 75 gives 7 tactic points.
		hunmanTacticPoints = (byte) (battleGeneral(0).IQ / 10);
		aiTacticPoints = (byte) (battleGeneral(1).IQ / 10);
		hunmanTacticState = aiTacticState = volleyTicks = battlePage = orderRowCursor = battleResult = retreatPhysicalLoss = 0;
		ticks = 0;
		battleReady = singleFigth = false;
	}

	/** 战斗中方s的武将 */
	General battleGeneral(int s) {
		return general(s == 0 ? HMGeneralId : AIGeneralId);
	}

	/** 战斗画面: 阵形页, 然后每4拍走一步, 直到一方败(画布置 j=2) */
	void battleScreen() {
		MyGameCanvas c = canvas;
		c.hunmanGeneralId = HMGeneralId;
		c.AIGeneralId = AIGeneralId;
		prepareBattle();
		c.battlefieldSatge = 1;
		c.canMoni = true;
		c.moniBattle = c.moniBattlePage = c.finishMoni = c.isDrawMoning = false;
		c.moniPersent = c.subIndex = c.viewOffsetX = 0;
		c.battleEnded = false;
		c.changeScreen((byte) 21);
		// One pump per pass; the canvas ends the battle by writing reply 2.
		for (int n = 0; !stop; n++) {
			replyCode = 0;
			pump();
			if (replyCode == 2) {
				break;
			}
			if (singleFigth) {
				c.messageText = "请选择执行命令";
				c.changeScreen((byte) 22);
				waitReply();
				singleFigth = false;
				// After the duel, the generals' soldier counts are synced to the squads still
				// alive.
				battleGeneral(0).generalSoldier = aliveSoldiers(true);
				battleGeneral(1).generalSoldier = aliveSoldiers(false);
				c.changeScreen((byte) 21);
				c.battleEnded = true;
			} else if (c.battlefieldSatge == 2 && battlePage == 1 && battleResult == 0 && battleReady) {
				c.viewOffsetX = c.subIndex;
				// 火箭齐射(战术5): volleyTicks 拍内每10拍一轮
				if (volleyTicks > 0 && --volleyTicks % 10 == 0) {
					volley(0);
				}
				if (volleyTicks == 0 && c.tacticRunning) {
					c.tacticRunning = false;
					hunmanTacticState = 0;
				}
				// A battle tick happens on every fourth pass.
				if (n % 4 == 0) {
					battleTick(false);
					c.battleEnded = battleResult > 0;
				}
			}
		}
		backToMap();
	}

	/** 战斗一拍: 双方各小队按本行命令行动; auto 时我方也由电脑指挥 */
	void battleTick(boolean auto) {
		ticks++;
		byte[] ai = { 1, 0, 0, 0 };// 电脑: 主将待机, 各队攻击
		for (int s = 0; s < 2; s++) {
			// The opponent's state is checked: when the opponent's active tactic is 4 (disrupt),
			// this side's squads cannot move.
			boolean stuck = ((s == 0 ? aiTacticState : hunmanTacticState) >> 4) == 4;// 被扰乱不能移动
			for (int i = 0; i < squadCount(s); i++) {
				if (smallSoldier_isSurvive[s][i]) {
					act(s, i, (s == 0 && !auto ? hunmanRowOrders : ai)[squadRow[s][i]], stuck);
				}
			}
		}
		for (int s = 0; s < 2; s++) {
			byte st = s == 0 ? hunmanTacticState : aiTacticState;
			// Only tactics 2 to 4 count down; example 0x2A goes to 0x29, and 0x21 goes to 0.
			if (st >> 4 > 1 && st >> 4 < 5) {
				st = (byte) ((st & 15) > 1 ? st - 1 : 0);
			}
			if (s == 0) {
				hunmanTacticState = st;
			} else {
				aiTacticState = st;
			}
		}
		aiTactic(auto);
		int l = -1;
		for (int s = 0; s < 2; s++) {
			if (battleGeneral(s).getCurPhysical() == 0 || aliveSoldiers(s == 0) == 0) {
				l = s;
			}
		}
		if (l < 0 && ticks >= 200) {
			// After 200 ticks, the side that kept the smaller share of its starting soldiers
			// loses. The test cross-multiplies: with 300 of 1000 left against 500 of 1000, side 0
			// loses.
			l = aliveSoldiers(true) * battleGeneral(1).generalSoldier < aliveSoldiers(false) * battleGeneral(0).generalSoldier ? 0 : 1;
		}
		if (l >= 0) {
			loseBattle(l);
		}
	}

	int squadCount(int s) {
		return s == 0 ? hunmanSmallSoldierNum : aiSmallSoldierNum;
	}

	/** 方s的第i小队行动: 敌在身边(弓兵同行3格内)则攻击, 否则按命令 0攻击 1待机 2前进 3后退 移动一格 */
	void act(int s, int i, int order, boolean stuck) {
		int o = 1 - s, x = smallSoldier_cellX[s][i], y = smallSoldier_cellY[s][i], t = -1, td = 99;
		for (int k = 0; k < squadCount(o); k++) {
			int d = Math.abs(smallSoldier_cellX[o][k] - x) + Math.abs(smallSoldier_cellY[o][k] - y);
			if (smallSoldier_isSurvive[o][k] && d < td) {
				t = k;
				td = d;
			}
		}
		smallSoldier_action[s][i] = (byte) (3 - s);
		if (t < 0) {
			return;
		}
		int tx = smallSoldier_cellX[o][t], ty = smallSoldier_cellY[o][t];
		// Retreating squads never attack; archers (type 2) also hit along their row up to 3 cells.
		if (order != 3 && (td == 1 || smallSoldierKind[s][i] == 2 && ty == y && td <= 3)) {
			// Example: attack 145 against defense 100 gives 29 plus 0..9 damage.
			int dmg = soldier_Atk[s][smallSoldierKind[s][i]] * 20 / Math.max(1, soldier_Def[o][smallSoldierKind[o][t]])
					+ randomInt(10);
			// The action frame alternates with the tick number.
			smallSoldier_action[s][i] = (byte) (ticks & 1);
			hitSquad(s, o, t, dmg);
			return;
		}
		int dir = s == 0 ? 1 : -1, nx = x, ny = y;
		if (order == 0) {
			// Order 0 steps one cell along the axis with the larger gap to the target.
			if (Math.abs(tx - x) > Math.abs(ty - y)) {
				nx += tx > x ? 1 : -1;
			} else {
				ny += ty > y ? 1 : -1;
			}
		} else if (order == 2) {
			nx += dir;
		} else if (order == 3) {
			nx -= dir;
		}
		// Moves only onto an empty in-bounds cell; otherwise the squad stays where it is.
		if (!stuck && nx >= 0 && nx < 16 && ny >= 0 && ny < 7 && (smallwar_Coordinate[ny][nx] & 0xc0) == 0) {
			smallwar_Coordinate[y][x] &= 0x3f;
			smallwar_Coordinate[ny][nx] |= 0x40 << s;
			smallSoldier_cellX[s][i] = (byte) nx;
			smallSoldier_cellY[s][i] = (byte) ny;
		}
	}

	/** 方s打中方o的第t小队: 突击加半, 坚守减半; 打主将减体力 */
	void hitSquad(int s, int o, int t, int dmg) {
		// An assault (3) by the attacker multiplies damage by 1.5 and a hold (2) by the target
		// halves it, so 30 becomes 45, then 22.
		if ((s == 0 ? hunmanTacticState : aiTacticState) >> 4 == 3) {
			dmg = dmg * 3 / 2;
		}
		if ((o == 0 ? hunmanTacticState : aiTacticState) >> 4 == 2) {
			dmg /= 2;
		}
		smallSoldierHit[o][t] = true;
		// Squad 0 is the general, who loses stamina dmg/10 + 1 instead of soldiers.
		if (t == 0) {
			battleGeneral(o).decreaseCurPhysical((byte) (dmg / 10 + 1));
		} else if ((smallsoldierBlood[o][t] -= dmg) <= 0) {
			smallsoldierBlood[o][t] = 0;
			smallSoldier_isSurvive[o][t] = false;
			smallwar_Coordinate[smallSoldier_cellY[o][t]][smallSoldier_cellX[o][t]] &= 0x3f;
		}
	}

	/** 方s射一轮火箭: 从本方边上射向敌方随机一队 */
	void volley(int s) {
		int o = 1 - s, t = randomInt(squadCount(o));
		if (smallSoldier_isSurvive[o][t]) {
			byte y = smallSoldier_cellY[o][t];
			if (warMode < 2) {// 只有战斗画面有箭图
				canvas.setMoveArrow((byte) (s == 0 ? 0 : 15), y, smallSoldier_cellX[o][t], y, s == 0);
			}
			hitSquad(s, o, t, 40 + randomInt(20));
		}
	}

	/** 敌方偶尔用战术; 单挑只在玩家看得到的战斗里, 且敌将武力占优 */
	void aiTactic(boolean auto) {
		// t is chosen first, so a failed cost check skips the turn; the try rate is one tick in
		// 20.
		byte t = (byte) randomInt(6);
		if (aiTacticState != 0 || randomInt(20) != 0 || aiTacticPoints < TACTIC_COST[t]
				|| t == 1 && (auto || battleGeneral(1).force < battleGeneral(0).force + 10)) {
			return;
		}
		aiTacticPoints -= TACTIC_COST[t];
		if (tactic(1, t)) {
			if (t == 1) {
				prepareDuel();
				singleFigth = true;
			} else if (t == 5) {
				// Fire arrows fire three volleys at once, and the state is cleared at once.
				for (int k = 0; k < 3; k++) {
					volley(1);
				}
				aiTacticState = 0;
			}
		}
	}

	/** 方s施用战术t: 成功率看智力(单挑看对方武力); 0 回体力, 2/3/4 持续10拍, 5 火箭 */
	boolean tactic(int s, int t) {
		General g = battleGeneral(s), e = battleGeneral(1 - s);
		// A duel succeeds at 50 + 2 × (opponent force - own force), so enemy 95 against player 80
		// gives 20%. Other tactics use 60 + IQ difference / 2.
		if (randomInt(100) >= (t == 1 ? 50 + 2 * (e.force - g.force) : 60 + (g.IQ - e.IQ) / 2)) {
			return false;
		}
		if (t == 0) {
			g.addCurPhysical((byte) 20);
		} else if (t > 1) {
			// Example: tactic 3 becomes 0x3A, which lasts 10 ticks.
			byte st = (byte) (t << 4 | 10);
			if (s == 0) {
				hunmanTacticState = st;
			} else {
				aiTacticState = st;
			}
		}
		return true;
	}

	/** 方l败退: 主将体力减10, 一成士兵投降, 双方武将兵数更新 */
	void loseBattle(int l) {
		retreatPhysicalLoss = 10;
		battleGeneral(l).decreaseCurPhysical(retreatPhysicalLoss);
		for (int i = 1; i < squadCount(l); i++) {
			// From squad 1 on, each squad loses a tenth of its soldiers.
			smallsoldierBlood[l][i] -= smallsoldierBlood[l][i] / 10;
		}
		battleGeneral(0).generalSoldier = aliveSoldiers(true);
		battleGeneral(1).generalSoldier = aliveSoldiers(false);
		// 6 if the player lost, 5 if the enemy did, matching fight().
		battleResult = (byte) (l == 0 ? 6 : 5);
	}

	/** 试用战术(玩家): 付计策点 */
	boolean userTactic(byte tactic) {
		hunmanTacticPoints -= TACTIC_COST[tactic];
		return tactic(0, tactic);
	}

	/** 战术所需计策点 */
	byte tacticCost(byte tactic) {
		return TACTIC_COST[tactic];
	}

	/** 一方活着的小队的士兵总数(主将除外) */
	short aliveSoldiers(boolean playerSide) {
		int s = playerSide ? 0 : 1, n = 0;
		// Starts at 1 so the general's stamina is not counted as soldiers.
		for (int i = 1; i < squadCount(s); i++) {
			if (smallSoldier_isSurvive[s][i]) {
				n += smallsoldierBlood[s][i];
			}
		}
		return (short) n;
	}

	/** 布阵: 我方用阵形formation, 敌方随机; 兵分前中后三队(兵种为武将army[0..2]), 每队每300人一小队 */
	void deployFormation(byte formation) {
		smallwar_Coordinate = new byte[7][16];
		// Terrain 10 and up (wall, gate, city) draws the wall at column 9.
		if (warTerrain >= 10) {
			for (int r = 0; r < 7; r++) {
				smallwar_Coordinate[r][9] = (byte) (r == 3 ? 16 : 32);// 攻城时的城墙与城门(装饰)
			}
		}
		smallSoldier_cellX = new byte[2][22];
		smallSoldier_cellY = new byte[2][22];
		smallSoldier_action = new byte[2][22];
		smallSoldierKind = new byte[2][22];
		squadRow = new byte[2][22];
		smallsoldierBlood = new short[2][22];
		smallSoldier_isSurvive = new boolean[2][22];
		smallSoldierHit = new boolean[2][22];
		for (int s = 0; s < 2; s++) {
			int f = s == 0 ? formation : randomInt(4), n = 1;
			for (int k = 0; k < 4; k++) {
				soldier_Atk[s][k] += FORM_ATK[f] + (f == 3 && k == 2 ? 30 : 0);
				soldier_Def[s][k] += FORM_DEF[f];
			}
			General g = battleGeneral(s);
			// The general stands at row 3, in column 1 or 14.
			placeSquad(s, 0, s == 0 ? 1 : 14, 3, 0, 0);
			for (int r = 1; r < 4; r++) {
				// Example, 2000 soldiers: the front row gets 666 + 2 = 668 and the other rows 666
				// each. Each row has min(7, ceil(part/300)) = 3 squads of 222, with the first
				// squad also taking the remainder, so 224. Side 0 rows sit at x 4, 3, 2, side 1 at
				// x 11, 12, 13, and y runs 2, 3, 4.
				int part = g.generalSoldier / 3 + (r == 1 ? g.generalSoldier % 3 : 0), c = Math.min(7, (part + 299) / 300);
				for (int k = 0; k < c; k++) {
					placeSquad(s, n++, s == 0 ? 5 - r : 10 + r, 3 - c / 2 + k, r, part / c + (k == 0 ? part % c : 0));
					// Each row's squads take their type from army[row - 1].
					smallSoldierKind[s][n - 1] = g.army[r - 1];
				}
			}
			if (s == 0) {
				hunmanSmallSoldierNum = (byte) n;
			} else {
				aiSmallSoldierNum = (byte) n;
			}
		}
		battleReady = true;
	}

	void placeSquad(int s, int i, int x, int y, int row, int blood) {
		smallSoldier_cellX[s][i] = (byte) x;
		smallSoldier_cellY[s][i] = (byte) y;
		squadRow[s][i] = (byte) row;
		smallsoldierBlood[s][i] = (short) blood;
		smallSoldier_isSurvive[s][i] = true;
		smallSoldier_action[s][i] = (byte) (3 - s);
		smallwar_Coordinate[y][x] |= 0x40 << s;
	}

	/** 各行人数: [0] 主将体力, [1..3] 前中后队士兵 */
	void updateRowTotals() {
		for (int s = 0; s < 2; s++) {
			short[] v = s == 0 ? hunmanRowStrength : aiRowStrength;
			// Slot 0 holds the general's stamina instead of soldiers.
			v[0] = battleGeneral(s).getCurPhysical();
			v[1] = v[2] = v[3] = 0;
			for (int i = 1; i < squadCount(s); i++) {
				if (smallSoldier_isSurvive[s][i]) {
					v[squadRow[s][i]] += smallsoldierBlood[s][i];
				}
			}
		}
	}

	// 单挑
	short AISingleAtk;
	short AISingleDef;
	short HMSingleAtk;
	short HMSingleDef;
	boolean singleFigth;
	boolean duelOver;// 单挑结果已定
	byte duelItem;// 单挑所得: 0 兵器 1 防具 -1 无

	/** 玩家逃跑成功? */
	boolean tryFlee(short hm, short ai) {
		// Example: force 90 against 70 gives 70%.
		return randomInt(100) < 50 + general(hm).force - general(ai).force;
	}

	/** 玩家劝降成功? 看对方忠诚与统率差 */
	boolean persuadeSurrender(short hm, short ai) {
		// Example: loyalty 60 and lead 80 against 70 give 40 + 5 = 45%.
		return randomInt(100) < 100 - general(ai).getLoyalty() + (general(hm).lead - general(ai).lead) / 2;
	}

	boolean aiTryFlee(short ai, short hm) {
		return tryFlee(ai, hm);
	}

	boolean aiPersuadeSurrender(short ai, short hm) {
		return persuadeSurrender(ai, hm);
	}

	/** 敌将的命令: 体力低时多半逃跑, 对方忠诚低时偶尔劝降, 否则三种攻击之一 */
	byte aiDuelAction(short ai, short hm) {
		if (general(ai).getCurPhysical() < 20 && randomInt(2) == 0) {
			return 4;
		}
		if (general(hm).getLoyalty() < 70 && randomInt(10) == 0) {
			return 3;
		}
		return (byte) randomInt(3);
	}

	/** 胜了单挑: 敌将兵器或防具比我好则夺来(0 兵器 1 防具), 否则-1; 画布每画一帧问一次, 同一单挑答同样的 */
	int obtainWeaponOrArmor() {
		General h = battleGeneral(0), a = battleGeneral(1);
		// duelOver makes the choice once per duel, so repeated calls return the same item.
		if (!duelOver) {
			duelOver = true;
			duelItem = -1;
			if (weaponProperty(a.weapon) > weaponProperty(h.weapon)) {
				h.weapon = a.weapon;
				duelItem = 0;
			} else if (weaponProperty(a.armor) > weaponProperty(h.armor)) {
				h.armor = a.armor;
				duelItem = 1;
			}
		}
		return duelItem;
	}

	static int weaponProperty(int weapon) {
		Weapon w = WeaponsListCache.getWeapon(weapon);
		return w == null ? 0 : w.weaponProperties;
	}

	/** 互砍: 正数为守方受伤, 负数为攻方受伤 */
	byte singleAllAtk(short atk, short def, short atkVal, short defVal) {
		// Example: attack 100 against defense 60 gives d from 10 to 90 and a result of 6 to 33.
		int d = atkVal + randomInt(atkVal / 2 + 1) - defVal - randomInt(defVal / 2 + 1);
		return (byte) Math.max(-100, Math.min(100, d / 3 + (d < 0 ? -3 : 3)));
	}

	/** 重击: 伤害加倍, 三成落空 */
	byte singleAtk(short atk, short def, short atkVal, short defVal) {
		// One roll in three gives 0; otherwise 100 against 60 gives 33 + 1..8.
		return (byte) (randomInt(3) == 0 ? 0 : Math.min(100, atkVal * 20 / Math.max(1, defVal) + randomInt(8) + 1));
	}

	/** 单挑双方攻防: 武力加兵器, 武力一半加防具 */
	void prepareDuel() {
		General h = battleGeneral(0), a = battleGeneral(1);
		HMSingleAtk = (short) (h.force + weaponProperty(h.weapon));
		HMSingleDef = (short) (h.force / 2 + weaponProperty(h.armor));
		AISingleAtk = (short) (a.force + weaponProperty(a.weapon));
		AISingleDef = (short) (a.force / 2 + weaponProperty(a.armor));
		duelOver = false;
	}

	/** 普通一击 */
	byte singlePin(short atk, short def, short atkVal, short defVal) {
		// Example: 100 against 60 gives 16 + 1..5.
		return (byte) Math.min(100, atkVal * 10 / Math.max(1, defVal) + randomInt(5) + 1);
	}

	/** 单挑结果(阶段3): flag 为真时是玩家劝降(命令3)或敌将逃走, 否则我将逃走; 劝降不成单挑继续 */
	void endDuel(boolean flag) {
		if (duelOver) {
			return;
		}
		duelOver = true;
		MyGameCanvas c = canvas;
		if (flag && c.actionIndex == 3) {
			if (!persuadeSurrender(HMGeneralId, AIGeneralId)) {
				// A failed persuasion reopens the duel: the canvas goes back to phase 0 with a
				// failure message and a fresh enemy action.
				duelOver = false;
				c.phase = 0;
				c.waitCounter = 100;
				c.messageText = GameText.singleSting[2];
				c.attackOutcome = 1;
				c.aiAction = aiDuelAction(AIGeneralId, HMGeneralId);
				return;
			}
			battleResult = 7;
		} else {
			battleResult = (byte) (flag ? 3 : 4);
		}
		// Reply 1 closes the duel screen.
		replyCode = 1;
	}

	// 模拟战斗
	short hunmanSoldiersBeforeMoni;
	short aiSoldiersBeforeMoni;

	/** 模拟: 双方都由电脑指挥打完整场(已布阵), 记下战前兵数 */
	void simulateBattle() {
		hunmanSoldiersBeforeMoni = battleGeneral(0).generalSoldier;
		aiSoldiersBeforeMoni = battleGeneral(1).generalSoldier;
		// battleTick always decides by tick 200, so the loop ends.
		while (battleResult == 0) {
			battleTick(true);
		}
	}

	// 存档、读档：三档, 第i档存于记录库"rec"+i 的记录1: 标签(UTF)后接recordGame所写内容
	// 每档非 0 表示有存档
	short[] recordSlotUsed = new short[3];
	/**
	 * Saving writes through this stream while recIn is null.
	 */
	DataOutputStream recOut;// 存档时写入
	DataInputStream recIn;// 读档时读出, 非null即为读档

	/** 读档并接着玩(标题菜单, 或画面18选空档时): 空档不读; 5 回到标题 */
	void loadGame(byte slot) {
		if (slot == 5) {
			canvas.changeScreen((byte) 1);
			return;
		}
		try {
			// A slot that does not exist throws, which ends the load here.
			RecordStore rs = RecordStore.openRecordStore("rec" + slot, false);
			recIn = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			rs.closeRecordStore();
			// The label written at save time is skipped; recordGame reads what follows.
			recIn.readUTF();
			recordGame();
		} catch (Exception e) {
			return;
		} finally {
			// Runs on both paths, so later recordValue calls write again.
			recIn = null;
		}
		commandMode = 0;
		inGame = true;
		canvas.locateTargetCity();
		canvas.changeScreen((byte) 4);
	}

	/** 画面18选定slot: commandMode为22存档, 23读档; 5 离开, 回指令菜单 */
	void chooseRecordSlot(int slot) {
		if (slot == 5) {
			commandMode = 0;
			canvas.changeScreen((byte) 6);
		} else if (commandMode == 22) {
			try {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				recOut = new DataOutputStream(b);
				// The label is the king's name with the year and month.
				recOut.writeUTF(GeneralListCache.getGeneral(CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId).generalName
						+ " " + GameInfo.years + "年" + GameInfo.month + "月");
				recordGame();
				RecordStore rs = RecordStore.openRecordStore("rec" + slot, true);
				// Record 1 is replaced when it exists and added on the first save.
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, b.toByteArray(), 0, b.size());
				} else {
					rs.addRecord(b.toByteArray(), 0, b.size());
				}
				rs.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
			listRecords();
			canvas.changeScreen((byte) 18);
		} else {
			loadGame((byte) slot);
		}
	}

	/** 列出三档: 填GameInfo.recordInfo(标签, 空档null)和recordSlotUsed */
	void listRecords() {
		canvas.setInfoText("请选择记录");
		for (int i = 0; i < 3; i++) {
			GameInfo.recordInfo[i] = null;
			recordSlotUsed[i] = 0;
			try {
				RecordStore rs = RecordStore.openRecordStore("rec" + i, false);
				// Only the label is read; a slot that cannot be opened stays null and unused.
				GameInfo.recordInfo[i] = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readUTF();
				rs.closeRecordStore();
				recordSlotUsed[i] = 1;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 存档内容, 存(recOut)读(recIn)同一段代码: 剧本、日期、玩家势力、回合状态、全部城池、势力和武将.
	 * 新字段只需在此加一行. 读档时先按剧本重读武器和简介, 再换掉城池、势力和武将.
	 */
	void recordGame() throws IOException {
		// The script name comes first so a load can reload the script before reading the rest.
		GameInfo.chooseScript = recordValue(GameInfo.chooseScript);
		if (recIn != null) {
			// initInfo reloads the weapons and profiles for that script; the cities, countries and
			// generals it created are then cleared and replaced from the save.
			initInfo(GameInfo.chooseScript);
			CityListCache.clearAllCitys();
			CountryListCache.clearAllCountry();
			GeneralListCache.clearAllGeneral();
			GeneralListCache.clearAllNoDebutGeneral();
		}
		GameInfo.years = (short) recordValue(GameInfo.years);
		GameInfo.month = (byte) recordValue(GameInfo.month);
		GameInfo.hunmanCountryId = (byte) recordValue(GameInfo.hunmanCountryId);
		GameInfo.difficult = (byte) recordValue(GameInfo.difficult);
		GameInfo.isWatch = recordValue(GameInfo.isWatch ? 1 : 0) == 1;
		curTurnsCountryId = (byte) recordValue(curTurnsCountryId);
		userOrderNum = (byte) recordValue(userOrderNum);
		tarCity = (byte) recordValue(tarCity);
		warWeaponShop = recordValue(warWeaponShop);
		actedMonth = recordValue(actedMonth);
		if (recIn != null) {
			acted.removeAllElements();
		}
		int n = recordValue(acted.size());
		for (int i = 0; i < n; i++) {
			// When loading, the value passed is only a placeholder; the id read back is what gets
			// stored.
			short id = (short) recordValue(recIn != null ? 0 : ((Short) acted.elementAt(i)).shortValue());
			if (recIn != null) {
				acted.addElement(new Short(id));
			}
		}
		// 城池先于势力(势力按城号加城), 势力先于武将(加势力会改君主忠诚)
		n = recordValue(CityListCache.getCityNum());
		for (int i = 0; i < n; i++) {
			City c = recIn != null ? new City() : CityListCache.getCityByIndex(i);
			c.cityId = (byte) recordValue(c.cityId);
			c.cityName = recordValue(c.cityName);
			c.cityBelongKing = (short) recordValue(c.cityBelongKing);
			c.prefectId = (short) recordValue(c.prefectId);
			c.rule = (byte) recordValue(c.rule);
			c.setMoney((short) recordValue(c.getMoney()));
			c.setFood((short) recordValue(c.getFood()));
			c.agro = (short) recordValue(c.agro);
			c.trade = (short) recordValue(c.trade);
			c.population = recordValue(c.population);
			c.floodControl = (byte) recordValue(c.floodControl);
			c.cityTotalSoldier = recordValue(c.cityTotalSoldier);
			c.cityReserveSoldier = recordValue(c.cityReserveSoldier);
			c.cityUnknownInt = recordValue(c.cityUnknownInt);
			c.cityUnknownByte = (byte) recordValue(c.cityUnknownByte);
			c.cityFlags = (byte) recordValue(c.cityFlags);
			c.cityWeaponShop = (byte) recordValue(c.cityWeaponShop);
			c.warWeaponShop = (byte) recordValue(c.warWeaponShop);
			c.treasureNum = (byte) recordValue(c.treasureNum);
			c.development = (byte) recordValue(c.development);
			c.citySellWeapons = recordValue(c.citySellWeapons);
			c.warSellWeapons = recordValue(c.warSellWeapons);
			c.connectCityId = recordValue(c.connectCityId);
			c.position = recordValue(c.position);
			// Each city's three general-id lists are saved as arrays.
			short[][] lists = c.getGeneralIdLists();
			for (int k = 0; k < 3; k++) {
				lists[k] = recordValue(lists[k]);
			}
			c.setGeneralIdLists(lists);
			if (recIn != null) {
				CityListCache.addCity(c);
			}
		}
		n = recordValue(CountryListCache.getCountrySize());
		for (int i = 0; i < n; i++) {
			Country c = recIn != null ? new Country() : CountryListCache.getCountryByIndexId((byte) i);
			c.countryId = (byte) recordValue(c.countryId);
			c.countryKingId = (short) recordValue(c.countryKingId);
			c.countryColor = recordValue(c.countryColor);
			c.power = (short) recordValue(c.power);
			c.isTurns = (byte) recordValue(c.isTurns);
			c.canBeChoose = (byte) recordValue(c.canBeChoose);
			c.inheritGeneralId = recordValue(c.inheritGeneralId);
			// The city ids are read first but added only after addCountry, once the country is in
			// the cache.
			byte[] citys = recordValue(c.getCitys());
			int m = recordValue(c.allianceList.size());
			for (int k = 0; k < m; k++) {
				Alliance a = recIn != null ? new Alliance() : c.getAlliance(k);
				a.countryId = (byte) recordValue(a.countryId);
				a.Months = (byte) recordValue(a.Months);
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
			// Debuted generals are saved first, then the ones not yet debuted, and a load returns
			// each to its own list.
			Vector list = l == 0 ? GeneralListCache.generalList : GeneralListCache.noDebutgeneralList;
			n = recordValue(list.size());
			for (int i = 0; i < n; i++) {
				General g = recIn != null ? new General() : (General) list.elementAt(i);
				g.generalId = (short) recordValue(g.generalId);
				g.headImage = recordValue(g.headImage);
				g.generalName = recordValue(g.generalName);
				g.lead = (byte) recordValue(g.lead);
				g.political = (byte) recordValue(g.political);
				g.affinity = (short) recordValue(g.affinity);
				g.isOffice = (byte) recordValue(g.isOffice);
				g.level = (byte) recordValue(g.level);
				g.army = recordValue(g.army);
				g.force = (byte) recordValue(g.force);
				g.generalSoldier = (short) recordValue(g.generalSoldier);
				g.moral = (byte) recordValue(g.moral);
				g.maxPhysical = (byte) recordValue(g.maxPhysical);
				g.setCurPhysical((byte) recordValue(g.getCurPhysical()));
				g.IQ = (byte) recordValue(g.IQ);
				g.debutYears = (short) recordValue(g.debutYears);
				g.setLoyalty((byte) recordValue(g.getLoyalty()));
				g.debutCity = (byte) recordValue(g.debutCity);
				g.followGeneralId = (short) recordValue(g.followGeneralId);
				g.experience = (short) recordValue(g.experience);
				g.weapon = (byte) recordValue(g.weapon);
				g.armor = (byte) recordValue(g.armor);
				g.skills = recordValue(g.skills);
				g.leadExp = (byte) recordValue(g.leadExp);
				g.forceExp = (byte) recordValue(g.forceExp);
				g.IQExp = (byte) recordValue(g.IQExp);
				g.moralExp = (byte) recordValue(g.moralExp);
				g.politicalExp = (byte) recordValue(g.politicalExp);
				g.haveMoney = (short) recordValue(g.haveMoney);
				g.isDie = recordValue(g.isDie ? 1 : 0) == 1;
				g.profile = recordValue(g.profile);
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
	int recordValue(int v) throws IOException {
		// Every value, booleans included as 0 or 1, takes four bytes, so saving and loading must
		// visit the fields in the same order.
		if (recIn != null) {
			return recIn.readInt();
		}
		recOut.writeInt(v);
		return v;
	}

	String recordValue(String s) throws IOException {
		if (recIn != null) {
			return recIn.readUTF();
		}
		recOut.writeUTF(s);
		return s;
	}

	/** 数组先写长度, null 记作 -1 */
	byte[] recordValue(byte[] a) throws IOException {
		// Example: {3, 5} is written as 2, 3, 5, and null as -1.
		int n = recordValue(a == null ? -1 : a.length);
		if (n >= 0 && recIn != null) {
			a = new byte[n];
		}
		for (int i = 0; i < n; i++) {
			a[i] = (byte) recordValue(a[i]);
		}
		return n < 0 ? null : a;
	}

	short[] recordValue(short[] a) throws IOException {
		int n = recordValue(a == null ? -1 : a.length);
		if (n >= 0 && recIn != null) {
			a = new short[n];
		}
		for (int i = 0; i < n; i++) {
			a[i] = (short) recordValue(a[i]);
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

	/** 评价: 统一度(%)、城池、武将、兵力、金、粮, 由calcEvaluation算出 */
	int[] evaluation;
	static final String[] EVALUATION = { "统一度:", "城池:", "武将:", "兵力:", "金:", "粮:", "评价:" };

	/** 结局画面的第i条评语(0..6), 末条按分数给出等级 */
	String evaluationText(int i) {
		// Example: score 5500 picks grade 2; any score of 8000 or more uses grade 4.
		return EVALUATION[i] + (i < 6 ? String.valueOf(evaluation[i]) : GameText.GeneralGrade[Math.min(4, score / 2000)]);
	}

	/** 会员信息(登录服务)的替身: 此处没有会员服务, 不给会员信息, d_java_lang_String_fld 保持为空 */
	void void_bI() {
	}

	/** 结局画面23之前: 按玩家势力算统一度(占全部城池的百分比)、各项总数与分数 */
	void calcEvaluation() {
		Country user = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
		byte[] cities = user == null ? new byte[0] : user.getCitys();// 势力覆灭时已不在表中
		evaluation = new int[6];
		evaluation[1] = cities.length;
		for (int i = 0; i < cities.length; i++) {
			City city = CityListCache.getCityByCityId(cities[i]);
			evaluation[2] += city.getCityGeneralNum();
			evaluation[3] += city.getCityAllSoldierNum();
			evaluation[4] += city.getMoney();
			evaluation[5] += city.getFood();
		}
		// Example: 20 cities when CITY_NUM - 1 is 40 gives 50%.
		unify = evaluation[0] = cities.length * 100 / (CityListCache.CITY_NUM - 1);
		// Example: 20 cities, 60 generals, 100000 soldiers, 30000 gold and 50000 grain give 2000 +
		// 1200 + 1000 + 800 = 5000.
		score = cities.length * 100 + evaluation[2] * 20 + evaluation[3] / 100 + (evaluation[4] + evaluation[5]) / 100;
	}
}
