import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Game canvas that owns the full-screen drawing state, menu and war flags, and the command
 * handling for its input forms; constructed with the Sango instance it reports to.
 */
public class MyGameCanvas extends GameCanvas implements CommandListener {
	Random random = new Random();
	public byte curScreenID = 0;
	private Image[] curImage_array = new Image[10];
	private Image image1;
	private Image image2;
	private Image image3;
	private Image image4;
	private Image image5;
	private Image image6;
	private Image image7;
	private Image image8;
	public byte keyValue = 0;
	private GameThread gameThread;
	private int screenWidth;
	private int screenHight;
	private byte menuMode = 0;
	private byte oneMenuIndex = 0;
	private byte twoMenuIndex = 0;
	private boolean isTip = false;
	private boolean menuActive = false;
	private boolean menuLocked = false;
	private byte menuPage = 0;
	private byte menuCursor = 0;
	private byte menuScroll = 0;
	private byte menuSelect = 0;
	private byte menuFlag = 0;
	public byte[] yxsm;
	private String infoText = "";
	private String hintText = null;
	private String titleText = null;
	Font font;
	int offsetX;
	int offsetY;
	Player player = null;
	VolumeControl volumeControl = null;
	byte soundState = 0;
	byte soundVolume = 1;
	boolean soundOn = false;
	byte[] flagBits = { 0, 1, 0 };
	private byte saveState = 0;
	final int keyBit1 = 1;
	final int keyBit2 = 2;
	final int keyBit4 = 4;
	final int keyBit8 = 8;
	final int keyBit16 = 16;
	final int keyBit32 = 32;
	private byte battleState = 0;
	private byte mapLevel = 5;
	private int gridSize = 8;
	/**
	 * Grid of 81 by 61 cells; the first index runs to 80 and the second to 60, so every marker
	 * write below must stay inside those bounds or the constructor throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private byte[][] map_array = new byte[81][61];
	private byte stepIndex = 0;
	private boolean busy = false;
	private short listCount = 0;
	private short[] idList = new short[10];
	private byte listIndex = 0;
	boolean listShown = false;
	final byte listMax = 10;
	private byte selectX = 0;
	private byte selectY = 0;
	private boolean selecting = false;
	private boolean confirming = false;
	private boolean firstShow = true;
	private byte detailIndex = 0;
	private byte[] detailBytes = new byte[4];
	private short detailId = 0;
	private byte rowIndex = 0;
	private byte[][] rowData = new byte[10][4];
	private short rowId = 0;
	private boolean rowChanged = false;
	private short[] leftValues = new short[3];
	private short[] rightValues = new short[3];
	private short pageValue = 0;
	private byte infPage = 0;
	private boolean infoShown = false;
	private int frameCount = 0;
	private boolean infoLocked = false;
	Sango sango;
	byte hunmanGeneralIndex_inWar = 0;
	boolean warStarted = false;
	boolean warPaused = false;
	byte warPhase = 0;
	byte warStep = 0;
	byte warTurn = 0;
	byte curHunmanGeneralCellX = 0;
	byte curHunmanGeneralCellY = 0;
	byte targetCellX = 0;
	byte targetCellY = 0;
	byte moveRange = 0;
	byte attackRange = 0;
	short viewCols = 3;
	short viewRows = 3;
	boolean showMoveArea = false;
	boolean showAttackArea = false;
	boolean isMoving = false;
	boolean isAttacking = false;
	boolean isSkilling = false;
	boolean isDefending = false;
	boolean isRetreating = false;
	boolean isUnitWaiting = false;
	boolean isTurnOver = false;
	byte curPlanIndex = 0;
	byte planNum = 16;
	byte warOptions = 0;
	boolean planChosen = false;
	private boolean pendingFlag = false;
	byte optionIndex = 0;
	boolean showInfo = false;
	boolean showResult = false;
	boolean showDialog = false;
	boolean showTactic = false;
	String message;
	public byte resultType = 0;
	private short mapX;
	private short mapY;
	private boolean mapScrolling;
	public short hunmanGeneralId;
	public short AIGeneralId;
	public boolean inWar = false;
	private boolean warOver = false;
	public byte humanCount = 0;
	public byte aiCount = 0;
	short sceneX = 0;
	short sceneY = 0;
	short viewX = 0;
	short viewY = 0;
	public byte battlefieldSatge = 1;
	private byte turnCount = 0;
	boolean hasEvent = false;
	int eventIndex;
	int eventCount;
	public boolean drawMap = false;
	public boolean drawHud = false;
	public boolean drawText = false;
	private byte tacticIndex = 0;
	private boolean tacticChosen = false;
	private boolean TacticPage = false;
	private byte tacticCursor = 0;
	byte formation = 0;
	byte speedLevel = 1;
	byte sortType = 0;
	byte filterType = 0;
	byte listPage = 0;
	boolean canSelect = true;
	byte commandIndex = 0;
	boolean commandDone;
	byte commandType = 0;
	byte subCommandIndex = 0;
	byte commandCount = 0;
	boolean commandShown;
	String commandPrompt = "\u8bf7\u9009\u62e9\u6267\u884c\u547d\u4ee4";
	byte selectedCommand = -1;
	boolean commandEnabled = true;
	public boolean isWaiting = false;
	int waitTime;
	private boolean musicPlaying = false;
	private boolean soundPlaying = false;
	private byte musicIndex;
	private int animX;
	private int animY;
	private int animWidth;
	private int animHeight;
	private int animStep = 1;
	private boolean helpOpen = false;
	public boolean refreshFlag = false;
	byte inputMode = 0;
	Form nameForm;
	Form loginForm;
	Form messageForm;
	/**
	 * Command type 4 is Command.OK and 7 is Command.EXIT, both at priority 1.
	 */
	Command okCommand = new Command("\u786e\u5b9a", 4, 1);
	Command backCommand = new Command("\u8fd4\u56de", 7, 1);
	/**
	 * Maximum size 4 limits the name to four characters; constraint 0 is TextField.ANY.
	 */
	TextField nameField = new TextField("\u6b66\u5c06\u540d", "", 4, 0);
	TextField userField = new TextField("\u7528\u6237:", "", 30, 0);
	/**
	 * Constraint 65536 is TextField.PASSWORD, so the entry is masked; input is capped at 10
	 * characters.
	 */
	TextField passwordField = new TextField("\u53e3\u4ee4:", "", 10, 65536);
	String inputText = null;
	short customGeneralImageId = 0;
	byte[] customAttributes = new byte[8];
	/**
	 * Ten image ids, matching the ten slots of curImage_array; the order is 234 to 238 first, then
	 * 229 to 233.
	 */
	short[] customImageIds = { 234, 235, 236, 237, 238, 229, 230, 231, 232, 233, };
	private byte customIndex = 0;
	private byte customCursor = 0;
	private boolean customEditing = false;
	private boolean customDone = false;
	private String customGeneralName = "";
	private int customPoints = 0;
	private boolean nameEntered = false;
	private boolean loginDone = false;
	String[] saveSlotNames = { "\u5c1a\u65e0\u5b58\u6863", "\u5c1a\u65e0\u5b58\u6863", "\u5c1a\u65e0\u5b58\u6863" };
	byte saveSlotIndex = 0;
	private String platform = "";
	private boolean connecting = false;
	boolean connected = false;
	boolean sending = false;
	boolean received = false;
	private boolean saveDone = false;
	public String userName = "";
	byte[][] armyTable = new byte[3][];
	private short lastX = 0;
	private short lastY = 0;
	private boolean needRedraw = false;
	private boolean isPrintInfo = true;
	private Image skillImage;
	private boolean skillPage = false;
	byte moniPersent = 0;
	byte[][] hunmanUnitMoveMap;
	boolean keyheld;
	boolean moniBattle;
	boolean canMoni;
	boolean finishMoni;
	boolean isDrawMoning;
	boolean moniBattlePage;
	short[] skillsData = new short[5];
	/**
	 * Two filled rows of seven rate values plus a third row of seven zeros; each row has the same
	 * length so a shared column index works on all three.
	 */
	byte[][] armyRates = { { 20, 80, 60, 60, 50, 80, 80 }, { 80, 20, 80, 50, 80, 40, 80 }, new byte[7] };
	byte maxVal;
	byte[] armyArray = null;

	public MyGameCanvas(Sango sango) {
		// Passing false keeps normal key events delivered to keyPressed instead of suppressing
		// them for game keys.
		super(false);
		// marker ids placed on the map grid
		map_array[8][58] = 1;
		map_array[12][50] = 2;
		map_array[15][41] = 3;
		// Ids are not placed in row order; id 16 sits at column 2 and ids such as 39 to 45 cluster
		// in low columns, so the id is read from the cell, not inferred from position.
		map_array[15][2] = 16;
		map_array[21][43] = 5;
		map_array[22][14] = 14;
		map_array[23][30] = 4;
		map_array[25][36] = 7;
		map_array[25][49] = 8;
		map_array[26][43] = 6;
		map_array[29][9] = 15;
		map_array[30][43] = 9;
		map_array[31][39] = 10;
		map_array[32][31] = 11;
		map_array[34][25] = 12;
		map_array[34][47] = 18;
		map_array[34][36] = 19;
		map_array[35][18] = 13;
		map_array[36][41] = 20;
		map_array[36][33] = 22;
		map_array[36][6] = 39;
		map_array[39][53] = 17;
		map_array[39][45] = 32;
		map_array[39][13] = 38;
		map_array[40][38] = 21;
		map_array[40][32] = 23;
		map_array[41][20] = 25;
		map_array[41][6] = 40;
		map_array[42][28] = 24;
		map_array[42][49] = 33;
		map_array[44][54] = 34;
		map_array[46][43] = 36;
		map_array[46][21] = 42;
		map_array[47][29] = 27;
		map_array[47][7] = 41;
		map_array[48][37] = 26;
		map_array[50][56] = 35;
		map_array[50][14] = 43;
		map_array[53][24] = 28;
		map_array[53][34] = 29;
		map_array[53][43] = 37;
		map_array[57][3] = 44;
		map_array[59][40] = 46;
		map_array[60][29] = 31;
		map_array[61][47] = 47;
		map_array[65][2] = 45;
		map_array[67][35] = 30;
		map_array[67][58] = 48;
		// Full-screen mode is set before the size is fixed, but the size is then hard-coded to 240
		// by 320 rather than read back from getWidth and getHeight.
		setFullScreenMode(true);
		this.screenWidth = 240;
		this.screenHight = 320;
		this.sango = sango;
		// May return null on devices that do not define this property, replacing the empty-string
		// default.
		platform = System.getProperty("microedition.platform");
	}

	/**
	 * The thread must be set before getNewpes runs, since that call follows the assignment
	 * directly.
	 */
	public void setGameThread(GameThread gameThread2) {
		this.gameThread = gameThread2;
		getNewpes();
	}

	/**
	 * Drops all ten cached images and requests collection so memory is freed before the next
	 * screen loads its images; calling it on an already empty array is harmless.
	 */
	private void setCurImage_arrayOfNull() {
		for (int i = 0; i < 10; i++) {
			curImage_array[i] = null;
		}
		System.gc();
	}

	public void setPendingFlag(boolean f) {
		this.pendingFlag = f;
	}

	/**
	 * Clears only mode, active flag, page and cursor; scroll, select and the locked flag keep
	 * their previous values.
	 */
	private void resetMenuState() {
		menuMode = 0;
		menuActive = false;
		menuPage = 0;
		menuCursor = 0;
	}
}
