// 选择自建武将画面：目前只有声明，行为在后续实现。
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class ChooseGeneralCanvas extends GameCanvas {
	ChooseGeneralCanvas(boolean suppressKeyEvents, MyGameCanvas canvas, Sango sango, GameThread thread, byte mode) {
		super(suppressKeyEvents);
	}

	public void paint(Graphics g) {
	}
}
