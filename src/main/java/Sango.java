/*
 * MIDlet entry point: startApp builds the canvas and game thread once, links them, shows the
 * canvas and starts the thread. destroyApp sets the thread's stop flag, and begain goes back to
 * the title screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏入口 MIDlet
 */
public class Sango extends MIDlet {
	MyGameCanvas canvas;
	GameThread gameThread;

	protected void startApp() {
		// 暂停后恢复时再次调用，只创建并启动一次
		if (canvas == null) {
			canvas = new MyGameCanvas(this);// 画布构造时已设为全屏
			gameThread = new GameThread(canvas);
			canvas.setGameThread(gameThread);
			Display.getDisplay(this).setCurrent(canvas);
			gameThread.start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		gameThread.stop = true;// 结束游戏线程
	}

	void exit() {
		destroyApp(true);
		notifyDestroyed();
	}

	/** 回到标题画面 */
	void begain() {
		gameThread.inGame = false;
		canvas.changeScreen((byte) 1);
	}
}
