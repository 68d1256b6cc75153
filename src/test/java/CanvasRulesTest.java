/*
 * JUnit tests that drive MyGameCanvas screen logic without running the game thread. One canvas and
 * thread are built for all tests and load the first script's data. Keys are fed by setting
 * keyValue and calling runScreenLogic, and reflection reads and writes private fields and invokes
 * private methods. Tests share this static state and the global caches, so each one sets the city,
 * screen and values it relies on.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cache.CityListCache;
import cache.GeneralListCache;
import entity.City;
import entity.General;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** 画布上不需游戏线程运转的规则; 画布不显示, 按键直接交给画面处理函数. */
public class CanvasRulesTest {
	static MyGameCanvas c;
	static GameThread t;

	@BeforeClass
	public static void canvas() throws Exception {
		new Game().end();
		c = new MyGameCanvas(null);
		t = new GameThread(c);
		c.setGameThread(t);
		// Fills the city and general caches that the tests read.
		t.initInfo("lib200.jg");
	}

	/**
	 * Runs one logic step per key. In the tests, 1 is up, 2 is down, 16 confirms, 4 raises
	 * editIndex and 8 lowers it.
	 */
	static void key(int v) {
		c.keyValue = (byte) v;
		c.runScreenLogic();
	}

	/**
	 * Returns boxed values, so assertions compare them with cast literals such as (byte) 3.
	 */
	static Object get(String name) throws Exception {
		Field f = MyGameCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(c);
	}

	static void set(String name, Object value) throws Exception {
		Field f = MyGameCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(c, value);
	}

	static Object call(String name, Object... args) throws Exception {
		Method[] ms = MyGameCanvas.class.getDeclaredMethods();
		// Invokes the first declared method with that name. If the name is absent, the loop runs
		// past the array end and throws.
		for (int i = 0;; i++)
			if (ms[i].getName().equals(name)) {
				ms[i].setAccessible(true);
				return ms[i].invoke(c, args);
			}
	}

	/** 画面14的四位数输入: 个位在前, 上下键循环改一位, 超过城中金子的改动撤回, 左右移位限于0..3, 确定键存取数值 */
	@Test
	public void fourDigitAmount() throws Exception {
		// City 1 holds 1009 gold, which caps the amount.
		t.tarCity = 1;
		CityListCache.getCityByCityId((byte) 1).setMoney((short) 1009);
		c.changeScreen((byte) 14);
		// Confirm starts editing at the units digit. Down wraps 0 to 9, and up brings it back to
		// 0.
		key(16);
		key(2);
		assertArrayEquals(new byte[] { 9, 0, 0, 0 }, (byte[]) get("dataBuffer"));
		key(1);
		assertArrayEquals(new byte[4], (byte[]) get("dataBuffer"));
		for (int i = 0; i < 4; i++)
			key(4);
		assertEquals((byte) 3, get("editIndex"));
		// At the thousands digit, down would give 9000 and is undone. Up gives 1000 and is kept,
		// and a second up would give 2000 and is undone, leaving 1.
		key(2);// 9000 > 1009
		key(1);
		key(1);// 2000 > 1009
		for (int i = 0; i < 4; i++)
			key(8);
		assertEquals((byte) 0, get("editIndex"));
		// At the units digit, down makes 1009, exactly the gold held, so the change is kept.
		key(2);
		assertArrayEquals(new byte[] { 9, 0, 0, 1 }, (byte[]) get("dataBuffer"));
		// Confirm stores the digits as expeditionGold.
		key(16);
		assertEquals((short) 1009, get("expeditionGold"));
		key(16);// 再编辑: 数值拆回各位
		assertArrayEquals(new byte[] { 9, 0, 0, 1 }, (byte[]) get("dataBuffer"));
		assertArrayEquals(new byte[] { 5, 4, 3, 2 }, (byte[]) call("splitDigits", (short) 2345));
		assertArrayEquals(new byte[] { 9, 0, 0, 1 }, (byte[]) call("splitDigits", (short) 1009));
	}

	/** 画面8分配士兵: 下键把某位的0绕成9使兵数升高时, 超过武将兵力上限(1000+12*统率+10*等级)的改动撤回 */
	@Test
	public void soldiersStayWithinTheGeneralsMaximum() throws Exception {
		t.tarCity = 22;
		City city = CityListCache.getCityByCityId((byte) 22);
		General gen = GeneralListCache.getGeneral(city.getCityOfficeGeneralIdArray()[0]);
		// With lead 50 and level 1 the cap is 1000+600+10 = 1610, and 1050 splits into 0,5,0,1.
		gen.generalSoldier = 1050;
		gen.lead = 50;
		gen.level = 1;
		gen.skills[4] = 0;
		city.cityReserveSoldier = 5000;
		c.changeScreen((byte) 8);
		c.confirmShown = false;
		set("yesNoChoice", (byte) 0);
		key(16);
		key(16);// 征兵0, 进入分配
		key(16);// 改第一员武将
		key(4);
		key(4);// 百位
		// The two right-moves reach index 2. Down wraps 0 to 9, and since 1950 exceeds 1610 the
		// digits stay unchanged.
		key(2);// 1950 > 1610
		assertArrayEquals(new byte[] { 0, 5, 0, 1 }, ((byte[][]) get("soldierDigits"))[0]);
		// Up turns 0 into 1, so the change is kept.
		key(1);// 1150
		assertArrayEquals(new byte[] { 0, 5, 1, 1 }, ((byte[][]) get("soldierDigits"))[0]);
	}

	/** 战场地图: 地形码0(别处当平地)画第一帧, 不越出图块条 */
	@Test
	public void warMapDrawsTerrainZero() throws Exception {
		((Image[]) get("curImage_array"))[4] = Image.createImage(16 * 12, 16);
		t.bigWar_coordinate[0][0] = 0;
		t.bigWar_coordinate[0][1] = 0x40;
		// Passes if drawing throws nothing. The strip is 12 frames of 16 pixels.
		call("drawBattleMap", Image.createImage(240, 320).getGraphics());
	}

	/** 单挑劝降成功后: 敌将体力加忠诚超过135则其体力清零, 否则不动 */
	@Test
	public void persuadedLoyalGeneralLosesHisStrength() throws Exception {
		General ai = GeneralListCache.getGeneral((short) 2);
		c.AIGeneralId = 2;
		// Loyalty 100 plus strength 30 is 130, which is not over 135, so strength stays. With
		// strength 40 the sum is 140, so strength is cleared.
		ai.setLoyalty((byte) 100);
		ai.setCurPhysical((byte) 30);
		c.clearAIPhysicalOnPersuade();
		assertEquals(30, ai.getCurPhysical());
		ai.setCurPhysical((byte) 40);
		c.clearAIPhysicalOnPersuade();
		assertEquals(0, ai.getCurPhysical());
	}

	/** 事件3(攻城): 提示攻方城的君主与被攻之城 */
	@Test
	public void attackEventNamesItsCities() throws Exception {
		t.tarCity = 4;
		t.curCity = 14;
		t.eventId = 3;
		c.showEventTip();
		assertEquals(GeneralListCache.getGeneral(CityListCache.getCityByCityId((byte) 4).cityBelongKing).generalName + " 军攻打 "
				+ CityListCache.getCityByCityId((byte) 14).cityName + "...", get("tipText"));
	}

	/** 战场地形 → 野战背景列: 2 一列, 村落5..7与9 二列, 城池10..12 攻城(3, 加城墙), 余者0 */
	@Test
	public void terrainBackdrop() throws Exception {
		byte[] col = { 0, 0, 1, 0, 0, 2, 2, 2, 0, 2, 3, 3, 3 };
		for (byte i = 0; i < col.length; i++) {
			t.warTerrain = i;
			// Screen 21 is re-entered for each code because entering it sets warTerrainType and
			// showSiege.
			c.changeScreen((byte) 21);
			assertEquals(col[i], get("warTerrainType"));
			assertEquals(i >= 10, get("showSiege"));
		}
	}

	/** 兵器店货品: 种类0..3取刀剑枪甲表, 行为目标城(战时为战场城)的店等级; 其他种类为0 */
	@Test
	public void weaponKind() throws Exception {
		byte[][][] tables = { t.swordKind, t.knifeKind, t.pikeKind, t.armorKind };
		for (int k = 0; k < 4; k++)
			for (int i = 0; i < 4; i++) {
				// Row 2 holds 10k+i+1 and row 5 its negative. So the tens digit shows the table,
				// the units minus one show the column, and the sign shows the row read.
				tables[k][2][i] = (byte) (10 * k + i + 1);
				tables[k][5][i] = (byte) (-10 * k - i - 1);
			}
		t.tarCity = 3;
		City city = CityListCache.getCityByCityId((byte) 3);
		city.cityWeaponShop = 2;
		assertEquals((byte) 23, call("getWeaponKind", (byte) 2, (byte) 2));
		assertEquals((byte) 34, call("getWeaponKind", (byte) 3, (byte) 3));
		assertEquals((byte) 0, call("getWeaponKind", (byte) 4, (byte) 0));
		// In war, the row comes from warWeaponShop of the battle city. inWar is reset in finally
		// so later tests run in peacetime.
		GameThread.curWarCityId = 7;
		t.warWeaponShop[7] = 5;
		c.inWar = true;
		try {
			assertEquals((byte) -12, call("getWeaponKind", (byte) 1, (byte) 1));
		} finally {
			c.inWar = false;
		}
	}

	/** 兵种文字: 前中后三队 */
	@Test
	public void armyText() {
		byte[] army = GeneralListCache.getGeneral((short) 1).army;
		army[0] = 1;
		army[1] = 2;
		army[2] = 0;
		assertEquals("前骑兵 中弓兵 后步兵", c.armyString((short) 1));
	}

	/** 自建武将: 随机属性1..maxVal; 加点取自点数池且不过90, 减点还回池且不低于等级底线 */
	@Test
	public void customGeneralAttributes() throws Exception {
		// Twenty draws, each checking all six attributes.
		for (int n = 0; n < 20; n++) {
			byte[] a = (byte[]) call("getCustomGeneralAttribute");
			for (int i = 0; i < 6; i++)
				assertTrue(a[i] >= 1 && a[i] <= c.maxVal);
		}
		byte[] v = c.attrValues;
		byte floor = c.attrTable[0][0];
		// v[0] sits at its floor, v[1] at 90, and the pool v[6] has one point. Arguments 2 and 3
		// act on v[0] and v[1].
		v[0] = floor;
		v[1] = 90;
		v[6] = 1;
		call("decreaseAttr", (byte) 2);
		assertEquals(floor, v[0]);
		call("increaseAttr", (byte) 3);
		assertEquals(90, v[1]);
		// The first raise spends the last pool point. The second finds the pool empty and changes
		// nothing.
		call("increaseAttr", (byte) 2);
		call("increaseAttr", (byte) 2);
		assertEquals(floor + 1, v[0]);
		assertEquals(0, v[6]);
		call("decreaseAttr", (byte) 2);
		assertEquals(floor, v[0]);
		assertEquals(1, v[6]);
	}
}
