import static org.junit.Assert.fail;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * 测试用: 像手机那样经 MIDlet Sango 启动游戏(真画布与 GameThread), 无窗口, 存档在内存中.
 * <pre>
 * Game g = new Game();        // 启动画面(0)已显示, 游戏线程在跑
 * try {
 *     g.press(Game.FIRE, 1);  // 在当前显示的画布上按键, 等游戏线程取走并到达画面1 (-1: 不等画面)
 *     g.await(ChooseCountryCanvas.class); // 等它显示; g.shown(): 当前显示的 Displayable
 *     g.canvas, g.thread, g.sango
 * } finally {
 *     g.end();                // 结束游戏线程
 * }
 * </pre>
 * 等待超过30秒即判失败. 启动后 MIDP 可用, 也可自建画布: new MyGameCanvas(null).
 */
public class Game {
	/**
	 * Raw key codes, passed to keyPressed as they are.
	 */
	public static final int FIRE = -5, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	public final Sango sango;
	public final MyGameCanvas canvas;
	public final GameThread thread;

	public Game() {
		// The system class loader lets the game classes share their static state with the test
		// code.
		Headless.main(new String[] { "--usesystemclassloader", "Sango" });
		sango = (Sango) MIDletBridge.getCurrentMIDlet();
		canvas = sango.canvas;
		thread = sango.gameThread;
		// Keys are taken only once the thread sleeps in its loop.
		for (int i = 0; thread.getState() != Thread.State.TIMED_WAITING; i++)
			tick(i, "game thread not in its loop");// 画面0就绪(changeScreen末尾清按键)后才可按
		await(0);
	}

	public Displayable shown() {
		return Display.getDisplay(sango).getCurrent();
	}

	public void press(int key, int screen) throws Exception {
		Displayable d = shown();
		d.getClass().getMethod("keyPressed", int.class).invoke(d, key);
		// 取走后还要等游戏线程做完这一轮(睡在pump里), 免得它末尾清按键时清掉下一键
		for (int i = 0; canvas.keyValue != 0 || thread.isAlive() && thread.getState() != Thread.State.TIMED_WAITING; i++)
			tick(i, "key " + key + " not taken");
		// -1 skips the screen wait, for Displayables other than the canvas.
		if (screen >= 0)
			await(screen);
	}

	/** 等画布显示且处于画面 screen */
	public void await(int screen) {
		for (int i = 0; shown() != canvas || canvas.curScreenID != screen; i++)
			tick(i, "screen " + canvas.curScreenID + " shown " + shown() + ", not " + screen);
		synchronized (canvas) {// 等 changeScreen 做完
		}
	}

	/** 等显示某类 Displayable(如 ChooseCountryCanvas.class) */
	public Displayable await(Class k) {
		for (int i = 0; !k.isInstance(shown()); i++)
			tick(i, "shown " + shown() + ", not " + k);
		return shown();
	}

	/** 启动画面 → 新游戏 → 第一个剧本 → 第一个君主: 玩家首回合的地图(画面4) */
	public void firstTurn() throws Exception {
		press(FIRE, 1);
		press(FIRE, 1);
		press(FIRE, -1);
		await(ChooseCountryCanvas.class);
		press(FIRE, 4);
	}

	public void end() throws InterruptedException {
		thread.stop = true;
		// Waits at most 5 seconds for the loop to see stop.
		thread.join(5000);
		if (thread.isAlive())
			fail("game thread still running");
	}

	private static void tick(int i, String msg) {
		// 3000 ticks of 10 ms each, about 30 seconds.
		if (i > 3000)
			fail(msg);
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
		}
	}
}
