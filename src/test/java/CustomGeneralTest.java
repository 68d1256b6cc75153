/*
 * Tests the title menu's custom-general feature and a new game founded with custom generals.
 * Everything goes through real key presses on the canvas, `ChooseGeneralCanvas` and
 * `ChooseCountryCanvas`. `start()` empties both the in-memory `maxrestainList` and its stored copy
 * so that each test begins with no custom generals. To prove that changes were stored, the tests
 * clear the list and call `haveCustomGeneral()`, which refills it, and then check the refilled
 * contents. The second test seeds three generals directly and founds a country on an ownerless
 * city. It checks the king, the prefect and the office order, and checks that the stored list is
 * left untouched.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import entity.City;
import entity.Country;
import entity.General;
import java1.GameInfo;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** 自建武将: 标题菜单的创建与删除, 自建势力经 ChooseGeneralCanvas 与地图建国; 自建武将存于内存中的"newps" */
public class CustomGeneralTest {

	/** 开局: 标题画面, 自建武将表与存储皆空 */
	private static Game start() throws Exception {
		Game g = new Game();
		// Saving the emptied list makes the stored copy empty as well.
		GameInfo.maxrestainList.removeAllElements();
		GameInfo.saveMaxrestainGeneralToFile();
		// Leaves the splash screen (0) for the title menu (1).
		g.press(Game.FIRE, 1);
		return g;
	}

	/** 标题菜单"自建武将"(光标已在其上)→创建→画面27, 经 nameForm 输入名字, 确定; 再按一键关闭提示 */
	private static void create(Game g, String name) throws Exception {
		g.press(Game.FIRE, 1);
		g.press(Game.FIRE, 27);
		g.press(Game.DOWN, 27);
		g.press(Game.RIGHT, 27);// 光标从头像移到名字
		// The name opens a `Form`, not a canvas screen, so no screen number is awaited here.
		g.press(Game.FIRE, -1);
		g.await(Form.class);
		g.canvas.inputField.setString(name);
		// Calls the command handler directly, as if OK had been pressed on the form.
		g.canvas.commandAction(g.canvas.okCommand, g.canvas.nameForm);
		g.await(27);
		g.press(Game.DOWN, 27);
		// An empty name is not accepted, so the cursor stays on screen 27; a real name returns to
		// the title.
		g.press(Game.FIRE, name.length() == 0 ? 27 : 1);
		// Any key closes the tip; no screen is awaited.
		g.press(Game.UP, -1);
	}

	/** 没有时管理只提示; 空名不收; 建两名存入并读回; 管理画面未标记不删, 删去标记者; 满10名不再创建 */
	@Test
	public void createListAndDelete() throws Exception {
		Game g = start();
		try {
			g.press(Game.RIGHT, 1);
			g.press(Game.RIGHT, 1);
			g.press(Game.FIRE, 1);
			g.press(Game.DOWN, 1);
			g.press(Game.FIRE, 1);
			// With no custom generals, the manage entry only shows a tip on the canvas instead of
			// opening the chooser.
			assertSame(g.canvas, g.shown());
			// Moves back to the create entry, where `create()` expects the cursor.
			g.press(Game.UP, 1);
			create(g, "");
			assertEquals(0, GameInfo.maxrestainList.size());
			g.press(Game.BACK, 1);
			create(g, "Zhao");
			create(g, "Guan");
			// Clearing the in-memory list first means the two entries read next must come back
			// from storage.
			GameInfo.maxrestainList.removeAllElements();
			assertTrue(GameInfo.haveCustomGeneral());
			assertEquals(2, GameInfo.maxrestainList.size());
			for (int i = 0; i < 2; i++) {
				General c = (General) GameInfo.maxrestainList.elementAt(i);
				assertEquals(i == 0 ? "Zhao" : "Guan", c.generalName);
				// Every new custom general starts with this head image and at level 1.
				assertEquals("/234.png", c.headImage);
				assertEquals(1, c.level);
			}
			for (int i = 0; i < g.canvas.customImageIds.length; i++)// 自建武将可选的头像都有图
				assertNotNull(getClass().getResource("/" + g.canvas.customImageIds[i] + ".png"));
			g.press(Game.FIRE, 1);
			g.press(Game.DOWN, 1);
			g.press(Game.FIRE, -1);
			// Managing opens the chooser listing Zhao, then Guan, then the decide entry.
			g.await(ChooseGeneralCanvas.class);
			g.press(Game.DOWN, -1);
			g.press(Game.DOWN, -1);
			g.press(Game.FIRE, -1);// 无标记, "决定"无效
			// Moves up to Guan and marks it, then goes back down to decide; this time the press
			// deletes.
			g.press(Game.UP, -1);
			g.press(Game.FIRE, -1);
			g.press(Game.DOWN, -1);
			g.press(Game.FIRE, -1);
			g.press(Game.FIRE, -1);// 关闭"删除成功!"
			g.press(Game.BACK, 1);
			GameInfo.maxrestainList.removeAllElements();
			assertTrue(GameInfo.haveCustomGeneral());
			assertEquals(1, GameInfo.maxrestainList.size());
			// Only the unmarked Zhao survives the reload from storage.
			assertEquals("Zhao", ((General) GameInfo.maxrestainList.elementAt(0)).generalName);
			// Pads the in-memory list to 10 entries, the limit at which creation is refused.
			for (int i = 1; i < 10; i++)
				GameInfo.maxrestainList.addElement(new General());
			g.press(Game.FIRE, 1);
			g.press(Game.FIRE, 1);// 已满: 提示, 不进画面27
		} finally {
			g.end();
		}
	}

	/**
	 * Adds a general straight to the in-memory list with the same head image that the create
	 * screen gives; it is only stored once the list is saved.
	 */
	private static General custom(String name) {
		General c = new General();
		c.generalName = name;
		c.headImage = "/234.png";
		GameInfo.maxrestainList.addElement(c);
		return c;
	}

	/**
	 * 新游戏选"自建": 三名自建武将中选A、C为成员, 先标C再标A为君主(只留一人); 地图上有主之城不收,
	 * 空城15建国: A为君主兼太守, 成员在城中任职, 玩家回合开始; 存储的自建武将不受影响
	 */
	@Test
	public void selfBuiltCountry() throws Exception {
		Game g = start();
		try {
			custom("A");
			custom("B");
			custom("C");
			// Stores the three so that the new-game chooser lists them.
			GameInfo.saveMaxrestainGeneralToFile();
			g.press(Game.FIRE, 1);
			g.press(Game.FIRE, -1);
			g.await(ChooseCountryCanvas.class);
			byte countries = CountryListCache.getCountrySize();
			// One DOWN per choosable country moves past them onto the self-built entry that
			// follows the list.
			for (int i = 0; i < CountryListCache.getCanBeChooseCountrySize(); i++)
				g.press(Game.DOWN, -1);
			g.press(Game.FIRE, -1);
			g.await(ChooseGeneralCanvas.class);
			int[] keys = { Game.FIRE, Game.DOWN, Game.DOWN, Game.FIRE, Game.DOWN, Game.FIRE, // 成员A、C, 决定
					Game.DOWN, Game.FIRE, Game.UP, Game.FIRE, Game.DOWN, Game.DOWN, Game.FIRE };// 君主
			for (int i = 0; i < keys.length; i++)
				g.press(keys[i], -1);
			g.await(4);
			g.press(Game.FIRE, 4);// 光标在有主的城14
			// Still not in game: the owned city was refused.
			assertFalse(g.thread.inGame);
			g.press(Game.UP, 4);// 关闭提示
			// Seven DOWNs then five LEFTs move the map cursor from city 14 to city 15, which is
			// checked below.
			for (int i = 0; i < 12; i++)
				g.press(i < 7 ? Game.DOWN : Game.LEFT, 4);
			g.press(Game.FIRE, 4);
			assertTrue(g.thread.inGame);
			// Founding adds exactly one country, and it becomes the human's.
			assertEquals(countries + 1, CountryListCache.getCountrySize());
			Country country = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
			General king = GeneralListCache.getGeneral(country.countryKingId);
			assertEquals("A", king.generalName);
			City city = CityListCache.getCityByCityId((byte) 15);
			assertEquals(country.countryKingId, city.cityBelongKing);
			assertEquals(15, g.thread.tarCity);
			short[] office = city.getCityOfficeGeneralIdArray();
			// Only A and C serve: A first and as prefect, then C; B is not in the city.
			assertEquals(2, office.length);
			assertEquals(king.generalId, office[0]);
			assertEquals(king.generalId, city.prefectId);
			assertEquals("C", GeneralListCache.getGeneral(office[1]).generalName);
			assertEquals(3, GameInfo.maxrestainList.size());
			// The stored list still holds all three, and the king placed on the map is not one of
			// its entries.
			assertFalse(GameInfo.maxrestainList.contains(king));
		} finally {
			g.end();
		}
	}
}
