import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import cache.WeaponsListCache;
import entity.City;
import entity.Country;
import entity.General;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Random;
import java1.GameInfo;
import java1.GameText;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import util.CommonUtils;
import util.MathUtils;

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
	public byte[] instructionBytes;
	private String infoText = "";
	private String hintText = null;
	private String titleText = null;
	Font font;
	Player player = null;
	VolumeControl volumeControl = null;
	byte curMusicId = 0;
	byte volumeLevel = 1;
	boolean noSoldiers = false;
	byte[] soundSettings = { 0, 1, 0 };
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
	private short[] generalIds = new short[10];
	private byte listIndex = 0;
	boolean listShown = false;
	final byte listMax = 10;
	private byte selectX = 0;
	private byte selectY = 0;
	private boolean selecting = false;
	private boolean confirming = false;
	private boolean selectingRow = true;
	private byte detailIndex = 0;
	private byte[] amountDigits = new byte[4];
	private short detailId = 0;
	private byte rowIndex = 0;
	private byte[][] soldierDigits = new byte[10][4];
	private short rowId = 0;
	private boolean rowChanged = false;
	private short[] transportAmounts = new short[3];
	private short[] tradeAmounts = new short[3];
	private short pageValue = 0;
	private byte infPage = 0;
	private boolean infoShown = false;
	private int frameCount = 0;
	private boolean infoLocked = false;
	Sango sango;
	byte hunmanGeneralIndex_inWar = 0;
	boolean placementDone = false;
	boolean placementInitialized = false;
	byte placementSteps = 0;
	byte warViewX = 0;
	byte warViewY = 0;
	byte curHunmanGeneralCellX = 0;
	byte curHunmanGeneralCellY = 0;
	byte savedX = 0;
	byte savedY = 0;
	byte savedViewX = 0;
	byte savedViewY = 0;
	short warCursorX = 3;
	short warCursorY = 3;
	boolean movingGeneral = false;
	boolean scouting = false;
	boolean planning = false;
	boolean choosingAttackTarget = false;
	boolean commandBarActive = false;
	boolean planPanelShown = false;
	boolean selectingGeneral = false;
	boolean commandActive = false;
	boolean generalPanelShown = false;
	byte curPlanIndex = 0;
	byte planNum = 16;
	byte warOptions = 0;
	boolean planResultShown = false;
	private boolean retreatPanelShown = false;
	byte savedMoveBonus = 0;
	boolean generalMoved = false;
	boolean villagePromptShown = false;
	boolean healPromptShown = false;
	boolean showTactic = false;
	String warPromptText;
	public byte warMessageCode = 0;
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
	public boolean drawMap = false;
	public boolean drawHud = false;
	public boolean drawText = false;
	private byte tacticIndex = 0;
	private boolean tacticChosen = false;
	private boolean TacticPage = false;
	private byte tacticCursor = 0;
	byte phase = 0;
	byte frame = 1;
	byte step = 0;
	byte actionIndex = 0;
	byte aiAction = 0;
	boolean showCommandBox = true;
	byte attackOutcome = 0;
	boolean isUserTurn;
	byte waitCounter = 0;
	byte subCommandIndex = 0;
	byte commandCount = 0;
	boolean dialogShown;
	String messageText = "\u8bf7\u9009\u62e9\u6267\u884c\u547d\u4ee4";
	byte weaponIndex = -1;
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
	byte[] attrValues = new byte[8];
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
		this.canvasWidth = this.displayWidth = this.menuX = this.screenWidth;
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

	public void setRetreatPanelShown(boolean f) {
		this.retreatPanelShown = f;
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

	// ---- MyGameCanvas.2.java
	/**
	 * Screen controller for the game; each screen is identified by a byte id held in curScreenID, and
	 * changeScreen is the single place where one screen's state is torn down and the next one's images
	 * and counters are set up.
	 */

    /**
     * Runs in two passes: the first switch still sees the old curScreenID and clears what that
     * screen left behind, the second runs after the id is replaced and loads what the new screen
     * needs. Swapping the order would clear the new screen's state instead of the old one's. The
     * method is synchronized so a screen change cannot interleave with another change on the same
     * canvas.
     */
    public synchronized void changeScreen(byte screenID)
    {
        printInfo((new StringBuffer()).append("curScreenID:").append(curScreenID).toString());
        // Teardown pass for the screen being left; curScreenID has not been overwritten yet, so
        // these cases match the old screen.
        switch(curScreenID){
            case 0: //  '\0'
                setCurImage_arrayOfNull();
                break;

            case 1: // '\001'
                break;

            case 2: // '\002'
                break;

            case 3: // '\003'
                break;

            case 4: // '\004'
                setCurImage_arrayOfNull();
                break;

            case 10: // '\n'
                setCurImage_arrayOfNull();
                break;

            case 11: // '\013'
                setCurImage_arrayOfNull();
                break;

            case 5: // '\005'
                setCurImage_arrayOfNull();
                infPage = 0;
                cityInfoShown = false;
                break;

            case 6: // '\006'
                setCurImage_arrayOfNull();
                secondaryMenuShown = false;
                oneMenuIndex = 0;
                // No break here on purpose: leaving screen 6 also resets the list position, cursor
                // and choose mode exactly as leaving screen 7 does.
                twoMenuIndex = 0;
                // falls through to the list reset of screen 7

            case 7: // '\007'
                setCurImage_arrayOfNull();
                selectedCount = 0;
                cityInfoShown = false;
                selectedGeneralId = 0;
                expeditionConfirmShown = false;
                break;

            case 8: // '\b'
                setCurImage_arrayOfNull();
                for(int i = 0; i < 4; i++)
                    amountDigits[i] = 0;

                break;

            case 9: // '\t'
                for(int j = 0; j < 3; j++)
                    transportAmounts[j] = 0;

                setCurImage_arrayOfNull();
                // The second call repeats the first; removing one leaves behavior unchanged as far
                // as this method shows.
                setCurImage_arrayOfNull();
                break;

            case 12: // '\f'
                setCurImage_arrayOfNull();
                for(int k = 0; k < 4; k++)
                    dataBuffer[k] = 0;

                goldValue = 0;
                break;

            case 13: // '\r'
                setCurImage_arrayOfNull();
                break;

            case 14: // '\016'
                for(int l1 = 0; l1 < 4; l1++)
                    dataBuffer[l1] = 0;

                setCurImage_arrayOfNull();
                expeditionGold = 0;
                expeditionFood = 0;
                break;

            case 15: // '\017'
                setCurImage_arrayOfNull();
                break;

            case 16: // '\020'
                setCurImage_arrayOfNull();
                for(int i1 = 0; i1 < 4; i1++)
                    amountDigits[i1] = 0;

                inWar = false;
                break;

            case 17: // '\021'
                setCurImage_arrayOfNull();
                buyIndex = 0;
                inWar = false;
                break;

            case 19: // '\023'
                setCurImage_arrayOfNull();
                break;

            case 20: // '\024'
                setCurImage_arrayOfNull();
                break;

            case 21: // '\025'
                setCurImage_arrayOfNull();
                showSiege = false;
                // About 60 of every 100 random values (remainder 0 to 60, inclusive, for a
                // non-negative result) give mode 1, the rest give mode 0; eventAccepted starts
                // false only in mode 1.
                attackOutcome = (byte)(!(randomInt() % 100 > 60) ? 1 : 0);
                if(attackOutcome == 1)
                    showCommandBox = false;
                else
                    showCommandBox = true;
                break;

            case 22: // '\026'
                setCurImage_arrayOfNull();
                phase = 0;
                frame = 1;
                step = 0;
                actionIndex = 0;
                aiAction = 0;
                showCommandBox = true;
                attackOutcome = 0;
                isUserTurn = false;
                waitCounter = 0;
                animStep = 0;
                animIndex = 0;
                dialogShown = false;
                // -1 marks that no event target has been chosen yet.
                weaponIndex = -1;
                eventActive = true;
                isTip = false;
                break;

            case 18: // '\022'
                break;

            case 27: // '\033'
                nameField.setString("");
                setCurImage_arrayOfNull();
                // Requests a collection after the text field and images are released, before the
                // next screen loads its own images.
                System.gc();
                break;

            default:
                break;
        }
        // From here on curScreenID names the new screen; everything below sets that screen up.
        curScreenID = screenID;
        printInfo((new StringBuffer()).append("nextScreenID:").append(curScreenID).toString());
        switch(curScreenID){
            case 0: // '\0'
                curImage_array[0] = getImageByImageId(300);
                GameInfo.readMaxrestainGeneralFromFile();
                break;

            case 1: // '\001'
                titleSubScreen = 0;// 回到标题时总是显示主菜单
                curImage_array[0] = getImageByImageId(106);

                curImage_array[1] = getImageByImageId(107);

                // Images kept in the cachedImage fields are loaded only once and survive screen
                // changes, unlike curImage_array, which is cleared on most teardowns.
                if(cursorArrowImage == null)
                    cursorArrowImage = getImageByImageId(109);
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);

                if(dialogImage == null)
                    dialogImage = getImageByImageId(20);
                // The title menu's load list (renderRecordList) draws image 90 too.
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);

                // When no action is pending the screen is shown as is; otherwise curMusicId
                // decides the follow-up: 0 calls playMusic(1), 1 does nothing more, and any other
                // value calls stopMusic() and then playMusic(1).
                if(!noSoldiers)
                    break;
                if(curMusicId == 0)
                {
                    playMusic(1);
                    break;
                }
                if(curMusicId == 1)
                    break;
                stopMusic();
                playMusic(1);
                break;

            case 4: // '\004'
                curImage_array[0] = getImageByImageId(1);

                curImage_array[1] = getImageByImageId(2);

                updateInfoText();
                if(!noSoldiers)
                    break;
                if(curMusicId == 0)
                {
                    playMusic(1);
                    break;
                }
                // Here curMusicId 2 is the value that stops further handling; any other non-zero
                // value calls stopMusic() and then playMusic(2).
                if(curMusicId == 2)
                    break;
                stopMusic();
                playMusic(2);
                break;

            case 10: // '\n'
                if(cachedImage303 == null)
                    cachedImage303 = getImageByImageId(303);
                curImage_array[0] = getGeneralImageByGeneralId(gameThread.tipsGeneralId);
                setInfoText("\u6267\u884c\u7ed3\u679c");
                break;

            case 5: // '\005'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage303 == null)
                    cachedImage303 = getImageByImageId(303);

                if(skillImage == null)
                    skillImage = getImageByImageId(320);

                 curImage_array[3] = getImageByImageId(10);
                // A city with cityBelongKing above 0 shows the first general of its office list;
                // otherwise general 0's image is shown and the basic city info panel opens at once
                // with cityInfoState 1.
                if(CityListCache.getCityByCityId(gameThread.curCity).cityBelongKing > 0)
                {
                    curImage_array[0] = getImageByImageId(15);
                    curImage_array[1] = getGeneralImageByGeneralId(CityListCache.getCityByCityId(gameThread.curCity).getCityOfficeGeneralIdArray()[0]);
                    curImage_array[2] = curImage_array[1];
                    if(cachedImage14 == null)
                        cachedImage14 = getImageByImageId(14);
                } else
                {
                    curImage_array[1] = getGeneralImageByGeneralId((short)0);
                    cityInfoShown = true;
                    setInfoText("\u57ce\u5e02\u57fa\u672c\u4fe1\u606f");
                    cityInfoState = 1;
                }
                break;

            case 6: // '\006'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage303 == null)
                    cachedImage303 = getImageByImageId(303);
                curImage_array[0] = getGeneralImageByGeneralId(CityListCache.getCityByCityId(gameThread.tarCity).prefectId);
                curImage_array[1] = getImageByImageId(10);
                curImage_array[2] = getImageByImageId(12);
                curImage_array[3] = getImageByImageId(400);
                curImage_array[4] = getImageByImageId(15);
                if(!noSoldiers)
                    break;
                if(curMusicId == 0)
                {
                    playMusic(1);
                    break;
                }
                if(curMusicId == 2)
                    break;
                stopMusic();
                playMusic(2);
                break;

            case 7: // '\007'
                curImage_array[0] = getImageByImageId(13);
                // Picks which general list the page shows: the office list of city officerListCity, the
                // choose list when commandMode is 3 and commandStep is 5 (which also turns chooseMode on), or else the
                // list of generals able to act.
                if(gameThread.isOfficerList)
                {
                    generalIds = CityListCache.getCityByCityId(gameThread.officerListCity).getCityOfficeGeneralIdArray();
                    listGeneralNum = CityListCache.getCityByCityId(gameThread.officerListCity).getCityGeneralNum();
                } else
                if(gameThread.commandMode == 3 && gameThread.commandStep == 5)
                {
                    expeditionConfirmShown = true;
                    generalIds = gameThread.chooseGeneralIdArray;
                    listGeneralNum = gameThread.chooseGeneralNum;
                } else
                {
                    generalIds = gameThread.canToDoGeneral_Array;
                    listGeneralNum = gameThread.canToDoGeneralNum;
                }
                // Ten generals per page, rounded up: 25 generals give (24/10)+1 = 3 pages, 10 give
                // 1, and 0 still gives 1 because Java division truncates -1/10 to 0.
                pageCount = (byte)(((listGeneralNum - 1) / 10) + 1);
                pageIndex = 0;
                break;

            case 18: // '\022'
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cursorArrowImage == null)
                    cursorArrowImage = getImageByImageId(109);
                confirmShown = false;
                setInfoText("\u8bf7\u9009\u62e9\u8bb0\u5f55");
                break;

            case 8: // '\b'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                curImage_array[0] = getImageByImageId(89);
                curImage_array[1] = getImageByImageId(16);
                curImage_array[2] = getImageByImageId(96);
                distributingSoldiers = false;
                editingSoldiers = false;
                selectingRow = true;
                digitCursor = 0;
                reserveLeft = 0;
                generalRowCursor = 0;
                prevSoldierCount = 0;
                for(int j = 0; j < 4; j++)
                    amountDigits[j] = 0;

                // Shown text gives the recruit price: 100 soldiers cost 20 gold.
                setInfoText("\u5f81100\u5175 \u9700 20\u91d1");
                // Same ten-per-page count as the general list, taken from the number of generals
                // in the target city.
                pageCount = (byte)(((CityListCache.getCityByCityId(gameThread.tarCity).getCityGeneralNum() - 1) / 10) + 1);
                pageIndex = 0;
                break;

            case 9: // '\t'
                curImage_array[1] = getImageByImageId(16);
                curImage_array[2] = getImageByImageId(309);
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);

                setInfoText((new StringBuffer()).append("\u57ce\u5185\u91d1\u5b50:").append(CityListCache.getCityByCityId(gameThread.tarCity).getMoney()).append("\u7cae\u98df: ").append(CityListCache.getCityByCityId(gameThread.tarCity).getFood()).append("\u5b9d:").append(CityListCache.getCityByCityId(gameThread.tarCity).treasureNum).toString());
                // Caps the amount that can move from the target city so the current city ends at
                // no more than 30000. Example: target 20000, current 15000 gives 30000 - 15000 =
                // 15000; target 5000, current 15000 gives the full 5000. The result is cast to
                // short.
                tradeAmounts[0] = (short)(((CityListCache.getCityByCityId(gameThread.tarCity).getMoney() + CityListCache.getCityByCityId(gameThread.curCity).getMoney()) <= 30000) ? CityListCache.getCityByCityId(gameThread.tarCity).getMoney() : 30000 - CityListCache.getCityByCityId(gameThread.curCity).getMoney());
                tradeAmounts[1] = (short)(((CityListCache.getCityByCityId(gameThread.tarCity).getFood() + CityListCache.getCityByCityId(gameThread.curCity).getFood()) <= 30000) ? CityListCache.getCityByCityId(gameThread.tarCity).getFood() : 30000 - CityListCache.getCityByCityId(gameThread.curCity).getFood());
                // Same cap for treasures with a limit of 99: target 60 and current 50 give 99 - 50
                // = 49.
                tradeAmounts[2] = (short)(((CityListCache.getCityByCityId(gameThread.tarCity).treasureNum + CityListCache.getCityByCityId(gameThread.curCity).treasureNum) <= 99L) ? (short)CityListCache.getCityByCityId(gameThread.tarCity).treasureNum : 99 - CityListCache.getCityByCityId(gameThread.curCity).treasureNum);
                break;

            case 11: // '\013'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage303 == null)
                    cachedImage303 = getImageByImageId(303);
                curImage_array[0] = getGeneralImageByGeneralId(gameThread.HMGeneralId);
                setInfoText("\u6267\u884c\u7ed3\u679c");
                break;

            case 3: // '\003'
                break;

            case 12: // '\f'
                goldValue = 0;
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                curImage_array[1] = getImageByImageId(16);
                curImage_array[4] = getGeneralImageByGeneralId(gameThread.HMGeneralId);
                curImage_array[5] = getImageByImageId(309);
                setInfoText("\u541b\u4e3b\u7292\u8d4f\u5c06\u58eb");
                break;

            case 13: // '\r'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                curImage_array[1] = getGeneralImageByGeneralId(gameThread.HMGeneralId);
                setInfoText((new StringBuffer()).append("\u5c06\u6d88\u8017\u91d1\u5b50").append(gameThread.eventId).toString());
                break;

            case 14: // '\016'
                curImage_array[0] = getImageByImageId(16);
                curImage_array[1] = getImageByImageId(308);
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                curImage_array[4] = getImageByImageId(309);
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                // Starting amounts for this screen are the target city's whole money and food,
                // with no cap applied.
                tradeAmounts[0] = CityListCache.getCityByCityId(gameThread.tarCity).getMoney();
                tradeAmounts[1] = CityListCache.getCityByCityId(gameThread.tarCity).getFood();
                setInfoText((new StringBuffer()).append("\u57ce\u5185\u91d1\u5b50:").append(tradeAmounts[0]).append("\u7cae\u98df: ").append(tradeAmounts[1]).toString());
                break;

            case 15: // '\017'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                short kingId = CountryListCache.getCountryByCountryId(gameThread.noAllianceCountryIdArray[0]).countryKingId;
                curImage_array[0] = getGeneralImageByGeneralId(kingId);
                setInfoText("\u8bf7\u9009\u62e9\u52bf\u529b\u8fdb\u884c\u64cd\u4f5c");
                break;

            case 16: // '\020'
                for(int k = 0; k < 4; k++)
                    amountDigits[k] = 0;

                choosingTradeKind = true;
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                curImage_array[1] = getImageByImageId(16);
                curImage_array[2] = getImageByImageId(308);
                curImage_array[3] = getImageByImageId(309);
                if(inWar)
                {
                    // Gold is weighted 4/3 against food so that gold*4/3 + food stays at or under
                    // 30000. Example: gold 15000, food 12000 gives 20000 + 12000 = 32000, so gold
                    // is cut to (30000 - 12000) * 3 / 4 = 13500.
                    tradeAmounts[0] = (short)(((gameThread.hunmanMoney_inWar * 4) / 3 + gameThread.hunmanGrain_inWar) <= 30000 ? gameThread.hunmanMoney_inWar : (30000 - gameThread.hunmanGrain_inWar) * 3 / 4);
                    // Mirror of the gold line with food weighted 3/4: food 12000, gold 22000 gives
                    // 9000 + 22000 = 31000, so food becomes (30000 - 22000) * 4 / 3 = 10666 after
                    // integer division.
                    tradeAmounts[1] = (short)(((gameThread.hunmanGrain_inWar * 3) / 4 + gameThread.hunmanMoney_inWar) <= 30000 ? gameThread.hunmanGrain_inWar : (30000 - gameThread.hunmanMoney_inWar) * 4 / 3);
                } else
                {
                    // Same 4/3 weighting as the war case, but using the target city's money and
                    // food instead of the war totals.
                    tradeAmounts[0] = (short)(((CityListCache.getCityByCityId(gameThread.tarCity).getMoney() * 4) / 3 + CityListCache.getCityByCityId(gameThread.tarCity).getFood()) <= 30000 ? CityListCache.getCityByCityId(gameThread.tarCity).getMoney() : (30000 - CityListCache.getCityByCityId(gameThread.tarCity).getFood()) * 3 / 4);
                    tradeAmounts[1] = (short)(((CityListCache.getCityByCityId(gameThread.tarCity).getFood() * 3) / 4 + CityListCache.getCityByCityId(gameThread.tarCity).getMoney()) <= 30000 ? CityListCache.getCityByCityId(gameThread.tarCity).getFood() : (30000 - CityListCache.getCityByCityId(gameThread.tarCity).getMoney()) * 4 / 3);
                }
                break;

            case 17: // '\021'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                curImage_array[0] = getImageByImageId(93);
                curImage_array[1] = getImageByImageId(16);
                setInfoText("\u8bf7\u9009\u62e9\u8d2d\u4e70\u7684\u5175\u5668");
                break;

            case 19: // '\023'
                // Event ids from 14 upward, except 20, use the cached image 20; all others load
                // image 11 into slot 1.
                if(gameThread.eventId >= 14 && gameThread.eventId != 20)
                {
                    if(dialogImage == null)
                        dialogImage = getImageByImageId(20);
                }
                else
                {
                    curImage_array[1] = getImageByImageId(11);
                }
                showEventTip();
                eventText = tipText;
                break;

            case 20: // '\024'
                resetWarMapState();
                curImage_array[0] = getImageByImageId(2);
                curImage_array[4] = getImageByImageId(31);
                curImage_array[5] = getImageByImageId(51);
                curImage_array[6] = getImageByImageId(52);
                if(!noSoldiers)
                    break;
                if(curMusicId == 0)
                {
                    playMusic(1);
                    break;
                }
                // Here curMusicId 3 is the value that stops further handling; any other non-zero
                // value calls stopMusic() and then playMusic(3).
                if(curMusicId == 3)
                    break;
                stopMusic();
                playMusic(3);
                break;

            case 2: // '\002'
                break;

            case 21: // '\025'
                warTurn = 0;
                warTerrainType = getWarTerrainType(gameThread.warTerrain);
                curImage_array[0] = getImageByImageId(98);
                // Terrain type 3 adds the siege image in slot 8 and turns showSiege on; leaving
                // screen 21 turns showSiege off again.
                if(warTerrainType == 3)
                {
                    curImage_array[8] = getImageByImageId(306);
                    showSiege = true;
                }
                curImage_array[9] = getImageByImageId(56);
                curImage_array[4] = getImageByImageId(63);
                curImage_array[2] = getImageByImageId(58);
                curImage_array[1] = getImageByImageId(305);
                curImage_array[5] = getGeneralImageByGeneralId(hunmanGeneralId);
                curImage_array[6] = getGeneralImageByGeneralId(AIGeneralId);
                break;

            case 22: // '\026'
                // Vertical drawing offset used by this screen.
                imageOffsetY = 210;
                battleY = drawY = imageOffsetY;
                curImage_array[0] = getImageByImageId(59);
                curImage_array[1] = getImageByImageId(60);
                curImage_array[3] = getGeneralImageByGeneralId(hunmanGeneralId);
                curImage_array[2] = getImageByImageId(304);
                break;

            case 23: // '\027'
                gameThread.calcEvaluation();
                curImage_array[1] = getImageByImageId(11);
                if(gameThread.eventId == 1)
                {
                    curImage_array[0] = getImageByImageId(132);
                    // gameThread.eventId indexes GameText.endingText directly, so it must be a valid index into
                    // that array.
                    setInfoText((new StringBuffer()).append(GeneralListCache.getGeneral(CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId).generalName).append(GameText.endingText[gameThread.eventId]).toString());
                    eventDetailShown = true;
                } else
                {
                    curImage_array[0] = getImageByImageId(131);
                    // The fallen country is gone from the list; removeCountry left its ruler's name.
                    setInfoText((new StringBuffer()).append(GameInfo.fallenGeneralName).append(GameText.endingText[gameThread.eventId]).toString());
                    // Only events other than 1 record gameThread.aw as the pending action; event 1
                    // instead opens the event detail.
                    pendingAction = gameThread.aw;
                }
                break;

            case 24: // '\030'
                if(cachedImage90 == null)
                    cachedImage90 = getImageByImageId(90);
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                setInfoText("\u7cfb\u7edf\u73af\u5883\u8bbe\u7f6e");
                // The confirm of an earlier visit is closed, so the rows can be changed again.
                inConfirm = false;
                // Settings slot 0 is 0 when an action is pending and 1 otherwise.
                if(noSoldiers)
                    soundSettings[0] = 0;
                else
                    soundSettings[0] = 1;
                break;

            case 25: // '\031'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                setInfoText("\u4e0a\u4e0b\u952e\u6eda\u52a8\u5c4f\u5e55");
                break;

            case 26: // '\032'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                setInfoText("\u8f93\u5165\u4f1a\u5458\u4fe1\u606f");
                gameThread.void_bI();
                // The member info counts as entered only when void_bI() has left a non-null string
                // in gameThread.
                if(gameThread.d_java_lang_String_fld != null)
                    memberInfoEntered = true;
                memberInputDone = false;
                break;

            case 27: // '\033'
                if(cachedImage302 == null)
                    cachedImage302 = getImageByImageId(302);
                curImage_array[0] = getImageByImageId(310);
                customGeneralImageId = 0;
                // Starts the custom general on the first entry of customGeneralIds; that array
                // must not be empty.
                curImage_array[1] = getGeneralImageByImageId(customImageIds[customGeneralImageId]);
                curImage_array[2] = getImageByImageId(104);
                byte generalAttribute[] = getCustomGeneralAttribute();
                // Copies the first six attribute bytes, so getCustomGeneralAttribute must return
                // at least six, and customAttributes must hold six.
                for(int i1 = 0; i1 < 6; i1++)
                    attrValues[i1] = generalAttribute[i1];

                customGeneralName = "";
                customMode = 0;
                levelIndex = 0;
                customCursor = 0;
                editingAttr = false;
                rollingImage = false;
                break;

            case 28: // '\034'
                break;

            default:
                break;
        }
        // Clears the key value before the new screen's first frame, so a key pressed on the old
        // screen is not handled again by the new one.
        setKeyValue((byte)0);
        resetCursorState();
    }

    private Image dialogImage;
    private Image cachedImage14;
    private Image cachedImage90;
    private Image cachedImage303;
    private Image cachedImage302;
    boolean expeditionConfirmShown;
    private boolean secondaryMenuShown;
    private byte customMode;
    private byte cityInfoState;
    private byte buyIndex;
    private byte selectedCount;
    private boolean cityInfoShown;
    private short selectedGeneralId;
    private byte listGeneralNum;
    private byte pageCount;
    private byte pageIndex;
    private boolean distributingSoldiers;
    private boolean editingSoldiers;
    private byte digitCursor;
    private short reserveLeft;
    private byte generalRowCursor;
    private short prevSoldierCount;
    private short goldValue;
    private boolean choosingTradeKind;
    private short expeditionGold;
    private short expeditionFood;
    private boolean showSiege;
    private byte warTurn;
    private byte warTerrainType;
    byte animStep;
    byte animIndex;
    boolean eventActive;
    int imageOffsetY;
    private boolean eventDetailShown;
    private byte pendingAction;
    private byte levelIndex;
    private boolean editingAttr;
    private boolean rollingImage;
    boolean confirmShown;
    boolean memberInfoEntered;
    private boolean memberInputDone;
    private Image cursorArrowImage ;


	// ---- MyGameCanvas.3.java
	/**
	 * Game canvas that draws each screen. displayWidth is used as the screen width, halved for horizontal
	 * centring, and screenHight as the screen height. Anchors 20, 17, 33 and 24 are the MIDP Graphics
	 * constants TOP|LEFT, TOP|HCENTER, BOTTOM|HCENTER and TOP|RIGHT.
	 */
    private int displayWidth = 0;
    private byte cursorIndex = 0;
    private byte yesNoChoice = 0;
    int fontHeight;
    int charWidth;
    private byte titleSubScreen = 0;
    private int digitSpacing = 8;
    private boolean zeroAmountShown = false;
    String countryInfoLine = null;
    private int customMenuCursor = 0;
    private boolean customMenuShown = false;
    private boolean scriptListShown = false;

    /**
     * Draws the general list as a table of name, lead, physical, force, IQ, moral, political and
     * loyalty. pageCount is the page count and pageIndex the current page, with ten rows per
     * page. listGeneralNum is the number of ids in c_short_array1d_fld. Dead generals are drawn in
     * red.
     */
    private void drawGeneralTable(Graphics g) {
        byte startX = 60;
        byte spacingX = 29;
        // Row pitch is the font height plus 2 pixels, and the first row's top sits at y = 22.
        int incY = fontHeight + 2;

        // With a single page every entry fits, so no page slicing or page indicator is needed.
        if (pageCount == 1) {
            int rowIndex = 0;

            // in states 111-113 the list shows the generals of GameInfo.maxrestainList
            if (this.gameThread.commandMode != 113 && this.gameThread.commandMode != 112 && this.gameThread.commandMode != 111) {
                for (rowIndex = 0; rowIndex < this.listGeneralNum; ++rowIndex) {
                    General curGeneral = GeneralListCache.getGeneral(this.generalIds[rowIndex]);
                    if (curGeneral.isDie) {
                        g.setColor(0xf85852);
                    } else {
                        g.setColor(0xffffff);
                    }

                    g.drawString(curGeneral.generalName, 8, 22 + incY * rowIndex, 20);
                    g.drawString(String.valueOf(curGeneral.lead), 64, 22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(curGeneral.getCurPhysical()), startX + spacingX + 2,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(curGeneral.force), startX + spacingX * 2,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(curGeneral.IQ), startX + spacingX * 3,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(curGeneral.moral), startX + spacingX * 4,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(curGeneral.political), startX + spacingX * 5,
                            22 + incY * rowIndex, 17);
                    // Loyalty above 99 is shown as "--" instead of a number.
                    if (curGeneral.getLoyalty() > 99) {
                        g.drawString("--", startX + spacingX * 6 - 5, 22 + incY * rowIndex, 17);
                    } else {
                        g.drawString(String.valueOf(curGeneral.getLoyalty()), startX + spacingX * 6 - 5,
                                22 + incY * rowIndex, 17);
                    }
                }
            } else {
                // This list is read live from GameInfo.maxrestainList, so rowIndex ends at its
                // size and the row after it is placed from that size, not from listGeneralNum.
                Enumeration generalEnum = GameInfo.maxrestainList.elements();

                for (rowIndex = 0; generalEnum.hasMoreElements(); ++rowIndex) {
                    General arrestedGeneral = (General) generalEnum.nextElement();
                    if (arrestedGeneral.isDie) {
                        g.setColor(0xf85852);
                    } else {
                        g.setColor(0xffffff);
                    }

                    g.drawString(arrestedGeneral.generalName, 8, 22 + incY * rowIndex, 20);
                    g.drawString(String.valueOf(arrestedGeneral.lead), 64, 22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(arrestedGeneral.getCurPhysical()), startX + spacingX + 2,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(arrestedGeneral.force), startX + spacingX * 2,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(arrestedGeneral.IQ), startX + spacingX * 3,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(arrestedGeneral.moral), startX + spacingX * 4,
                            22 + incY * rowIndex, 17);
                    g.drawString(String.valueOf(arrestedGeneral.political), startX + spacingX * 5,
                            22 + incY * rowIndex, 17);
                    if (arrestedGeneral.getLoyalty() > 99) {
                        g.drawString("--", startX + spacingX * 6 - 5, 22 + incY * rowIndex, 17);
                    } else {
                        g.drawString(String.valueOf(arrestedGeneral.getLoyalty()), startX + spacingX * 6 - 5,
                                22 + incY * rowIndex, 17);
                    }
                }
            }

            g.setColor(0xffffff);
            g.drawString("\u51b3\u5b9a", 8, 22 + incY * rowIndex, 20);
        } else {
            // Full pages always draw exactly ten rows, from pageIndex*10 up to pageIndex*10+9.
            if (this.pageIndex < this.pageCount - 1) {
                // j % 10 maps the global index to its row on the page. For example, j = 13 on page
                // 1 lands on row 3.
                for (int j = (byte) (this.pageIndex * 10); j < (this.pageIndex + 1) * 10; ++j) {
                    if (GeneralListCache.getGeneral(this.generalIds[j]).isDie) {
                        g.setColor(0xf85852);
                    } else {
                        g.setColor(0xffffff);
                    }

                    int rowIndex1 = j % 10;
                    General curGeneral = GeneralListCache.getGeneral(this.generalIds[j]);
                    g.drawString(curGeneral.generalName, 8, 22 + incY * rowIndex1, 20);
                    g.drawString(String.valueOf(curGeneral.lead), 64, 22 + incY * rowIndex1, 17);
                    g.drawString(String.valueOf(curGeneral.getCurPhysical()), startX + spacingX,
                            22 + incY * rowIndex1, 17);
                    g.drawString(String.valueOf(curGeneral.force), startX + spacingX * 2,
                            22 + incY * rowIndex1, 17);
                    g.drawString(String.valueOf(curGeneral.IQ), startX + spacingX * 3,
                            22 + incY * rowIndex1, 17);
                    g.drawString(String.valueOf(curGeneral.moral), startX + spacingX * 4,
                            22 + incY * rowIndex1, 17);
                    g.drawString(String.valueOf(curGeneral.political), startX + spacingX * 5,
                            22 + incY * rowIndex1, 17);
                    if (curGeneral.getLoyalty() > 99) {
                        g.drawString("--", startX + spacingX * 6 - 5, 22 + incY * rowIndex1, 17);
                    } else {
                        g.drawString(String.valueOf(curGeneral.getLoyalty()), startX + spacingX * 6 - 5,
                                22 + incY * rowIndex1, 17);
                    }
                }
            } else if (this.pageIndex == this.pageCount - 1) {
                for (int j = (byte) (this.pageIndex * 10); j < this.listGeneralNum; ++j) {
                    if (GeneralListCache.getGeneral(this.generalIds[j]).isDie) {
                        g.setColor(0xf85852);
                    } else {
                        g.setColor(0xffffff);
                    }

                    int rowIndex2 = j % 10;
                    General curGeneral = GeneralListCache.getGeneral(this.generalIds[j]);
                    g.drawString(curGeneral.generalName, 8, 22 + incY * rowIndex2, 20);
                    g.drawString(String.valueOf(curGeneral.lead), 64, 22 + incY * rowIndex2, 17);
                    g.drawString(String.valueOf(curGeneral.getCurPhysical()), startX + spacingX,
                            22 + incY * rowIndex2, 17);
                    g.drawString(String.valueOf(curGeneral.force), startX + spacingX * 2,
                            22 + incY * rowIndex2, 17);
                    g.drawString(String.valueOf(curGeneral.IQ), startX + spacingX * 3,
                            22 + incY * rowIndex2, 17);
                    g.drawString(String.valueOf(curGeneral.moral), startX + spacingX * 4,
                            22 + incY * rowIndex2, 17);
                    g.drawString(String.valueOf(curGeneral.political), startX + spacingX * 5,
                            22 + incY * rowIndex2, 17);
                    if (curGeneral.getLoyalty() > 99) {
                        g.drawString("--", startX + spacingX * 6 - 5, 22 + incY * rowIndex2, 17);
                    } else {
                        g.drawString(String.valueOf(curGeneral.getLoyalty()), startX + spacingX * 6 - 5,
                                22 + incY * rowIndex2, 17);
                    }
                }

                g.setColor(0xffffff);
                // The confirm entry takes the row just after the last general. With listGeneralNum = 23 it
                // lands on row 3.
                g.drawString("\u51b3\u5b9a", 8, 22 + incY * (this.listGeneralNum % 10), 20);
            }

            g.setColor(0xffffff);
            // Page indicator, shown one-based, such as "2/3". It has two arrows beside it: the
            // second is the same image mirrored (transform 2) so it points the other way.
            g.drawString(this.pageIndex + 1 + "/" + this.pageCount, this.displayWidth >> 1, 176, 17);
            g.drawImage(this.cursorArrowImage, 104, 177, 20);
            g.drawRegion(this.cursorArrowImage, 0, 0, 6, 8, 2, 76, 177, 24);
        }

        // The cursor follows cursorIndex, which is the selected row on the current page.
        g.drawImage(this.cursorArrowImage, 2, 27 + incY * this.cursorIndex, 0);
    }

    /**
     * titleSubScreen picks which sub-screen is drawn. In case 0, customMenuShown overlays a two-item
     * popup whose cursor row is customMenuCursor.
     */
    private void drawTitleScreen(Graphics g) {
        switch (this.titleSubScreen) {
            case 0:
                g.drawImage(this.curImage_array[0], 0, 0, 20);
                g.drawRegion(this.curImage_array[1], 80 * this.cursorIndex, 0, 80, 19, 0, this.displayWidth >> 1,
                        this.screenHight - 8, 33);
                if (this.customMenuShown) {
                    g.drawImage(this.dialogImage, this.displayWidth >> 1, 70, 17);
                    g.setColor(0xffffff);
                    g.drawString("\u521b\u5efa\u6b66\u5c06", this.displayWidth >> 1, 90, 17);
                    g.drawString("\u5220\u9664\u6b66\u5c06", this.displayWidth >> 1, 90 + this.fontHeight, 17);
                    // The cursor is placed left of the popup's centre, offset by twice searchResult
                    // plus 10 pixels.
                    g.drawImage(this.cursorArrowImage,
                            (this.displayWidth >> 1) - 2 * this.charWidth - 10,
                            95 + this.customMenuCursor * this.fontHeight, 20);
                }
                break;
            case 1:
                if (this.scriptListShown) {
                    this.drawChooseGameScript(g);
                }
                // Title menu "load": the slot list of the save screen.
                if (!this.scriptListShown && this.loadListShown) {
                    this.renderRecordList(g);
                }
                break;
            case 2:
                this.drawChooseKing(g);
                break;
        }
    }

    /**
     * Main menu. The order matters because later draws cover earlier ones, so the secondary menu
     * is drawn last and sits on top.
     */
    private void drawFirstMenu(Graphics g) {
        g.drawImage(this.cachedImage302, 0, 0, 20);
        g.drawImage(this.cachedImage303, this.displayWidth >> 1, 35, 17);
        g.setColor(0xffff00);
        // Highlight box behind the selected bottom button, with buttons 38 pixels apart. For
        // example, oneMenuIndex 2 puts it at x = 87.
        g.fillRect(11 + 38 * this.oneMenuIndex, 303, 29, 15);
        g.drawImage(this.curImage_array[1], this.displayWidth >> 1, 45, 17);
        g.drawRegion(this.curImage_array[4], 200, 0, 20, 20, 0, 150, 46, 0);
        g.drawImage(this.curImage_array[2], this.displayWidth >> 1, this.screenHight - 3, 33);
        g.drawImage(this.curImage_array[0], 138, 82, 20);
        g.setColor(0);
        g.drawRect(138, 82, this.curImage_array[0].getWidth(), this.curImage_array[0].getHeight());
        this.drawTargetCityInfo(g);
        if (this.secondaryMenuShown) {
            this.drawSecondaryMenu(g);
        }
    }

    /**
     * Shows the gameThread message text wrapped inside a fixed box under the portrait.
     */
    private void drawCommandResult(Graphics g) {
        g.drawImage(this.cachedImage302, 0, 0, 20);
        this.drawInfoText(g);
        this.drawCenteredText(g, "\u6267\u884c\u6307\u4ee4");
        g.drawImage(this.cachedImage303, this.displayWidth >> 1, 35, 17);
        g.drawImage(this.curImage_array[0], this.displayWidth >> 1, 60, 17);
        g.setColor(0);
        g.drawRect(93, 60, this.curImage_array[0].getWidth(), this.curImage_array[0].getHeight());
        g.setColor(0xffffff);
        this.drawWrappedText(g, this.gameThread.resultText, 35, 188, 185, 100);
    }

    /**
     * Transport-amount screen. Three resource rows are 25 pixels apart, and the row given by
     * cursorIndex is edited as four digits.
     */
    private void drawTransportScreen(Graphics g) {
        char offsetX = 145;
        byte offsetY = 100;
        g.drawImage(this.cachedImage302, 0, 0, 20);
        g.drawImage(this.cachedImage90, this.displayWidth >> 1, 60, 17);
        g.setColor(0xffff00);
        this.drawTransportRows(g);
        // While the confirmShown dialog is up, the editable digits are hidden and only the dialog
        // is drawn over the screen.
        if (!this.inConfirm) {
            for (byte n = 0; n < 4; ++n) {
                if (this.slotIndex == n && this.editing) {
                    g.setColor(0xf85852);
                } else {
                    g.setColor(0xffffff);
                }

                // Digits run right to left. Digit n sits digitSpacing pixels further left per step,
                // so index 0 is the rightmost digit.
                g.drawString(String.valueOf(this.amountDigits[n]), offsetX - this.digitSpacing * n,
                        offsetY - 4 + this.itemIndex * 25, 20);
            }

            // The digit cursor and the red highlight are shown only when editingSoldiers is set.
            // digitCursor selects the digit.
            if (this.editing) {
                g.drawImage(this.curImage_array[1],
                        offsetX + 2 - this.digitSpacing * this.slotIndex,
                        offsetY - 8 + this.itemIndex * 25, 20);
            }
        }

        this.drawCenteredText(g, GameText.cmdMenu[0][3]);
        this.drawInfoText(g);
        // zeroAmountShown shows the warning raised when every amount is empty.
        if (this.pendingClose) {
            this.drawMessagePanel(g, "\u8f93\u9001\u6570\u91cf\u4e0d\u80fd\u5168\u4e3a\u7a7a!");
        }

        if (this.inConfirm) {
            this.drawConfirmDialog(g, this.confirmChoice);
        }
    }

    /**
     * Draws the three resource labels and the values of the rows not being edited. Each label
     * comes from a 27x15 strip of curImage_array[2], and the highlighted variant of the active
     * row's label is taken from another offset in that strip.
     */
    private void drawTransportRows(Graphics g) {
        char offsetX = 145;
        byte offsetY = 100;
        // The value of the active row is skipped here, because drawTransportScreen draws it as editable
        // digits instead.
        if (this.itemIndex == 0) {
            g.drawRegion(this.curImage_array[2], 0, 0, 27, 15, 0, offsetX - 65, offsetY - 4, 17);
            g.drawRegion(this.curImage_array[2], 0, 45, 27, 15, 0, offsetX - 65, offsetY + 21, 17);
            g.drawRegion(this.curImage_array[2], 0, 75, 27, 15, 0, offsetX - 65, offsetY + 46, 17);
            g.drawString(String.valueOf(this.transportAmounts[1]), offsetX - 5, offsetY + 21, 17);
            g.drawString(String.valueOf(this.transportAmounts[2]), offsetX - 5, offsetY + 46, 17);
        } else if (this.itemIndex == 1) {
            g.drawRegion(this.curImage_array[2], 0, 15, 27, 15, 0, offsetX - 65, offsetY - 4, 17);
            g.drawRegion(this.curImage_array[2], 0, 30, 27, 15, 0, offsetX - 65, offsetY + 21, 17);
            g.drawRegion(this.curImage_array[2], 0, 75, 27, 15, 0, offsetX - 65, offsetY + 46, 17);
            g.drawString(String.valueOf(this.transportAmounts[0]), offsetX - 5, offsetY - 4, 17);
            g.drawString(String.valueOf(this.transportAmounts[2]), offsetX - 5, offsetY + 46, 17);
        } else if (this.itemIndex == 2) {
            g.drawRegion(this.curImage_array[2], 0, 15, 27, 15, 0, offsetX - 65, offsetY - 4, 17);
            g.drawRegion(this.curImage_array[2], 0, 45, 27, 15, 0, offsetX - 65, offsetY + 21, 17);
            g.drawRegion(this.curImage_array[2], 0, 60, 27, 15, 0, offsetX - 65, offsetY + 46, 17);
            g.drawString(String.valueOf(this.transportAmounts[0]), offsetX - 5, offsetY - 4, 17);
            g.drawString(String.valueOf(this.transportAmounts[1]), offsetX - 5, offsetY + 21, 17);
        } else {
            g.drawRegion(this.curImage_array[2], 0, 15, 27, 15, 0, offsetX - 65, offsetY - 4, 17);
            g.drawRegion(this.curImage_array[2], 0, 45, 27, 15, 0, offsetX - 65, offsetY + 21, 17);
            g.drawRegion(this.curImage_array[2], 0, 75, 27, 15, 0, offsetX - 65, offsetY + 46, 17);
            g.drawString(String.valueOf(this.transportAmounts[0]), offsetX - 5, offsetY - 4, 17);
            g.drawString(String.valueOf(this.transportAmounts[1]), offsetX - 5, offsetY + 21, 17);
            g.drawString(String.valueOf(this.transportAmounts[2]), offsetX - 5, offsetY + 46, 17);
        }

    }

    private void drawSearchResult(Graphics g) {
        g.drawImage(this.cachedImage302, 0, 0, 20);
        g.drawImage(this.cachedImage303, this.displayWidth >> 1, 35, 17);
        g.drawImage(this.curImage_array[0], this.displayWidth >> 1, 60, 17);
        g.setColor(0);
        g.drawRect(93, 60, this.curImage_array[0].getWidth(), this.curImage_array[0].getHeight());
        this.drawCenteredText(g, GameText.cmdMenu[1][0]);
        this.drawInfoText(g);
        g.setColor(0xffffff);
        // For results 1 and 2 the event id is appended to the result text.
        if (this.gameThread.searchResult != 1 && this.gameThread.searchResult != 2) {
            g.drawString(GameText.searchResult[this.gameThread.searchResult],
                    this.displayWidth >> 1, 180, 17);
        } else {
            g.drawString(GameText.searchResult[this.gameThread.searchResult]
                    + this.gameThread.eventId, this.displayWidth >> 1, 180, 17);
        }
    }

    /**
     * Lists the non-allied countries one at a time, with cursorIndex as the index into
     * gameThread.noAllianceCountryIdArray.
     */
    private void drawDiplomacyScreen(Graphics g) {
        g.drawImage(this.cachedImage302, 0, 0, 20);
        g.drawImage(this.cachedImage90, this.displayWidth >> 1, 60, 17);
        Country selectedCountry = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
        // The up arrow (rotated 270) appears only when an earlier entry exists.
        if (this.cursorIndex > 0) {
            g.drawRegion(this.cursorArrowImage, 0, 0, 6, 8, 6, this.displayWidth >> 1, 80, 17);
        }

        // The down arrow (rotated 90) appears only when a later entry exists.
        if (this.cursorIndex < selectedCountry.getNoAllianceCountrySize() - 1) {
            g.drawRegion(this.cursorArrowImage, 0, 0, 6, 8, 5, this.displayWidth >> 1, 192, 33);
        }

        g.drawImage(this.curImage_array[0], 137, 97, 20);
        g.setColor(0);
        g.drawRect(137, 97, this.curImage_array[0].getWidth(), this.curImage_array[0].getHeight());
        g.setColor(0xffffff);
        this.countryInfoLine = "\u52bf\u529b: "
                + GeneralListCache
                .getGeneral(CountryListCache
                        .getCountryByCountryId(this.gameThread.noAllianceCountryIdArray[this.cursorIndex])
                        .countryKingId).generalName;
        g.drawString(this.countryInfoLine, 50, 110, 20);
        this.countryInfoLine = "\u57ce\u6c60\u6570: "
                + CountryListCache
                .getCountryByCountryId(this.gameThread.noAllianceCountryIdArray[this.cursorIndex])
                .getHaveCityNum();
        g.drawString(this.countryInfoLine, 50, 140, 20);
        // The shared string field is cleared once the text has been drawn, so it does not keep the
        // last label between frames.
        this.countryInfoLine = null;
        this.drawCenteredText(g, GameText.cmdMenu[3][0]);
        this.drawInfoText(g);
        if (this.confirmShown) {
            this.drawConfirmDialog(g, this.yesNoChoice);
        }
    }

    /**
     * City information panel for gameThread.tarCity.
     */
    private void drawTargetCityInfo(Graphics g) {
        this.drawDateText(g);
        byte x = 100;
        byte y = 45;
        g.setColor(0xf85852);
        g.drawString(String.valueOf(this.gameThread.userOrderNum), x + 80, y + 2, 17);
        g.setColor(0xffffff);
        City city = CityListCache.getCityByCityId(this.gameThread.tarCity);
        // Population is shown in thousands and soldiers in hundreds, using integer division. For
        // example, 45678 people shows as 45.
        int soldierCount10000 = city.population / 1000;
        int Money1000 = city.getAlreadyAllSoldierNum() / 100;
        g.drawString(city.cityName, x, y + 2, 17);
        g.drawString(GeneralListCache.getGeneral(city.cityBelongKing).generalName, x, y + 35 + 2, 17);
        General governor = GeneralListCache.getGeneral(city.prefectId);
        // When the city has no prefect, everything below the governor line is left blank for this
        // frame.
        if (governor == null) {
            return;
        } else {
            g.drawString(governor.generalName, x, y + 62 + 2, 17);
            g.drawString(String.valueOf(city.rule), x, y + 90, 17);
            g.drawString(String.valueOf(soldierCount10000), x - 20, y + 120, 17);
            g.drawString(String.valueOf(city.getCityGeneralNum()), x + 20 + 8, y + 120, 17);
            g.drawString(String.valueOf(Money1000), x + 80, y + 120, 17);
            g.drawString(String.valueOf(city.agro), x - 20, y + 147, 17);
            g.drawString(String.valueOf(city.trade), x + 28, y + 147, 17);
            g.drawString(String.valueOf(city.floodControl), x + 80, y + 147, 17);
            g.drawString(String.valueOf(city.getMoney()), x, y + 175, 17);
            g.drawString(String.valueOf(city.getFood()), x + 70, y + 175, 17);
        }
    }

    /**
     * Red bar whose filled width is value / 2 pixels, so a value of 100 fills 50 pixels. A byte
     * value caps the fill at 63 pixels.
     */
    void drawExpLine(Graphics g, int x, int y, int length, int width, byte value) {
        g.setColor(0xf85852);
        byte dashWidth = (byte) (value / 2);
        for (byte i = 0; i < dashWidth; i++) {
            g.drawLine(x + i, y, x + i, y + width);
        }
        g.setColor(0x0);
        g.drawRect(x, y, length, width);
    }

    /**
     * Green bar filled in proportion to value / value1 across the full length. For example, 30 of
     * 60 on a length of 40 fills 20 pixels. The product is computed in int, so it does not
     * overflow short. A value1 of 0 throws ArithmeticException.
     */
    void drawExpLine(Graphics g, int x, int y, int length, int width, short value, short value1) {
        g.setColor(0x00ff00);
        short dashWidth = (short) (value * length / value1);
        for (int i = 0; i < dashWidth; i++) {
            g.drawLine(x + i, y, x + i, y + width);
        }
        g.setColor(0x0);
        g.drawRect(x, y, length, width);
    }

    /**
     * Builds the three-slot army text for the general with this id. general.army must have at
     * least three entries, each a valid index into GameText.armyType.
     */
    public String armyString(short i) {
        General general = GeneralListCache.getGeneral(i);
        String s = GameText.armySlot[0] + GameText.armyType[general.army[0]] + GameText.armySlot[1] + GameText.armyType[general.army[1]] + GameText.armySlot[2]
                + GameText.armyType[general.army[2]];
        return s;
    }

    /**
     * Same as the id overload, but takes the slots directly. curarmy needs at least three entries.
     */
    public String armyString(byte[] curarmy) {
        String s = GameText.armySlot[0] + GameText.armyType[curarmy[0]] + GameText.armySlot[1] + GameText.armyType[curarmy[1]] + GameText.armySlot[2]
                + GameText.armyType[curarmy[2]];
        return s;
    }

	// ---- MyGameCanvas.4.java










    private byte selectedIndex;



    private String tipText;

    private int itemSpacing = 8;






    private int totalPrice;


    private String pendingTip;

    public String previousTip;

    private void
    /**
     * 画城市面板
     */
    drawCityPanel(Graphics g) {
        g.drawImage(cachedImage302, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(cachedImage303, screenWidth >> 1, 35, Graphics.TOP | Graphics.HCENTER);
        // When showCityInfo is set, this variant of the city panel shows counts from
        // getAllSoldierNum and no king or prefect lines. The final else branch uses
        // getAlreadyAllSoldierNum instead.
        if (cityInfoShown) {
            byte x1 = 100;
            byte y1 = 45;
            g.drawImage(curImage_array[3], screenWidth >> 1, y1, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(curImage_array[1], 138, 82, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            g.drawRect(138, 82, curImage_array[1].getWidth(), curImage_array[1].getHeight());
            drawCenteredText(g, GameText.cmdMenu[3][3]);
            g.setColor(0xFFFFFF);
            City tc = CityListCache.getCityByCityId(gameThread.curCity);
            g.drawString(tc.cityName, x1, y1 + 2, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(tc.rule), x1 - 1, y1 + 90, Graphics.TOP | Graphics.HCENTER);
            // Population is shown in thousands and soldiers in hundreds, truncated. For example,
            // 12345 people shows as 12.
            int t1 = tc.population / 1000;
            int t2 = tc.getAllSoldierNum() / 100;
            g.drawString(String.valueOf(t1), x1 - 20, y1 + 120, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(CityListCache.getCityByCityId(gameThread.curCity).getCityGeneralNum()), x1 + 28, y1 + 120, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(t2), x1 + 80, y1 + 120, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(CityListCache.getCityByCityId(gameThread.curCity).agro), x1 - 20, y1 + 147, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(tc.trade), x1 + 28, y1 + 147, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(tc.floodControl), x1 + 80, y1 + 147, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(tc.getMoney()), x1, y1 + 175, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(tc.getFood()), x1 + 70, y1 + 175, Graphics.TOP | Graphics.HCENTER);
        } else if (infPage == 1) {
            byte x = 60;
            byte y = 125;
            drawCenteredText(g, GameText.cmdMenu[3][3]);
            setInfoText("该城武将信息,上下键翻页");
            g.drawImage(curImage_array[2], 57, 48, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            g.drawRect(57, 48, curImage_array[2].getWidth(), curImage_array[2].getHeight());
            // selectedIndex must be a valid index into the city's office general array. There is
            // no bounds check here, so an index past the end throws, and the exception is caught
            // in paint.
            short GenID = CityListCache.getCityByCityId(gameThread.curCity).getCityOfficeGeneralIdArray()[cursorIndex];
            General tg = GeneralListCache.getGeneral(GenID);
            g.setColor(0xFF0000);
            // 等级
            g.drawString(String.valueOf(tg.affinity), 110, 100, Graphics.TOP | Graphics.RIGHT);
            g.setColor(0xFFFFFF);
            // 名字
            g.drawString(tg.generalName, 120, 50, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            // 兵种
            String s = armyString(GenID);
            g.drawString(s, 120, 70, Graphics.TOP | Graphics.LEFT);
            s = "LV. " + tg.level;
            g.drawString(s, 120, 85, Graphics.TOP | Graphics.LEFT);
            // 经验条
            drawExpLine(g, 120, 104, 58, 5, tg.experience, tg.getMaxExp());
            s = null;
            // Ten stat icons are laid out in two columns 75 pixels apart and five rows 25 pixels
            // apart.
            for (byte k = 0; k < 10; k++) {
                g.drawRegion(curImage_array[0], k * 20, 0, 20, 20, 0, x + k % 2 * 75, y + k / 2 * 25, 0);
            }
            g.setColor(0xF85952);
            g.drawString(GameText.GeneralGrade[tg.getGeneralGrade()], x + 100, 85, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.lead), x + 25, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.political), x + 100, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.force), x + 25, y + 25, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.IQ), x + 100, y + 25, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.getCurPhysical()), x + 25, y + 50, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.moral), x + 100, y + 50, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.generalSoldier), x + 25, y + 75, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(tg.getLoyalty()), x + 100, y + 75, Graphics.TOP | Graphics.LEFT);
            g.drawString(WeaponsListCache.getWeapon(tg.weapon).weaponName, x + 25, y + 103, Graphics.TOP | Graphics.LEFT);
            g.drawString(WeaponsListCache.getWeapon(tg.armor).weaponName, x + 100, y + 103, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(cachedImage14, 116, 0, 29, 17, 0, 72, 267, 0);
            g.drawRegion(cachedImage14, 29, 0, 29, 17, 0, 135, 267, 0);
            // The cursor steps 63 pixels between the two bottom buttons according to cursorColumn.
            g.drawImage(cursorArrowImage, 60 + yesNoChoice * 63, 271, 0);

            // 属性经验条

            drawExpLine(g, x + 22, y + 15, 50, 3, tg.leadExp);
            drawExpLine(g, x + 97, y + 15, 50, 3, tg.politicalExp);
            drawExpLine(g, x + 22, y + 40, 50, 3, tg.forceExp);
            drawExpLine(g, x + 97, y + 40, 50, 3, tg.IQExp);
            drawExpLine(g, x + 97, y + 65, 50, 3, tg.moralExp);

        } else if (infPage == 2) {
            drawCenteredText(g, GameText.cmdMenu[3][3]);
            setInfoText("该城武将信息,上下键翻页");
            g.drawImage(curImage_array[2], 57, 48, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            g.drawRect(57, 48, curImage_array[2].getWidth(), curImage_array[2].getHeight());
            short GenID = CityListCache.getCityByCityId(gameThread.curCity).getCityOfficeGeneralIdArray()[cursorIndex];
            // 名字
            g.setColor(0xFFFFFF);
            General tg = GeneralListCache.getGeneral(GenID);
            g.drawString(tg.generalName, 120, 50, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            // 画兵种
            String s = armyString(GenID);
            g.drawString(s, 120, 70, Graphics.TOP | Graphics.LEFT);
            // 画等级
            s = "LV. " + tg.level;
            g.drawString(s, 130, 85, Graphics.TOP | Graphics.LEFT);
            // 画经验条
            drawExpLine(g, 120, 104, 58, 5, tg.experience, tg.getMaxExp());
            s = null;
            Image temp = getImageByImageId(17);
            g.drawImage(temp, 43, 117, Graphics.TOP | Graphics.LEFT);
            int num = 0;
            g.setColor(0xFF3333);
            Image tmg = getImageByImageId("/lib104.jg");
            // 技能图标，最多 10 个，每行 5 个
            for (int i = 0; i < 10; i++) {
                if (gameThread.hasSkill1(tg.generalId, i)) {
                    // Each skill group uses its own 16-pixel row in the strip, and the skill index
                    // picks a 24-pixel column.
                    g.drawRegion(tmg, i * 24, 0, 24, 16, 0, 59 + num % 5 * 30, 137 + num / 5 * 16, Graphics.BOTTOM | Graphics.HCENTER);
                    num++;
                }
            }
            for (int i = 0; i < 10 && num < 10; i++) {
                if (gameThread.hasSkill2(tg.generalId, i)) {
                    g.drawRegion(tmg, i * 24, 16, 24, 16, 0, 59 + num % 5 * 30, 137 + num / 5 * 16, Graphics.BOTTOM | Graphics.HCENTER);
                    num++;
                }
            }
            for (int i = 0; i < 10 && num < 10; i++) {
                if (gameThread.hasSkill3(tg.generalId, i)) {
                    g.drawRegion(tmg, i * 24, 32, 24, 16, 0, 59 + num % 5 * 30, 137 + num / 5 * 16, Graphics.BOTTOM | Graphics.HCENTER);
                    num++;
                }
            }
            for (int i = 0; i < 10 && num < 10; i++) {
                if (gameThread.hasSkill4(tg.generalId, i)) {
                    g.drawRegion(tmg, i * 24, 48, 24, 16, 0, 59 + num % 5 * 30, 137 + num / 5 * 16, Graphics.BOTTOM | Graphics.HCENTER);
                    num++;
                }
            }
            for (int i = 0; i < 10 && num < 10; i++) {
                if (gameThread.hasSkill5(tg.generalId, i)) {
                    g.drawRegion(tmg, i * 24, 64, 24, 16, 0, 59 + num % 5 * 30, 137 + num / 5 * 16, Graphics.BOTTOM | Graphics.HCENTER);
                    num++;
                }
            }
            // 画头像
            g.setColor(0xFFFFFF);
            // The portrait path depends on the chosen script. For any other script the path stays
            // empty.
            String path = "";
            if (GameInfo.chooseScript.equals("lib201.jg")) {
                path = "/lib201/profile/lib" + tg.generalId + ".jg";
            } else if (GameInfo.chooseScript.equals("lib200.jg")) {
                path = "/lib200/profile/lib" + tg.generalId + ".jg";
            }
            Image tmp2 = getImageByImageId(path);
            // If a general has no portrait of its own, the generic lib0 portrait from the same
            // script folder is used.
            if (tmp2 == null) {
                if (GameInfo.chooseScript.equals("lib201.jg")) {
                    path = "/lib201/profile/lib0.jg";
                } else if (GameInfo.chooseScript.equals("lib200.jg")) {
                    path = "/lib200/profile/lib0.jg";
                }
                tmp2 = getImageByImageId(path);
            }
            g.drawImage(tmp2, 39, 156, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(cachedImage14, 58, 0, 29, 17, 0, 72, 267, 0);
            g.drawRegion(cachedImage14, 29, 0, 29, 17, 0, 135, 267, 0);
            g.drawImage(cursorArrowImage, 60 + yesNoChoice * 63, 271, 0);
        } else {
            byte x1 = 100;
            byte y1 = 45;
            g.drawImage(curImage_array[3], screenWidth >> 1, y1, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(curImage_array[1], 138, 82, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            g.drawRect(138, 82, curImage_array[1].getWidth(), curImage_array[1].getHeight());
            drawCenteredText(g, GameText.cmdMenu[3][3]);
            g.setColor(0xFFFFFF);
            City city = CityListCache.getCityByCityId(gameThread.curCity);
            // 城池名称
            g.drawString(city.cityName, x1, y1 + 2, Graphics.TOP | Graphics.HCENTER);
            // 国家
            g.drawString(GeneralListCache.getGeneral(city.cityBelongKing).generalName, x1, y1 + 37, Graphics.TOP | Graphics.HCENTER);
            // 太守
            g.drawString(GeneralListCache.getGeneral(city.prefectId).generalName, x1, y1 + 64, Graphics.TOP | Graphics.HCENTER);
            // 城池等级
            g.drawString(String.valueOf(city.rule), x1, y1 + 90, Graphics.TOP | Graphics.HCENTER);
            int t1 = city.population / 1000;
            int t2 = city.getAlreadyAllSoldierNum() / 100;
            g.drawString(String.valueOf(t1), x1 - 20, y1 + 120, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(city.getCityGeneralNum()), x1 + 28, y1 + 120, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(t2), x1 + 80, y1 + 120, Graphics.TOP | Graphics.HCENTER);

            g.drawString(String.valueOf(city.agro), x1 - 20, y1 + 147, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(city.trade), x1 + 28, y1 + 147, Graphics.TOP | Graphics.HCENTER);
            g.drawString(String.valueOf(city.floodControl), x1 + 80, y1 + 147, Graphics.TOP | Graphics.HCENTER);

            g.drawString(String.valueOf(city.getMoney()), x1, y1 + 175, Graphics.TOP | Graphics.HCENTER);

            g.drawString(String.valueOf(city.getFood()), x1 + 70, y1 + 175, Graphics.TOP | Graphics.HCENTER);
            g.drawRegion(cachedImage14, 58, 0, 29, 17, 0, 72, 267, 0);
            g.drawRegion(cachedImage14, 29, 0, 29, 17, 0, 135, 267, 0);
            g.drawImage(cursorArrowImage, 60 + yesNoChoice * 63, 271, 0);
        }
        // Runs after every variant of the panel, so the shared overlay is drawn last.
        drawInfoText(g);
    }


    /**
     * 画购买面板	curScreen == 16
     */
    private void drawPurchasePanel(Graphics g) {
        // The choice page picks what to buy, either food or gold by selectedIndex 0 or 1. The
        // amount page is shown only after that choice.
        if (!choosingTradeKind) {
            short basePrice = digitsToShort(amountDigits);
            // Buying and selling rates are asymmetric. With selectedIndex 0 the price is base*4/3,
            // otherwise 3*base/4, using integer division. For example, base 100 gives 133 or 75.
            // The result is kept in totalPrice for use outside this paint.
            totalPrice = cursorIndex == 0 ? basePrice * 4 / 3 : 3 * basePrice / 4;
            g.drawImage(cachedImage302, 0, 0, 20);
            g.drawImage(cachedImage90, screenWidth >> 1, 60, Graphics.TOP | Graphics.HCENTER);
            setInfoText("100米 可易 75金");
            g.drawRegion(curImage_array[2], 32 * cursorIndex, 0, 32, 39, 0, screenWidth >> 1, 90, Graphics.TOP | Graphics.HCENTER);
            final char x = 130;
            final char y = 140;
            // The two icons trade places with selectedIndex: one sits at x for index 0 and at x-90
            // for index 1, the other the reverse.
            g.drawRegion(curImage_array[3], 0, 30, 27, 15, 0, x - 90 * cursorIndex, y + 5, 20);
            g.drawRegion(curImage_array[3], 0, 0, 27, 15, 0, x - 90 + 90 * cursorIndex, y + 5, 20);
            g.setColor(0xFFFFFF);
            g.drawString("= ", x - 18, y + 4, Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(totalPrice), x + 28, y + 3, Graphics.TOP | Graphics.LEFT);
            for (byte i = 0; i < 4; i++) {
                if (digitCursor == i) {
                    g.setColor(0xF85952);
                } else {
                    g.setColor(0xFFFFFF);
                }
                // priceArray holds four values laid out right to left, itemSpacing pixels apart.
                // The entry equal to selectedItem is highlighted, and the marker image below
                // follows the same offset.
                g.drawString(String.valueOf(amountDigits[i]), x - 28 - itemSpacing * i, y + 3, Graphics.TOP | Graphics.RIGHT);
            }
            g.drawImage(curImage_array[1], x - 35 - itemSpacing * digitCursor, y + 1, 20);
            if (zeroAmountShown) {
                drawMessagePanel(g, "购买数量不能为0!");
            }
            if (confirmShown) {
                drawConfirmDialog(g, yesNoChoice);
            }
        } else {
            g.setColor(0xFFFFFF);
            g.drawImage(cachedImage302, 0, 0, 20);
            g.drawImage(cachedImage90, screenWidth >> 1, 60, Graphics.TOP | Graphics.HCENTER);
            // 选项图片
            g.drawRegion(curImage_array[2], 0, 0, 32, 39, 0, 60, 110, 20);
            g.drawRegion(curImage_array[2], 32, 0, 32, 39, 0, 140, 110, 20);
            // 光标
            g.drawImage(cursorArrowImage, 51 + 80 * cursorIndex, 126, 0);
            if (cursorIndex == 0) {
                setInfoText("购买粮食");
            } else {
                setInfoText("购买黄金");
            }
        }
        drawCenteredText(g, GameText.cmdMenu[4][0]);
        drawInfoText(g);
    }

    private byte categoryIndex;

    private boolean inConfirm;

    /**
     * 画武器面板	curScreen == 17
     */
    private void drawWeaponPanel(Graphics g) {
        g.drawImage(cachedImage302, 0, 0, 20);
        g.setColor(0xA29948);
        g.fillRect(36, 77, 168, 120);
        g.setColor(0);
        g.drawRect(36, 77, 168, 120);
        g.drawImage(curImage_array[0], (screenWidth >> 1), 60, Graphics.TOP | Graphics.HCENTER);
        drawCenteredText(g, GameText.cmdMenu[4][1]);
        drawInfoText(g);
        // The small cursor above the category tabs moves 45 pixels per weaponKindIndex.
        g.drawRegion(cursorArrowImage, 0, 0, 6, 8, 5, 50 + categoryIndex * 45, 60, Graphics.TOP | Graphics.LEFT);
        g.drawImage(cursorArrowImage, 50, 105 + 20 * itemIndex, 0);
        // Each category lists exactly four items, whose IDs come from the shop tables through
        // getWeaponKind.
        for (byte i = 0; i < 4; i++) {
            byte id = getWeaponKind(((categoryIndex)), (i));
            if (i == itemIndex) {
                g.setColor(0xF85952);
                // Item IDs up to 23 are shown with an attack value and higher IDs with a defence
                // value.
                if (id <= 23) {
                    g.drawString(String.valueOf("攻击力：" + WeaponsListCache.getWeapon(id).weaponProperties), 60, 220, 0);
                } else {
                    g.drawString(String.valueOf("防御力：" + WeaponsListCache.getWeapon(id).weaponProperties), 60, 220, 0);
                }
                g.drawString(String.valueOf("重量：" + WeaponsListCache.getWeapon(id).weaponWeight), 60, 240, 0);
            } else {
                g.setColor(0XFFFFFF);
            }
            g.drawString(WeaponsListCache.getWeapon(id).weaponName + "  需金: " + WeaponsListCache.getWeapon(id).weaponPrice, 60, 100 + 20 * i, 0);
        }
        if (inConfirm) {
            drawConfirmDialog(g, confirmChoice);
        }
    }

    /**
     * Looks up the item ID at slot index of category kind for the current shop. Outside war the
     * shop is the target city's weapon shop; in war it is the shop of the current war city. Kinds
     * 0 to 3 choose the sword, knife, pike or armor table, and any other kind yields 0.
     */
    private byte getWeaponKind(byte kind, byte index) {
        byte result = 0;
        byte a;
        if (!inWar) {
            a = CityListCache.getCityByCityId(gameThread.tarCity).cityWeaponShop;
        } else {
            a = gameThread.warWeaponShop[GameThread.curWarCityId];
        }
        switch (kind) {
            case 0:
                result = gameThread.swordKind[a][index];
                break;
            case 1:
                result = gameThread.knifeKind[a][index];
                break;
            case 2:
                result = gameThread.pikeKind[a][index];
                break;
            case 3:
                result = gameThread.armorKind[a][index];
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 多线程互斥锁
     */
    private boolean painting;

    /**
     * Returns true when a paint is already in progress, so the caller skips this paint. On false
     * it has just claimed the flag, and the caller must clear it when done. The check and the set
     * happen under the canvas monitor, so two threads cannot both claim it.
     */
    synchronized boolean acquirePaintLock() {
        if (!painting) {
            painting = true;
            return false;
        }
        return true;
    }

    /**
     * 按当前界面编号绘制画面
     */
    public synchronized void paint(Graphics g) {
        // Paint re-entry guard: if a paint is already running, this call returns at once instead
        // of drawing over a half-finished frame.
        if (acquirePaintLock()) {
            return;
        }
        try {
            setFontSize(g, (byte) 0);
            // Dispatches on curScreenID. IDs 2, 3 and 26 and any unknown value fall to default and
            // draw only what void_Gb_b produced.
            switch (curScreenID) {
                case (byte) -1:
                    drawLoadingScreen(g);
                    break;
                case (byte) 0:
                    drawSplashScreen(g);
                    break;
                case (byte) 1:
                    drawTitleScreen(g);
                    break;
                case (byte) 4:
                    drawStrategyMap(g);
                    break;
                case (byte) 5:
                    drawCityPanel(g);
                    break;
                case (byte) 6:
                    drawFirstMenu(g);
                    break;
                case (byte) 7:
                    drawGeneralListScreen(g);
                    break;
                case (byte) 8:
                    drawConscriptionScreen(g);
                    break;
                case (byte) 9:
                    drawTransportScreen(g);
                    break;
                case (byte) 10:
                    drawCommandResult(g);
                    break;
                case (byte) 11:
                    drawSearchResult(g);
                    break;
                case (byte) 12:
                    drawRewardScreen(g);
                    break;
                case (byte) 13:
                    drawGoldCostConfirm(g);
                    break;
                case (byte) 14:
                    drawNumberPanel(g);
                    break;
                case (byte) 15:
                    drawDiplomacyScreen(g);
                    break;
                case (byte) 16:
                    drawPurchasePanel(g);
                    break;
                case (byte) 17:
                    drawWeaponPanel(g);
                    break;
                case (byte) 18:
                    renderRecordList(g);
                    break;
                case (byte) 19:
                    drawEventScreen(g);
                    break;
                case (byte) 20:
                    drawMapView(g);
                    break;
                case (byte) 21:
                    drawBattleScreen(g);
                    break;
                case (byte) 22:
                    drawDuelScreen(g);
                    break;
                case (byte) 23:
                    drawEndingScreen(g);
                    break;
                case (byte) 24:
                    drawSettingsScreen(g);
                    break;
                case (byte) 25:
                    drawAboutScreen(g);
                    break;
                case (byte) 27:
                    renderCustomGeneral(g);
                    break;
                default:
                    break;
            }
            // The tip is drawn after the screen-specific drawing so it sits on top of whichever
            // panel was painted.
            if (isTip) {
                drawMessagePanel(g, tipText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is cleared outside the try, so an exception from any screen's drawing code
        // cannot leave painting stuck at true. If it were stuck, every later paint would be
        // skipped.
        painting = false;
        // Runs only after a completed paint attempt, so previousTip follows the tip that was
        // pending when the last frame was drawn.
        previousTip = pendingTip;
    }

	// ---- MyGameCanvas.5.java
	/**
	 * 游戏画面的类
	 */

    /**
     * 主界面背景图片
     */

    /**
     * 主菜单图片
     */

    /**
     * 当前使用的图片
     */

    /**
     * 缓存用于画图片
     */
    private Image cachedImage;

    /**
     * 游戏进程类对象
     */

    /**
     * 模拟器窗口的宽度
     */
    private int canvasWidth;

    /**
     * 模拟器窗口的高度
     */

    /**
     * 标识是否显示光标
     */

    /**
     * 标识光标的类型
     */
    private byte confirmChoice;

    /**
     * 标题名称
     */

    /**
     * 标识系统的选择数组
     */

    /**
     * 主界面的选择标识
     */

    /**
     * 人方武将的Id
     */

    /**
     * AI方的武将id
     */

    int battleY;
    String statusText;

    /**
     * 绘制主菜单
     *
     * @param g 图形环境
     */
    private void drawSettingsScreen(Graphics g) {
        // 绘制主界面的背景
        g.drawImage(cachedImage302, 0, 0, Graphics.LEFT | Graphics.TOP);

        // 绘制标题
        drawCenteredText(g, GameText.cmdMenu[5][2]);

        // 设置画笔颜色
        g.setColor(0x00ffffff);

        // 绘制图片
        g.drawImage(cachedImage90, canvasWidth >> 1, 60, Graphics.HCENTER | Graphics.TOP);

        //绘制操作提示
        for (byte i = 0; i < 3; i++) {
            // The selected main-menu row is drawn in yellow and the others in white.
            if (rowIndex == i) {
                g.setColor(0x00ffff00);
            } else {
                g.setColor(0x00ffffff);
            }
            g.drawString(GameText.settingName[i], 50, 90 + i * 30, Graphics.LEFT | Graphics.TOP);
        }
        for (byte i = 0; i < 2; i++) {
            for (byte k = 0; k < 2; k++) {
                // Each of the first two settings rows has two options, and the option equal to
                // selections[k] is highlighted.
                if (soundSettings[k] == i) {
                    g.setColor(0x00ffff00);
                } else {
                    g.setColor(0x00ffffff);
                }
                g.drawString(GameText.onOff[i], 90 + i * 50, 90 + k * 30, Graphics.LEFT | Graphics.TOP);
            }

        }
        for (byte i = 0; i < 5; i++) {
            // selections[2] picks one of five options in the bottom row, drawn 20 px apart.
            if (soundSettings[2] == i) {
                g.setColor(0x00ffff00);
            } else {
                g.setColor(0x00ffffff);
            }
            g.drawString(GameText.volumeLevel[i], 90 + i * 20, 150, Graphics.LEFT | Graphics.TOP);
        }

        if (inConfirm) {
            drawConfirmDialog(g, confirmChoice);
        }
        drawInfoText(g);
    }

    /**
     * 显示状态选择的状态框
     *
     * @param g 图形环境
     */
    private void drawEndingScreen(Graphics g) {
        // 画状态框内的背景
        g.setColor(0x00000000);
        // The whole screen is cleared to black first, because the panel does not draw over a
        // background image.
        g.fillRect(0, 0, canvasWidth, screenHight);

        if (eventDetailShown) {
            //画武将图片
            g.drawImage(curImage_array[0], canvasWidth >> 1, 50, Graphics.HCENTER | Graphics.TOP);

            //画边框
            g.setColor(0x00996600);
            g.drawRect(38, 50, curImage_array[0].getWidth(),
                    curImage_array[0].getHeight());
            //画标题图片
            g.drawImage(curImage_array[1], canvasWidth >> 1, 40,
                    Graphics.HCENTER | Graphics.TOP);

            // The text is rebuilt from the current unify and score on every frame and drawn above
            // the title, apart from the box's text. The field is then cleared.
            statusText = new StringBuffer("统一度:").append(
                    gameThread.unify).append(" 分数:").
                    append(gameThread.score).toString();
            g.drawString(statusText, canvasWidth >> 1, 20, Graphics.HCENTER | Graphics.TOP);
            statusText = null;

            // 设置字体颜色
            g.setColor(0x00ffff00);

            // 指令提示
            drawWrappedText(g, infoText, 40, 180, 170, 140);
        } else {

            //画武将图片
            g.drawImage(curImage_array[0], canvasWidth >> 1, 50, Graphics.HCENTER | Graphics.TOP);

            //画武将边框
            g.setColor(0x00996600);
            g.drawRect(38, 50, curImage_array[0].getWidth(),
                    curImage_array[0].getHeight
                            ());
             //画标题图片
            g.drawImage(curImage_array[1], canvasWidth >> 1, 40,
                    Graphics.HCENTER | Graphics.TOP);

            // 设置字体颜色
            g.setColor(0x00ffff00);

            // 指令提示
            drawWrappedText(g, infoText, 40, 180, 170, 140);
        }
    }

    /**
     * 绘制战斗流程
     *
     * @param g 图形环境
     */
    private void drawDuelScreen(Graphics g) {
        // Any exception while drawing a phase is caught and ignored, so that frame simply draws
        // nothing further.
        try {
            switch (phase) {
                case 0:
                    // A positive waitCounter means the fight result is decided, so the closing
                    // scene is drawn instead of a new round.
                    if (waitCounter > 0) {
                        drawAnim(g);
                        break;
                    }

                    // 绘制战斗
                    drawFightRound(g);
                    break;
                case 1:
                    // Which pair of values goes to gameThread.battleResult depends on isUserTurn, which
                    // earlier turns set to mark the winning side.
                    if (isUserTurn) {
                        gameThread.battleResult = 2;
                    } else {
                        gameThread.battleResult = 1;

                        // 获取武器或防具
                        weaponIndex = (byte) gameThread.obtainWeaponOrArmor();
                    }

                    // A negative weaponIndex means nothing was obtained, and the replyCode flag
                    // is then set.
                    if (weaponIndex < 0) {
                        gameThread.replyCode = 1;
                    }
                    gameThread.singleFigth = false;
                    break;

                case 2:
                    if (isUserTurn) {
                        gameThread.battleResult = 4;
                    } else {
                        gameThread.battleResult = 3;
                    }

                    gameThread.replyCode = 1;
                    gameThread.singleFigth = false;
                    break;
                case 3:
                    if (isUserTurn) {
                        gameThread.endDuel(false);
                    } else {
                        gameThread.endDuel(true);
                    }
                    gameThread.singleFigth = false;
                    break;
            }


            // weaponIndex is checked after the switch, so a message appears for any phase whenever
            // it holds a valid index into GameText.duelLoot.
            if (weaponIndex > -1) {
                String actionName = getActionName(weaponIndex);
                drawMessagePanel(g, actionName);
                actionName = null;
            }
        } catch (Exception e) {
        }
    }

    private String getActionName(byte b) {

        return GameText.duelLoot[b];
    }

    /**
     * 体力与忠诚之和超过135时，AI武将体力清零
     */
    void clearAIPhysicalOnPersuade() {
        int recover = GeneralListCache.getGeneral(AIGeneralId).
                getCurPhysical()
                + GeneralListCache.getGeneral(AIGeneralId).
                getLoyalty();

        // The AI general's strength drops to 0 only when his current strength plus
        // loyalty exceeds 135. For example, 80 + 60 = 140 triggers it.
        if (recover > 135) {
            GeneralListCache.getGeneral(AIGeneralId).
                    setCurPhysical((byte) 0);
        }
    }

    /**
     * 决定下一次由哪方行动，attackOutcome 为 0 时人方行动
     */
    private void decideNextActor(short id, boolean gj) {
        // 默认
        if (gj) {
            attackOutcome = 1;
        } else {
            attackOutcome = 0;
        }
        // 特定武器有几率改变行动方
        if (GeneralListCache.getGeneral(id).weapon == 15 || GeneralListCache.getGeneral(id).weapon == 21 ||
                GeneralListCache.getGeneral(id).weapon == 22 || GeneralListCache.getGeneral(id).weapon == 23) {
            // Every chance check here sets the opposite of the default outcome rather than
            // toggling it, so if several checks succeed the result is still a single switch of the
            // acting side.
            if (randomInt() % 100 < 15) {
                if (gj) {
                    attackOutcome = 0;
                } else {
                    attackOutcome = 1;
                }
            }
        }
        // 特定武将有几率改变行动方
        if (id == 26) {
            if (randomInt() % 100 < 15) {
                if (gj) {
                    attackOutcome = 0;
                } else {
                    attackOutcome = 1;
                }
            }
        }
        if (id == 5 || id == 6 || id == 83 || id == 113 || id == 140) {
            if (randomInt() % 100 < 10) {
                if (gj) {
                    attackOutcome = 0;
                } else {
                    attackOutcome = 1;
                }
            }
        }
        // 武器与防具的重量
        byte weaponRnd = (byte) (WeaponsListCache.getWeapon(GeneralListCache.getGeneral(id).weapon).weaponWeight +
                WeaponsListCache.getWeapon(GeneralListCache.getGeneral(id).armor).weaponWeight);
        // The roll is 0..99 minus the combined weight of weapon and armour, and it must exceed 70.
        // With weight 10 only rolls 81..99 succeed, about 19%. With weight 29 or more this branch
        // can never fire, so heavier gear lowers the chance.
        if (randomInt() % 100 - weaponRnd > 70) {
            if (gj) {
                attackOutcome = 0;
            } else {
                attackOutcome = 1;
            }
        }
    }

    /**
     * 绘制单挑的一个回合
     *
     * @param g 图形环境
     */
    private void drawFightRound(Graphics g) {
        // 战斗场景
        drawBattleHeader(g);

        if (showCommandBox) {
            // The command box is a grid three cells wide. For example, actionIndex 4 gives cx 1
            // and cy 1, so the cursor is drawn at (137, 103).
            int cx = actionIndex % 3;
            int cy = actionIndex / 3;
            // The cursor image is loaded only on first use and then kept for later rounds.
            if (cachedImage == null) {
                cachedImage = getImageByImageId(109);
            }

            g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE,
                    5, battleY, Graphics.TOP | Graphics.LEFT);

            g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR
                    , canvasWidth - 5, battleY, Graphics.TOP | Graphics.RIGHT);

            g.drawImage(curImage_array[1], canvasWidth >> 1, 50, Graphics.HCENTER | Graphics.TOP);
            // 人方武将图片
            g.drawImage(curImage_array[3], 20, 54, Graphics.LEFT | Graphics.TOP);

            g.setColor(0x00000000);
            g.drawRect(20, 52, curImage_array[3].getWidth(),
                    curImage_array[3].getHeight());

            g.drawImage(cachedImage, 95 + 42 * cx, 68 + 35 * cy,
                    Graphics.TOP | Graphics.LEFT);
            // While the command box is showing, the turn waits for player input, so no action
            // below runs.
            return;
        }

        // attackOutcome 0 plays the human side's chosen actionIndex, and any other value plays the
        // AI's aiAction.
        if (attackOutcome == 0) {
            switch (actionIndex) {
                case 0:
                case 1:
                    messageText = GameText.singleSting[0];

                    // 画攻击动画
                    drawAnimByType(g, frame, actionIndex, false);
                    break;
                case 2:
                    messageText = GameText.singleSting[0];
                    // 画攻击动画
                    drawAnimByType(g, frame, actionIndex, false);
                    break;

                case 3:
                    // If this check succeeds, the battle ends after a short wait with the AI side
                    // marked as winner. Otherwise attackOutcome is raised, which hands the next
                    // round to the AI side.
                    if (gameThread.persuadeSurrender(hunmanGeneralId, AIGeneralId)) {
                        waitCounter = 2;
                        isUserTurn = false;
                        messageText = GameText.singleSting[1];

                        clearAIPhysicalOnPersuade();
                        return;
                    } else {
                        waitCounter = 100;
                        messageText = GameText.singleSting[2];
                        // The increment moves attackOutcome off 0, so the next call takes the AI
                        // branch using the aiAction chosen just below.
                        attackOutcome++;
                        aiAction = gameThread.aiDuelAction(
                                AIGeneralId, hunmanGeneralId);

                        // 用于等待
                        sleepMillis(500);
                        break;
                    }
                case 4:
                    if (gameThread.tryFlee(hunmanGeneralId, AIGeneralId)) {
                        waitCounter = 3;
                        isUserTurn = true;
                        messageText = GameText.singleSting[3];
                    } else {
                        waitCounter = 100;
                        messageText = GameText.singleSting[4];
                    }
                    // This is reached on both results, so the AI side always acts after this
                    // option.
                    attackOutcome++;
                    return;
                case 5:
                    waitCounter = 2;
                    isUserTurn = true;
                    messageText = GameText.singleSting[5];
                    return;
            }
        } else {
            switch (aiAction) {
                case 0:
                case 1:
                    messageText = GameText.singleSting[6];
                    // 画攻击动画
                    drawAnimByType(g, frame, aiAction, true);
                    break;
                case 2:
                    messageText = GameText.singleSting[6];
                    // 画攻击动画
                    drawAnimByType(g, frame, aiAction, true);
                    break;
                case 3:
                    if (gameThread.aiPersuadeSurrender(
                            AIGeneralId, hunmanGeneralId)) {
                        waitCounter = 2;
                        isUserTurn = true;
                        messageText = GameText.singleSting[7];
                        return;
                    } else {
                        waitCounter = 100;
                        messageText = GameText.singleSting[8];
                    }
                    // After an AI action, the command box is reopened and attackOutcome is set
                    // back to 0, returning control to the human player.
                    actionIndex = 0;
                    showCommandBox = true;
                    attackOutcome = 0;

                    // 用于等待
                    sleepMillis(500);
                    break;
                case 4:
                    if (gameThread.aiTryFlee(
                            AIGeneralId, hunmanGeneralId)) {
                        waitCounter = 3;
                        isUserTurn = false;
                        messageText = GameText.singleSting[9];
                    } else {
                        waitCounter = 100;
                        messageText = GameText.singleSting[10];
                    }
                    actionIndex = 0;
                    showCommandBox = true;
                    attackOutcome = 0;
                    return;
                case 5:
                    waitCounter = 2;
                    isUserTurn = false;
                    messageText = GameText.singleSting[11];
                    return;
            }
        }
    }

    int randomInt() {
        return java.lang.Math.abs(random.nextInt());
    }


    /**
     * 武将向对方移动的动画
     */
    private void drawWalkLeft(Graphics g, boolean modelFlag) {
        try {
            if (modelFlag) {
                // The AI general steps 6 px per frame from x 179. At step 22 he is at x 47, and
                // after 23 steps he is redrawn resting at x 51, next to the human side.
                int dx = 179 - step * 6;

                if (step < 23) {
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE,
                            5, battleY, Graphics.TOP | Graphics.LEFT);
                    // The source x alternates between 300 and 840 (300 + 540) on odd steps, giving
                    // a two-frame walking cycle.
                    g.drawRegion(curImage_array[2], 300 + step % 2 * 180 * 3, 0
                            , 60, 60, Sprite.TRANS_MIRROR, dx, battleY,
                            Graphics.TOP | Graphics.LEFT);
                    step++;
                } else {

                    frame++;
                    step = 0;
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE,
                            5, battleY, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR,
                            51, battleY, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // The human general starts at x 139 and moves 6 px per frame toward the left. When
                // the 23 steps are done, both sides are redrawn at their home positions and
                // decideNextActor decides who acts next.
                int dx1 = 139 - step * 6;
                if (step < 23) {
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR, canvasWidth - 5, battleY,
                            Graphics.TOP | Graphics.RIGHT);
                    g.drawRegion(curImage_array[2], 300 + step % 2 * 180 * 3, 0
                            , 60, 60, Sprite.TRANS_MIRROR, dx1, battleY,
                            Graphics.TOP | Graphics.LEFT);
                    step++;
                } else {

                    frame = 1;
                    step = 0;
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE,
                            5, battleY, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR,
                            canvasWidth - 5, battleY, Graphics.TOP | Graphics.RIGHT);
                    // With gj true, the AI side acts next by default. Only when the human keeps
                    // the turn is the command box shown again.
                    decideNextActor(hunmanGeneralId, true);
                    if (attackOutcome == 1) {
                        aiAction = gameThread.aiDuelAction(
                                AIGeneralId, hunmanGeneralId);
                    } else {
                        showCommandBox = true;
                        messageText = "请选择执行命令";
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * 武将返回原位的动画
     */
    private void drawWalkRight(Graphics g, boolean modelFlag) {
        try {
            if (modelFlag) {
                // The retreat covers 22 steps of 6 px, so the AI general goes from x 55 back to x
                // 181. Then both generals are drawn at their home positions and the next actor is
                // chosen.
                int x3 = 55 + step * 6;
                if (step < 22) {
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE,
                            5, battleY, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(curImage_array[2], 300 + step % 2 * 180 * 3, 0
                            , 60, 60, Sprite.TRANS_NONE, x3, battleY,
                            Graphics.TOP | Graphics.LEFT);
                    step++;
                } else {

                    frame = 1;
                    step = 0;
                    // 双方回到原位
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE,
                            5, battleY, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR,
                            canvasWidth - 5, battleY, Graphics.TOP | Graphics.RIGHT);

                    // actionIndex is reset so the command cursor starts on the first cell. The AI
                    // action is prepared before the check so it is ready if the AI moves next.
                    actionIndex = 0;
                    decideNextActor(AIGeneralId, false);
                    aiAction = gameThread.aiDuelAction(
                            AIGeneralId, hunmanGeneralId);
                    if (attackOutcome == 0) {
                        showCommandBox = true;
                        messageText = "请选择执行命令";
                    }
                }
            } else {
                // The human general returns from x 5 by 6 px per step. After 22 steps he is drawn
                // at x 137 and the sequence advances one frame.
                int x4 = 5 + step * 6;
                if (step < 22) {
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR,
                            canvasWidth - 5, battleY, Graphics.TOP | Graphics.RIGHT);
                    g.drawRegion(curImage_array[2], 300 + step % 2 * 180 * 3, 0
                            , 60, 60, Sprite.TRANS_NONE, x4, battleY,
                            Graphics.TOP | Graphics.LEFT);
                    step++;
                } else {
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR,
                            canvasWidth - 5, battleY, Graphics.TOP | Graphics.RIGHT);
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE,
                            137, battleY, Graphics.TOP | Graphics.LEFT);
                    frame++;
                    step = 0;
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * 物理攻击
     */
    private void drawPhysicalStrike(Graphics g, boolean modelFlag) {
        try {
            if (modelFlag) {
                boolean flag = false;
                if (step < 3) {
                    // c runs from 2 to 4, picking source columns at x 120, 180 and 240. Odd c
                    // shifts the figure 8 px, which gives a jolt on the hit.
                    byte c = (byte) (step + 2);
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE,
                            5, battleY, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(curImage_array[2], 60 * c, 0, 60, 60, Sprite.TRANS_MIRROR,
                            55 - (c % 2 * 8), battleY, Graphics.TOP | Graphics.LEFT);
                    // On the attack's final step the hit is applied: a blow that would leave the
                    // human general at 0 or less sets his strength to exactly 0 and ends the
                    // battle. Otherwise the damage is subtracted and the sequence moves to its
                    // next frame.
                    step++;
                } else {

                    // 计算人方武将的体力值
                    byte tempValue = gameThread.singlePin(
                            AIGeneralId, hunmanGeneralId, gameThread.AISingleAtk, gameThread.HMSingleDef);
                    int physical = GeneralListCache.getGeneral(hunmanGeneralId).
                            getCurPhysical() - tempValue;
                    if (physical < 1) {
                        // 变更人方武将的体力为0
                        GeneralListCache.getGeneral(hunmanGeneralId).
                                setCurPhysical((byte) 0);
                        startDeathAnim(true, 0);
                    } else {
                        g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE,
                                5, battleY, Graphics.TOP | Graphics.LEFT);
                        g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR,
                                51, battleY, Graphics.TOP | Graphics.LEFT);
                        // 变更人方武将的体力
                        GeneralListCache.getGeneral(hunmanGeneralId).
                                decreaseCurPhysical(tempValue);
                        frame++;
                        step = 0;
                    }
                }
            } else {
                if (step < 3) {
                    byte c1 = (byte) (step + 2);
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR,
                            canvasWidth - 5, battleY, Graphics.TOP | Graphics.RIGHT);
                    g.drawRegion(curImage_array[2], 60 * c1, 0, 60, 60, Sprite.TRANS_NONE,
                            137 + (c1 % 2 * 8), battleY, Graphics.TOP | Graphics.LEFT);
                    step++;
                } else {
                    // 计算AI武将的体力值
                    byte tempValue1 = gameThread.singlePin(
                            hunmanGeneralId, AIGeneralId, gameThread.HMSingleAtk,
                            gameThread.AISingleDef);
                    // Same rule for the AI general: if the damage would take him to 0 or below,
                    // his strength is set to 0 and the battle ends with the human side winning.
                    int physical1 = GeneralListCache.getGeneral(AIGeneralId).getCurPhysical() -
                            tempValue1;
                    if (physical1 < 1) {
                        // 变更AI武将的体力为0
                        GeneralListCache.getGeneral(AIGeneralId).
                                setCurPhysical((byte) 0);
                        startDeathAnim(false, 1);
                    } else {
                        g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE,
                                canvasWidth - 51, battleY, Graphics.TOP | Graphics.RIGHT);
                        g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR,
                                canvasWidth - 5, battleY, Graphics.TOP | Graphics.RIGHT);
                        // 变更AI武将的体力
                        GeneralListCache.getGeneral(AIGeneralId).
                                decreaseCurPhysical(tempValue1);
                        frame++;
                        step = 0;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * 执行单挑逻辑
     *
     * @param modelFlag 攻方
     */
    private void drawSingleStrike(Graphics g, boolean modelFlag) {
        try {
            if (modelFlag) {
                if (step < 5) {
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE,
                            5, battleY, Graphics.TOP | Graphics.LEFT);
                    // A single-combat blow plays five source frames, at x 0 to 240, before damage
                    // is worked out on step 5.
                    g.drawRegion(curImage_array[2], 60 * step, 0, 60, 60, Sprite.TRANS_MIRROR,
                            51, battleY, Graphics.TOP | Graphics.LEFT);
                    step++;
                } else {
                    // 计算人方武将的体力值
                    byte tempValue = gameThread.singleAtk(
                            AIGeneralId, hunmanGeneralId, gameThread.AISingleAtk, gameThread.HMSingleDef);
                    int physical = GeneralListCache.getGeneral(hunmanGeneralId).
                            getCurPhysical() - tempValue;
                    // If the remaining strength would be below 1, it is clamped to 0 and the
                    // battle ends. The subtraction only happens on the surviving path.
                    if (physical < 1) {
                        // 变更人方武将的体力为0
                        GeneralListCache.getGeneral(hunmanGeneralId).
                                setCurPhysical((byte) 0);

                        startDeathAnim(true, 0);
                    } else {
                        g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE,
                                5, battleY, Graphics.TOP | Graphics.LEFT);
                        g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR,
                                51, battleY, Graphics.TOP | Graphics.LEFT);

                        // 变更人方武将的体力
                        GeneralListCache.getGeneral(hunmanGeneralId).
                                decreaseCurPhysical(tempValue);
                        frame++;
                        step = 0;
                    }
                }
            } else {
                if (step < 5) {
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR,
                            canvasWidth - 5, battleY, Graphics.TOP | Graphics.RIGHT);
                    g.drawRegion(curImage_array[2], 60 * step, 0, 60, 60, Sprite.TRANS_NONE,
                            canvasWidth - 51, battleY, Graphics.TOP | Graphics.RIGHT);
                    step++;
                } else {

                    // The AI general is fetched once and reused for both the read and the update
                    // of his strength.
                    General tempGeneral = GeneralListCache.getGeneral(AIGeneralId);
                    // 计算AI武将的体力值
                    byte tempValue1 = gameThread.singleAtk(
                            hunmanGeneralId, AIGeneralId, gameThread.HMSingleAtk, gameThread.AISingleDef);
                    int physical1 = tempGeneral.getCurPhysical() - tempValue1;
                    if (physical1 < 1) {
                        // 变更AI武将的体力为0
                        tempGeneral.setCurPhysical((byte) 0);

                        startDeathAnim(false, 1);
                    } else {
                        g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE,
                                canvasWidth - 51, battleY, Graphics.TOP | Graphics.RIGHT);
                        g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR,
                                canvasWidth - 5, battleY, Graphics.TOP | Graphics.RIGHT);

                        // 变更AI武将的体力
                        tempGeneral.
                                decreaseCurPhysical(tempValue1);
                        frame++;
                        step = 0;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }


	// ---- MyGameCanvas.6.java


    private Image arrowImage;
    private Image emblemImage;
    private Image backgroundImage;
    private Image nameImage;
    private byte formationIndex; //当前选择的序号


    /**
     * 绘制攻击动作
     */
    void drawAttackAnim(Graphics g, boolean flag) {
        try {

            if (flag) {
                byte sumDef;
                int gengxiu;
                if (step < 11) {
                    // Frames 0 to 10 play 11 attack frames. Frames 0-5 use sheet columns 5-10
                    // (source x 300-600) and frames 6-10 wrap to columns 0-4 (source x 0-240). For
                    // example, frame 7 gives xx = 1, so source x = 60.
                    int xx;
                    if (step < 6) {
                        xx = step + 5;
                    } else {
                        xx = step - 6;
                    }

                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE, 5, drawY, 20);
                    g.drawRegion(curImage_array[2], 60 * xx, 0, 60, 60, Sprite.TRANS_MIRROR, 51, drawY, 20);
                    step++;

                } else {
                    // Once animFrame reaches 11, the exchange is resolved. In this branch a
                    // positive sumDef is damage to the human general. Zero or a negative value is
                    // damage to the AI general, applied by adding the negative amount.
                    sumDef = gameThread.singleAllAtk(AIGeneralId, hunmanGeneralId,
                             gameThread.AISingleAtk, gameThread.HMSingleDef);
                    if (sumDef > 0) {
                        gengxiu = GeneralListCache.getGeneral(hunmanGeneralId).getCurPhysical() - sumDef;
                        // A result below 1 means death. Physical is clamped to 0 and the death
                        // animation takes over instead of looping the attack.
                        if (gengxiu < 1) {
                            GeneralListCache.getGeneral(hunmanGeneralId).setCurPhysical((byte) 0);
                            startDeathAnim(true, 0);
                        } else {
                            g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE, 5, drawY, 20);
                            g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR, 51, drawY, 20);
                            GeneralListCache.getGeneral(hunmanGeneralId).decreaseCurPhysical(sumDef);
                            frame++;
                            // The general survived, so the damage is applied, the round count
                            // advances and the frame counter resets, which restarts the 11-frame
                            // attack loop.
                            step = 0;
                        }
                    } else {
                        // sumDef is zero or negative here, so adding it lowers the AI's physical.
                        // With physical 20 and sumDef -25, gengxiu is -5 and the AI general dies.
                        gengxiu = GeneralListCache.getGeneral(AIGeneralId).getCurPhysical() + sumDef;
                        if (gengxiu < 1) {
                            GeneralListCache.getGeneral(AIGeneralId).setCurPhysical((byte) 0);
                            startDeathAnim(false, 0);
                        } else {
                            g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE, 5, drawY, 20);
                            g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR, 51, drawY, 20);
                            GeneralListCache.getGeneral(AIGeneralId).addCurPhysical(sumDef);
                            frame++;
                            step = 0;
                        }
                    }
                }
            } else {
                // This is the mirrored side, anchored to the right edge with anchor 24
                // (TOP|RIGHT). The frame mapping is the same as in the flag branch.
                byte sumDef;
                int gengxiu;
                if (step < 11) {
                    int xx;
                    if (step < 6) {
                        xx = step + 5;
                    } else {
                        xx = step - 6;
                    }
                    g.drawRegion(curImage_array[2], 60 * xx, 0, 60, 60, Sprite.TRANS_NONE, screenWidth - 51, drawY, 24);
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR, screenWidth - 5, drawY, 24);
                    step++;
                } else {
                    // The sign rule is reversed from the flag branch. A negative sumDef hurts the
                    // human general, and zero or positive hurts the AI general. A zero therefore
                    // reaches the AI path and kills only if the AI's physical is already below 1.
                    sumDef = gameThread.singleAllAtk(hunmanGeneralId, AIGeneralId,
                            gameThread.HMSingleAtk, gameThread.AISingleDef);
                    if (sumDef < 0) {
                        gengxiu = GeneralListCache.getGeneral(hunmanGeneralId).getCurPhysical() + sumDef;
                        if (gengxiu < 1) {
                            GeneralListCache.getGeneral(hunmanGeneralId).setCurPhysical((byte) 0);
                            startDeathAnim(true, 1);
                        } else {
                            g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE, screenWidth - 51, drawY, 24);
                            g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR, screenWidth - 5, drawY, 24);

                            // sumDef is negative here, so adding it lowers the human's physical.
                            GeneralListCache.getGeneral(hunmanGeneralId).addCurPhysical(sumDef);
                            frame++;
                            step = 0;
                        }
                    } else {
                        gengxiu = GeneralListCache.getGeneral(AIGeneralId).getCurPhysical() - sumDef;
                        if (gengxiu < 1) {
                            GeneralListCache.getGeneral(AIGeneralId).setCurPhysical((byte) 0);
                            startDeathAnim(false, 1);
                        } else {
                            g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE, screenWidth - 51, drawY, 24);
                            g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR, screenWidth - 5, drawY, 24);
                            GeneralListCache.getGeneral(AIGeneralId).decreaseCurPhysical(sumDef);
                            frame++;
                            step = 0;
                        }
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * flag names the side whose general died (true = human). j selects the horizontal offset used
     * by the death pose in drawAnim.
     */
    private void startDeathAnim(boolean flag, int j) {
        waitCounter = 1;
        isUserTurn = flag;
        animIndex = (byte) j;
    }

    /**
     * Types 1 and 3 call the same two routines with the flag-to-routine mapping swapped. Type 2
     * dispatches on byte0, and values other than 0-2 draw nothing.
     */
    private void drawAnimByType(Graphics g, int i, byte byte0, boolean flag)
      {
        if(i == 1)
        {
            if(flag)
                drawWalkLeft(g, flag);
            else
                drawWalkRight(g, flag);
        } else
        if(i == 2)
        {
            switch(byte0)
            {
            case 0:
                drawPhysicalStrike(g, flag);
                break;

            case 1:
                drawSingleStrike(g, flag);
                break;

            case 2:
                drawAttackAnim(g, flag);
                break;
            }
        } else
        if(i == 3)
        {
            if(flag)
                drawWalkRight(g, flag);
            else
                drawWalkLeft(g, flag);
        }
    }

    /**
     * The header is drawn first so that the fighters always appear over it. animType selects death
     * (1), a two-phase animation (2), a facing-swap pose (3), or idle (any other value).
     */
    private void drawAnim(Graphics g) {
        drawBattleHeader(g);
        if (waitCounter == 1) {
            //战亡动画
            if (!isUserTurn) {
                // deathText is rebuilt every frame. It is shown in the header on the next
                // drawBattleHeader call, which is the first step of this method.
                messageText = GeneralListCache.getGeneral(AIGeneralId).generalName + "战亡沙场.";
                if (animStep >= 3) {
                    // With animIndex 1 the two sprites sit at x 129 and 179. With animIndex 0 they
                    // sit at 5 and 51.
                    g.drawRegion(curImage_array[2], 660, 0, 60, 60, Sprite.TRANS_NONE, 5 + (124 * animIndex), drawY, 20);
                    g.drawRegion(curImage_array[2], 780, 0, 60, 60, Sprite.TRANS_MIRROR, 51 + (128 * animIndex), drawY + 10, 20);
                } else {
                    g.drawRegion(curImage_array[2], 660, 0, 60, 60, Sprite.TRANS_NONE, 5 + (124 * animIndex), drawY, 20);
                    g.drawRegion(curImage_array[2], 780, 0, 60, 60, Sprite.TRANS_MIRROR, 51 + (128 * animIndex), drawY + 10, 20);
                    // animStep only needs to reach 3. Both branches draw the same pose, so the
                    // step value controls nothing else here.
                    animStep = 3;
                }
            } else {
                messageText = GeneralListCache.getGeneral(hunmanGeneralId).generalName + "战亡沙场.";
                if (animStep < 3) {
                    g.drawRegion(curImage_array[2], 780, 0, 60, 60, Sprite.TRANS_NONE, 5 + (124 * animIndex), drawY + 10, 20);
                    g.drawRegion(curImage_array[2], 660, 0, 60, 60, Sprite.TRANS_MIRROR, 51 + (128 * animIndex), drawY, 20);
                    animStep++;
                } else {
                    g.drawRegion(curImage_array[2], 780, 0, 60, 60, Sprite.TRANS_NONE, 5 + (124 * animIndex), drawY + 10, 20);
                    g.drawRegion(curImage_array[2], 660, 0, 60, 60, Sprite.TRANS_MIRROR, 51 + (128 * animIndex), drawY, 20);
                }
            }
        } else if (waitCounter == 2)
        {
            // The closing frame restores the idle pose and then hands control to battleStage 3.
            // Clearing animType means this branch runs only once.
            if (dialogShown) {
                g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR, screenWidth - 5, drawY, 24);
                g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE, 5, drawY, 20);
                dialogShown = false;
                waitCounter = 0;
                phase = 3;
                showCommandBox = false;
            } else {
                if (!isUserTurn) {
                    g.drawRegion(curImage_array[2], 660, 0, 60, 60, Sprite.TRANS_NONE, 5, drawY, 20);
                    g.drawRegion(curImage_array[2], 720, 0, 60, 60, Sprite.TRANS_MIRROR, screenWidth - 5, drawY, 24);
                } else {
                    g.drawRegion(curImage_array[2], 720, 0, 60, 60, Sprite.TRANS_NONE, 5, drawY, 20);
                    g.drawRegion(curImage_array[2], 660, 0, 60, 60, Sprite.TRANS_MIRROR, screenWidth - 5, drawY, 24);
                }
            }
        } else if (waitCounter == 3)
        {
            if (!isUserTurn) {
                g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE, 5, drawY, 20);
                g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE, screenWidth - 5, drawY, 24);
            } else {
                g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR, 5, drawY, 20);
                g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR, screenWidth - 5, drawY, 24);
            }
        } else {
            //静止等待状态
            g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE, 5, drawY, 20);
            g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR, screenWidth - 5, drawY, 24);
        }
    }

    /**
     * 绘制战况画面的头部
     * 1.部将名字
     * 2.战况文字
     * 3.体力条
     *
     * @param g 绘图句柄
     */
    private void drawBattleHeader(Graphics g) {
        // Anchor 20 is TOP|LEFT, the same value used for the left-hand sprites.
        g.drawImage(curImage_array[0], 0, 0, 20);

        g.setColor(0xffffff);//白色
        //绘制部将名称
        g.drawString(GeneralListCache.getGeneral(hunmanGeneralId).generalName, screenWidth >> 2, 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString(GeneralListCache.getGeneral(AIGeneralId).generalName, screenWidth * 3 >> 2, 2, Graphics.TOP | Graphics.HCENTER);
        //绘制战况文字
        g.setColor(0x000000);//黑色
        setInfoText(messageText);
        drawInfoText(g);

        // 绘制体力条
        g.setColor(0xf85952);
        g.drawString(String.valueOf(GeneralListCache.getGeneral(hunmanGeneralId).getCurPhysical()), 0, 28, 0);
        g.drawString(String.valueOf(GeneralListCache.getGeneral(AIGeneralId).getCurPhysical()), screenWidth, 28, Graphics.TOP | Graphics.RIGHT);
        // Each bar is 100 one-pixel columns, one per physical point, so values above 100 still
        // fill only 100 columns. The human bar fills rightward from x 18. For example, physical 37
        // turns columns 18-54 red.
        for (byte i = 0; i < 100; i++) {
            if (i < GeneralListCache.getGeneral(hunmanGeneralId).getCurPhysical())
                g.setColor(0xf85952);
            else
                g.setColor(0xffffff);
            g.drawLine(18 + i, 28, 18 + i, 43);
        }
        for (byte i = 0; i < 100; i++) {
            if (i < GeneralListCache.getGeneral(AIGeneralId).getCurPhysical())
                g.setColor(0xf85952);
            else
                g.setColor(0xffffff);
            // The AI bar fills leftward from x 223, so its red part grows from the right end of
            // its 100-pixel outline.
            g.drawLine(223 - i, 28, 223 - i, 43);
        }
        g.setColor(0x000000);
        g.drawRect(18, 28, 100, 15);
        g.drawRect(123, 28, 100, 15);

    }


    /**
     * 绘制战斗画面
     * 分为：
     * 1.阵形选择画面
     * 2.战斗中画面
     *
     * @param g 绘图句柄
     */
    private void drawBattleScreen(Graphics g) {
        // Stage 1 is the formation or simulation page and stage 2 is the live battle. Other values
        // draw nothing.
        switch (battlefieldSatge) {
            case 1://布阵画面
                if (moniBattlePage) {
                    deawMoniPage(g);
                } else {
                    drawFormationPage(g);
                }
                break;

            case 2://战斗画面
                // A positive battleResult means an event message is pending. Events 5 and 6 append the
                // physical loss when retreatPhysicalLoss is positive.
                if (gameThread.battleResult > 0)
                {
                    if (gameThread.battleResult == 5 && gameThread.retreatPhysicalLoss > 0) {
                        tipText = GameText.battleEvent[gameThread.battleResult] + " 体力减少" + String.valueOf(gameThread.retreatPhysicalLoss);
                    } else if (gameThread.battleResult == 6 && gameThread.retreatPhysicalLoss > 0) {
                        tipText = GameText.battleEvent[gameThread.battleResult] + " 体力减少" + String.valueOf(gameThread.retreatPhysicalLoss)
                                  + "  撤退中有士兵投降了！";
                    } else {
                        tipText = GameText.battleEvent[gameThread.battleResult];
                    }

                    // On the first pass only tipShown is set. The tip panel is raised from the
                    // second pass onward.
                    if (tipShown) {
                        isTip = true;
                    }
                    tipShown = true;

                    //己方体力为0时更新对方士兵，否则更新己方士兵
                    if (GeneralListCache.getGeneral(hunmanGeneralId).getCurPhysical() == 0) {
                        GeneralListCache.getGeneral(AIGeneralId).generalSoldier =
                                gameThread.aliveSoldiers(false);
                    } else {
                        GeneralListCache.getGeneral(hunmanGeneralId).generalSoldier =
                                gameThread.aliveSoldiers(true);
                    }
                } else
                {
                    switch (gameThread.battlePage) {
                        case 0://战局初始化
                            // Setting battlePage to 1 before initialising means this setup runs once per
                            // battle.
                            gameThread.battlePage = 1;
                            gameThread.deployFormation(formationIndex);
                            gameThread.replyCode = 1;
                            break;

                        case 1:
                            drawBattleField(g);
                            break;

                        case 2://绘制基本情况
                            drawBattleInfo(g);
                            break;

                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void drawBattleInfo(Graphics g) {
        byte i;
        short hmTotal, aiTotal;

        hmTotal = 0;
        aiTotal = 0;
        // Only entries 1 to 3 are summed, so entry 0 of each array is left out of the displayed
        // totals.
        for (i = 1; i < 4; i++) {
            hmTotal += gameThread.hunmanRowStrength[i];
            aiTotal += gameThread.aiRowStrength[i];
        }

        //绘制战况背景
        g.drawRegion(curImage_array[1], 0, 93, 240, 154, Sprite.TRANS_NONE,
                screenWidth >> 1, screenHight, Graphics.HCENTER | Graphics.BOTTOM);

        g.setColor(0xf85952);
        g.drawString(String.valueOf(aiTotal), 203, 296, Graphics.TOP | Graphics.LEFT);

        g.setColor(0xffffff);
        g.drawImage(curImage_array[5], 6, 167, Graphics.TOP | Graphics.LEFT);

        //绘制文字
        g.drawString(GeneralListCache.getGeneral(hunmanGeneralId).generalName, 36, 240, Graphics.TOP | Graphics.HCENTER);
        g.drawString(String.valueOf(GeneralListCache.getGeneral(hunmanGeneralId).getCurPhysical()), 55, 272, Graphics.TOP | Graphics.LEFT);
        g.drawString(String.valueOf(GeneralListCache.getGeneral(hunmanGeneralId).force), 135, 272, Graphics.TOP | Graphics.LEFT);
        g.drawString(String.valueOf(GeneralListCache.getGeneral(hunmanGeneralId).lead), 208, 272, Graphics.TOP | Graphics.LEFT);

        g.drawString(String.valueOf(gameThread.hunmanTacticPoints), 55, 296, Graphics.TOP | Graphics.LEFT);
        g.drawString(String.valueOf(hmTotal), 128, 296, Graphics.TOP | Graphics.LEFT);

        // The four list rows are 19 pixels apart, starting at y 174.
        for (i = 0; i < 4; i++)
            g.drawString(GameText.unitOrder[gameThread.hunmanRowOrders[i]], 179, 174 + (i * 19), Graphics.TOP | Graphics.LEFT);

        // The arrow uses the same 19-pixel spacing as the list, offset 4 pixels down, so orderRowCursor picks
        // the row it points at.
        g.drawImage(arrowImage, 170, 178 + gameThread.orderRowCursor * 19, 0);

        if (TacticPage)
            drawTacticPanel(g);
    }


    /**
     * Images are loaded on first use and kept in fields, so later frames reuse them. The
     * simulation page loads the same four images.
     */
    private void drawFormationPage(Graphics g) {
        //绘制布阵背景
        if (backgroundImage == null)
            backgroundImage = getImageByImageId(302);

        if (emblemImage == null)
            emblemImage = getImageByImageId(90);

        if (nameImage == null)
            nameImage = getImageByImageId(49);

        g.drawImage(backgroundImage, 0, 0, 20);
        //指示箭头
        if (arrowImage == null)
            arrowImage = getImageByImageId(109);

        // addy moves the whole formation layout 25 pixels down compared with the simulation page.
        int addy = 25;
        g.drawImage(emblemImage, screenWidth >> 1, 60 + addy, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(nameImage, screenWidth >> 1, 80 + addy, Graphics.TOP | Graphics.HCENTER);
        drawCenteredText(g, GameText.cmdMenu[0][1]);

        //绘制指示箭头
        g.drawRegion(arrowImage, 0, 0, 6, 8, Sprite.TRANS_MIRROR_ROT90, 50 + formationIndex * 43, 193 + addy, 0);

        //绘制姓名底色
        g.drawImage(curImage_array[5], 35, 78 + addy, Graphics.TOP | Graphics.LEFT);

        //绘制姓名底色
        g.drawImage(curImage_array[6], 147, 78 + addy, Graphics.TOP | Graphics.LEFT);


        //绘制姓名名称
        g.setColor(0xffffff);
        g.drawString(GeneralListCache.getGeneral(hunmanGeneralId).generalName, 115,
                82 + addy, Graphics.TOP | Graphics.HCENTER);

        g.drawString(GeneralListCache.getGeneral(AIGeneralId).generalName, 128,
                132 + addy, Graphics.TOP | Graphics.HCENTER);


        // 绘制双方各兵种的攻防数值
        g.setColor(0x000000);

        for (int i = 0; i < 4; i++) {
            g.drawString(String.valueOf(gameThread.soldier_Atk[0][i]), 50, 20 + (i * 18), 0);
            g.drawString(String.valueOf(gameThread.soldier_Def[0][i]), 85, 20 + (i * 18), 0);

            g.drawString(String.valueOf(gameThread.soldier_Atk[1][i]), 130, 20 + (i * 18), 0);
            g.drawString(String.valueOf(gameThread.soldier_Def[1][i]), 165, 20 + (i * 18), 0);
        }

        //显示当前士兵人数
        g.drawString("士兵：" + GeneralListCache.getGeneral(hunmanGeneralId).generalSoldier,
                20, 240, 0);
        g.drawString("士兵：" + GeneralListCache.getGeneral(AIGeneralId).generalSoldier,
                150, 240, 0);
        // 手动操控/模拟战斗选项
        if (canMoni) {
            // The chosen option is drawn red and the other black. When moniBattle is true, "模拟战斗"
            // is red.
            if (moniBattle) {
                g.setColor(0x000000);
            } else {
                g.setColor(0xff0000);
            }
            g.drawString("手动操控", 95, 240, 0);
            if (moniBattle) {
                g.setColor(0xff0000);
            } else {
                g.setColor(0x000000);
            }
            g.drawString("模拟战斗", 95, 260, 0);
        }

        g.setColor(0x000000);
        //绘制战况文字
        setInfoText("阵型选择");
        drawInfoText(g);
    }

    private void deawMoniPage(Graphics g) {
        //绘制布阵背景
        if (backgroundImage == null)
            backgroundImage = getImageByImageId(302);

        if (emblemImage == null)
            emblemImage = getImageByImageId(90);

        if (nameImage == null)
            nameImage = getImageByImageId(49);

        g.drawImage(backgroundImage, 0, 0, 20);
        //指示箭头
        if (arrowImage == null)
            arrowImage = getImageByImageId(109);

        g.drawImage(emblemImage, screenWidth >> 1, 60, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(nameImage, screenWidth >> 1, 80, Graphics.TOP | Graphics.HCENTER);
        drawCenteredText(g, GameText.cmdMenu[0][1]);

        //绘制姓名底色
        g.drawImage(curImage_array[5], 35, 78, Graphics.TOP | Graphics.LEFT);

        //绘制姓名底色
        g.drawImage(curImage_array[6], 147, 78, Graphics.TOP | Graphics.LEFT);


        //绘制姓名名称
        g.setColor(0xffffff);
        g.drawString(GeneralListCache.getGeneral(hunmanGeneralId).generalName, 115,
                82, Graphics.TOP | Graphics.HCENTER);

        g.drawString(GeneralListCache.getGeneral(AIGeneralId).generalName, 128,
                132, Graphics.TOP | Graphics.HCENTER);


        g.setColor(0x000000);

        // 模拟进度推进，40%时开始计算，100%时结束
        if (moniPersent < 100) {
            moniPersent++;
            if (moniPersent == 40) {
                // The battle is set up at 40% with the selected formation. The simulated result is
                // computed only at 100%.
                gameThread.deployFormation(formationIndex);
            }
            if (moniPersent == 100) {
                isDrawMoning = false;
                finishMoni = true;
                gameThread.simulateBattle();
            }
        }

        g.setColor(0xff0000);
        // Two pixels per percent fills the 200-pixel outline exactly at 100.
        g.fillRect(20, 290, moniPersent * 2, 5);
        g.setColor(0x000000);
        g.drawRect(20, 290, 200, 5);
        if (moniPersent == 100) {

            g.drawString("模拟完成", 95, 220, 0);
            // Each line shows the general's name, the value from the simulation, and "->" followed
            // by the soldier count now held by the general.
            String hmName =
                    GeneralListCache.getGeneral(hunmanGeneralId).generalName + "：" + String.valueOf(gameThread.hunmanSoldiersBeforeMoni);
            hmName = hmName + "->" + GeneralListCache.getGeneral(hunmanGeneralId).generalSoldier;
            String aiName =
                    GeneralListCache.getGeneral(AIGeneralId).generalName + "：" + String.valueOf(gameThread.aiSoldiersBeforeMoni);
            aiName = aiName + "->" + GeneralListCache.getGeneral(AIGeneralId).generalSoldier;
            g.drawString(hmName, 45, 245, 0);
            g.drawString(aiName, 45, 270, 0);

            setInfoText("请按任意键继续");
        } else {
            setInfoText("模拟战斗中...");
        }
        drawInfoText(g);
    }

    /**
     * drawY is the shared top edge for the battle sprites on both sides.
     */
    int drawY;//绘制Y


    /**
     * animFrame counts 0-10 through an attack and resets to 0 after each resolved exchange.
     */
    boolean tipShown;

    /**
     * moniPersent runs from 0 to 100. A byte holds this range.
     */


	// ---- MyGameCanvas.7.java
    private boolean inSelect;
    private byte subSelect;
    private boolean showNoOwnerMsg;
    private boolean editing;
    private byte editIndex;
    private byte[] dataBuffer = new byte[4];
    private boolean showNeedNewGovMsg;
    public byte viewOffsetX;
    short startX;
    short startY;
    short endX;
    short endY;
    int boardOriginX;
    int boardOriginY;
    public boolean showMoveArrow;
    public boolean showRightArrow;
    public boolean showLeftArrow;
    private byte moveDirection;

    private void drawBattleFrame(Graphics g) {
        g.setColor(0);
        byte originX = 80;
        int originY = 170;
        boardOriginX = originX + 1;
        boardOriginY = originY + 1;
        // The frame is sized at 5 pixels per grid cell plus 2 for the border, and sets the inner
        // origin used by drawSoldierCell.
        g.drawRect(originX, originY, gameThread.battleCols * 5 + 2, gameThread.battleRows * 5 + 2);
    }

    /**
     * Despite its name, filled is the soldier index; only index 0 is drawn solid, the rest as
     * outlines. Each cell is 5 pixels.
     */
    private void drawSoldierCell(Graphics g, byte side, byte filled) {
        byte size = 5;
        byte border = 4;
        if (side == 0) {
            g.setColor(16777215);
        } else {
            g.setColor(16275794);
        }
        if (filled == 0) {
            g.fillRect(boardOriginX + (gameThread.smallSoldier_cellX[side][filled] * size), boardOriginY + (gameThread.smallSoldier_cellY[side][filled] * size), size, size);
        } else {
            g.drawRect(boardOriginX + (gameThread.smallSoldier_cellX[side][filled] * size), boardOriginY + (gameThread.smallSoldier_cellY[side][filled] * size), border, border);
        }
    }

    private void drawBattleField(Graphics g) {
        drawTerrain(g);
        g.drawRegion(curImage_array[1], 0, 0, 240, 92, 0, canvasWidth >> 1, screenHight, 33);
        g.setColor(16275794);
        // The upper bits of hunmanTacticState and aiTacticState index the name table GameText.tacticState; this needs them to stay within its
        // bounds.
        int leftValue = gameThread.hunmanTacticState >> 4;
        int rightValue = gameThread.aiTacticState >> 4;
        g.drawString(GameText.tacticState[leftValue], 53, screenHight, 36);
        g.drawString(GameText.tacticState[rightValue], canvasWidth - 53, screenHight, 40);
        g.drawImage(curImage_array[5], 0, 230, 20);
        g.drawImage(curImage_array[6], canvasWidth, 230, 24);
        g.setColor(16777215);
        g.drawString(GeneralListCache.getGeneral(hunmanGeneralId).generalName, 24, screenHight - 2, 33);
        g.drawString(GeneralListCache.getGeneral(AIGeneralId).generalName, 216, screenHight - 2, 33);
        // Called before the stat loop so the four value pairs drawn after it are current.
        gameThread.updateRowTotals();
        for (byte i = 0; i < 4; i++) {
            g.drawString(String.valueOf(gameThread.hunmanRowStrength[i]), 110, 235 + (i * 21), 24);
            g.drawString(String.valueOf(gameThread.aiRowStrength[i]), 138, 235 + (i * 21), 20);
        }
        drawBattleFrame(g);
        for (byte i = 0; i < gameThread.hunmanSmallSoldierNum; i++) {
            drawSoldier(g, (byte) 0, i);
        }
        for (byte i = 0; i < gameThread.aiSmallSoldierNum; i++) {
            drawSoldier(g, (byte) 1, i);
        }
        for (byte i = 0; i < gameThread.hunmanSmallSoldierNum; i++) {
            drawSoldierHealthBar(g, (byte) 0, i);
        }
        for (byte i = 0; i < gameThread.aiSmallSoldierNum; i++) {
            drawSoldierHealthBar(g, (byte) 1, i);
        }
        if (showMoveArrow) {
            drawMoveArrow(g);
        }
        if (showRightArrow) {
            drawRightArrow(g);
        }
        if (showLeftArrow) {
            drawLeftArrow(g);
        }
    }

    private void drawLeftArrow(Graphics g) {
        // Hidden when the leading enemy is at column 1 or less, so that the column left of it,
        // cellX, is never below 0.
        if (gameThread.smallSoldier_cellX[1][0] > 1) {
            int cellX = gameThread.smallSoldier_cellX[1][0] - 1;
            int cellY = gameThread.smallSoldier_cellY[1][0] - 1;
            // The arrow sits one row above the soldier, clamped to row 0 for soldiers on the top
            // row.
            if (cellY < 0) {
                cellY = 0;
            }
            // The arrow image is loaded on first use and kept in slot 7; both arrow methods share
            // it.
            if (curImage_array[7] == null) {
                curImage_array[7] = getImageByImageId(105);
            }
            g.drawImage(curImage_array[7], 16 * (cellX - viewOffsetX), 16 + (cellY * 16), 20);
        }
    }

    private void drawRightArrow(Graphics g) {
        // Only drawn while the leading own soldier is below column 13, so the target column is at
        // most 13.
        if (gameThread.smallSoldier_cellX[0][0] < 13) {
            int cellX = gameThread.smallSoldier_cellX[0][0] + 1;
            int cellY = gameThread.smallSoldier_cellY[0][0] - 1;
            if (cellY < 0) {
                cellY = 0;
            }
            if (curImage_array[7] == null) {
                curImage_array[7] = getImageByImageId(105);
            }
            g.drawImage(curImage_array[7], 16 * (cellX - viewOffsetX), 20 + (cellY * 16), 20);
        }
    }

    public void setMoveArrow(byte startCellX, byte startCellY, byte endCellX, byte endCellY, boolean flag) {
        // Cell coordinates become pixels at 16 per cell, so each cell takes two 8-pixel animation
        // steps in drawMoveArrow.
        startX = (short) (16 * startCellX);
        startY = (short) (16 * startCellY);
        endX = (short) (16 * endCellX);
        endY = (short) (16 * endCellY);
        boolean flag1 = true;
        // A flag1 of false picks the left 16x16 frame of the arrow strip; that happens when the
        // side chosen by flag has a value of 5 in the upper bits of hunmanTacticState or aiTacticState.
        if ((gameThread.hunmanTacticState >> 4 == 5 && flag) || (gameThread.aiTacticState >> 4 == 5 && !flag)) {
            flag1 = false;
        }
        // Only straight moves set a direction. A diagonal or zero-length move keeps the previous
        // direction and arrow image but still turns the arrow on.
        if (startX == endX && startY < endY) {
            moveDirection = 8;
            if (!flag1) {
                curImage_array[3] = Image.createImage(curImage_array[4], 0, 0, 16, 16, 5);
            } else {
                curImage_array[3] = Image.createImage(curImage_array[4], 16, 0, 16, 16, 5);
            }
        } else if (startX == endX && startY > endY) {
            moveDirection = 2;
            if (!flag1) {
                curImage_array[3] = Image.createImage(curImage_array[4], 0, 0, 16, 16, 6);
            } else {
                curImage_array[3] = Image.createImage(curImage_array[4], 16, 0, 16, 16, 6);
            }
        } else if (startX < endX && startY == endY) {
            moveDirection = 6;
            if (!flag1) {
                curImage_array[3] = Image.createImage(curImage_array[4], 0, 0, 16, 16, 0);
            } else {
                curImage_array[3] = Image.createImage(curImage_array[4], 16, 0, 16, 16, 0);
            }
        } else if (startX > endX && startY == endY) {
            moveDirection = 4;
            if (!flag1) {
                curImage_array[3] = Image.createImage(curImage_array[4], 0, 0, 16, 16, 2);
            } else {
                curImage_array[3] = Image.createImage(curImage_array[4], 16, 0, 16, 16, 2);
            }
        }
        showMoveArrow = true;
    }

    /**
     * Advances the arrow 8 pixels per frame toward the end point and hides it on arrival. Start
     * and end must differ by a multiple of 8 on the moving axis, or the equality test never
     * succeeds and the arrow keeps moving.
     */
    private void drawMoveArrow(Graphics g) {
        switch (moveDirection) {
            case 2:
                if (startY != endY) {
                    startY -= 8;
                    break;
                } else {
                    showMoveArrow = false;
                    break;
                }
            case 4:
                if (startX != endX) {
                    startX -= 8;
                    break;
                } else {
                    showMoveArrow = false;
                    break;
                }
            case 6:
                if (startX != endX) {
                    startX += 8;
                    break;
                } else {
                    showMoveArrow = false;
                    break;
                }
            case 8:
                if (startY != endY) {
                    startY += 8;
                    break;
                } else {
                    showMoveArrow = false;
                    break;
                }
        }
        if (showMoveArrow) {
            // The map view starts 32 pixels down, and the arrow shifts left by 16 pixels for each
            // column of scroll.
            g.drawImage(curImage_array[3], startX - (viewOffsetX * 16), startY + 32, 20);
        }
    }

    private void drawSoldier(Graphics g, byte side, byte index) {
        if (gameThread.smallSoldier_isSurvive[side][index]) {
            int viewX = gameThread.smallSoldier_cellX[side][index] - viewOffsetX;
            // The view is 15 columns wide; soldiers scrolled out of view skip their sprite but
            // still get a mark on the mini board below.
            if (viewX >= 0 && viewX < 15) {
                drawSoldierSprite(g, side, index, viewX);
                // The hit marker is a one-shot: the flag is cleared as soon as it is drawn, so it
                // shows for a single frame.
                if (gameThread.smallSoldierHit[side][index]) {
                    gameThread.smallSoldierHit[side][index] = false;
                    g.drawImage(curImage_array[2], viewX * 16, 32 + (gameThread.smallSoldier_cellY[side][index] * 16), 20);
                }
            }
            drawSoldierCell(g, side, index);
        }
    }

    private void drawSoldierSprite(Graphics g, byte side, byte index, int viewX) {
        switch (gameThread.smallSoldier_action[side][index]) {
            case 0:
                // Each sprite row in the sheet is one side; columns 0-3 are the base frames, 4-7
                // are action 0 and 8-11 are action 1, by kind. Action 2 draws the base frame
                // mirrored.
                g.drawRegion(curImage_array[9], (gameThread.smallSoldierKind[side][index] + 4) * 16, side * 16, 16, 16, 0, viewX * 16, 32 + (gameThread.smallSoldier_cellY[side][index] * 16), 0);
                break;
            case 1:
                g.drawRegion(curImage_array[9], (gameThread.smallSoldierKind[side][index] + 8) * 16, side * 16, 16, 16, 0, viewX * 16, 32 + (gameThread.smallSoldier_cellY[side][index] * 16), 0);
                break;
            case 2:
                g.drawRegion(curImage_array[9], gameThread.smallSoldierKind[side][index] * 16, side * 16, 16, 16, 2, viewX * 16, 32 + (gameThread.smallSoldier_cellY[side][index] * 16), 0);
                break;
            case 3:
                g.drawRegion(curImage_array[9], gameThread.smallSoldierKind[side][index] * 16, side * 16, 16, 16, 0, viewX * 16, 32 + (gameThread.smallSoldier_cellY[side][index] * 16), 0);
                break;
        }
    }

    private void drawSoldierHealthBar(Graphics g, byte side, byte id) {
        // Index 0 of each side never gets a health bar; only the other soldiers do.
        if (id > 0 && gameThread.smallSoldier_isSurvive[side][id]) {
            int x = (gameThread.smallSoldier_cellX[side][id] - viewOffsetX) * 16;
            g.setColor(16711680);
            int num = 0;
            num = gameThread.smallsoldierBlood[side][id];
            // Scales health to a bar at most 15 pixels wide, matching the 15-pixel outline below;
            // 300 health gives 15, 150 gives 7. Health above 300 overflows the outline.
            num = (num * 15) / 300;
            // A living soldier always shows at least one pixel of bar, even when integer division
            // rounds its health to zero.
            if (num == 0) {
                num = 1;
            }
            g.fillRect(x, 31 + (gameThread.smallSoldier_cellY[side][id] * 16), num, 2);
            g.setColor(0);
            g.drawRect(x, 31 + (gameThread.smallSoldier_cellY[side][id] * 16), 15, 2);
        }
    }

    private void drawTerrain(Graphics g) {
        for (byte row = 0; row < 5; row++) {
            for (byte col = 0; col < 4; col++) {
                g.drawRegion(curImage_array[0], warTerrainType * 64, 0, 64, 64, 0, col * 64, row * 64, 0);
            }
        }
        if (showSiege) {
            for (byte i = 0; i < 15; i = (byte) (i + 1)) {
                g.drawRegion(curImage_array[8], 0, 0, 16, 16, 0, i * 16, 16, 20);
                g.drawRegion(curImage_array[8], 0, 0, 16, 16, 0, i * 16, 144, 20);
            }
            for (byte col = 0; col < 15; col++) {
                for (byte row = 0; row < 7; row++) {
                    // The mask 0x32 keeps only bits 1, 4 and 5 of the cell, so mapDirection can
                    // only ever see 0, 2, 16, 32 or a combination of them; combinations fall
                    // through and draw frame 0.
                    byte coord = (byte) (gameThread.smallwar_Coordinate[row][col + viewOffsetX] & 0x32);
                    byte dir = mapDirection(coord);
                    if (dir > -1) {
                        g.drawRegion(curImage_array[8], dir * 16, 0, 16, 16, 0, col * 16, (row * 16) + 32, 20);
                    }
                }
            }
            return;
        }
    }

    /**
     * Maps a masked cell value to a frame index in curImage_array[8]; -1 means draw nothing. Any
     * value not listed returns 0, the same frame as 32.
     */
    private byte mapDirection(byte value) {
        byte dir = 0;
        switch (value) {
            case 0:
                dir = -1;
                break;
            case 2:
                dir = 1;
                break;
            case 16:
                dir = 2;
                break;
            case 32:
                dir = 0;
                break;
        }
        return dir;
    }

    private void drawNumberPanel(Graphics g) {
        byte offsetX = 30;
        byte offsetY = 30;
        g.drawImage(cachedImage302, 0, 0, 20);
        g.drawImage(cachedImage90, canvasWidth >> 1, 60, 17);
        g.drawRegion(curImage_array[1], 32, 0, 32, 39, 0, 52 + offsetX, 68 + offsetY, 17);
        g.drawRegion(curImage_array[1], 0, 0, 32, 39, 0, 128 + offsetX, 68 + offsetY, 17);
        g.drawRegion(curImage_array[4], 0, selectedIndex * 15, 27, 15, 0, 33 + offsetX, 128 + offsetY, 17);
        g.drawRegion(curImage_array[4], 0, 45 - (selectedIndex * 15), 27, 15, 0, 104 + offsetX, 128 + offsetY, 17);
        g.setColor(16777215);
        if (editing) {
            if (selectedIndex == 0) {
                g.drawString(String.valueOf(expeditionGold), 140 + offsetX, 128 + offsetY, 17);
            } else {
                g.drawString(String.valueOf(expeditionFood), 66 + offsetX, 128 + offsetY, 17);
            }
            for (byte i = 0; i < 4; i = (byte) (i + 1)) {
                if (editIndex == i) {
                    g.setColor(16275794);
                } else {
                    g.setColor(16777215);
                }
                // Digits are drawn right to left, 8 pixels apart, with index 0 as the rightmost;
                // the side moves the group by 70 pixels.
                g.drawString(String.valueOf(dataBuffer[i]), (75 - (8 * i)) + (70 * selectedIndex) + offsetX, 128 + offsetY, 20);
            }
            g.drawImage(curImage_array[0], (77 - (8 * editIndex)) + (70 * selectedIndex) + offsetX, 125 + offsetY, 20);
        } else {
            g.drawString(String.valueOf(expeditionGold), 140 + offsetX, 128 + offsetY, 17);
            g.drawString(String.valueOf(expeditionFood), 66 + offsetX, 128 + offsetY, 17);
        }
        drawInfoText(g);
        if (inSelect) {
            drawConfirmDialog(g, subSelect);
        }
        drawCenteredText(g, GameText.cmdMenu[0][1]);
        if (showNoOwnerMsg) {
            drawMessagePanel(g, "该城已经无人把守!");
        } else if (showNeedNewGovMsg) {
            drawMessagePanel(g, "请任命新太守");
        }
    }

    private void drawMapView(Graphics g) {
        drawBattleMap(g);
        drawXMap(g);
        drawWarMap(g);
    }

    private void drawBattleMap(Graphics g) {
        int width = curImage_array[4].getWidth();
        int num = width / 16;
        for (byte row = 0; row < 19; row++) {
            for (byte col = 0; col < 15; col++) {
                int tile = gameThread.bigWar_coordinate[row + warViewY][col + warViewX];
                // Values outside 0..num are folded to their low 4 bits, so an out-of-range code
                // still selects a tile within the first 16 frames.
                if (tile > num || tile < 0) {
                    tile &= 15;
                }
                // Tile codes are 1-based while frames in the strip start at 0, so code 1 draws the
                // frame at x 0. A code of 0, plain ground elsewhere, draws that same frame.
                tile--;
                if (tile < 0) {
                    tile = 0;
                }
                g.drawRegion(curImage_array[4], tile * 16, 0, 16, 16, 0, col * 16, row * 16, 20);
            }
        }
    }

    private void drawBattleMapWithTerrain(Graphics g) {
        for (byte row = 0; row < 19; row++) {
            for (byte col = 0; col < 15; col++) {
                // Only the terrain nibble is used here, so any high bits that drawBattleMap may
                // show are ignored in this view.
                int tile = gameThread.bigWar_coordinate[row + warViewY][col + warViewX] & 15;
                switch (tile) {
                    case 0:
                        tile = 6;
                        break;
                    case 1:
                    case 3:
                    case 4:
                        tile = 16;
                        break;
                    case 2:
                        tile = 17;
                        break;
                    case 5:
                        // Code 5 draws two layers: frame 5 first, then frame 7 over it by the
                        // shared draw below.
                        g.drawRegion(curImage_array[4], tile * 16, 0, 16, 16, 0, col * 16, row * 16, 20);
                        tile = 7;
                        break;
                    case 6:
                        tile = 13;
                        break;
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        tile = 9;
                        break;
                }
                g.drawRegion(curImage_array[4], tile * 16, 0, 16, 16, 0, col * 16, row * 16, 20);
            }
        }
    }

    private void drawXMap(Graphics g) {
        // The mini map is 128x76 pixels, centred, at 4 pixels per cell, so it covers 32 columns
        // and 19 rows.
        int originX = (getWidth() / 2) - 64;
        int k1 = originX;
        Graphics g2 = g;
        // translucent backdrop for the mini map
        int[] pixels = new int[9728];
        for (int l1 = 0; l1 < pixels.length; l1++) {
            pixels[l1] = 1342177280;
        }
        g2.drawRGB(pixels, 0, 128, k1, 10, 128, 76, true);
        g.setColor(0);
        g.drawRect(originX - 1, 9, 128, 76);
        for (byte i = 0; i < gameThread.hunmanGeneralNum_inWar; i++) {
            // Trapped values from 1 to 3 hide a unit from the mini map; 0 and anything above 3
            // show it.
            if (gameThread.hunmanUnitTrapped[i] == 0 || gameThread.hunmanUnitTrapped[i] > 3) {
                g.setColor(65280);
                g.fillRect((gameThread.hunmanUnitCellX[i] << 2) + originX, (gameThread.hunmanUnitCellY[i] << 2) + 10, 3, 3);
            }
        }
        for (byte i = 0; i < gameThread.aiGeneralNum_inWar; i++) {
            if (gameThread.aiUnitTrapped[i] == 0 || gameThread.aiUnitTrapped[i] > 3) {
                g.setColor(16275794);
                g.fillRect((gameThread.aiUnitCellX[i] << 2) + originX, (gameThread.aiUnitCellY[i] << 2) + 10, 3, 3);
            }
        }
    }

    private boolean isInView(int x, int y) {
        byte viewCols = 15;
        byte viewRows = 19;
        // Tests a map cell against the 15x19 visible window that starts at mapOffsetX, mapOffsetY.
        return x >= warViewX && y >= warViewY && x - warViewX < viewCols && y - warViewY < viewRows;
    }

    private boolean isNotObstacle(int x, int y) {
        // Only the low 4 bits of a map cell hold the terrain code; code 8 is the only value
        // treated as blocking, whatever the high bits hold.
        return (gameThread.bigWar_coordinate[y][x] & 15) != 8;
    }

    void drawMoveRange(Graphics g, byte hunmanIndex) {
        // A fresh 19x32 grid per call, sized to the full map, so no counts from an earlier unit
        // remain.
        hunmanUnitMoveMap = new byte[19][32];
        byte cellY = gameThread.hunmanUnitCellY[hunmanIndex];
        byte cellX = gameThread.hunmanUnitCellX[hunmanIndex];
        byte unitType = GeneralListCache.getGeneral(gameThread.hunmanGeneralId_inWar[hunmanIndex]).army[0];
        // The move count comes from hunmanGeneralIndex_inWar, not from hunmanIndex, so the two
        // must refer to the same unit.
        byte moves = gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar];
        getOwnMoves(hunmanIndex);
        getMoveMap(hunmanUnitMoveMap, cellY, cellX, moves, -1, unitType, (byte) 1, false);
        g.setColor(65280);
        Font font = Font.getFont(0, 0, 8);
        g.setFont(font);
        for (byte row = 0; row < 19; row++) {
            for (byte col = 0; col < 15; col++) {
                // Only the visible 15x19 window of the move map is drawn; cells with 0 are left
                // blank.
                byte num = hunmanUnitMoveMap[row + warViewY][col + warViewX];
                if (num > 0) {
                    g.drawString(String.valueOf(num), (col * 16) + 1, (row * 16) + 1, 0);
                }
            }
        }
    }

	// ---- MyGameCanvas.8.java


	
	private byte selIndex;
	private byte pressFlag;
	private String eventText;
	


	/******************** state ***************************/
	// draw state


	String tempText;



	/**
	 * 战斗单位移动图计算
	 */
	public boolean getMoveMap(byte moveMap[][], int curCellX, int curCellY,
			int movesLeft, int ignoreDir, byte unitType, byte unitSide,
			boolean returnWhenMovable) {
		// A cell already holds its best remaining moves plus one, so a visit is dropped unless it
		// arrives with strictly more moves than any earlier path; with 0 marking an unvisited
		// cell, any non-negative budget enters it.
		if (movesLeft <= moveMap[curCellX][curCellY] - 1)
			return false;

		// Stored as movesLeft + 1 so that a reached cell with zero moves left (value 1) stays
		// distinct from an unreached one (value 0).
		moveMap[curCellX][curCellY] = (byte) (movesLeft + 1);
		int newMovesLeft;
		// ignoreDir names the side the search just came from (1 up, 2 down, 4 left, 8 right), and
		// each recursive call passes the opposite flag so the walk does not step straight back.
		if (ignoreDir != 1) {
			newMovesLeft = movesLeft
					- gameThread.movesNeededForCell(curCellX, curCellY - 1, unitType);
			// The step is taken only if the cell's cost fits in the remaining budget; when
			// returnWhenMovable is set, the first neighbour that reports true ends the whole
			// search early.
			if (newMovesLeft >= 0
					&& getMoveMap(moveMap, curCellX, curCellY - 1, newMovesLeft,
							2, unitType, unitSide, returnWhenMovable)
					&& returnWhenMovable)
				return true;
		}
		if (ignoreDir != 2) {
			newMovesLeft = movesLeft
					- gameThread.movesNeededForCell(curCellX, curCellY + 1, unitType);
			if (newMovesLeft >= 0
					&& getMoveMap(moveMap, curCellX, curCellY + 1, newMovesLeft,
							1, unitType, unitSide, returnWhenMovable)
					&& returnWhenMovable)
				return true;
		}
		if (ignoreDir != 4) {
			newMovesLeft = movesLeft
					- gameThread.movesNeededForCell(curCellX - 1, curCellY, unitType);
			if (newMovesLeft >= 0
					&& getMoveMap(moveMap, curCellX - 1, curCellY, newMovesLeft,
							8, unitType, unitSide, returnWhenMovable)
					&& returnWhenMovable)
				return true;
		}
		if (ignoreDir != 8) {
			newMovesLeft = movesLeft
					- gameThread.movesNeededForCell(curCellX + 1, curCellY, unitType);
			if (newMovesLeft >= 0
					&& getMoveMap(moveMap, curCellX + 1, curCellY, newMovesLeft,
							4, unitType, unitSide, returnWhenMovable)
					&& returnWhenMovable)
				return true;
		}
		// A full search returns false even when cells were filled; callers read the result from
		// moveMap.
		return false;
	}

	byte getOwnMoves(byte index) {
		byte moves = 0;
		// Only the low six bits of the map cell select the terrain type used for the move
		// allowance.
		byte type = (byte) (gameThread.bigWar_coordinate[gameThread.hunmanUnitCellY[index]][gameThread.hunmanUnitCellX[index]] & 0x3F);
		switch (type) {
		case 0:
		case 1:
		case 3:
		case 4:
			moves = 2;
			break;
		case 2:
			moves = 6;
			break;
		case 5:
			moves = 4;
			break;
		case 6:
			// On type 6 the allowance depends on the general's first army entry; any army value
			// other than 1 to 3 leaves moves at 0.
			switch (GeneralListCache.getGeneral(gameThread.hunmanGeneralId_inWar[index]).army[0]) {
			case 1:
				moves = 4;
				break;
			case 2:
				moves = 2;
				break;
			case 3:
				moves = 5;
				break;
			}
			break;
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			// Types 7 to 12 use the same three army kinds as type 6 with the values for kinds 2
			// and 3 swapped; a type not listed gives 0 moves.
			switch (GeneralListCache.getGeneral(gameThread.hunmanGeneralId_inWar[index]).army[0]) {
			case 1:
				moves = 4;
				break;
			case 2:
				moves = 5;
				break;
			case 3:
				moves = 2;
				break;
			}
			break;
		}
		return moves;
	}

	/**
	 * Determines if the AI unit at index lies inside the given attack range
	 */
	boolean isAIUnitInRange(byte attackMoveRangeMap[][], byte unitCellY, byte unitCellX, byte index) {
		// Scans the whole 19 by 32 range map, but only the cell matching the AI unit's own
		// position can return true, and only while that unit's map cell value is negative.
		for (int i = 0; i < 19; i++)
			for (int j = 0; j < 32; j++) {
				if (attackMoveRangeMap[i][j] >= 0
						&& gameThread.bigWar_coordinate[gameThread.aiUnitCellY[index]][gameThread.aiUnitCellX[index]] < 0
						&& gameThread.aiUnitCellY[index] == i
						&& gameThread.aiUnitCellX[index] == j) {
					return true;
				}
			}
		return false;
	}

	void drawCursor(Graphics g, int x, int y) {
		g.setColor(16275794);
		g.drawRect(x, y, 15, 15);
		g.setColor(16777215);
	}



	/**
	 * 人类武将信息面板
	 */
	void drawGeneralPanel(Graphics g) {

		// The item strip is loaded on first use and kept in images[3] for later frames.
		if (images[3] == null)
			images[3] = getImageByImageId(15);

		byte baseX = 50;
		int baseY = 146;

		// 填充画板
		g.setColor(10656072);
		g.fillRect(40, 50, 165, 220);
		
		// 画板边框
		g.setColor(10053120);
		g.drawRect(40, 50, 165, 220);
		
		
		// 显示物品ITEM
		for (byte i = 0; i < 10; i++) {
			// Ten 20 by 20 icons are laid out in two columns 75 apart and five rows 25 apart; for
			// example i = 3 draws source x 60 at (baseX + 75, baseY + 25).
			g.drawRegion(images[3], i * 20, 0, 20, 20, 0, baseX + i % 2 * 75,
					baseY + i / 2 * 25, 0);
		}
		
		g.drawImage(images[9], 55, 68, 20);
		g.drawRect(55, 68, images[9].getWidth(), images[9].getHeight());
		g.setColor(16777215);
		General general = GeneralListCache.getGeneral(AIGeneralId);
		tempText = new StringBuffer().append(general.generalName)
				.append(" LV.").append(general.level).toString();
		g.drawString(tempText, 120, 70, 20);
		g.drawString(armyString(AIGeneralId), 120, 95, 20);
		// 显示经验条
		drawExpLine(g, 120, 120, 58, 5, general.experience, general.getMaxExp());
		
		// The shared buffer string is cleared once drawn so it is not kept between frames.
		tempText=null;
	
		// 显示武将属性
		g.drawString(String.valueOf(general.lead), baseX + 25, baseY, 20);
		g.drawString(String.valueOf(general.political), baseX + 100, baseY, 20);
		g.drawString(String.valueOf(general.force), baseX + 25, baseY + 25, 20);
		g.drawString(String.valueOf(general.IQ), baseX + 100, baseY + 25, 20);
		g.drawString(String.valueOf(general.getCurPhysical()), baseX + 25,
				baseY + 50, 20);
		g.drawString(String.valueOf(general.moral), baseX + 100, baseY + 50, 20);
		g.drawString(String.valueOf(general.generalSoldier), baseX + 25,
				baseY + 75, 20);
		g.drawString(String.valueOf(general.getLoyalty()), baseX + 100,
				baseY + 75, 20);
		// 显示武器、防护信息
		g.drawString(WeaponsListCache.getWeapon(general.weapon).weaponName, baseX + 25, baseY
				+ 100, 20);
		g.drawString(WeaponsListCache.getWeapon(general.armor).weaponName, baseX + 100, baseY
				+ 100, 20);
		
		
		drawExpLine(g, baseX + 22, baseY + 15, 50, 3, general.leadExp);
		drawExpLine(g, baseX + 97, baseY + 15, 50, 3, general.politicalExp);
		drawExpLine(g, baseX + 22, baseY + 40, 50, 3, general.forceExp);
		drawExpLine(g, baseX + 97, baseY + 40, 50, 3, general.IQExp);

		drawExpLine(g, baseX + 97, baseY + 65, 50, 3, general.moralExp);

	}

	/**
	 * 人类武将计策面板
	 */
	private void drawPlanPanel(Graphics g) {
		// A stale index at or past planNum wraps back to the first plan before it is used to index
		// GameText.planName.
		if (curPlanIndex >= planNum)
			curPlanIndex = 0;

		if (images[7] == null)
			images[7] = getImageByImageId(11);
		if (arrowImage == null)
			arrowImage = getImageByImageId(109);

		// fill board
		g.setColor(10656072);
		g.fillRect(38, 57, 164, 160);
		
		// draw border
		g.setColor(10053120);
		g.drawRect(38, 57, 164, 160);
		
		// draw divider line
		g.drawLine(38, 170, 202, 170);
		
		// draw title
		g.drawImage(images[7], this.screenWidth >> 1, 50, 17);
		
		// draw plan name
		g.setColor(16776960);
		g.drawString(GameText.planName[curPlanIndex], this.screenWidth >> 1, 175, 17);
		g.setColor(16777215);
		
		// draw plan explanation
		this.drawPlanExplain(g, GameText.planExplain[curPlanIndex], 40, 70, 170, 100);

		// 下个计策
		if (curPlanIndex < planNum - 1) {
			g.drawString(GameText.planName[curPlanIndex + 1], 190, 190, 24);
			g.drawImage(arrowImage, 195, 180, 20);
		}
		// 上个计策
		if (curPlanIndex > 0) {
			g.drawString(GameText.planName[curPlanIndex - 1], 50, 190, 20);
			// Draws the 6 by 8 arrow with transform 2, the mirrored form of the right arrow drawn
			// above.
			g.drawRegion(arrowImage, 0, 0, 6, 8, 2, 45, 180, 24);
		}
		this.setInfoText("请选择使用计策");
	}

	void drawPlanExplain(Graphics g, String str, int startX, int startY, int endX, int endY) {
		
		 // draw the text in lines of ten characters
		 int segmentLength = 10;
		 // Lines are ten characters long; for a 25-character text segmentCount is 2 and the loop
		 // runs i = 0..2, giving "0-10", "10-20" and "20-25".
		 int segmentCount = str.length() / segmentLength;
		 // Short texts still get one pass so that a string under ten characters is drawn.
		 if (segmentCount == 0) segmentCount = 1;
		 
		 for (int i = 0; i <= segmentCount; i++) {
			 int start = i * segmentLength;
			 int end = i * segmentLength + segmentLength;
			 // Stops before substring would throw when start is past the end; start equal to the
			 // length only draws an empty line.
			 if (start > str.length()) break;
			 if (end > str.length()) end = str.length();
			 String c = str.substring(start, end);
			 
			 g.drawString(c, startX, startY + i * 18, 0);
		 }
	}
	
	private Image strategyImage;

	void drawTacticPanel(Graphics g) {
		if (strategyImage == null)
			strategyImage = getImageByImageId(11);

		// fill board
		g.setColor(10656072);
		g.fillRect(38, 57, 164, 160);
		
		// draw border
		g.setColor(10053120);
		g.drawRect(38, 57, 164, 160);
		
		// draw divider line
		g.drawLine(38, 170, 202, 170);
		
		// title
		g.drawImage(strategyImage, this.screenWidth >> 1, 50, 17);
		
		// description
		g.setColor(16776960);
		g.drawString(GameText.tacticName[curPlanIndex], this.screenWidth >> 1, 175, 17);
		g.setColor(16777215);
		this.drawWrappedText(g, GameText.tacticExplain[curPlanIndex], 20, 70, 180, 100);
		
		// 剩余计策点
		tempText = new StringBuffer().append("剩余计策点:").append(String.valueOf(gameThread.hunmanTacticPoints))
				.toString();
		g.drawString(tempText, this.screenWidth >> 1, 120, 17);
		tempText = null;
		
		// The strategy list is taken to have six entries, so the next arrow shows only up to index
		// 4.
		if (curPlanIndex < 5) {
			g.drawString(GameText.tacticName[curPlanIndex + 1], 190, 190, 24);
			g.drawImage(arrowImage, 195, 180, 20);
		}
		if (curPlanIndex > 0) {
			g.drawString(GameText.tacticName[curPlanIndex - 1], 50, 190, 20);
			g.drawRegion(arrowImage, 0, 0, 6, 8, 2, 45, 180, 24);
		}

	}

	private Image images[];
	{
		images = curImage_array;// 与curImage_array为同一数组
	}

	void drawRetreatPanel(Graphics g) {
		if (images[8] == null)
			images[8] = getImageByImageId(11);
		if (arrowImage == null)
			arrowImage = getImageByImageId(109);

		// 填充画板
		g.setColor(10656072);
		g.fillRect(38, 57, 164, 120);
		
		// 画板边框
		g.setColor(10053120);
		g.drawRect(38, 57, 164, 120);
		
		// 画标题
		g.drawImage(images[8], this.screenWidth >> 1, 50, 17);
		// Cities fill a three-column grid 50 wide and 40 high; the slot after the last city is the
		// resign entry.
		for (byte i = 0; i <= gameThread.listedCityNum; i++) {
	
			int col = i % 3;
			int row = i / 3;
			if (i == gameThread.listedCityNum) {
				// The resign entry is hidden when the general's loyalty is exactly 100.
				if (GeneralListCache.getGeneral(gameThread.HMGeneralId).getLoyalty() == 100)
					continue;
				g.setColor(16275794);
				g.drawString("下野", 50 + 50 * col, 63 + 40 * row , 20);
			} else {
				g.setColor(0);
				g.drawString(CityListCache.getCityByCityId(gameThread.listedCityIds[i]).cityName, 50
						+ 50 * col, 63 + 40 * row, 20);
			}
		}
		int col = this.selIndex % 3;
		int row = this.selIndex / 3;
		// 画指针
		g.drawImage(arrowImage, 42 + 50 * col, 67 + 40 * row, 0);
	}


	private byte getArmyImageIndex(int x, int y) {
		byte index = 0;
		// Here only the low four bits of the cell are read; 0 and 8 fall through to image row 0 as
		// well.
		byte type = (byte) (gameThread.bigWar_coordinate[y][x] & 0x0F);
		if (type >= 1 && type <= 7)
			index = 0;
		else if (type == 9)
			index = 1;
		else if (type >= 10)
			index = 2;
		return index;
	}

	/**
	 * 战斗界面
	 */
	private void drawWarMap(Graphics g) {
try{
		// 画人类武将部队及行动标记
		for (byte i = 0; i < gameThread.hunmanGeneralNum_inWar; i++) {
			// 跳过被困状态为1~3的武将
			if ((gameThread.hunmanUnitTrapped[i] != 0 && gameThread.hunmanUnitTrapped[i] <= 3))
				continue;
			// Units failing either of the two cell checks are skipped before any drawing.
			if (!isInView(gameThread.hunmanUnitCellX[i], gameThread.hunmanUnitCellY[i])
					|| !isNotObstacle(gameThread.hunmanUnitCellX[i], gameThread.hunmanUnitCellY[i]))
				continue;

			int frame;
			byte imageIndex;

			// 画部队，帧号由兵力决定
			frame = GeneralListCache.getGeneral(gameThread.hunmanGeneralId_inWar[i]).generalSoldier / 300;
			imageIndex = getArmyImageIndex(gameThread.hunmanUnitCellX[i],
					gameThread.hunmanUnitCellY[i]);
			// Source frames step by 15 but are cut 16 wide, so each cut overlaps the next frame by
			// one pixel; screen position is cell offset from the camera times 16.
			g.drawRegion(images[5], frame * 15, imageIndex * 15, 16, 16, 0,
					(gameThread.hunmanUnitCellX[i] - warViewX) * 16,
					(gameThread.hunmanUnitCellY[i] - warViewY)* 16, 20);

			// 标记第一个武将
			if (i == 0) {
				g.setColor(16776960);
				g.fillRect((gameThread.hunmanUnitCellX[i] - warViewX) * 16 + 3,
						(gameThread.hunmanUnitCellY[i] - warViewY) * 16 + 3, 2, 2);
				g.setColor(0);
			}

			// 画移动标记
			if (gameThread.hunmanGeneralFinshMove[i] == 0) {
				g.setColor(62720);
				g.drawRect((gameThread.hunmanUnitCellX[i] - warViewX) * 16,
						(gameThread.hunmanUnitCellY[i] - warViewY) * 16, 15, 15); // 绿色
				g.setColor(0);
			} else {
				g.setColor(9868950);
				g.drawRect((gameThread.hunmanUnitCellX[i] - warViewX) * 16,
						(gameThread.hunmanUnitCellY[i] - warViewY) * 16, 15, 15); // 灰色
				g.setColor(0);
			}
		
		}

		// 画电脑武将部队
		for (byte i = 0; i < gameThread.aiGeneralNum_inWar; i++) {
			// 跳过被困状态为1~3的武将
			if ((gameThread.aiUnitTrapped[i] != 0 && gameThread.aiUnitTrapped[i] <= 3))
				continue;
			if (!isInView(gameThread.aiUnitCellX[i], gameThread.aiUnitCellY[i])
					|| !isNotObstacle(gameThread.aiUnitCellX[i], gameThread.aiUnitCellY[i]))
				continue;

			// 画部队，帧号由兵力决定
			int frame = GeneralListCache.getGeneral(gameThread.aiGeneralId_inWar[i]).generalSoldier / 300;
			byte imageIndex = getArmyImageIndex(gameThread.aiUnitCellX[i],
					gameThread.aiUnitCellY[i]);
			// AI units use image rows 3 to 5, three rows below the matching human rows.
			g.drawRegion(images[5], frame * 15, (imageIndex + 3) * 15, 16, 16,
					0, (gameThread.aiUnitCellX[i] - warViewX) * 16,
					(gameThread.aiUnitCellY[i] - warViewY) * 16, 20);
			

		}

		// draw cursor
		if (gameThread.isUserPhase) // 电脑不画光标
			if (!movingGeneral) {
				// Without the frame cursor, images[0] is drawn at the plan cell centre; planCellX
				// and planCellY are screen-relative cells, not map cells.
				g.drawImage(images[0], warCursorX * 16 + 8, warCursorY * 16 + 8,
						20);
			} else {
				this.drawCursor(g, (curHunmanGeneralCellX - warViewX) * 16,
						(curHunmanGeneralCellY - warViewY) * 16);
			}

		int x, y;
		x = 0;
		y = 0;
		// 画战斗界面标签栏
		g.drawRegion(images[6], 0, 0, 240, 22, 0, x, y + screenHight,
				Graphics.LEFT | Graphics.BOTTOM);
		if (this.commandBarActive) {
			setInfoText("");
			// 画标亮标签
			g.drawRegion(images[6], 0, 22, 240, 22, 0, 0, screenHight,
					Graphics.LEFT | Graphics.BOTTOM);
			g.setColor(16776960);
			// The highlight box moves 36 pixels per option, starting at x 14.
			g.drawRect(14 + 36 * this.warOptions, y + screenHight - 18, 31, 16);
		}
		g.setColor(16777215);
		String str;

		if (gameThread.isUserPhase) {
			// 机动力
			str = new StringBuffer().append("机动力:")
					.append(
							String
									.valueOf(gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar]))
					.toString();
			g.drawString(str, this.screenWidth, 5, 24);

			// 粮食
			str = new StringBuffer().append("粮食: ").append(
					String.valueOf(gameThread.hunmanGrain_inWar)).toString();
			g.drawString(str, this.screenWidth, 25, 24);

			// 金子
			str = new StringBuffer().append("金子: ").append(
					String.valueOf(gameThread.hunmanMoney_inWar)).toString();
			g.drawString(str, this.screenWidth, 45, 24);
		} else {
			// 粮食
			str = new StringBuffer().append("粮食: ").append(
					String.valueOf(gameThread.aiGrain_inWar)).toString();
			g.drawString(str, this.screenWidth, 5, 24);

			// 金子
			str = new StringBuffer().append("金子: ").append(
					String.valueOf(gameThread.aiMoney_inWar)).toString();
			g.drawString(str, this.screenWidth, 25, 24);
		}

		// 显示天气
		g.drawString("当前天气：阴", 80, 4, 0);
		// Days past 30 are shown as day 30.
		if (gameThread.day > 30)
			str = GameText.getDayText(30);
		else
			str = GameText.getDayText(gameThread.day);
		g.drawString(str, 3, 3, 20);

		if (this.generalPanelShown)
			this.drawGeneralPanel(g);
		if (this.planPanelShown)
			this.drawPlanPanel(g);
		
		

		
		if (this.planResultShown) {
			g.setColor(10656072);
			g.fillRect(36, 57, 167, 140);
			g.drawImage(images[9], this.screenWidth >> 1, 60, 17);
			g.setColor(10053120);
			g.drawRect(36, 57, 167, 140);
			g.drawImage(images[7], this.screenWidth >> 1, 50, 17);
			g.setColor(16777215);

			g.drawString(getWarMessage(100), this.screenWidth >> 1, 156, 17);
			// Opening the target panel also moves the plan cursor onto the current general, in
			// screen cells relative to the camera.
			this.warCursorX = (byte) (this.curHunmanGeneralCellX - this.warViewX);
			this.warCursorY = (byte) (this.curHunmanGeneralCellY - this.warViewY);
			str = new StringBuffer().append("使用计策: ").append(
					GameText.planName[this.curPlanIndex]).toString();
			// 画计策菜单标签
			setInfoText(str);
		}
		if (this.retreatPanelShown)
			this.drawRetreatPanel(g);
		
		

		if (warMessageCode > 0) {
			// 画对话框
			this.drawMessagePanel(g, getWarMessage(warMessageCode));
		}
		
		/** **********************************泡泡对话框********************************** */
		if (villagePromptShown || healPromptShown) {
			drawOptionPanel(g, warPromptText, pressFlag);
		} 
		else {
			// With no bubble showing, its image slot is released so it can be reloaded next time.
			images[1] = null;
		}
		drawInfoText(g);
		} catch (Exception e) 
		{
			// Any exception during drawing is printed and the rest of the frame is skipped, so one
			// bad entry does not stop the canvas.
			e.printStackTrace();
		}
	}



	/**
	 * 战斗事件画面
	 */
	private void drawEventScreen(Graphics g) {

		// display the event text
		if (gameThread.eventId < 14 || gameThread.eventId == 20) {
			g.setColor(0x000000);
			g.fillRect(0, 0, this.screenWidth, this.screenHight);
			g
					.drawImage(images[0], this.screenWidth >> 1, 50,
							Graphics.TOP | Graphics.HCENTER);
			g.setColor(10053120);
			g.drawRect(38, 50, images[0].getWidth(), images[0].getHeight());
			g.drawImage(images[1], this.screenWidth >> 1, 41, Graphics.TOP | Graphics.HCENTER);
			g.setColor(0xFFFFFF);

			this.drawWrappedText(g, eventText, 40, 180, 170, 140);
			
		} else {
			this.drawMessagePanel(g, eventText);
		}
	}


	// ---- MyGameCanvas.9.java
    private boolean waitingInput;
    private boolean pendingReset;
    private boolean altMode;
    private boolean exitNow;
    private boolean exitArmed;
    private byte tipIndex;
    private int listVisible;
    private int listTotal;
    private int listOffset;
    public boolean keyRepeatActive;
    private boolean pausedForMenu;
    private boolean menuReturn;

    void showEventTip() {
        switch (gameThread.eventId) {
            case 1:
                City tCity = CityListCache.getCityByCityId(gameThread.tarCity);
                City cCity = CityListCache.getCityByCityId(gameThread.curCity);
                this.curImage_array[0] = getImageByImageId(120);
                this.tipText = new StringBuffer(String.valueOf(GeneralListCache.getGeneral(tCity.cityBelongKing).generalName)).append(" 军攻打 ").append(cCity.cityName).append("...").toString();
                // The message built just above is discarded here; the tip always shows
                // GameInfo.showInfo for event 1.
                this.tipText = GameInfo.showInfo;
                return;
            case 2:
                this.curImage_array[0] = getImageByImageId(121);
                this.tipText = new StringBuffer(String.valueOf(GeneralListCache.getGeneral(CityListCache.getCityByCityId(gameThread.tarCity).cityBelongKing).generalName)).append(" 占领空城 ").append(CityListCache.getCityByCityId(gameThread.curCity).cityName).append("!").toString();
                return;
            case 3:
                this.curImage_array[0] = getImageByImageId(120);
                this.tipText = new StringBuffer(String.valueOf(GeneralListCache.getGeneral(CityListCache.getCityByCityId(gameThread.tarCity).cityBelongKing).generalName)).append(" 军攻打 ").append(CityListCache.getCityByCityId(gameThread.curCity).cityName).append("...").toString();
                return;
            case 4:
                this.curImage_array[0] = getImageByImageId(122);
                this.tipText = new StringBuffer(String.valueOf(GeneralListCache.getGeneral(CityListCache.getCityByCityId(gameThread.tarCity).cityBelongKing).generalName)).append(" 军攻占了 ").append(CityListCache.getCityByCityId(gameThread.curCity).cityName).append("!").toString();
                return;
            case 5:
                this.curImage_array[0] = getImageByImageId(123);
                this.tipText = new StringBuffer(String.valueOf(GeneralListCache.getGeneral(CityListCache.getCityByCityId(gameThread.tarCity).cityBelongKing).generalName)).append(" 军攻打 ").append(CityListCache.getCityByCityId(gameThread.curCity).cityName).append("失败了!").toString();
                return;
            case 6:
                this.curImage_array[0] = getImageByImageId(124);
                this.tipText = " 发生旱灾!波及城市:";
                // Each disaster tip appends the names of the first listedCityNum cities in
                // listedCityIds; with a count of 0 the heading shows with no cities.
                for (byte i = 0; i < gameThread.listedCityNum; i = (byte) (i + 1)) {
                    this.tipText = new StringBuffer(String.valueOf(this.tipText)).append(" ").append(CityListCache.getCityByCityId(gameThread.listedCityIds[i]).cityName).toString();
                }
                return;
            case 7:
                this.curImage_array[0] = getImageByImageId(125);
                this.tipText = "发生水灾!波及城市:";
                for (byte i = 0; i < gameThread.listedCityNum; i = (byte) (i + 1)) {
                    this.tipText = new StringBuffer(String.valueOf(this.tipText)).append(" ").append(CityListCache.getCityByCityId(gameThread.listedCityIds[i]).cityName).toString();
                }
                return;
            case 8:
                this.curImage_array[0] = getImageByImageId(126);
                this.tipText = "发生蝗灾!波及城市:";
                for (byte i = 0; i < gameThread.listedCityNum; i = (byte) (i + 1)) {
                    this.tipText = new StringBuffer(String.valueOf(this.tipText)).append(" ").append(CityListCache.getCityByCityId(gameThread.listedCityIds[i]).cityName).toString();
                }
                return;
            case 9:
                this.curImage_array[0] = getImageByImageId(127);
                this.tipText = "发生瘟疫!波及城市:";
                for (byte i = 0; i < gameThread.listedCityNum; i = (byte) (i + 1)) {
                    this.tipText = new StringBuffer(String.valueOf(this.tipText)).append(" ").append(CityListCache.getCityByCityId(gameThread.listedCityIds[i]).cityName).toString();
                }
                return;
            case 10:
                this.curImage_array[0] = getImageByImageId(128);
                this.tipText = "收金的季节到了!";
                return;
            case 11:
                this.curImage_array[0] = getImageByImageId(129);
                this.tipText = "收粮的季节到了!";
                return;
            case 12:
                this.curImage_array[0] = getImageByImageId(130);
                this.tipText = new StringBuffer(String.valueOf(GeneralListCache.getGeneral(gameThread.HMGeneralId).generalName)).append("跟随 ").append(GeneralListCache.getGeneral(gameThread.AIGeneralId).generalName).append(" 加入我军为君主效力!").toString();
                return;
            case 13:
                this.curImage_array[0] = getImageByImageId(136);
                this.tipText = "百姓发生骚乱,波及城市:";
                for (byte i = 0; i < gameThread.listedCityNum; i = (byte) (i + 1)) {
                    this.tipText = new StringBuffer(String.valueOf(this.tipText)).append(" ").append(CityListCache.getCityByCityId(gameThread.listedCityIds[i]).cityName).toString();
                }
                return;
            case 14:
                this.tipText = new StringBuffer(String.valueOf(GeneralListCache.getGeneral(CountryListCache.getCountryByCountryId(gameThread.truceEndCountryId).countryKingId).generalName)).append("　停战结束!").toString();
                return;
            case 16:
                this.tipText = new StringBuffer(String.valueOf(GeneralListCache.getGeneral(gameThread.AIGeneralId).generalName)).append("正与敌方会谈中...").toString();
                return;
            case 17:
                this.tipText = new StringBuffer("糟了,").append(GeneralListCache.getGeneral(gameThread.AIGeneralId).generalName).append("投奔了").append(GeneralListCache.getGeneral(CityListCache.getCityByCityId(gameThread.tarCity).cityBelongKing).generalName).toString();
                return;
            case 18:
                this.tipText = GameInfo.showInfo;
                // Events 18 and 19 show the stored text and then clear CountryDieTips.
                GameInfo.CountryDieTips = 0;
                return;
            case 19:
                this.tipText = GameInfo.showInfo;
                GameInfo.CountryDieTips = 0;
                return;
            case 20:
                this.curImage_array[0] = getImageByImageId(112);
                General general = GeneralListCache.getGeneral(gameThread.AIGeneralId);
                // The rising is reported at the general's debut city, not the thread's current
                // city.
                City city = CityListCache.getCityByCityId(general.debutCity);
                this.tipText = new StringBuffer(String.valueOf(general.generalName)).append(" 在 ").append(city.cityName).append(" 起义!").toString();
                return;
            case 21:
                this.tipText = GameInfo.showInfo;
                return;
            default:
                return;
        }
    }

    /**
     * Only types 2, 5 and 6 set new text; other types still set isTip and show the previous
     * tipText. newKingGeneralId is not read.
     */
    void showKingTip(byte type, short newKingGeneralId) {
        this.isTip = true;
        switch (type) {
            case 2:
                this.tipText = new StringBuffer(String.valueOf(GameInfo.fallenGeneralName)).append("　君主死亡!").toString();
                break;
            case 5:
                this.tipText = new StringBuffer(String.valueOf(GameInfo.fallenGeneralName)).append(" 势力灭亡了!").toString();
                break;
            case 6:
                this.tipText = GameInfo.showInfo;
                break;
        }
    }

    public void keyReleased(int keyCode) {
        // Every release clears the repeat and skill-page flags, whichever key was held.
        this.keyRepeatActive = false;
        this.skillPage = false;
    }

    public void keyRepeated(int keyCode) {
        // Held keys repeat only the four directions; confirm and back act once per press. Holding
        // key 48 sets skillPage, which stays set until any key is released.
        this.keyRepeatActive = true;
        if (keyCode == 48) {
            this.skillPage = true;
        }
        switch (keyCode) {
            case -1:
            case 50:
                this.keyValue = (byte) 1;
                return;
            case -4:
            case 54:
                this.keyValue = (byte) 8;
                return;
            case -3:
            case 52:
                this.keyValue = (byte) 4;
                return;
            case -2:
            case 56:
                this.keyValue = (byte) 2;
                return;
            default:
                return;
        }
    }

    public void keyPressed(int keyCode) {
        this.keyheld = true;
        switch (keyCode) {
            case -7:
            case 55:
                // While paused for the menu, this key only ends the pause, repaints and flags
                // menuReturn; it is not passed on as keyValue 32.
                if (this.pausedForMenu) {
                    this.pausedForMenu = false;
                    repaint();
                    this.menuReturn = true;
                    return;
                }
                this.keyValue = (byte) 32;
                return;
            case -5:
            case 53:
                this.keyValue = (byte) 16;
                return;
            case -4:
            case 54:
                this.keyValue = (byte) 8;
                return;
            case -3:
            case 52:
                this.keyValue = (byte) 4;
                return;
            case -2:
            case 56:
                this.keyValue = (byte) 2;
                return;
            case -1:
            case 50:
                this.keyValue = (byte) 1;
                return;
            default:
                return;
        }
    }

    public void runScreenLogic() {
        switch (this.curScreenID) {
            case 4:
                handleStrategyMapKeys();
                return;
            case 5:
                // Screen 5 forwards the key to the game thread only while waitingInput is set and
                // a key is pending; otherwise it runs the normal screen logic.
                if (!this.cityInfoShown || this.keyValue <= 0) {
                    handleCityInfoKeys();
                    return;
                } else {
                    this.gameThread.leaveCityInfo();
                    return;
                }
            case 6:
                handleCommandMenuKeys();
                return;
            case 7:
                handleGeneralListKeys();
                return;
            case 8:
                handleRecruitKeys();
                return;
            case 9:
                handleTransportKeys();
                return;
            case 10:
                if (this.keyValue > 0) {
                    this.gameThread.finishCommand();
                    return;
                }
                return;
            case 11:
                if (this.keyValue > 0) {
                    this.gameThread.finishCommand();
                }
                // falls through to case 12
            case 12:
                handleTreasureKeys();
                return;
            case 13:
                handleDevelopKeys();
                return;
            case 14:
                handleEditKeys();
                return;
            case 15:
                handleDiplomacyKeys();
                return;
            case 16:
                handleTradeKeys();
                return;
            case 17:
                handleShopKeys();
                return;
            case 18:
                handleRecordListKeys();
                return;
            case 23:
                advanceTips();
                return;
            case 24:
                handleSettingsKeys();
                return;
            default:
                return;
        }
    }

    private void handleAboutKeys() {
        switch (this.keyValue) {
            case 1:
                // The list offset stays within 0 to listTotal minus listVisible; when the list
                // fits on screen the down branch never moves.
                if (this.listOffset > 0) {
                    this.listOffset--;
                    return;
                }
                return;
            case 2:
                if (this.listOffset < this.listTotal - this.listVisible) {
                    this.listOffset++;
                    return;
                }
                return;
            case 32:
                // Back resets the scroll position before leaving, so the list reopens at the top.
                this.listOffset = 0;
                changeScreen((byte) 1);
                return;
            default:
                return;
        }
    }

    private void advanceTips() {
        // Exit takes two passes once all tips are shown: the pass after the seventh tip arms
        // exitArmed, and the next pass sets the thread flag and calls exit. Execution continues
        // below after exit returns.
        if (this.exitArmed || this.exitNow) {
            this.exitArmed = false;
            this.gameThread.replyCode = (byte) 1;
            this.sango.exit();
        }
        // Tips are indexed 0 to 6; tipIndex stops advancing at 7 and then only arms the exit.
        if (this.tipIndex < 7) {
            this.infoText = this.gameThread.evaluationText(this.tipIndex);
            setInfoText(this.infoText);
            this.tipIndex = (byte) (this.tipIndex + 1);
            return;
        }
        this.exitArmed = true;
    }

    private void handleEditKeys() {
        switch (this.keyValue) {
            case 1:
                if (this.editing) {
                    // Up/down change the digit at editIndex in place; if exceedsLimit reports the
                    // result against the current limit, the opposite step undoes it, so the buffer
                    // never keeps a rejected value.
                    incrementDigit(this.dataBuffer, this.editIndex);
                    if (exceedsLimit(this.tradeAmounts[this.selectedIndex], this.dataBuffer)) {
                        decrementDigit(this.dataBuffer, this.editIndex);
                        return;
                    }
                    return;
                } else if (this.inSelect) {
                    this.inSelect = false;
                    this.subSelect = 0;
                    return;
                } else {
                    this.selectedIndex = 0;
                    return;
                }
            case 2:
                if (this.editing) {
                    decrementDigit(this.dataBuffer, this.editIndex);
                    if (exceedsLimit(this.tradeAmounts[this.selectedIndex], this.dataBuffer)) {
                        incrementDigit(this.dataBuffer, this.editIndex);
                        return;
                    }
                    return;
                } else if (!this.inSelect) {
                    this.inSelect = true;
                    return;
                } else {
                    return;
                }
            case 4:
                if (this.editing) {
                    this.editIndex = nextDigitIndex(this.editIndex);
                    return;
                } else if (this.inSelect || this.waitingInput || this.altMode) {
                    // Left/right toggle subSelect between 0 and 1 with XOR, so only two choices
                    // exist whenever a choice is open.
                    this.subSelect = (byte) (this.subSelect ^ 1);
                    return;
                } else {
                    this.selectedIndex = 0;
                    return;
                }
            case 8:
                if (this.editing) {
                    this.editIndex = prevDigitIndex(this.editIndex);
                    return;
                } else if (this.inSelect || this.waitingInput || this.altMode) {
                    this.subSelect = (byte) (this.subSelect ^ 1);
                    return;
                } else {
                    this.selectedIndex = 1;
                    return;
                }
            case 16:
                if (this.inSelect) {
                    if (this.subSelect == 0) {
                        this.gameThread.confirmWar(this.expeditionGold, this.expeditionFood, 0);
                        return;
                    } else {
                        this.gameThread.confirmWar(this.expeditionGold, this.expeditionFood, 1);
                        return;
                    }
                } else if (!this.inSelect) {
                    if (this.editing) {
                        if (this.selectedIndex == 0) {
                            this.expeditionGold = digitsToShort(this.dataBuffer);
                        } else {
                            this.expeditionFood = digitsToShort(this.dataBuffer);
                        }
                    } else {
                        // Entering edit mode loads the digits of the selected value into
                        // dataBuffer and starts at the first digit; leaving it writes the digits
                        // back, so expeditionGold and expeditionFood change only when confirm ends an edit.
                        if (this.selectedIndex == 0) {
                            this.dataBuffer = toDigits(this.expeditionGold);
                        } else {
                            this.dataBuffer = toDigits(this.expeditionFood);
                        }
                        this.editIndex = 0;
                    }
                    this.editing = !this.editing;
                    return;
                } else {
                    this.inSelect = false;
                    if (this.subSelect == 0) {
                        if (this.selectedIndex == 0) {
                            this.expeditionGold = digitsToShort(this.dataBuffer);
                        } else {
                            this.expeditionFood = digitsToShort(this.dataBuffer);
                        }
                        this.gameThread.confirmWar(this.expeditionGold, this.expeditionFood, 0);
                        return;
                    }
                    this.gameThread.confirmWar(this.expeditionGold, this.expeditionFood, 0);
                    return;
                }
            default:
                return;
        }
    }

    private void handleTreasureKeys() {
        // A pending reset swallows the next call whatever the key: it leaves the choice and
        // re-enters editing without reading keyValue.
        if (this.pendingReset) {
            this.pendingReset = false;
            this.inSelect = false;
            this.editing = true;
            return;
        }
        switch (this.keyValue) {
            case 1:
                if (!this.editing) {
                    this.inSelect = false;
                    return;
                } else if (this.selectedIndex == 0) {
                    incrementDigit(this.dataBuffer, this.editIndex);
                    short money = CityListCache.getCityByCityId(this.gameThread.tarCity).getMoney();
                    // The gold amount that may be entered is capped at 100 even when the city
                    // holds more; exceedsLimit is checked against this cap after each digit
                    // change and the change is reversed when it returns true.
                    if (money > 100) {
                        money = 100;
                    }
                    if (exceedsLimit(money, this.dataBuffer)) {
                        decrementDigit(this.dataBuffer, this.editIndex);
                        return;
                    }
                    return;
                } else if (CityListCache.getCityByCityId(this.gameThread.tarCity).treasureNum > this.editIndex) {
                    this.editIndex = nextDigitIndex(this.editIndex);
                    return;
                } else {
                    return;
                }
            case 2:
                if (!this.editing) {
                    this.inSelect = true;
                    return;
                } else if (this.selectedIndex == 0) {
                    decrementDigit(this.dataBuffer, this.editIndex);
                    short money = CityListCache.getCityByCityId(this.gameThread.tarCity).getMoney();
                    if (money > 100) {
                        money = 100;
                    }
                    if (exceedsLimit(money, this.dataBuffer)) {
                        incrementDigit(this.dataBuffer, this.editIndex);
                        return;
                    }
                    return;
                } else {
                    this.editIndex = prevDigitIndex(this.editIndex);
                    return;
                }
            case 4:
                if (this.editing) {
                    this.editIndex = nextDigitIndex(this.editIndex);
                    return;
                } else if (!this.inSelect) {
                    this.selectedIndex = 0;
                    return;
                } else if (this.inSelect) {
                    this.subSelect = (byte) (this.subSelect ^ 1);
                    return;
                } else {
                    return;
                }
            case 8:
                if (this.editing) {
                    this.editIndex = prevDigitIndex(this.editIndex);
                    return;
                } else if (!this.inSelect) {
                    // The treasure row can be selected only when the city has at least one
                    // treasure; selecting it resets goldValue and its digit buffer to 0.
                    if (CityListCache.getCityByCityId(this.gameThread.tarCity).treasureNum > 0) {
                        this.selectedIndex = 1;
                        this.goldValue = 0;
                        this.dataBuffer = toDigits(this.goldValue);
                        return;
                    }
                    return;
                } else if (this.inSelect) {
                    this.subSelect = (byte) (this.subSelect ^ 1);
                    return;
                } else {
                    return;
                }
            case 16:
                // The gold and treasure checks are separate ifs, not else-if, but selectedIndex
                // holds only 0 or 1 here, so at most one of them runs.
                if (this.selectedIndex == 0) {
                    this.editing = !this.editing;
                    this.editIndex = 0;
                    this.goldValue = digitsToShort(this.dataBuffer);
                    printInfo(new StringBuffer("gold:").append(this.goldValue).toString());
                }
                if (this.selectedIndex == 1) {
                    this.editing = !this.editing;
                    // Confirming on the treasure row replaces the digit buffer with a fresh
                    // four-byte array.
                    this.dataBuffer = new byte[4];
                    printInfo(new StringBuffer("宝物:").append(this.editIndex).toString());
                }
                if (!this.inSelect) {
                    return;
                }
                if (this.pendingReset) {
                    this.pendingReset = false;
                    this.inSelect = false;
                    return;
                } else if (this.subSelect == 0) {
                    if (this.selectedIndex == 0) {
                        // Confirming a gold amount of 0 does not send a request; it sets
                        // pendingReset so the next call reopens editing instead.
                        if (this.goldValue == 0) {
                            this.pendingReset = true;
                            return;
                        }
                        this.pendingReset = false;
                        this.gameThread.confirmReward(this.goldValue, 0);
                        printInfo("go here");
                        return;
                    }
                    // Picking the treasure row sends a fixed amount of 200 with mode 0,
                    // independent of the entered digits.
                    this.gameThread.confirmReward((short) 200, 0);
                    return;
                } else {
                    // subSelect 1 and the back key (32) both send amount 0 with mode 1.
                    this.gameThread.confirmReward((short) 0, 1);
                    return;
                }
            case 32:
                this.gameThread.confirmReward((short) 0, 1);
                return;
            default:
                return;
        }
    }

	// ---- MyGameCanvas.10.java
	private Image stageImage1,stageImage2,stageImage3;
	private byte itemIndex;
	private byte slotIndex;
	private boolean pendingClose;
	boolean planLocked;
	public byte subIndex;
	boolean battleEnded;
	public boolean tacticRunning;
	private boolean planSingleFight;

	private void handleTransportKeys() {
		// A pending close is dismissed by any key press, which also leaves the confirm row and
		// resets the selection to the first item.
		if (this.pendingClose && this.keyValue > 0) {
			this.pendingClose = false;
			this.inConfirm = false;
			this.itemIndex = 0;
			return;
		}
		switch (this.keyValue) {
		case 1:
			// row 3 is the confirm row
			if (this.itemIndex == 3) {
				this.inConfirm = false;
			}
			if (!this.editing && !this.inConfirm) {
				if (this.itemIndex > 0) {
					this.itemIndex--;
				}
				// Re-reads the digit buffer from the newly selected entry so a later edit starts
				// from its current id.
				this.amountDigits = toDigits(
						this.transportAmounts[this.itemIndex]);
				break;
			}
			if (this.editing) {
				// While editing, up changes the digit at slotIndex; if the result is rejected by
				// the check against the row's limit, the change is undone with the opposite step.
				incrementDigit(this.amountDigits, this.slotIndex);
				if (exceedsLimit(
						this.tradeAmounts[this.itemIndex], this.amountDigits)) {
					decrementDigit(this.amountDigits, this.slotIndex);
				}
			}
			break;
		case 2:
			if (!this.editing && !this.inConfirm) {
				// Rows 0 to 2 are weapon rows; reaching row 3 switches to the confirm choice
				// instead of loading a buffer, because weaponIds has no entry for row 3.
				if (this.itemIndex < 3) {
					this.itemIndex++;
				}
				if (this.itemIndex == 3) {
					this.inConfirm = true;
					break;
				}
				this.amountDigits = toDigits(
						this.transportAmounts[this.itemIndex]);
				break;
			}
			if (!this.editing) {
				break;
			}
			// Down while editing mirrors up: step the digit the other way and revert it if the
			// check rejects the result.
			decrementDigit(this.amountDigits, this.slotIndex);
			if (exceedsLimit(this.tradeAmounts[this.itemIndex],
					this.amountDigits)) {
				incrementDigit(this.amountDigits, this.slotIndex);
			}
			break;
		case 4:
			// slotIndex selects one of four digit positions, 0 to 3.
			if (!this.inConfirm && this.slotIndex < 3) {
				this.slotIndex++;
			}
			if (this.inConfirm) {
				// XOR with 1 toggles confirmChoice between 0 and 1.
				this.confirmChoice ^= 1;
			}
			break;
		case 8:
			if (!this.inConfirm && this.slotIndex > 0) {
				this.slotIndex--;
			}
			if (this.inConfirm) {
				this.confirmChoice ^= 1;
			}
			break;
		case 16:
			if (!this.inConfirm) {
				// Fire toggles edit mode: leaving it writes the buffer back as the id, entering it
				// loads the buffer from the id.
				if (this.editing) {
					this.transportAmounts[this.itemIndex] = digitsToShort(
							this.amountDigits);
				} else {
					this.amountDigits = toDigits(this.transportAmounts[this.itemIndex]);
				}
				this.editing = !this.editing;
				break;
			}
			if (this.confirmChoice == 0) {
				// Choice 0 submits only when at least one slot holds an id; with all slots empty
				// it sets pendingClose, and the next key press resets the screen.
				if (!isTransportEmpty()) {
					this.gameThread.confirmTransport(0,
							this.transportAmounts);
					break;
				}
				this.pendingClose = true;
				break;
			}
			this.gameThread.confirmTransport(1, this.transportAmounts);
			break;
		default:
			break;
		}
	}

	/**
	 * True when none of the three slots holds a positive id; zero or negative ids count as empty.
	 */
	private boolean isTransportEmpty() {
		for (byte i = 0; i < 3; ++i) {
			if (this.transportAmounts[i] > 0)
				return false;
		}
		return true;
	}

	private void handleShopKeys() {
		switch (this.keyValue) {
		case 1:
			if (!this.inConfirm && this.itemIndex > 0) {
				this.itemIndex--;
			}
			break;
		case 2:
			if (!this.inConfirm && this.itemIndex < 3) {
				this.itemIndex++;
			}
			break;
		case 4:
			// Changing category resets the item to 0 so the index always points into the new
			// category's list.
			if (!this.inConfirm && this.categoryIndex > 0) {
				this.categoryIndex--;
				this.itemIndex = 0;
				break;
			}
			if (this.inConfirm) {
				this.confirmChoice ^= 1;
			}
			break;
		case 8:
			if (!this.inConfirm && this.categoryIndex < 3) {
				this.categoryIndex++;
				this.itemIndex = 0;
				break;
			}
			if (this.inConfirm) {
				this.confirmChoice ^= 1;
			}
			break;
		case 16:
			if (!(this.inConfirm)) {
				this.inConfirm = true;
			} else {
				// Choice 0 attempts the purchase and returns directly; any other choice leaves the
				// shop, through replyCode during war and through closeWeaponShop(1) otherwise.
				if (this.confirmChoice == 0) {
					confirmWeaponPurchase();
					return;
				}
				if (this.inWar)
					this.gameThread.replyCode = 2;
				else
					this.gameThread.closeWeaponShop(1);
			}
			break;
		case 32:
			if (this.inWar)
				this.gameThread.replyCode = 2;
			else
				this.gameThread.closeWeaponShop(1);
			break;
		default:
			break;
		}
	}

	/**
	 * The weapon id comes from the category and item pair. Ids 15, 23 and 21 are sold only to the
	 * general whose HMGeneralId matches a fixed value, or to a general with force of at least 95.
	 * Id 22 needs force of at least 90, and id 30 has no requirement. A successful purchase of any
	 * of these five marks the shop, the city's cityWeaponShop or warWeaponShop for the current war
	 * city, as 1. Outcome codes are 1 or 0 for success, 3 or 2 for too little money, and 4 or 3
	 * for not qualifying, in war and out of war respectively.
	 */
	private void confirmWeaponPurchase() {
		byte weaponId = getWeaponKind(this.categoryIndex, this.itemIndex);
		if (weaponId == 15) {
			if ((this.gameThread.HMGeneralId != 5)
					&& (GeneralListCache.getGeneral(
							this.hunmanGeneralId).force < 95)) {
				if (this.inWar)
					this.gameThread.replyCode = 4;
				else
					this.gameThread.closeWeaponShop(3);
			} else if (buyWeapon(weaponId)) {
				if (!(this.inWar)) {
					CityListCache.getCityByCityId(
							this.gameThread.tarCity).cityWeaponShop = 1;
					this.gameThread.closeWeaponShop(0);
				} else {
					this.gameThread.warWeaponShop[GameThread.curWarCityId] = 1;
					this.gameThread.replyCode = 1;
				}
			} else if (this.inWar)
				this.gameThread.replyCode = 3;
			else
				this.gameThread.closeWeaponShop(2);
		} else if (weaponId == 23) {
			if ((this.gameThread.HMGeneralId != 6)
					&& (GeneralListCache.getGeneral(
							this.hunmanGeneralId).force < 95)) {
				if (this.inWar)
					this.gameThread.replyCode = 4;
				else
					this.gameThread.closeWeaponShop(3);
			} else if (buyWeapon(weaponId)) {
				if (!(this.inWar)) {
					CityListCache.getCityByCityId(
							this.gameThread.tarCity).cityWeaponShop = 1;
					this.gameThread.closeWeaponShop(0);
				} else {
					this.gameThread.warWeaponShop[GameThread.curWarCityId] = 1;
					this.gameThread.replyCode = 1;
				}
			} else if (this.inWar)
				this.gameThread.replyCode = 3;
			else
				this.gameThread.closeWeaponShop(2);
		} else if (weaponId == 21) {
			if ((this.gameThread.HMGeneralId != 26)
					&& (GeneralListCache.getGeneral(
							this.hunmanGeneralId).force < 95)) {
				if (this.inWar)
					this.gameThread.replyCode = 4;
				else
					this.gameThread.closeWeaponShop(3);
			} else if (buyWeapon(weaponId)) {
				if (!(this.inWar)) {
					CityListCache.getCityByCityId(
							this.gameThread.tarCity).cityWeaponShop = 1;
					this.gameThread.closeWeaponShop(0);
				} else {
					this.gameThread.warWeaponShop[GameThread.curWarCityId] = 1;
					this.gameThread.replyCode = 1;
				}
			} else if (this.inWar)
				this.gameThread.replyCode = 3;
			else
				this.gameThread.closeWeaponShop(2);
		} else if (weaponId == 22) {
			// Only force is checked here; the HMGeneralId condition used for the other restricted
			// ids does not apply.
			if (GeneralListCache.getGeneral(
					this.hunmanGeneralId).force >= 90) {
				if (buyWeapon(weaponId)) {
					if (!(this.inWar)) {
						CityListCache.getCityByCityId(
								this.gameThread.tarCity).cityWeaponShop = 1;
						this.gameThread.closeWeaponShop(0);
					} else {
						this.gameThread.warWeaponShop[GameThread.curWarCityId] = 1;
						if (this.inWar)
							this.gameThread.replyCode = 1;
					}
				} else if (this.inWar)
					this.gameThread.replyCode = 3;
				else
					this.gameThread.closeWeaponShop(2);
			} else if (this.inWar)
				this.gameThread.replyCode = 4;
			else
				this.gameThread.closeWeaponShop(3);
		} else if (weaponId == 30) {
			if (buyWeapon(weaponId)) {
				if (!(this.inWar)) {
					CityListCache.getCityByCityId(
							this.gameThread.tarCity).cityWeaponShop = 1;
					this.gameThread.closeWeaponShop(0);
				} else {
					this.gameThread.warWeaponShop[GameThread.curWarCityId] = 1;
					if (this.inWar)
						this.gameThread.replyCode = 1;
				}
			} else if (this.inWar)
				this.gameThread.replyCode = 3;
			else
				this.gameThread.closeWeaponShop(2);
		} else if (buyWeapon(weaponId)) {
			if (this.inWar)
				this.gameThread.replyCode = 1;
			else
				this.gameThread.closeWeaponShop(0);
		} else if (this.inWar)
			this.gameThread.replyCode = 3;
		else
			this.gameThread.closeWeaponShop(2);
	}

	/**
	 * Pays from war money during war and from the target city's money otherwise, and returns false
	 * without any change when funds are short. In war the item goes to hunmanGeneralId; outside
	 * war it goes to HMGeneralId.
	 */
	private boolean buyWeapon(byte weaponId) {
		short price = WeaponsListCache.getWeapon(weaponId).weaponPrice;
		if (this.inWar) {
			// The price must not exceed the funds; equal funds are enough and leave a balance of
			// 0.
			if (this.gameThread.hunmanMoney_inWar < price) {
				return false;
			}
			this.gameThread.hunmanMoney_inWar -= price;
			// category 3 holds armor, the others weapons
			if (this.categoryIndex == 3)
				GeneralListCache.getGeneral(
						this.hunmanGeneralId).armor = weaponId;
			else
				GeneralListCache.getGeneral(
						this.hunmanGeneralId).weapon = weaponId;
		} else {
			if (CityListCache.getCityByCityId(
					this.gameThread.tarCity).getMoney() < price) {
				return false;
			}
			CityListCache.getCityByCityId(
					this.gameThread.tarCity)
					.decreaseMoney(price);
			if (this.categoryIndex == 3)
				GeneralListCache.getGeneral(
						this.gameThread.HMGeneralId).armor = weaponId;
			else
				GeneralListCache.getGeneral(
						this.gameThread.HMGeneralId).weapon = weaponId;
		}
		return true;
	}

	private void handleSettingsKeys() {
		switch (this.keyValue) {
		case 1:
			if (this.rowIndex > 0) {
				this.rowIndex--;
			}
			break;
		case 2:
			if (this.rowIndex < 2) {
				this.rowIndex++;
			}
			break;
		case 4:
			if (this.inConfirm) {
				this.confirmChoice = 0;
				break;
			}
			// Counts are clamped at 0 on the way down.
			this.soundSettings[this.rowIndex]--;
			if (this.soundSettings[this.rowIndex] < 0) {
				this.soundSettings[this.rowIndex] = 0;
			}
			break;
		case 8:
			if (this.inConfirm) {
				this.confirmChoice = 1;
				break;
			}
			this.soundSettings[this.rowIndex]++;
			// Rows 0 and 1 act as on/off switches capped at 1, and row 2 is capped at 4.
			if ((this.rowIndex < 2) && (this.soundSettings[this.rowIndex] > 1)) {
				this.soundSettings[this.rowIndex] = 1;
			}
			if ((this.rowIndex == 2) && (this.soundSettings[this.rowIndex] > 4)) {
				this.soundSettings[this.rowIndex] = 4;
			}
			break;
		case 16:
			if (!(this.inConfirm)) {
				this.inConfirm = true;
				break;
			}
			if (this.confirmChoice == 0) {
				this.volumeLevel = this.soundSettings[2];
				// Row 0 being 0 means no soldiers; row 2's value is passed on as volumeLevel.
				if (this.soundSettings[0] == 0)
					this.noSoldiers = true;
				else {
					this.noSoldiers = false;
				}
				if (this.noSoldiers)
					if (this.curMusicId == 0)
						playMusic(1);
					else
						setMusicVolume(this.volumeLevel);
				else if (this.curMusicId > 0) {
					setMusicVolume(this.volumeLevel);
					stopMusic();
				}
			}
			// Every fire inside the confirm step closes the screen, whichever choice was made;
			// only choice 0 applies the counts first.
			changeScreen((byte) 6);
			break;
		case 32:
			changeScreen((byte) 6);
			break;
		default:
			break;
		}
	}

	public void handleDuelKeys() {
		if (this.isTip) {
			this.isTip = false;
			return;
		}
		// A non-negative exitState consumes the key: it is reset to -1 and replyCode is set to 1.
		if (this.weaponIndex > -1) {
			this.weaponIndex = -1;
			this.gameThread.replyCode = 1;
			return;
		}
		if (this.waitCounter == 100) {
			this.waitCounter = 0;
		} else if (this.waitCounter > 0) {
			// A pending dialog state is queued in pendingDialog; state 100 is simply cleared
			// instead.
			this.phase = this.waitCounter;
		} else if (this.showCommandBox) {
			switch (this.keyValue) {
			case 4:
				if (this.actionIndex > 0) {
					this.actionIndex--;
				}
				break;
			case 8:
				if (this.actionIndex < 5) {
					this.actionIndex++;
				}
				break;
			case 16:
				// Choice 5 is refused while the general's loyalty is exactly 100, and a tip is
				// shown instead.
				if (this.actionIndex == 5 && GeneralListCache.getGeneral(
						this.hunmanGeneralId).getLoyalty() == 100) {
					this.tipText = GameText.refuseSurrenderTip;
					this.isTip = true;
					return;
				}
				// Choice 3 opens the follow-up dialog only the first time; once dialogShown is set
				// it closes the dialog like the other choices.
				if ((!(this.dialogShown)) && (this.showCommandBox)
						&& (this.actionIndex == 3)) {
					this.waitCounter = 2;
					this.dialogShown = true;
					this.messageText = "良禽择木,何不趁此另投明主...";
					break;
				}
				this.showCommandBox = false;
				break;
			default:
				break;
			}
		}
	}

	private void handleGeneralNav(int keyCode) {
		// Entry 0 allows five values, 0 to 4; the other entries allow four. Value 4 on entry 0
		// opens the tactic page in handleBattleAction.
		byte maxCount = 4;
		if (this.gameThread.orderRowCursor == 0)
			maxCount = 5;
		switch (keyCode) {
		case 2:
			if (this.gameThread.orderRowCursor > 0) {
				this.gameThread.orderRowCursor--;
			}
			break;
		case 4:
			if (this.gameThread.hunmanRowOrders[this.gameThread.orderRowCursor] > 0) {
				this.gameThread.hunmanRowOrders[this.gameThread.orderRowCursor]--;
			}
			break;
		case 6:
			if (this.gameThread.hunmanRowOrders[this.gameThread.orderRowCursor] < maxCount - 1) {
				this.gameThread.hunmanRowOrders[this.gameThread.orderRowCursor]++;
			}
			break;
		case 8:
			if (this.gameThread.orderRowCursor < 3) {
				this.gameThread.orderRowCursor++;
			}
			break;
		default:
			break;
		}
	}

	private void handleFieldTab(int keyCode) {
		switch (keyCode) {
		case 4:
			if (this.formationIndex > 0) {
				this.formationIndex--;
			}
			break;
		case 6:
			if (this.formationIndex < 3) {
				this.formationIndex++;
			}
			break;
		default:
			break;
		}
	}

	void handleBattleKeys() {
		if (this.isTip) {
			this.isTip = false;
			// Closing a tip after the battle ends leaves the screen. Otherwise it returns to the
			// command state and, after a single-fight plan, starts the duel.
			if (this.battleEnded) {
				this.battleEnded = false;
				this.gameThread.replyCode = 2;
			} else {
				this.gameThread.battlePage = 1;
				if (this.planSingleFight) {
					this.planSingleFight = false;
					this.gameThread.singleFigth = true;
				}
				this.gameThread.hunmanRowOrders[0] = 1;
			}
			return;
		}
		if (this.tacticRunning)
			return;
		switch (this.keyValue) {
		case 1:
			if (this.battlefieldSatge == 1) {
				if (this.canMoni) {
					if (this.moniBattle) {
						this.moniBattle = false;
					} else
						this.moniBattle = true;
				}
			} else if ((this.battlefieldSatge == 2) && (!(this.TacticPage)))
				handleGeneralNav(2);
			break;
		case 2:
			if (this.battlefieldSatge == 1) {
				if (this.canMoni) {
					if (this.moniBattle)
						this.moniBattle = false;
					else
						this.moniBattle = true;
				}
			} else if ((this.battlefieldSatge == 2) && (!(this.TacticPage)))
				handleGeneralNav(8);
			break;
		case 4:
			if (this.battlefieldSatge == 1)
				handleFieldTab(4);
			else if (this.gameThread.battlePage == 1) {
				if (this.subIndex > 0) {
					this.subIndex--;
				}
			} else if (this.TacticPage && this.curPlanIndex > 0) {
				this.curPlanIndex--;
			} else if (!(this.TacticPage)) {
				handleGeneralNav(4);
			}
			break;
		case 8:
			if (this.battlefieldSatge == 1)
				handleFieldTab(6);
			else if (this.gameThread.battlePage == 1) {
				// In sub-menu state the index only ranges over 0 and 1.
				int maxIndex = 1;
				if (this.subIndex < maxIndex) {
					this.subIndex++;
				}
			} else if (this.TacticPage && this.curPlanIndex < 5) {
				this.curPlanIndex++;
			} else if (!(this.planLocked)) {
				handleGeneralNav(6);
			}
			break;
		case 16:
			if ((this.battlefieldSatge == 1) && (this.moniBattle)) {
				this.moniBattlePage = true;
				// Drawing continues until the simulation reaches 100 percent; only after that can
				// doMoniBattle report the end.
				if (this.moniPersent == 100)
					this.isDrawMoning = false;
				else {
					this.isDrawMoning = true;
				}
				doMoniBattle();
			} else {
				handleBattleAction();
			}
			break;
		case 32:
			if ((this.gameThread.battlePage == 2) && (this.gameThread.battleResult == 0)) {
				this.gameThread.battlePage = 1;
			}
			if (this.TacticPage) {
				this.TacticPage = false;
				this.curPlanIndex = 0;
			}
			break;
		default:
			break;
		}
	}

	private void doMoniBattle() {
		if (this.isDrawMoning) {
			return;
		}
		if (this.finishMoni) {
			this.isTip = true;
			this.battleEnded = true;
			this.tipText = "模拟结束";
		}
	}

	private void handleBattleAction() {
		switch (this.battlefieldSatge) {
		case 1:
			// Moves to stage 2 and drops the stage images so they can be garbage collected.
			this.battlefieldSatge = (byte)(this.battlefieldSatge + 1.0);
			this.stageImage1 = (this.stageImage2 = this.stageImage3 = null);
			break;
		case 2:
			if (this.TacticPage) {
				this.TacticPage = false;
				this.isTip = true;
				// The plan's required tactic level must not exceed hunmanTacticPoints; when it does, the plan fails
				// before the success roll.
				if (this.gameThread.hunmanTacticPoints < this.gameThread.tacticCost(this.curPlanIndex)) {
					this.tipText = "战术能力不够";
				} else if (this.gameThread.userTactic(this.curPlanIndex)) {
					this.tipText = new StringBuffer("计策[")
							.append(GameText.tacticName[this.curPlanIndex].substring(0, 2))
							.append("] 施用成功！").toString();
					if (this.curPlanIndex == 1) {
						this.planSingleFight = true;
						this.gameThread.prepareDuel();
					} else if (this.curPlanIndex == 5) {
						this.tacticRunning = true;
						this.gameThread.volleyTicks= 40;
						this.isTip = false;
						this.gameThread.orderRowCursor = 0;
						this.gameThread.hunmanRowOrders[0] = 0;
						this.gameThread.battlePage = 1;
						return;
					}
				} else {
					this.tipText = new StringBuffer("计策[")
							.append(GameText.tacticName[this.curPlanIndex].substring(0, 2)).append(
									"] 施用失败！").toString();
				}
			} else if ((this.gameThread.battlePage != 1) || (this.gameThread.battleResult != 0)) {
				if (this.gameThread.hunmanRowOrders[0] == 4) {
					// While hunmanTacticState is non-zero a tactic is still in progress, so the page is refused
					// and the selection is reset to 0.
					if (this.gameThread.hunmanTacticState != 0) {
						this.isTip = true;
						this.tipText = "计策使用中!";
						this.gameThread.hunmanRowOrders[0] = 0;
						return;
					}
					this.TacticPage = true;
					this.curPlanIndex = 0;
				} else {
					this.gameThread.battlePage = 1;
				}
				this.gameThread.orderRowCursor = 0;
			} else {
				this.gameThread.battlePage = 2;
			}
			break;
		default:
			break;
		}
	}

	// ---- MyGameCanvas.11.java
	public boolean retreatingAll;
	private short o_short_fld;
	private short p_short_fld;

	// Returns the notice text for a message code.
	private String getWarMessage(int code) {
		String message = "";
		switch (code) {
		case 2:
			message = "\u654c\u519b\u653b\u6253\u6211\u519b!";
			break;
		case 3:
			message = "\u654c\u5c06\u9041\u9003!";
			break;
		case 4:
			message = gameThread.warMessageText;
			break;
		case 5:
			message = "\u654c\u65b9\u5168\u519b\u9003\u7a9c!";
			break;
		case 6:
			message = "\u654c\u65b9\u7cae\u8349\u8017\u7aed,\u5df2\u5168\u519b\u9003\u7a9c!";
			break;
		case 7:
			message = "\u6211\u519b\u7cae\u8349\u8017\u7aed,\u5168\u519b\u64a4\u9000!";
			break;
		case 8:
			message = "\u541b\u4e3b\u6218\u4ea1!";
			gameThread.replyCode = 1;
			break;
		case 9:
			message = "\u541b\u4e3b\u6240\u5728\u57ce\u5e02\u88ab\u653b\u5360,\u65e0\u53ef\u9000\u57ce\u5e02!";
			break;
		case 10:
			message = "\u9000\u51fa\u6751\u5e84!";
			break;
		case 11:
			message = "\u6b66\u5668\u8d2d\u4e70\u6210\u529f!";
			break;
		case 12:
			message = "\u91d1\u5b50\u4e0d\u8db3,\u65e0\u6cd5\u8d2d\u4e70\u5175\u5668!";
			break;
		case 13:
			message = "\u9601\u4e0b\u65e0\u80fd\u529b\u8d2d\u4e70\u6b64\u5175\u5668!";
			break;
		case 14:
			message = "\u8d2d\u4e70\u6210\u529f!";
			break;
		case 15:
			message = "\u5f53\u524d\u6b66\u5c06\u6bcb\u9700\u6cbb\u7597!";
			break;
		case 16:
			message = "\u91d1\u5b50\u4e0d\u591f,\u65e0\u6cd5\u8fdb\u884c\u6cbb\u7597!";
			break;
		case 17:
			message = "\u6b66\u5c06\u4f53\u529b\u6062\u590d\u4e86";
			break;
		case 18:
			message = "\u65e0\u57ce\u53ef\u9000\uff0c\u80cc\u6c34\u4e00\u6218\u5427";
			break;
		case 19:
			message = "\u6b66\u5c06\u4e2d\u8ba1,\u65e0\u6cd5\u52a8\u5f39!";
			break;
		case 20:
		case 22:
			message = "\u6218\u4e89\u56de\u5408\u7ed3\u675f\uff01";
			break;
		case 21:
			message = "\u654c\u519b\u5360\u9886\u6211\u65b9\u57ce\u6c60!";
			break;
		case 100:
			message = gameThread.warMessageText;
			break;
		default:
			break;
		}
		return message;
	}

	// Handles a key press on the war map.
	public void handleWarMapKeys(){
		// An open tip takes the whole key press, so that press does nothing else.
		if(isTip){
			isTip = false;
			return;
		}
		// This pending state also takes the whole press. Clearing it returns control to cursor
		// mode.
		if(planResultShown){
			planResultShown = false;
			commandBarActive = true;
			selectingGeneral = false;
			return;
		}

		// A pending message code is acknowledged first. Some codes return at once, and others fall
		// through to normal key handling.
		switch(warMessageCode){
		case 2:
		case 3:
			gameThread.replyCode=1;
			warMessageCode = 0;
			return;
		case 4:
			warMessageCode = 0;
			break;
		case 5:
		case 6:
		case 22:
			warMessageCode = 0;
			gameThread.playerWinsWar();
			gameThread.replyCode=4;
			break;
		case 7:
		case 9:
		case 20:
		case 21:
			warMessageCode = 0;
			selectingGeneral=false;
			commandActive=true;
			if(gameThread.userRetreatGeneral()){
				setInfoText(new StringBuffer("\u64a4\u9000\u6b66\u5c06 ")
						.append(GeneralListCache.getGeneral(gameThread.HMGeneralId).generalName).toString());
			}
			return;
		case 8:
			warMessageCode=0;
			gameThread.replyCode=1;
			return;
		case 10:
		case 11:
		// Codes 10 to 14 set the thread state and then fall through to clear the message code, the
		// same as codes 15 to 19.
		case 12:
		case 13:
		case 14:
			gameThread.replyCode=1;
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
			warMessageCode = 0;
			break;
		case 100:
			warMessageCode = 0;
			gameThread.replyCode = 1;
			return;
		default:
			break;
		}

		// While general info is shown, one press closes it and nothing else.
		if(generalPanelShown){
			generalPanelShown = false;
			setInfoText("\u8bf7\u9009\u62e9\u8981\u4fa6\u5bdf\u7684\u6b66\u5c06");
			return;
		}

		// Key values are single bits. 32 confirms, and the others go to their own handlers.
		switch(keyValue){
			case 1:
				keyUp();
				break;
			case 2:
				keyDown();
				break;
			case 4:
				keyLeft();
				break;
			case 8:
				keyRight();
				break;
			case 16:
				handleSelection();
				break;
			case 32:
				// While a sub-mode is active, confirm completes that mode and always returns. Only
				// one branch runs, in the order shown.
				if(commandActive){
					if(scouting){
						commandBarActive=true;
						selectingGeneral = false;
						scouting = false;
						commandActive = false;
						warCursorX = savedX;
						warCursorY = savedY;
						warViewX = savedViewX;
						warViewY = savedViewY;
					}
					else if(movingGeneral){
						// During initial placement, confirm only writes the new cell and keeps the
						// general selectable until it is confirmed separately.
						if(!placementDone){
							gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar] = savedX;
							gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar] = savedY;
							placementSteps = 1;
							curHunmanGeneralCellX=savedX;
							curHunmanGeneralCellY=savedY;
							// The cursor offset is the unit's cell minus the view origin, cast to
							// byte. For example, cell 12 with origin 8 gives offset 4.
							warCursorX=(byte)(curHunmanGeneralCellX-warViewX);
							warCursorY=(byte)(curHunmanGeneralCellY-warViewY);
							return;
						}
						// The move is committed only when this flag is set. Otherwise the general
						// stays on its original cell, and that cell's bit is restored.
						if(generalMoved){
							generalMoved=false;
							curHunmanGeneralCellX=savedX;
							curHunmanGeneralCellY=savedY;
							gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar]=savedMoveBonus;
							gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar]=curHunmanGeneralCellX;
							gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar]=curHunmanGeneralCellY;
							warCursorX=(byte)(curHunmanGeneralCellX-warViewX);
							warCursorY=(byte)(curHunmanGeneralCellY-warViewY);
							commandActive = false;
							movingGeneral = false;
							commandBarActive=true;
							selectingGeneral = false;
							// The cell is indexed [row = Y][column = X]. Bit 6 is set again on the
							// cell the general ends on.
							gameThread.bigWar_coordinate[savedY][savedX]|=0x40;
						}
						else{
							commandActive = false;
							movingGeneral = false;
							commandBarActive=true;
							selectingGeneral = false;
							gameThread.bigWar_coordinate[savedY][savedX]|=0x40;
						}
					}
					else if(planning){
						planPanelShown=false;
						curPlanIndex=0;
						commandBarActive=true;
						selectingGeneral = false;
						planning=false;
						commandActive = false;
						warViewX = savedViewX;
						warViewY = savedViewY;
						warCursorX = savedX;
						warCursorY = savedY;
					}
					else if(choosingAttackTarget){
						choosingAttackTarget = false;
						commandBarActive = true;
						selectingGeneral = false;
					}
					else if(retreatPanelShown&&!retreatingAll&&!gameThread.mustRetreat){
						retreatPanelShown = false;
						commandActive = false;
						commandBarActive = true;
						selectingGeneral = false;
					}
					return;
				}
				if(commandBarActive){
					warOptions = 0;
					commandBarActive=false;
					selectingGeneral=true;
					setInfoText("\u9009\u62e9\u6b66\u5c06\u4e0b\u547d\u4ee4");
				}
				break;
			default:
				break;
		}
	}

	// Checks whether the current general can be healed and asks for confirmation.
	private void askHealGeneral(){
		// Healing is refused when physical strength is already at its maximum, or when the war
		// funds are below 100. Only then is the confirmation prompt shown.
		if(GeneralListCache.getGeneral(hunmanGeneralId).getCurPhysical()==GeneralListCache.getGeneral(hunmanGeneralId).maxPhysical){
			selectingGeneral = true;
			warMessageCode = 15;
		}
		else if(gameThread.hunmanMoney_inWar<100){
			selectingGeneral = true;
			warMessageCode = 16;
		}else{
			warPromptText = "\u662f\u5426\u5bf9\u6b66\u5c06\u8fdb\u884c\u6cbb\u7597?";
			healPromptShown = true;
		}
	}

	// Selects the player's general standing on the cursor cell.
	private void selectGeneralAtCursor(){
		if (gameThread.getCellUnit(gameThread.bigWar_coordinate[warCursorY + warViewY][warCursorX
				+ warViewX]) == 1) {
			for (byte i = 0; i < gameThread.hunmanGeneralNum_inWar; i++) {
				// A general can be selected only when the trapped counter is 0 or above 3. If
				// several generals match, the last one in the array wins.
				if (gameThread.hunmanUnitCellX[i] == (byte) (warCursorX + warViewX)
						&& gameThread.hunmanUnitCellY[i] == (byte) (warCursorY + warViewY)
						&& (gameThread.hunmanUnitTrapped[i] == 0 || gameThread.hunmanUnitTrapped[i] > 3)) {
					selectingGeneral = false;
					commandBarActive = true;
					hunmanGeneralId = gameThread.hunmanGeneralId_inWar[i];
					curHunmanGeneralCellX = gameThread.hunmanUnitCellX[i];
					curHunmanGeneralCellY = gameThread.hunmanUnitCellY[i];
					hunmanGeneralIndex_inWar = i;
				}
			}
			return;
		}
	}

	// Runs the chosen war command: 0 move, 1 plan, 2 attack, 3 inspect, 4 retreat, 5 wait.
	private void runWarCommand(byte command){
		switch(command){
			case 0:
				{
					byte i = 0;
					// If no untrapped general stands on the cursor, the loop ends without changing
					// the index. The check below then uses whichever index was selected before.
					while(i < gameThread.hunmanGeneralNum_inWar){
						if(gameThread.hunmanUnitCellX[i] != warCursorX + warViewX
								|| gameThread.hunmanUnitCellY[i] != warCursorY + warViewY
								|| gameThread.hunmanUnitTrapped[i] != 0){
							i++;
							continue;
						}
						movingGeneral = true;
						hunmanGeneralId = gameThread.hunmanGeneralId_inWar[i];
						curHunmanGeneralCellX = (byte) (warCursorX + warViewX);
						curHunmanGeneralCellY = (byte) (warCursorY + warViewY);
						hunmanGeneralIndex_inWar = i;
						savedX = curHunmanGeneralCellX;
						savedY = curHunmanGeneralCellY;
						savedMoveBonus = gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar];
						// The & 0x3f keeps only the low six bits of the cell, which clears bits 6
						// and 7 while the general is being moved. The matching |= 0x40 puts bit 6
						// back once the position is confirmed.
						gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX] &= 0x3f;
						break;
					}
					// A general whose move flag is non-zero has already moved this round and
					// cannot move again.
					if(gameThread.hunmanGeneralFinshMove[hunmanGeneralIndex_inWar] == 0){
						movingGeneral = true;
						setInfoText("\u6b66\u5c06\u79fb\u52a8");
						break;
					}
					setInfoText("\u6b66\u5c06\u5df2\u7ecf\u79fb\u52a8\u8fc7\u4e86");
					break;
				}
			case 1:
				{
					planning = true;
					planPanelShown = true;
					// The cursor offset and the view origin are saved so the plan mode can restore
					// them on exit.
					savedX = (byte) warCursorX;
					savedY = (byte) warCursorY;
					savedViewX = warViewX;
					savedViewY = warViewY;
					General general = GeneralListCache.getGeneral(hunmanGeneralId);
					planNum = general.getGeneralPlanNum();
					break;
				}
			case 2:
				// Attack is offered only when bit 0x10 is set in the adjacency result.
				if((gameThread.getAdjacentUnitNum(curHunmanGeneralCellX, curHunmanGeneralCellY) & 0x10) == 16){
					choosingAttackTarget = true;
					setInfoText("\u9009\u62e9\u6b32\u653b\u51fb\u654c\u5c06");
					break;
				}
				setInfoText("\u90bb\u8fd1\u65e0\u654c\u5c06!");
				selectingGeneral = true;
				commandActive = false;
				break;
			case 3:
				scouting = true;
				savedX = (byte) warCursorX;
				savedY = (byte) warCursorY;
				savedViewX = warViewX;
				savedViewY = warViewY;
				setInfoText("\u8bf7\u9009\u62e9\u8981\u4fa6\u5bdf\u7684\u6b66\u5c06");
				break;
			case 4:
				gameThread.retreatOneGeneral(hunmanGeneralId);
				// After the retreat call, code 18 means there is nowhere to retreat to. In that
				// case the command menu is reopened instead of reporting the retreat.
				if(warMessageCode == 18){
					retreatPanelShown = false;
					commandActive = false;
					selectingGeneral = true;
					break;
				}
				setInfoText(new StringBuffer("\u64a4\u9000\u6b66\u5c06 ")
						.append(GeneralListCache.getGeneral(hunmanGeneralId).generalName).toString());
				break;
			case 5:
				selectingGeneral = true;
				commandActive = false;
				setInfoText("\u6211\u519b\u5f85\u673a\u4e2d...");
				// Waiting ends the player's turn through the thread state.
				gameThread.replyCode = 1;
				break;
			default:
				break;
		}
	}

	// Starts placing the current general at its initial position.
	public void startGeneralPlacement(){
		printInfo("call doSelPos()");
		// Setup runs once per general, and later calls only redraw the notice. The flag is reset
		// before moving to the next index.
		if(!placementInitialized){
			hunmanGeneralId = gameThread.hunmanGeneralId_inWar[hunmanGeneralIndex_inWar];
			curHunmanGeneralCellX = gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar];
			curHunmanGeneralCellY = gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar];
			savedX = gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar];
			savedY = gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar];
			warCursorX = (byte) (curHunmanGeneralCellX - warViewX);
			warCursorY = (byte) (curHunmanGeneralCellY - warViewY);
			commandActive = true;
			movingGeneral = true;
			gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX] &= 0x3f;
			placementSteps = 1;
			placementInitialized = true;
		}
		// The thread's two byte fields index the GameText.horizontalSide and GameText.verticalSide tables. They must be within those
		// tables' bounds.
		setInfoText(new StringBuffer("\u521d\u59cb\u4f4d\u7f6e(\u654c:").append(GameText.horizontalSide[gameThread.enemyHorizontalSide])
				.append(GameText.verticalSide[gameThread.enemyVerticalSide]).append(")").toString());
	}

	// Confirms the current general's position and moves on to the next one.
	private void confirmGeneralPosition(){
		gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar] = curHunmanGeneralCellX;
		gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar] = curHunmanGeneralCellY;
		// The position is written back before any state flags change, because the next general's
		// setup reads the arrays.
		gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX] |= 0x40;
		commandActive = false;
		movingGeneral = false;
		generalMoved = false;
		if(!placementDone){
			// Placing the last general ends the placement phase and resets the index to 0 for
			// command selection.
			if(hunmanGeneralIndex_inWar == gameThread.hunmanGeneralNum_inWar - 1){
				placementDone = true;
				hunmanGeneralIndex_inWar = 0;
				selectingGeneral = true;
				placementSteps = 1;
				gameThread.replyCode = 1;
				setInfoText("\u9009\u62e9\u6b66\u5c06\u4e0b\u547d\u4ee4");
			}
			else{
				commandActive = true;
				movingGeneral = true;
				hunmanGeneralIndex_inWar++;
				placementInitialized = false;
				startGeneralPlacement();
			}
			return;
		}
		if(isVillageCell(gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX])){
			warPromptText = "\u662f\u5426\u8fdb\u5165\u6751\u5e84?";
			villagePromptShown = true;
		}
		else{
			selectingGeneral = true;
			setInfoText("\u9009\u62e9\u6b66\u5c06\u4e0b\u547d\u4ee4");
		}
		// Only outside the placement phase is the general marked as having moved.
		if(placementDone){
			gameThread.hunmanGeneralFinshMove[hunmanGeneralIndex_inWar] = 1;
		}
	}

	// True for the village terrain types 5, 6 and 7.
	private boolean isVillageCell(byte cell){
		// The low four bits of a cell hold the terrain type. For example, a cell byte of 0x45
		// gives terrain 5, so this returns true.
		byte terrain = (byte) (cell & 0xf);
		if(terrain != 5 && terrain != 6 && terrain != 7){
			return false;
		}
		return true;
	}

	// Shows the info of the general standing on the cursor cell.
	private void showGeneralInfoAtCursor(){
		// The cell is indexed by cursor offset plus view origin, as [Y][X]. Unit kind 2 is
		// searched among the AI generals and kind 1 among the player's.
		if(gameThread.getCellUnit(gameThread.bigWar_coordinate[warCursorY + warViewY][warCursorX + warViewX]) == 2){
			byte i = 0;
			while(true){
				// If no visible AI general matches, the method returns without showing anything.
				if(i >= gameThread.aiGeneralNum_inWar){
					return;
				}
				// Trapped counters of 1 to 3 hide an AI general from inspection.
				if((gameThread.aiUnitTrapped[i] <= 0 || gameThread.aiUnitTrapped[i] > 3)
						&& gameThread.aiUnitCellX[i] == (byte) (warCursorX + warViewX)
						&& gameThread.aiUnitCellY[i] == (byte) (warCursorY + warViewY)){
					break;
				}
				i++;
			}
			AIGeneralId = gameThread.aiGeneralId_inWar[i];
			// The slot is cleared before loading so the old image can be released first.
			curImage_array[9] = null;
			curImage_array[9] = getGeneralImageByGeneralId(AIGeneralId);
			generalPanelShown = true;
			// Both values are truncated by integer division and then cast to byte. For example,
			// experience 1500 gives 5 and 15. Results above 127 wrap to negative values.
			o_short_fld = (byte) (GeneralListCache.getGeneral(AIGeneralId).experience / 300);
			p_short_fld = (byte) (GeneralListCache.getGeneral(AIGeneralId).experience / 100);
			setInfoText("\u6b66\u5c06\u4fe1\u606f");
			return;
		}
		if(gameThread.getCellUnit(gameThread.bigWar_coordinate[warCursorY + warViewY][warCursorX + warViewX]) == 1){
			for(byte i = 0; i < gameThread.hunmanGeneralNum_inWar; i++){
				if(gameThread.hunmanUnitCellX[i] == (byte) (warCursorX + warViewX)
						&& gameThread.hunmanUnitCellY[i] == (byte) (warCursorY + warViewY)){
					AIGeneralId = gameThread.hunmanGeneralId_inWar[i];
					curImage_array[9] = null;
					curImage_array[9] = getGeneralImageByGeneralId(AIGeneralId);
					generalPanelShown = true;
					o_short_fld = (short) (GeneralListCache.getGeneral(AIGeneralId).experience / 300);
					p_short_fld = (short) (GeneralListCache.getGeneral(AIGeneralId).experience / 100);
					setInfoText("\u6b66\u5c06\u4fe1\u606f");
					return;
				}
			}
			return;
		}
	}

	// ---- MyGameCanvas.12.java
	/**
	 * Battle-map input controller for the human side: key handlers route by mode flags to cursor
	 * movement, unit movement, option or plan cycling, and confirm actions in handleSelection.
	 */


	/**
	 * Confirm-key dispatcher. Pending yes/no prompts take priority; pressFlag 0 means yes, 1 means
	 * no and is reset to 0.
	 */
	private void handleSelection() {
		if (healPromptShown) {
			if (pressFlag == 0) {
				// Healing costs 100 war money and restores physical strength by the amount from
				// doctorHealAmount.
				gameThread.hunmanMoney_inWar -= 100;
				General general =
					GeneralListCache.getGeneral(hunmanGeneralId);
				byte missionHealth = (byte) gameThread.doctorHealAmount();
				general.addCurPhysical(missionHealth);
				warMessageCode = 17;
			} else {
				pressFlag = 0;
			}

			selectingGeneral = true;
			healPromptShown = false;
		} else {
			if (villagePromptShown) {
				if (pressFlag == 0) {
					// Low 4 bits of the cell hold the terrain type; types 5, 6 and 7 each start
					// their own action.
					byte b0 =
						(byte) (gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX] & 15);

					if (b0 == 7) {
						askHealGeneral();
					} else if (b0 == 5) {
						gameThread.replyCode = 5;
					} else if (b0 == 6) {
						gameThread.replyCode = 6;
					}
				} else {
					pressFlag = 0;
					selectingGeneral = true;
				}

				villagePromptShown = false;
				return;
			}

			if (selectingGeneral) {
				selectGeneralAtCursor();
			} else if (commandBarActive) {
				commandBarActive = false;
				// Option 0 is refused while the unit's trap value is above 3.
				if (warOptions == 0
					&& gameThread.hunmanUnitTrapped[hunmanGeneralIndex_inWar] > 3) {
					warMessageCode = 19;
					selectingGeneral = true;
					return;
				}

				runWarCommand(warOptions);
				warOptions = 0;
				commandActive = true;
			} else if (commandActive) {
				if (movingGeneral) {
					confirmGeneralPosition();
				} else if (scouting) {
					showGeneralInfoAtCursor();
				} else {
					if (choosingAttackTarget) {
						attackCommand();
						return;
					}

					if (planning) {
						planCommand();
						return;
					}

					if (retreatPanelShown) {
						// selIndex equal to listedCityNum is the extra slot past the list, passed on
						// as 0 instead of a list entry.
						if (selIndex == gameThread.listedCityNum) {
							gameThread.retreatToCity((byte) 0);
						} else {
							byte v =
								gameThread.listedCityIds[selIndex];

							gameThread.retreatToCity(v);
						}

						selIndex = 0;
						if (!retreatingAll) {
							commandActive = false;
							warPromptText = "选择武将下命令";
							selectingGeneral = true;
						} else {
							setInfoText("撤退武将 "
								+ GeneralListCache.getGeneral(gameThread.HMGeneralId).generalName);
						}
					}
				}
			}
		}
	}

	private void planCommand() {
		byte b0;

		if (!planPanelShown) {
			// Plan 15 targets a terrain cell, not a unit: it needs cell value 5 or 7..12 and at
			// least 100 soldiers, then marks the cell with bit 32 and spends 100 soldiers.
			if (curPlanIndex == 15) {
				// Compares the whole cell value here, while other checks mask with 15, so a cell
				// with high bits set fails this test.
				if ((gameThread.bigWar_coordinate[warCursorY
					+ warViewY][warCursorX + warViewX] == 5
					|| gameThread.bigWar_coordinate[warCursorY
						+ warViewY][warCursorX
						+ warViewX] >= 7
						&& gameThread.bigWar_coordinate[warCursorY
							+ warViewY][warCursorX
							+ warViewX] <= 12)
					&& GeneralListCache.getGeneral(hunmanGeneralId).generalSoldier >= 100) {
					planResultShown = true;
					gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar] -=
						gameThread.planNeedMoves(curPlanIndex,
							gameThread.hunmanGeneralId_inWar[hunmanGeneralIndex_inWar]);
					curImage_array[9] = null;
					curImage_array[9] =
						getImageByImageId(curPlanIndex + 33);
					gameThread.warMessageText = "奇门遁甲施展完毕";
					planning = false;
					curPlanIndex = 0;
					commandActive = false;
					selectingGeneral = true;
					GeneralListCache.getGeneral(hunmanGeneralId).generalSoldier -= 100;
					gameThread.bigWar_coordinate[warCursorY + warViewY][warCursorX
						+ warViewX] |= 32;
				}

				return;
			}

			// Unit code 2 on the target cell means an AI unit stands there; only untrapped AI
			// units (trap value <= 0 or > 3) at that exact cell can be targeted.
			if (gameThread.getCellUnit(gameThread.bigWar_coordinate[warCursorY
				+ warViewY][warCursorX + warViewX]) == 2) {
				for (b0 = 0; b0 < gameThread.aiGeneralNum_inWar; ++b0) {
					if ((gameThread.aiUnitTrapped[b0] <= 0 || gameThread.aiUnitTrapped[b0] > 3)
						&& gameThread.aiUnitCellX[b0] == (byte) (warCursorX + warViewX)
						&& gameThread.aiUnitCellY[b0] == (byte) (warCursorY + warViewY)) {
						if (gameThread.curCellCanPlan(gameThread.hunmanGeneralId_inWar[hunmanGeneralIndex_inWar],
							hunmanGeneralIndex_inWar, b0, curPlanIndex,
							true)) {
							planResultShown = true;
							curImage_array[9] = null;
							curImage_array[9] =
								getImageByImageId(curPlanIndex + 33);
							AIGeneralId = gameThread.aiGeneralId_inWar[b0];
							byte i = gameThread.planSuccessRate(hunmanGeneralId,
								AIGeneralId, curPlanIndex);
							int exp;

							// Success when a random value mod 100 falls below the rate, so a rate
							// of 30 succeeds on 0..29, about 30%.
							if (CommonUtils.getRandomInt()
								% 100 < i) {
								exp =
									gameThread.setplanResult(hunmanGeneralId,
										AIGeneralId, curPlanIndex, b0,
										true);
								General general = GeneralListCache.getGeneral(hunmanGeneralId);
								// Experience split: exp 300 gives 100 general experience and 3 IQ
								// experience.
								general.addExperience(exp / 3);
								general.addIQExp((byte) (exp / 100));
							} else {
								// the target may counter with the same plan
								if (gameThread.hasSkill1(AIGeneralId,
									(byte) 6)
									&& gameThread.curCellCanPlan(AIGeneralId,
										b0,
										hunmanGeneralIndex_inWar,
										curPlanIndex,
										false)) {
									i =
										gameThread.planSuccessRate(AIGeneralId,
											hunmanGeneralId,
											curPlanIndex);
									// The counter roll uses the key value rather than the random
									// source, so its odds follow whatever getKeyValue returns.
									if (getKeyValue() % 100 < i) {
										exp =
											gameThread.setplanResult(AIGeneralId,
												hunmanGeneralId,
												curPlanIndex,
												hunmanGeneralIndex_inWar,
												false);
										General general = GeneralListCache.getGeneral(AIGeneralId);
										general.addExperience(exp / 3);
										general.addIQExp((byte) (exp / 100));
									}
								}

								gameThread.warMessageText = "计策实施失败!";
							}

							// Move points are charged whether the plan hit or missed, but not when
							// the cell rejected the plan.
							gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar] -=
								gameThread.planNeedMoves(curPlanIndex,
									gameThread.hunmanGeneralId_inWar[hunmanGeneralIndex_inWar]);
							planning = false;
							commandActive = false;
							selectingGeneral = true;
						} else {
							setInfoText("此地无法使用该计策");
							planning = false;
							commandActive = false;
							selectingGeneral = true;
							curPlanIndex = 0;
						}
					}
				}

				return;
			}
		} else {
			// First confirm on the plan list: checks move cost before picking a target, and saves
			// cursor and scroll so the target cursor starts from here.
			b0 =
				gameThread.planNeedMoves(curPlanIndex,
					gameThread.hunmanGeneralId_inWar[hunmanGeneralIndex_inWar]);
			if (b0 > gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar]) {
				setInfoText("机动力不足");
				planPanelShown = false;
				planning = false;
				curPlanIndex = 0;
				commandActive = false;
				selectingGeneral = true;
			} else {
				planPanelShown = false;
				savedX = (byte) warCursorX;
				savedY = (byte) warCursorY;
				savedViewX = warViewX;
				savedViewY = warViewY;
				setInfoText("选择计策实施地点");
			}
		}
	}

	/**
	 * Sums the x and y offsets before taking abs, so a diagonal like (+1,0)+(0,+1)=2 fails but
	 * (+1)+(-2)=-1 passes; it tests a signed sum, not a Manhattan distance.
	 */
	private boolean isAdjacentCell() {
		return Math.abs(curHunmanGeneralCellX - warViewX - warCursorX
			+ (curHunmanGeneralCellY - warViewY - warCursorY)) == 1;
	}

	private void attackCommand() {
		if (gameThread.getCellUnit(gameThread.bigWar_coordinate[warCursorY
			+ warViewY][warCursorX + warViewX]) == 2
			&& isAdjacentCell()) {
			// An attack costs 2 move points; with fewer, no search is made and the mode is reset.
			if (gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar] >= 2) {
				byte b0 = 0;

				// Looks for an untrapped AI unit at the cursor cell; if none matches, the mode is
				// reset without cost.
				while (true) {
					if (b0 >= gameThread.aiGeneralNum_inWar) {
						choosingAttackTarget = false;
						commandActive = false;
						selectingGeneral = true;
						return;
					}

					if ((gameThread.aiUnitTrapped[b0] <= 0 || gameThread.aiUnitTrapped[b0] > 3)
						&& gameThread.aiUnitCellX[b0] == (byte) (warCursorX + warViewX)
						&& gameThread.aiUnitCellY[b0] == (byte) (warViewY + warCursorY)) {
						break;
					}

					++b0;
				}

				AIGeneralId = gameThread.aiGeneralId_inWar[b0];
				gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar] -= 2;
				gameThread.warTerrain = (byte) (gameThread.bigWar_coordinate[warCursorY
					+ warViewY][warCursorX + warViewX] & 15);
				gameThread.HMGeneralId = hunmanGeneralId;
				gameThread.AIGeneralId = AIGeneralId;
				gameThread.hmbattleIndex = hunmanGeneralIndex_inWar;
				gameThread.aibettleIndex = b0;
				// Hands off to the battle state; modes stay set so the result can be handled after
				// the battle.
				gameThread.replyCode = 2;
				return;
			} else {
				setInfoText("机动力不足");
			}
		} else {
			setInfoText("攻击无效!");
		}

		choosingAttackTarget = false;
		commandActive = false;
		selectingGeneral = true;
	}

	/**
	 * Cycles the six war options 0..5 with wraparound; key 5 and other codes do nothing.
	 */
	private void changeWarOption(int keyCode) {
		switch (keyCode) {
			case 4:
				if (warOptions > 0) {
					--warOptions;
				} else {
					warOptions = 5;
				}
				break;
			case 5 :
			default :
				break;
			case 6:
				if (warOptions < 5) {
					++warOptions;
				} else {
					warOptions = 0;
				}
		}

	}

	/**
	 * Moves the on-screen cursor until it hits a view edge (x 0..14, y 0..18), then scrolls the
	 * map; scroll stops at cols-15 and rows-19.
	 */
	private void moveCursor(int dir) {
		byte b0 = 14;

		byte b1 = 15;
		byte b2 = 18;

		byte b3 = 19;
		switch (dir) {
			case 2:
				if (warCursorY > 0) {
					--warCursorY;
				} else if (warViewY > 0) {
					--warViewY;
				}
				break;
			case 4:
				if (warCursorX > 0) {
					--warCursorX;
				} else if (warViewX > 0) {
					--warViewX;
				}
				break;
			case 6:
				if (warCursorX < b0) {
					++warCursorX;
				} else if (warViewX < gameThread.cols - b1) {
					++warViewX;
				}
				break;
			case 8:
				if (warCursorY < b2) {
					++warCursorY;
				} else if (warViewY < gameThread.rows - b3) {
					++warViewY;
				}
		}

		updateHintText();
	}

	/**
	 * Plan index clamps at 0 and planNum-1; up and down keys (2, 8) are ignored.
	 */
	private void changePlan(int keyCode) {
		switch (keyCode) {
			case 4:
				--curPlanIndex;
				if (curPlanIndex < 0) {
					++curPlanIndex;
				}
				break;
			case 6:
				++curPlanIndex;
				if (curPlanIndex > planNum - 1) {
					--curPlanIndex;
				}
		}

	}

	private void changeGeneralSelection(int keyCode) {
		printInfo("go to selCity");
		switch (keyCode) {
			case 4:
				--selIndex;
				if (selIndex < 0) {
					selIndex = 0;
				}
				break;
			case 6:
				++selIndex;
				// Past the list end, the extra slot is reachable only when the general's loyalty
				// is not 100.
				if (selIndex >= gameThread.listedCityNum) {
					if (GeneralListCache.getGeneral(gameThread.HMGeneralId).getLoyalty() != 100) {
						selIndex = gameThread.listedCityNum;
					} else {
						--selIndex;
					}
				}
		}

	}

	/**
	 * During a yes/no prompt left selects yes (0) and right selects no (1).
	 */
	private void keyLeft() {
		if (villagePromptShown || healPromptShown) {
			pressFlag = 0;
		} else if (movingGeneral && curHunmanGeneralCellX > 0) {
			moveLeft();
		} else if (commandBarActive) {
			changeWarOption(4);
		} else if (!selectingGeneral
			&& (!scouting || generalPanelShown)
			&& (!planning || planPanelShown)
			&& !choosingAttackTarget) {
			if (planPanelShown) {
				changePlan(4);
			} else if (retreatPanelShown) {
				changeGeneralSelection(4);
			}
		} else {
			moveCursor(4);
		}

	}

	private void keyRight() {
		if (villagePromptShown || healPromptShown) {
			pressFlag = 1;
		} else if (movingGeneral && curHunmanGeneralCellX < gameThread.cols - 1) {
			moveRight();
		} else if (commandBarActive) {
			changeWarOption(6);
		} else if (!selectingGeneral
			&& (!scouting || generalPanelShown)
			&& (!planning || planPanelShown)
			&& !choosingAttackTarget) {
			if (planPanelShown) {
				changePlan(6);
			} else if (retreatPanelShown) {
				changeGeneralSelection(6);
			}
		} else {
			moveCursor(6);
		}

	}

	private void keyUp() {
		if (movingGeneral && curHunmanGeneralCellY > 0) {
			moveUp();
		} else if (planPanelShown) {
			changePlan(2);
		} else if (selectingGeneral
			|| scouting && !generalPanelShown
			|| planning && !planPanelShown
			|| choosingAttackTarget) {
			moveCursor(2);
		}

	}

	private void keyDown() {
		if (movingGeneral && curHunmanGeneralCellY < gameThread.rows - 1) {
			moveDown();
		} else if (planPanelShown) {
			changePlan(8);
		} else if (selectingGeneral
			|| scouting && !generalPanelShown
			|| planning && !planPanelShown
			|| choosingAttackTarget) {
			moveCursor(8);
		}

	}

	/**
	 * Steps the human unit one cell if it has not finished moving and the target cell is empty. In
	 * free mode terrain cost comes from move points; otherwise only the step counter is used,
	 * though the cost must still fit the points.
	 */
	private void moveUp() {
		if (gameThread.hunmanGeneralFinshMove[hunmanGeneralIndex_inWar] != 1) {
			int Step;

			if (gameThread.getCellUnit(gameThread.bigWar_coordinate[curHunmanGeneralCellY - 1][curHunmanGeneralCellX]) == 0) {
				Step =
					gameThread.getCellNeedMoves(gameThread.bigWar_coordinate[curHunmanGeneralCellY - 1][curHunmanGeneralCellX],
						hunmanGeneralId);
				printInfo("aStep:" + Step
					+ "-"
					+ gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar]);
				if (Step <= gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar]) {
					if (placementDone) {
						gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar] -=
							Step;
					} else {
						if (placementSteps <= 0) {
							return;
						}

						--placementSteps;
					}

					// At the top view edge the map scrolls instead; scrollY is not checked because
					// the unit's own cell is visible and lies above row 0.
					if (warCursorY > 0) {
						--warCursorY;
					} else {
						--warViewY;
					}

					generalMoved = true;
					--curHunmanGeneralCellY;
					gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar] =
						curHunmanGeneralCellY;
				}
			}

			printInfo("curP:"
				+ gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar] + "-"
				+ gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar]);
		}
	}

	private void moveLeft() {
		if (gameThread.hunmanGeneralFinshMove[hunmanGeneralIndex_inWar] != 1) {
			if (gameThread.getCellUnit(gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX - 1]) == 0) {
				int needStep =
					gameThread.getCellNeedMoves(gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX - 1],
						hunmanGeneralId);
				if (needStep <= gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar]) {
					if (placementDone) {
						gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar] -=
							needStep;
					} else {
						if (placementSteps <= 0) {
							return;
						}

						--placementSteps;
					}

					if (warCursorX > 0) {
						--warCursorX;
					} else {
						--warViewX;
					}

					--curHunmanGeneralCellX;
					gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar] =
						curHunmanGeneralCellX;
					generalMoved = true;
				}
			}
		}
	}

	private void moveRight() {
		if (gameThread.hunmanGeneralFinshMove[hunmanGeneralIndex_inWar] != 1) {
			if (gameThread.getCellUnit(gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX + 1]) == 0) {
				int needStep =
					gameThread.getCellNeedMoves(gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX + 1],
						hunmanGeneralId);
				if (needStep <= gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar]) {
					if (placementDone) {
						gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar] -=
							needStep;
					} else {
						if (placementSteps <= 0) {
							return;
						}

						--placementSteps;
					}

					byte b0 = 12;
					b0 = 15;
					// Same view bounds as moveCursor: cursor x up to 14, scroll capped at cols-15.
					if (warCursorX < 14) {
						++warCursorX;
					} else if (warViewX < gameThread.cols - b0) {
						++warViewX;
					}

					++curHunmanGeneralCellX;
					gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar] =
						curHunmanGeneralCellX;
					generalMoved = true;
				}
			}
		}
	}

	private void moveDown() {
		if (gameThread.hunmanGeneralFinshMove[hunmanGeneralIndex_inWar] != 1) {
			if (gameThread.getCellUnit(gameThread.bigWar_coordinate[curHunmanGeneralCellY + 1][curHunmanGeneralCellX]) == 0) {
				int needStep =
					gameThread.getCellNeedMoves(gameThread.bigWar_coordinate[curHunmanGeneralCellY + 1][curHunmanGeneralCellX],
						hunmanGeneralId);
				if (needStep <= gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar]) {
					if (placementDone) {
						gameThread.hunmanGeneralMovesLeft[hunmanGeneralIndex_inWar] -=
							needStep;
					} else {
						if (placementSteps <= 0) {
							return;
						}

						--placementSteps;
					}

					byte b0 = 19;
					if (warCursorY < 18) {
						++warCursorY;
					} else if (warViewY < gameThread.rows - b0) {
						++warViewY;
					}

					++curHunmanGeneralCellY;
					gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar] =
						curHunmanGeneralCellY;
					generalMoved = true;
				}
			}
		}
	}

	// ---- MyGameCanvas.13.java

	
	

	private byte expeditionChoice;



	private int convertedAmount;

	
	/**
	 * 金钱与粮食兑换
	 */
	private void handleTradeKeys() {
		switch (keyValue) {
		case 1:
			if (!choosingTradeKind && !confirmShown) {
				incrementDigit(amountDigits, digitCursor);
				// After a digit is raised, the amount is checked against the cap for the selected
				// resource. If it goes over, the digit is stepped back, so each key press either
				// stays within the cap or changes nothing.
				if (exceedsLimit(tradeAmounts[cursorIndex], amountDigits)) {
					decrementDigit(amountDigits, digitCursor);
				}
			}
			break;
		case 2:
			if (!choosingTradeKind && !confirmShown) {
				decrementDigit(amountDigits, digitCursor);
				// This mirrors case 1. A lower digit wraps from 0 to 9, so the value can go over
				// the cap, and that step is undone the same way.
				if (exceedsLimit(tradeAmounts[cursorIndex], amountDigits)) {
					incrementDigit(amountDigits, digitCursor);
				}
			}
			break;
		case 4:
			if (choosingTradeKind) {
				cursorIndex ^= 1;
			} else if (!confirmShown) {
				digitCursor = nextDigitIndex(digitCursor);
			} else {
				yesNoChoice ^= 1;
			}
			break;
		case 8:
			if (choosingTradeKind) {
				cursorIndex ^= 1;
			} else if (!confirmShown) {
				digitCursor = prevDigitIndex(digitCursor);
			} else {
				yesNoChoice ^= 1;
			}
			break;
		case 16:
			if (choosingTradeKind) {
				choosingTradeKind = false;
			} else if (!confirmShown) {
				confirmShown = true;
			} else if (confirmShown) {
				if (zeroAmountShown) {
					zeroAmountShown = false;
					confirmShown = false;
					return;
				}
				if (yesNoChoice == 0) {
					// The entered amount is read from the four digit cells, least significant
					// digit first, so cell 0 is the ones place.
					short amount = digitsToShort(amountDigits);
					// If the amount is zero, nothing is exchanged. zeroAmountShown is set, and the
					// next confirm only clears the zero notice and the confirm state.
					if (amount == 0) {
						zeroAmountShown = true;
						return;
					}
					if (cursorIndex == 0) {
						// Money-to-grain converts at 4:3 with integer division: 3 money gives 4
						// grain, 10 gives 13. The result is kept in convertedAmount and narrowed to
						// short when added.
						convertedAmount = (amount * 4) / 3;
						if (inWar) {
							gameThread.hunmanMoney_inWar -= amount;
							gameThread.hunmanGrain_inWar += (short) convertedAmount;
						} else {
							CityListCache.getCityByCityId(gameThread.tarCity)
									.decreaseMoney(amount);
							CityListCache.getCityByCityId(gameThread.tarCity)
									.addFood((short) convertedAmount);
						}
					} else {
						// Grain-to-money converts at 3:4 and rounds down: 4 grain gives 3 money,
						// 10 gives 7, and 1 gives 0, so grain is spent for nothing.
						convertedAmount = (3 * amount) / 4;
						if (inWar) {
							gameThread.hunmanGrain_inWar -= amount;
							gameThread.hunmanMoney_inWar += (short) convertedAmount;
						} else {
							CityListCache.getCityByCityId(gameThread.tarCity)
									.decreaseFood(amount);
							CityListCache.getCityByCityId(gameThread.tarCity)
									.addMoney((short) convertedAmount);
						}
					}
				}
				// During war the result goes into gameThread.replyCode as yesNoChoice + 1. Outside
				// war it goes through closeGrainTrade, so cancelling (yesNoChoice == 1) also leaves this
				// screen.
				if (inWar) {
					gameThread.replyCode = (byte) (yesNoChoice + 1);
				} else {
					gameThread.closeGrainTrade(yesNoChoice);
				}
			}
			break;
		case 32:
			if (inWar) {
				gameThread.replyCode = (byte) 2;
			} else {
				gameThread.closeGrainTrade(1);
			}
			break;
		default:
		}
	}

	/**
	 * 官员
	 */
	private void handleCityInfoKeys() {
		switch (keyValue) {
		case 1:
			if (infPage == 0) {
				return;
			}
			// The cursor is decremented first and restored if it goes below 0, so it stays at 0 or
			// above.
			if (--cursorIndex > -1) {
				curImage_array[2] = null;
				curImage_array[2] = getGeneralImageByGeneralId(CityListCache
						.getCityByCityId(gameThread.curCity)
						.getCityOfficeGeneralIdArray()[cursorIndex]);
			} else {
				++cursorIndex;
			}
			break;
		case 2:
			if (infPage == 0) {
				return;
			}
			// The upper bound is the city's general count, so the index into the office array is
			// always below that count.
			if (++cursorIndex < CityListCache.getCityByCityId(
					gameThread.curCity).getCityGeneralNum()) {
				curImage_array[2] = null;
				curImage_array[2] = getGeneralImageByGeneralId(CityListCache
						.getCityByCityId(gameThread.curCity)
						.getCityOfficeGeneralIdArray()[cursorIndex]);
			} else {
				--cursorIndex;
			}
			break;
		case 4:
		case 8:
			yesNoChoice ^= 1;
			break;
		case 16:
			// Page 0 either moves to the next page or exits, depending on yesNoChoice. The last
			// page wraps back to 0 and exits only when yesNoChoice is 1.
			if (infPage == 0) {
				if (yesNoChoice == 0) {
					++infPage;
				} else {
					gameThread.leaveCityInfo();
				}
			} else if (infPage == 1) {
				++infPage;
			} else {
				infPage = 0;
				if (yesNoChoice == 1) {
					gameThread.leaveCityInfo();
				}
			}
			break;
		case 32:
			gameThread.leaveCityInfo();
			break;
		default:
		}
	}

	/**
	 * 势力选择
	 */
	private void handleDiplomacyKeys() {
		switch (keyValue) {
		case 1:
			if (!confirmShown && cursorIndex > 0) {
				--cursorIndex;
				curImage_array[0] = null;
				short kingId = CountryListCache
						.getCountryByCountryId(
								gameThread.noAllianceCountryIdArray[cursorIndex]).countryKingId;
				curImage_array[0] = getGeneralImageByGeneralId(kingId);
			}
			break;
		case 2:
			// The cursor is kept below gameThread.noAllianceCountryNum, which limits it to the entries of
			// noAllianceCountryIdArray shown here.
			if (!confirmShown && cursorIndex < gameThread.noAllianceCountryNum - 1) {
				++cursorIndex;
				curImage_array[0] = null;
				short kingId = CountryListCache
						.getCountryByCountryId(
								gameThread.noAllianceCountryIdArray[cursorIndex]).countryKingId;
				curImage_array[0] = getGeneralImageByGeneralId(kingId);
			}
			break;
		case 4:
		case 8:
			if (confirmShown) {
				yesNoChoice ^= 1;
			}
			break;
		case 16:
			if (confirmShown) {
				gameThread.proposeAlliance(
						gameThread.noAllianceCountryIdArray[cursorIndex],
						yesNoChoice);
			} else {
				confirmShown = true;
			}
			break;
		case 32:
			gameThread.proposeAlliance(
					gameThread.noAllianceCountryIdArray[cursorIndex], 1);
			break;
		default:
		}
	}

	private void handleDevelopKeys() {
		switch (keyValue) {
		case 4:
		case 8:
			yesNoChoice ^= 1;
			break;
		case 16:
			gameThread.confirmDevelop(yesNoChoice);
			break;
		case 32:
			gameThread.confirmDevelop(1);
			break;
		default:
		}
	}

	// 光标处数字加一
	private void incrementDigit(byte[] digits, byte index) {
		if (digits[index] < 9) {
			++digits[index];
		} else {
			digits[index] = 0;
		}
	}

	// 光标处数字减一
	private void decrementDigit(byte[] digits, byte index) {
		if (digits[index] > 0) {
			--digits[index];
		} else {
			digits[index] = 9;
		}
	}

	/**
	 * 转换字节数值形式为short
	 * 
	 */
	private short digitsToShort(byte[] data) {

		// Each byte is treated as a decimal digit and weighted by 10^i. The sum is cast to short
		// each step, so four digits (up to 9999) fit.
		short sum = 0;
		for (int i = 0; i < data.length; i++) {
			sum = (short) (sum + data[i] * MathUtils.pow(10, i));
		}
		return sum;
	}

	private boolean exceedsLimit(int maxvalue, byte[] digits) {
		short value = digitsToShort(digits);// 转换字节数值形式为short
		if (value > maxvalue)
			return true;
		return false;
	}

	/**
	 * The cursor stays within 0..3, matching the four digit cells.
	 */
	private byte nextDigitIndex(byte value) {
		if (value < 3)
			value = (byte) (value + 1);
		return value;
	}

	private byte prevDigitIndex(byte value) {
		if (value > 0) {
			--value;
		}
		return value;
	}

    private byte[] toDigits(short index) {
    	byte newarray[] = new byte[4];
    	// four decimal digits, ones first
    	newarray[3] = (byte)(index/1000);
	        newarray[2] = (byte)(index/100%10);
	        newarray[1] = (byte)(index/10%10);
	        newarray[0] = (byte)(index%10);		
        return newarray;					
    }

	/**
	 * Splits a value into four decimal digits, ones first. For example, 2345 becomes {5,4,3,2}.
	 * Values of 10000 or more put a value above 9 in cell 3.
	 */
	private byte[] splitDigits(short value) {

		byte[] digits = new byte[4];
		digits[3] = (byte) (value / 1000);
		if (digits[3] != 0) {
			value -= 1000 * digits[3];
			digits[2] = (byte) (value / 100);
		} else {
			digits[2] = (byte) (value / 100);
		}
		if (digits[2] != 0) {
			value -= 100 * digits[2];
			digits[1] = (byte) (value / 10);
		} else {
			digits[1] = (byte) (value / 10);
		}
		if (digits[1] != 0) {
			value -= 10 * digits[1];
			digits[0] = (byte) value;
		} else {
			digits[0] = (byte) (value % 10);
		}
		return digits;
	}

	/**
	 * 征兵及分配士兵
	 */
	private void handleRecruitKeys() {
		City city = CityListCache.getCityByCityId(gameThread.tarCity);
		switch (keyValue) {
		case 1:
			if (distributingSoldiers && !confirmShown) {
				if (selectingRow) {
					if (generalRowCursor > 0) {
						--generalRowCursor;
					}
					return;
				} else {
					// Soldiers for one general are edited at index generalRowCursor + pageIndex * 10,
					// which means pages of 10 generals with a row cursor on each page.
					incrementDigit(soldierDigits[generalRowCursor + pageIndex * 10],
							digitCursor);
					short generalId = city.getCityOfficeGeneralIdArray()[generalRowCursor
							+ pageIndex * 10];
					General general = GeneralListCache.getGeneral(generalId);
					// The limit is the free reserve (reserveLeft) plus the soldiers this general
					// already has (prevSoldierCount), further capped by the general's maximum.
					int limit = reserveLeft + prevSoldierCount;
					if (limit > general.getMaxGeneralSoldier()) {
						limit = general.getMaxGeneralSoldier();
					}
					if (exceedsLimit(limit,
							soldierDigits[generalRowCursor + pageIndex * 10])) {
						MathUtils.transToByteArray(limit,
								soldierDigits[generalRowCursor + pageIndex * 10]);
					}
					// The change from the previous value moves between the reserve and the
					// general. prevSoldierCount is then updated so the next step compares against the
					// new value.
					reserveLeft -= (short) (digitsToShort(soldierDigits[generalRowCursor
							+ pageIndex * 10])
							- prevSoldierCount);
					prevSoldierCount = digitsToShort(soldierDigits[generalRowCursor
							+ pageIndex * 10]);
				}
			} else if (!confirmShown) {
				// 31000 is the reserve ceiling. The recruit amount is also capped at five per unit
				// of money and one tenth of the population.
				if (city.cityReserveSoldier >= 31000) {
					return;
				}
				incrementDigit(amountDigits, digitCursor);
				int maxReserve = 31000 - city.cityReserveSoldier;
				if (maxReserve > city.getMoney() * 5) {
					maxReserve = city.getMoney() * 5;
				}
				if (maxReserve * 10 > city.population) {
					maxReserve = city.population / 10;
				}
				if (exceedsLimit(maxReserve, amountDigits)) {
					decrementDigit(amountDigits, digitCursor);
				}
			}
			break;
		case 2:
			if (distributingSoldiers && !confirmShown) {
				if (selectingRow) {
					int maxGeneral = 0;
					if (pageCount == 1) {
						maxGeneral = CityListCache.getCityByCityId(
								gameThread.tarCity).getCityGeneralNum();
					} else if (pageIndex < pageCount - 1) {
						maxGeneral = 9;
					} else {
						maxGeneral = CityListCache.getCityByCityId(
								gameThread.tarCity).getCityGeneralNum() % 10;
					}
					// The last page allows only getCityGeneralNum() % 10 rows. With one page, the
					// row can reach the full count, which is the row past the last general and
					// acts as the confirm row (see case 16).
					if (generalRowCursor < maxGeneral) {
						++generalRowCursor;
					}
					return;
				} else {
					decrementDigit(soldierDigits[generalRowCursor + pageIndex * 10],
							digitCursor);
					short total = (short) (reserveLeft
							- ((digitsToShort(soldierDigits[generalRowCursor
									+ pageIndex * 10])) - prevSoldierCount));
					// A lower value is accepted only if the reserve stays within 0..31000 and the
					// general keeps no more than his maximum. Otherwise the digit change is undone.
					if (total <= 31000
							&& digitsToShort(soldierDigits[generalRowCursor
									+ pageIndex * 10]) <= GeneralListCache.getGeneral(city.getCityOfficeGeneralIdArray()[generalRowCursor
									+ pageIndex * 10]).getMaxGeneralSoldier() && total >= 0) {

						reserveLeft = total;
						prevSoldierCount = digitsToShort(soldierDigits[generalRowCursor
								+ pageIndex * 10]);
					} else {
						incrementDigit(soldierDigits[generalRowCursor + pageIndex * 10],
								digitCursor);
						return;
					}
				}
			} else if (!confirmShown) {
				if (city.cityReserveSoldier >= 31000) {
					return;
				}
				decrementDigit(amountDigits, digitCursor);
				int k = 31000 - city.cityReserveSoldier;
				if (k > city.getMoney() * 5) {
					k = city.getMoney() * 5;
				}
				if (k * 10 > city.population) {
					k = city.population / 10;
				}
				if (exceedsLimit(k, amountDigits)) {
					incrementDigit(amountDigits, digitCursor);
				}
			}
			break;
		case 4:
			if (distributingSoldiers) {
				if (editingSoldiers) {
					digitCursor = nextDigitIndex(digitCursor);
				} else if (pageIndex > 0) {
					--pageIndex;
					generalRowCursor = 0;
				}
				if (confirmShown) {
					yesNoChoice ^= 1;
				}
				return;
			} else {
				if (confirmShown) {
					yesNoChoice ^= 1;
					return;
				}
			}
			digitCursor = nextDigitIndex(digitCursor);
			break;
		case 8:
			if (distributingSoldiers) {
				if (editingSoldiers) {
					digitCursor = prevDigitIndex(digitCursor);
				} else {
					if (pageIndex < pageCount - 1) {
						++pageIndex;
						generalRowCursor = 0;
					}
				}
				if (confirmShown) {
					yesNoChoice ^= 1;
				}
				return;
			} else {
				if (confirmShown) {
					yesNoChoice ^= 1;
					return;
				}
			}
			digitCursor = prevDigitIndex(digitCursor);
			break;
		case 16:
			if (distributingSoldiers) {
				// Confirming on the row just past the last general opens the final yes/no. On yes,
				// the edited counts and the reserve are written back together.
				if (!confirmShown
						&& ((generalRowCursor + pageIndex * 10) == (CityListCache
								.getCityByCityId(gameThread.tarCity)
								.getCityGeneralNum()))) {
					confirmShown = true;
					return;
				} else if (confirmShown) {
					if (yesNoChoice == 0) {
						for (byte i = 0; i < CityListCache.getCityByCityId(
								gameThread.tarCity).getCityGeneralNum(); i++) {
							GeneralListCache
									.getGeneral(
											CityListCache
													.getCityByCityId(
															gameThread.tarCity)
													.getCityOfficeGeneralIdArray()[i]).generalSoldier = digitsToShort(soldierDigits[i]);
						}
						city.cityReserveSoldier = reserveLeft;
					}
					gameThread.closeConscription(0);
					return;
				}
				if (!editingSoldiers) {
					editingSoldiers = true;
					selectingRow = false;
					prevSoldierCount = digitsToShort(soldierDigits[generalRowCursor
							+ pageIndex * 10]);
				} else {
					digitCursor = 0;
					editingSoldiers = false;
					selectingRow = true;
				}
			} else if (!confirmShown) {
				confirmShown = true;
			} else if (confirmShown) {
				if (yesNoChoice == 0) {
					short total = digitsToShort(amountDigits);
					gameThread.conscriptionOfUser(total,
							gameThread.tarCity);
					digitCursor = 0;
					distributingSoldiers = true;
					confirmShown = false;
					// After conscription, each general's current soldiers are loaded into the
					// digit arrays, and the new reserve is copied into reserveLeft for the
					// distribution stage.
					for (byte i = 0; i < CityListCache.getCityByCityId(
							gameThread.tarCity).getCityGeneralNum(); i++) {
						this.soldierDigits[i] = splitDigits(GeneralListCache
								.getGeneral(
										CityListCache
												.getCityByCityId(
														gameThread.tarCity)
												.getCityOfficeGeneralIdArray()[i]).generalSoldier);
					}
					reserveLeft = (short) CityListCache.getCityByCityId(
							gameThread.tarCity).cityReserveSoldier;

				} else {
					gameThread.closeConscription(1);
				}
			}
			break;
		case 32:
			if (distributingSoldiers) {
				gameThread.closeConscription(0);
				return;
			} else {
				gameThread.closeConscription(1);
			}
			break;
		default:
		}
	}

	/**
	 * 武将选择
	 * 
	 */
	private void handleGeneralListKeys() {
		switch (keyValue) {
		case 1:
			if (!confirmShown && !expeditionConfirmShown && cursorIndex > 0) {
				--cursorIndex;
			}
			break;
		case 2:
			byte maxCursor = 0;
			// This computes the last cursor row on the current page, using the same paging rule as
			// the soldier screen.
			if (pageCount == 1) {
				maxCursor = this.listGeneralNum;
			} else if (pageIndex < pageCount - 1) {
				maxCursor = 9;
			} else {
				maxCursor = (byte) (listGeneralNum % 10);
			}

			if (!confirmShown && !expeditionConfirmShown && cursorIndex < maxCursor) {
				cursorIndex++;
			}
			break;
		case 4:
			if (expeditionConfirmShown) {
				expeditionChoice ^= 1;
			} else if (confirmShown) {
				yesNoChoice ^= 1;
			} else if (pageIndex > 0) {
				--pageIndex;
				cursorIndex = 0;
			}
			break;
		case 8:
			if (expeditionConfirmShown) {
				expeditionChoice ^= 1;
			} else if (confirmShown) {
				yesNoChoice ^= 1;
			} else if (pageIndex < pageCount - 1) {
				++pageIndex;
				cursorIndex = 0;
			}
			break;
		case 16:
			if (expeditionConfirmShown) {
				if (expeditionChoice == 0) {
					gameThread.confirmWarGenerals(0);
				} else {
					gameThread.confirmWarGenerals(1);
				}
			} else if (gameThread.isSingleChoice) {
				selectSingleGeneral();
			} else {
				toggleGeneralSelection();
			}
			break;
		case 32:
			// Cancel is ignored unless gameThread.needConfirm is set.
			if (!gameThread.needConfirm) {
				return;
			}
			if (expeditionConfirmShown) {
				gameThread.confirmWarGenerals(1);
			} else if (gameThread.isSingleChoice) {
				gameThread.confirmSingleGeneral(1);
			} else {
				gameThread.confirmGenerals(1);
			}
			break;
		default:
		}
	}


	// ---- MyGameCanvas.14.java
	
	
	
	
	
	
	private int menuX;//浮动位置
	
	//点击提示面板数据
	//地图汇总光标的坐标
	private byte cursorY;
	private byte cursorX;


	int highlightHeight;
	
	
	//取得城市所在地图的位置数据
	//声明一个是否调试的变量



	/**
	 * Handles a key press on the main command menu. A pending tip takes the first press and only
	 * dismisses itself.
	 */
	private void handleCommandMenuKeys() {
		
		if(isTip)
        {
            isTip = false;
            return;
        }
        switch(keyValue)
        {
        // Up key. The top menu wraps over indices 0..5; a submenu wraps over 0..3, or 0..4 under
        // top menus 0 and 3.
        case 4: // '\004'
            if(!secondaryMenuShown)
            {
                if(oneMenuIndex > 0)
                    oneMenuIndex--;
                else
                    oneMenuIndex = 5;
            } else
            {
                // Top menus 0 and 3 have five entries, the others four. This bound must match the
                // one in the down-key branch.
                byte maxIndex = 3;
                if(oneMenuIndex == 0 || oneMenuIndex == 3)
                    maxIndex = 4;
                if(twoMenuIndex > 0)
                    twoMenuIndex--;
                else
                    twoMenuIndex = maxIndex;
            }
            return;

        case 8: // '\b'
            if(!secondaryMenuShown)
            {
                if(oneMenuIndex < 5)
                    oneMenuIndex++;
                else
                    oneMenuIndex = 0;
            } else
            {
                int maxIndex = 3;
                if(oneMenuIndex == 0 || oneMenuIndex == 3)
                    maxIndex = 4;
                if(twoMenuIndex < maxIndex)
                    twoMenuIndex++;
                else
                    twoMenuIndex = 0;
            }
            return;

        // The first confirm only opens the submenu, resetting the selection to its first entry so
        // an index from another menu is not carried over.
        case 16: // '\020'
            if(!secondaryMenuShown)
            {
                secondaryMenuShown = true;
                twoMenuIndex = 0;
                return;
            }
            // Each (top, sub) pair starts one action on gameThread, passing a byte code. Several
            // entries share startCommand and differ only in that code.
            if(oneMenuIndex == 0)
            {
                if(twoMenuIndex == 0)
                {
                    gameThread.cmdMove((byte)1);
                    return;
                }
                if(twoMenuIndex == 1)
                {
                    gameThread.cmdWar((byte)3);
                    return;
                }
                if(twoMenuIndex == 2)
                {
                    gameThread.startCommand((byte)2);
                    return;
                }
                if(twoMenuIndex == 3)
                {
                    gameThread.cmdTransport((byte)12);
                    return;
                }
                if(twoMenuIndex == 4)
                {
                    gameThread.userEndTurn();
                    return;
                }
            } else
            if(oneMenuIndex == 1)
            {
                if(twoMenuIndex == 0)
                {
                    gameThread.startCommand((byte)6);
                    return;
                }
                if(twoMenuIndex == 1)
                {
                    gameThread.cmdRecruit((byte)7);
                    return;
                }
                if(twoMenuIndex == 2)
                {
                    gameThread.cmdReward((byte)8);
                    return;
                }
                if(twoMenuIndex == 3)
                {
                    gameThread.cmdAppoint((byte)9);
                    return;
                }
            } else
            if(oneMenuIndex == 2)
            {
                if(twoMenuIndex == 0)
                {
                    gameThread.cmdDevelop((byte)10);
                    return;
                }
                if(twoMenuIndex == 1)
                {
                    gameThread.cmdCommerce((byte)11);
                    return;
                }
                if(twoMenuIndex == 2)
                {
                    gameThread.cmdFloodControl((byte)13);
                    return;
                }
                if(twoMenuIndex == 3)
                {
                    gameThread.cmdPacify((byte)14);
                    return;
                }
            } else
            if(oneMenuIndex == 3)
            {
                if(twoMenuIndex == 0)
                {
                    gameThread.cmdDiplomacy((byte)5);
                    return;
                }
                if(twoMenuIndex == 1)
                {
                    gameThread.startCommand((byte)20);
                    return;
                }
                if(twoMenuIndex == 2)
                {
                    gameThread.cmdHeadhunt((byte)21);
                    return;
                }
                if(twoMenuIndex == 3)
                {
                    gameThread.startCommand((byte)4);
                    return;
                }
            } else
            if(oneMenuIndex == 4)
            {
                if(twoMenuIndex == 0)
                {
                    gameThread.cmdGrainTrade((byte)15);
                    return;
                }
                if(twoMenuIndex == 1)
                {
                    gameThread.cmdWeaponShop((byte)16);
                    return;
                }
                if(twoMenuIndex == 2)
                {
                    gameThread.cmdConscript((byte)18);
                    return;
                }
                if(twoMenuIndex == 3)
                {
                    gameThread.cmdDistributeSoldiers((byte)19);
                    return;
                }
            } else
            if(oneMenuIndex == 5)
            {
                if(twoMenuIndex == 0)
                {
                    gameThread.startCommand((byte)22);
                    return;
                }
                if(twoMenuIndex == 1)
                {
                    gameThread.startCommand((byte)23);
                    return;
                }
                if(twoMenuIndex == 2)
                {
                    changeScreen((byte)24);
                    return;
                }
                if(twoMenuIndex == 3)
                {
                    sango.begain();
                    return;
                }
            }
        // fall through

        case 32: // ' '
            // Back key: the first press leaves the submenu. Only at the top level does it return
            // to the state held in gameThread.commandMode.
            if(secondaryMenuShown)
            {
                secondaryMenuShown = false;
                return;
            }
            gameThread.startCommand(gameThread.commandMode);
            break;

        default:
            return;
        }
	}

	/**
	 * Handles a key press on the map cursor. The meaning of confirm depends on the mode in
	 * gameThread.commandMode. Dismissing a tip also sets replyCode to 1.
	 */
	public void handleStrategyMapKeys() {
		if(isTip){
		    isTip = false;
		    gameThread.replyCode = 1;
		    return;
		}
		
		switch(keyValue)
		{
		case 1: // '\001'
		    // The cursor is kept within row 6..74 and column 0..58. These bounds index map_array, so they
		    // must stay inside its dimensions.
		    if(cursorY > 6)
		        cursorY--;
		    break;

		case 4: // '\004'
		    if(cursorX > 0)
		        cursorX--;
		    break;

		case 2:  // '\002'
		    if(cursorY < 74)
		        cursorY++;
		    break;
		 
		case 8: // '\b'
		    if(cursorX < 58)
			    cursorX++;
		    break;
		    
		case 32: // ' '
		    // In mode 111 (ruler choice), back resets menuState and calls changeScreen(1). In any
		    // other mode it calls selectMapCity with arguments 1 and 1.
		    if(gameThread.commandMode == 111){
		    	titleSubScreen = 0;
		    	changeScreen((byte)1);
			  
		    } else{
		    	gameThread.selectMapCity((byte)1, 1);
		    }
		    break;

		case 16: // '\020'
		switch(gameThread.commandMode) {
		case 0:
		    // A map_array entry above 0 is the id of the city under the cursor. Zero or negative
		    // means no city is there.
		    if(map_array[cursorY][cursorX] > 0)
		    {
		    	// Mode 0 accepts only cities whose owner is the human player's king.
		    	Country country = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
		        byte cityId = map_array[cursorY][cursorX];
		        if(country.countryKingId == CityListCache.getCityByCityId(cityId).cityBelongKing)
		        {
		            gameThread.selectMapCity(cityId, 0);
		            return;
		        }
		    }
		    break;

		    
		case 1:
		case 12:

		    // Modes 1 and 12 accept a different city that has the same owner as
		    // gameThread.tarCity. A match on a city cell returns even when it is rejected.
		    if(map_array[cursorY][cursorX] > 0)
		    {
		        byte cityId = map_array[cursorY][cursorX];
		        if(gameThread.tarCity != cityId && CityListCache.getCityByCityId(gameThread.tarCity).cityBelongKing == CityListCache.getCityByCityId(cityId).cityBelongKing && gameThread.tarCity != cityId)
		            gameThread.selectMapCity(cityId, 0);
		        else { isTip = true; tipText = GameText.cmdTip[10]; }// 不能选该城
		        return;
		    }
		    break;

		    
		case 4:
		    if(map_array[cursorY][cursorX] > 0)
		    {
		        byte cityId = map_array[cursorY][cursorX];
		        gameThread.selectMapCity(cityId, 0);
		        return;
		    }
		    break;

		    
		// Mode 3 accepts a city that is not the player's, is connected to tarCity, and is not
		// covered by the player's alliance check.
		case 3:
		    if(map_array[cursorY][cursorX] > 0)
		    {
		        byte cityId = map_array[cursorY][cursorX];
		        Country country = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
		        City city = CityListCache.getCityByCityId(cityId);
		        if(country.countryKingId != city.cityBelongKing && city.isConnected(gameThread.tarCity) && !country.isAlliance(cityId))
		            gameThread.selectMapCity(cityId, 0);
		        else { isTip = true; tipText = GameText.cmdTip[10]; }// 不能选该城
		        return;
		    }
		    break;

		    
		case 20:
		case 21:
		    if(map_array[cursorY][cursorX] > 0)
		    {
		        byte cityId = map_array[cursorY][cursorX];
		        printInfo((new StringBuffer("objCity:")).append(cityId).toString());
		        // Modes 20 and 21 accept a city that has an owner (cityBelongKing > 0) and whose
		        // owner differs from tarCity's.
		        if(CityListCache.getCityByCityId(cityId).cityBelongKing > 0 && CityListCache.getCityByCityId(gameThread.tarCity).cityBelongKing != CityListCache.getCityByCityId(cityId).cityBelongKing)
		            gameThread.selectMapCity(cityId, 0);
		        else { isTip = true; tipText = GameText.cmdTip[10]; }// 不能选该城
		        return;
		    }
		    break;

		    
		case 22: // '\026'
		    if(map_array[cursorY][cursorX] > 0)
		    {
		        byte cityId = map_array[cursorY][cursorX];
		        // Mode 22 does not call selectMapCity. It stores the player's own city as tarCity and
		        // sets replyCode to 1.
		        if(CityListCache.getCityByCityId(cityId).cityBelongKing == CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId)
		        {
		            gameThread.tarCity = cityId;
		            gameThread.replyCode = 1;
		            return;
		        }
		    }
		    break;

		    
		case 111:
		    if(map_array[cursorY][cursorX] > 0)
		        if(CityListCache.getCityByCityId(map_array[cursorY][cursorX]).cityBelongKing == 0)
		        {
		            Country country = gameThread.createCustomCountry(map_array[cursorY][cursorX]);
		            gameThread.commandMode = 0;
		            gameThread.startGame(country.countryId);
		            return;
		        } else{
		            isTip = true;
		            tipText = "请选择空城!";
		        }
		    break;
		    
		default:
		    break;
		}
		break;
		}
		// Reached after cursor moves, back, and any confirm that did not return.
		updateInfoText();
	}


	//设置按键的键值
	public void setKeyValue(byte byte0)
    {
        keyValue = byte0;
    }
	
    //获得键盘的键值
    public int getKeyValue()
    {
        return keyValue;
    }
    //加载图片的函数
    public synchronized Image getImageByImageId2(int imageId)
    {
        Image image = null;
        byte data[] = null;
        int length = 0;
        String path = (new StringBuffer("/lib")).append(imageId).append(".jg").toString();
        path = "/lib400.png";
        InputStream inputstream = null;
        try
        {
            inputstream = getClass().getResourceAsStream(path);
            length = inputstream.available();
            data = new byte[length];
            length = inputstream.read(data);
        }
        catch(Exception exception)
        {
            System.err.println((new StringBuffer("加载图片")).append(path).append("失败！").toString());
            exception.printStackTrace();
        }
        try{
        	image = Image.createImage(path);
        } catch (Exception ex){
        	ex.printStackTrace();
        	return image;
        } finally {
	    	//使用的数据源流使用完后要释放掉
	        try {
            	// The stream is closed in finally on both the success and the failure path of
            	// createImage.
            	inputstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        inputstream = null;//GC自动回收
        }
        return image;
    }
	/**
	 * Loads a resource whose first 16 bytes are overwritten with the PNG header before decoding. A
	 * read failure returns null before the overwrite.
	 */
	private synchronized Image getImageByImageId(String imagePath)
	{
		printInfo((new StringBuffer("*****！！！！！！！！！！！！！！createImage:lib")).append(imagePath).append("jg").toString());
		Image image = null;
		//创建一个byte类型数组
		byte data[] = null;
		int length = 0;
		InputStream inputstream = null;
	        try{
        	inputstream = getClass().getResourceAsStream(imagePath);
			length = inputstream.available();
			data = new byte[length];
			// length becomes the count actually read, and only that many bytes are decoded.
			length = inputstream.read(data);
			//使用的数据源流使用完后要释放掉
			inputstream.close();
	         inputstream = null;//GC自动回收
		}catch(Exception exception){
		return null;
		}
		//恢复PNG文件头
	    data[0] = (byte) 0x89;
		data[1] = (byte) 0x50;
		data[2] = (byte) 0x4E;
		data[3] = (byte) 0x47;
		data[4] = (byte) 0x0d;
		data[5] = (byte) 0x0A;
		data[6] = (byte) 0x1A;
		data[7] = (byte) 0x0A;
		data[8] = 0;
		data[9] = 0;
		data[10] = 0;
		data[11] = (byte) 0x0D;
		data[12] = (byte) 0x49;
		data[13] = (byte) 0x48;
		data[14] = (byte) 0x44;
		data[15] = (byte) 0x52;	
		try {
			image = Image.createImage(data, 0, length);
		} catch (Exception e) {
			System.out.println((new StringBuffer("Create Image Error!")).append(imagePath).toString());
		}
		return image;
	}
	/**
	 * Reads "/lib<N>.jg". For example, N = 14 reads "/lib14.jg". The header is overwritten for
	 * every number except 400.
	 */
	private synchronized Image getImageByImageId(int imageId) {
		printInfo((new StringBuffer("*****！！！！！！！！！！！！！！createImage:lib")).append(imageId).append("jg").toString());
		Image image = null;
		//创建一个byte类型数组
		byte data[] = null;
		int length = 0;
		String path = (new StringBuffer("/lib")).append(imageId).append(".jg").toString();
		InputStream inputstream = null;
	    try
	    {
	    	inputstream = getClass().getResourceAsStream(path);
	        length = inputstream.available();
	        data = new byte[length];
	        length = inputstream.read(data);
	        	//使用的数据源流使用完后要释放掉
	        inputstream.close();
	        inputstream = null;//GC自动回收
	    }
		catch(Exception exception)
		{
			System.err.println((new StringBuffer("加载图片")).append(path).append("失败！").toString());
			exception.printStackTrace();
		}
		//恢复PNG文件头,400号图片除外
		if(imageId!=400){
		    data[0] = (byte) 0x89;
			data[1] = (byte) 0x50;
			data[2] = (byte) 0x4E;
			data[3] = (byte) 0x47;
			data[4] = (byte) 0x0d;
			data[5] = (byte) 0x0A;
			data[6] = (byte) 0x1A;
			data[7] = (byte) 0x0A;
			data[8] = 0;
			data[9] = 0;
			data[10] = 0;
			data[11] = (byte) 0x0D;
			data[12] = (byte) 0x49;
			data[13] = (byte) 0x48;
			data[14] = (byte) 0x44;
			data[15] = (byte) 0x52;
	    } 
		try {
			image = Image.createImage(data, 0, length);
		} catch (Exception e) {
			System.out.println((new StringBuffer("Create Image Error!")).append(path).toString());
		}
		return image;
	}
	
	/**********************avatar***********************/
	private Image getGeneralImageByGeneralId(short generalID) {
		General general = GeneralListCache.getGeneral(generalID);
		String avatarId = "";
		if (general == null) {
			avatarId = "/0.png";
		}else {
			avatarId = general.headImage;
		}
		return getGeneralImageByImageId(avatarId);
	}
	private Image getGeneralImageByImageId(short avatarId) {
		String path = (new StringBuffer("/").append(avatarId).append(".png").toString());
		return getGeneralImageByImageId(path);
	}
	/**
	 * Returns null when the image cannot be created. The failure is printed only while isPrintInfo
	 * is set.
	 */
	private Image getGeneralImageByImageId(String path) {
		Image avatar2 = null;
		try {
			avatar2 = Image.createImage(path);
		} catch (Exception e) {
			printInfo((new StringBuffer("Load avatar2 error - ")).append(path).toString());
		}
		return avatar2;
	}
	

	/**
	 * Debug output is written only when isPrintInfo is true.
	 */
	void printInfo(String s)
    {
        if(isPrintInfo)
            System.out.println(s);
    }

	//显示君主选择界面
    private void drawChooseKing(Graphics g)
    {
        byte infoX = 120;
        byte infoY = 95;
        byte iconLeft = 109;
        int iconTop = 125;
        g.drawImage(cachedImage302, 0, 0, 0);
	    g.drawImage(curImage_array[2], 90, 40, 20);    
        // Ten icons are laid out in two columns 51 px apart and rows 28 px apart. Index 5 lands at
        // (160, 181). Icon 7 takes its source from x 220 instead of 140.
        for(byte iconIndex = 0; iconIndex < 10; iconIndex++)
            if(iconIndex == 7)
                g.drawRegion(curImage_array[4], 220, 0, 20, 20, 0, iconLeft + iconIndex % 2 * 51, (iconIndex / 2) * 28 + iconTop, 0);
            else
                g.drawRegion(curImage_array[4], iconIndex * 20, 0, 20, 20, 0, iconLeft + iconIndex % 2 * 51, (iconIndex / 2) * 28 + iconTop, 0);
        g.setColor(12359020);
        // The highlight uses the same 25 px row pitch as the names drawn below, so selectedCountry
        // n lines up with country id n.
        g.fillRect(18, 25 * cursorIndex + 20, 72, highlightHeight);
        // The +1 makes the loop cover ids 1..getCountrySize(). Id 0 is never listed.
        byte countrySize = (byte)(CountryListCache.getCountrySize() + 1);
        for(byte countryId = 1; countryId < countrySize; countryId++)
        {
        	g.setColor(0X000000);
            Country country = CountryListCache.getCountryByCountryId(countryId);
            // A country with king id 0 is the self-made entry: it shows "自建" and a city count of 0
            // instead of a general's name.
            if(country.countryKingId == 0){
	            g.setColor(0X000000);
	            g.drawString("自建", 20, 20 + 25 * countryId, 20);
	            g.drawString("=0", 70, 21 + 25 * countryId, 20);
	            drawCityUI(g, countryId, 55, 22 + 25 * countryId);
            } else {
	            g.setColor(0X000000);  
	            g.drawString(GeneralListCache.getGeneral(country.countryKingId).generalName, 20, 20 + 25 * countryId, 20);
	            g.drawString((new StringBuffer("=")).append(String.valueOf(country.getHaveCityNum())).toString(), 70, 21 + 25 * countryId, 20);
	            drawCityUI(g, countryId, 55, 22 + 25 * countryId);
            }
        }
        g.drawImage(curImage_array[3], infoX - 20, infoY - 47, 20);
        g.setColor(0);
        g.drawRect(infoX - 20, infoY - 47, curImage_array[3].getWidth(), curImage_array[3].getHeight());
        g.setColor(16777215);
        // Index 8 is treated as the self-made choice, and no king is looked up for it. Any other
        // index must map to a country whose king id is in GeneralListCache.
        if(cursorIndex != 8)
        {
            g.setColor(16777215);
            short generalId = CountryListCache.getCountryByCountryId(cursorIndex).countryKingId;
            General general = GeneralListCache.getGeneral(generalId);
            g.drawString(general.generalName, infoX + 52, infoY - 32, 20);
            g.setColor(16275794);
            g.drawString((new StringBuffer("LV. ")).append(String.valueOf(general.level)).toString(), infoX + 57, infoY - 5, 20);
            g.drawString(GameText.GeneralGrade[general.getGeneralGrade()], infoX + 57, infoY + 10, 20);
            g.drawString(String.valueOf(general.lead), infoX + 10, infoY + 30, 20);
            g.drawString(String.valueOf(general.political), infoX + 60, infoY + 30, 20);
            g.drawString(String.valueOf(general.force), infoX + 10, infoY + 60, 20);
            g.drawString(String.valueOf(general.IQ), infoX + 60, infoY + 60, 20);
            g.drawString(String.valueOf(general.getCurPhysical()), infoX + 10, infoY + 88, 20);
            g.drawString(String.valueOf(general.moral), infoX + 60, infoY + 88, 20);
            g.drawString(String.valueOf(general.generalSoldier), infoX + 10, infoY + 115, 20);
            // Experience is shown in hundreds. For example, 1250 is shown as 12.
            g.drawString(String.valueOf(general.experience / 100), infoX + 60, infoY + 115, 20);
            g.drawString(WeaponsListCache.getWeapon(general.weapon).weaponName, infoX + 10, infoY + 143, 20);
            g.drawString(WeaponsListCache.getWeapon(general.armor).weaponName, infoX + 60, infoY + 143, 20);
        } else
        {
            g.setColor(16777215);
            g.drawString("自建", infoX + 52, infoY - 32, 20);
        }
        g.drawImage(cursorArrowImage, 110 + yesNoChoice * 47, 274, 0);
        // The title bar image is loaded on first draw and then reused.
        if(cachedImage14 == null)
            cachedImage14 = getImageByImageId(14);
        g.drawRegion(cachedImage14, 0, 0, 29, 17, 0, 118, 270, 20);
        g.drawRegion(cachedImage14, 29, 0, 29, 17, 0, 165, 270, 20);
        drawCenteredText(g, "君主选择");
        drawInfoText(g);
    }
    
    /**
     * Draws a small house-shaped marker 12 px wide: a light outline with the country's color
     * inside.
     */
    private void drawCityUI(Graphics g, byte countryID, int startX, int startY)
    {
        g.setColor(16579836);
        g.fillRect(startX + 3, startY, 6, 3);
        g.fillRect(startX, startY + 3, 12, 8);
        g.setColor(CountryListCache.getCountryColor(countryID));
        g.fillRect(startX + 4, startY + 1, 4, 2);
        g.fillRect(startX + 1, startY + 4, 10, 6);
        g.setColor(0xffffff);
    }
    
    private void drawCityIco(Graphics g, byte countryId, int x, int y) {
        g.setColor(CountryListCache.getCountryColor(countryId));
        // Map cells are 4 px. Cell (10, 10) gives an 8x8 square at pixels 36..43, with outlines
        // one pixel outside and one pixel inside it.
        g.fillRect(x * 4 - 4, y * 4 - 4, 8, 8);
        g.setColor(0);
        g.drawRect(x * 4 - 5, y * 4 - 5, 9, 9);
        g.drawRect(x * 4 - 3, y * 4 - 3, 5, 5);
        g.setColor(0xffffff);
    }
    
    private void drawSecondaryMenu(Graphics g){
        //画一级菜单
        g.drawRegion(curImage_array[3], 0, 0, 230, 24, 0, menuX >> 1, 298, Graphics.BOTTOM | Graphics.HCENTER);
            
        //画二级菜单
        g.drawRegion(curImage_array[3], 0, (oneMenuIndex + 1) * 24, 230, 24, 0, menuX >> 1, 298, Graphics.BOTTOM | Graphics.HCENTER);

        //光标位置
        g.setColor(0xFFFF00);
        // Submenu items are spaced 42 px apart. twoMenuIndex 2 puts the box at x 103.
        g.drawRect(21 - 2 + 42 * (twoMenuIndex), 280 - 2, 34, 15);
    }
	

	// ---- MyGameCanvas.15.java
	/**
	 * 游戏绘制画布类
	 * 负责游戏界面的绘制、音乐播放等功能
	 */

    private Image selectorImage;
    private int charsPerLine;
    private int linesPerPage;
    private int pageStart;
    private byte selectedOption;
    private int textLineCount;

    /**
     * 绘制战略地图界面
     * 显示地图、城池归属、光标与提示信息
     * @param g 图形上下文
     */
    private void drawStrategyMap(Graphics g) {
        if (gameThread.curTurnsCountryId != GameInfo.hunmanCountryId) {
            Country country = CountryListCache.getCountryByCountryId(gameThread.curTurnsCountryId);
            // The opponent's country or king can be missing from the caches; the whole frame is
            // skipped rather than drawn with a stale or null name.
            if (country == null)
                return;
            General general = GeneralListCache.getGeneral(country.countryKingId);
            if (general == null)
                return;
            setInfoText(new StringBuffer().append(general.generalName)
                    .append(" 战略中.....").toString());
        }

        g.drawImage(curImage_array[0], 0, 0, 20);
        if (gameThread.commandMode == 4) {
            drawCenteredText(g, GameText.cmdMenu[3][3]);
        } else if (gameThread.commandMode == 111 || gameThread.commandMode == 112) {
            drawCenteredText(g, "选城建都");
        } else {
            drawDateText(g);
        }

        // Cells with value 0 or less are not cities. A cell owned by a king with no matching
        // country draws no icon. Unowned cities use icon index 0.
        for (byte row = 0; row < map_array.length; ++row) {
            for (byte col = 0; col < map_array[row].length; ++col) {
                if (map_array[row][col] > 0) {
                    byte cityId = map_array[row][col];

                    if (CityListCache.getCityByCityId(cityId).cityBelongKing > 0) {
                        for (byte i = 0; i < CountryListCache.getCountrySize(); ++i) {
                            Country country = CountryListCache.getCountryByIndexId(i);

                            if (CityListCache.getCityByCityId(cityId).cityBelongKing == country.countryKingId) {
                                drawCityIco(g, country.countryId, col, row);
                            }
                        }
                    } else {
                        drawCityIco(g, (byte) 0, col, row);
                    }
                }
            }
        }

        drawInfoText(g);
        // The cursor is drawn only on the human player's turn, or in state 112 (choosing a
        // capital). The cell grid is 4 px, and the -1 offset centres the cursor on the cell.
        if (gameThread.curTurnsCountryId == GameInfo.hunmanCountryId || gameThread.commandMode == 112) {
            g.drawImage(curImage_array[1], cursorX * 4 - 1, cursorY * 4 - 1, 20);
        }
    }

    /**
     * 更新信息文本
     * 根据当前游戏状态显示相应的提示信息
     */
    private void updateInfoText() {
        String info = null;
        // Cell coordinates are row-major: map_array[cursorY][cursorX].
        if (map_array[cursorY][cursorX] > 0) {
            info = new StringBuffer().append("势力: ").append(CountryListCache.getCountrySize()).toString();
            info = new StringBuffer().append(info).append(" 城池: ").append(CityListCache.getCityByCityId(map_array[cursorY][cursorX]).cityName).toString();

            if (CityListCache.getCityByCityId(map_array[cursorY][cursorX]).cityBelongKing > 0) {
                City city = CityListCache.getCityByCityId(map_array[cursorY][cursorX]);
                // If the king's general is missing from the cache, "--" is shown in place of a
                // name.
                String kingName = "";
                if (city != null) {
                    General general = GeneralListCache.getGeneral(city.cityBelongKing);
                    if (general == null) {
                        System.out.println(new StringBuffer().append("武将已死亡，generalId：").append(city.cityBelongKing).toString());
                        kingName = "--";
                    } else {
                        kingName = general.generalName;
                    }
                }
                info = new StringBuffer().append(info).append(" 君主:").append(kingName).toString();
            }

            Country userCountry = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
            if (userCountry != null && userCountry.isAlliance(CityListCache.getCityByCityId(map_array[cursorY][cursorX]).cityId)) {
                info = new StringBuffer().append(info).append("(盟)").toString();
            }
        } else if (gameThread.commandMode == 1 || gameThread.commandMode == 20 || gameThread.commandMode == 12 || gameThread.commandMode == 21) {
            info = "请选择目的城池";
        } else if (gameThread.commandMode == 22) {
            info = GameText.chooseOwnCityHint;
        } else if (gameThread.commandMode == 3) {
            info = "欲攻打何城?";
        } else if (gameThread.commandMode == 4) {
            info = "请选择侦查的城池";
        } else if (gameThread.commandMode == 111) {
            info = GameText.chooseCapitalHint;
        } else {
            info = "对何州郡下令";
        }

        setInfoText(info);
    }

    /**
     * 绘制日期文本
     * 显示当前游戏年份和月份
     * @param g 图形上下文
     */
    private void drawDateText(Graphics g) {
        dateText = new StringBuffer()
                .append(String.valueOf(GameInfo.years)).append("年")
                .append(String.valueOf(GameInfo.month % 13)).append("月")
                .toString();
        drawCenteredText(g, dateText);
        dateText = null;
    }

    /**
     * 绘制消息面板
     * 显示带文本的消息面板界面
     * @param g 图形上下文
     * @param text 要显示的文本
     */
    private void drawMessagePanel(Graphics g, String text) {
        if (dialogImage == null) {
            dialogImage = getImageByImageId(20);
        }

        // Anchor 17 is TOP|HCENTER, so the panel is centred horizontally at y = 70.
        g.drawImage(dialogImage, screenWidth >> 1, 70, 17);
        g.setColor(16777215);
        drawWrappedText(g, text, 50, 85, 150, 100);
    }

    /**
     * 绘制选项面板
     * 显示带两个按钮的对话框界面
     * @param g 图形上下文
     * @param text 要显示的文本
     * @param option 选中项
     */
    private void drawOptionPanel(Graphics g, String text, byte option) {
        if (dialogImage == null) {
            dialogImage = getImageByImageId(20);
        }

        if (cachedImage14 == null) {
            cachedImage14 = getImageByImageId(14);
        }

        g.setColor(16777215);
        g.drawImage(dialogImage, screenWidth >> 1, 70, 17);
        drawWrappedText(g, text, 50, 85, 150, 100);
        // The selector moves 50 px per option; the two buttons below sit at x 76 and 126.
        if (selectorImage == null) {
            selectorImage = getImageByImageId(109);
        }
        g.drawImage(selectorImage, 65 + 50 * option, 135, 0);
        g.drawRegion(cachedImage14, 0, 0, 29, 17, 0, 76, 130, 20);
        g.drawRegion(cachedImage14, 29, 0, 29, 17, 0, 126, 130, 20);
    }

    /**
     * 绘制居中文本
     * 在屏幕顶部居中显示文本
     * @param g 图形上下文
     * @param text 要显示的文本
     */
    private void drawCenteredText(Graphics g, String text) {
        g.setColor(16275794);
        g.drawString(text, screenWidth >> 1, 1, 17);
    }

    /**
     * 将光标定位到目标城池
     * 在地图上查找 gameThread.tarCity 所在位置
     */
    public void locateTargetCity() {
        // In commandMode 4, a cursor already moved off column 0 is kept and not reset.
        if (gameThread.commandMode == 4 && cursorX != 0) {
            return;
        }

        // The break leaves only the inner loop, so if the city appears more than once, the cursor
        // ends up on the last match in row order.
        for (byte row = 0; row < map_array.length; ++row) {
            for (byte col = 0; col < map_array[row].length; ++col) {
                if (map_array[row][col] == gameThread.tarCity) {
                    cursorX = col;
                    cursorY = row;
                    break;
                }
            }
        }
    }

    /**
     * 定位默认城池
     * 将光标定位到城池14所在位置
     */
    public void locateDefaultCity() {
        if (gameThread.commandMode == 4 && cursorX != 0) {
            return;
        }

        for (byte row = 0; row < map_array.length; ++row) {
            for (byte col = 0; col < map_array[row].length; ++col) {
                if (map_array[row][col] == 14) {
                    cursorX = col;
                    cursorY = row;
                    break;
                }
            }
        }
    }

    /**
     * 切换武将选中状态
     * 选择或取消选择武将
     */
    private void toggleGeneralSelection() {
        // Slots are laid out 10 per row. An index equal to slotCount is the confirm slot past the
        // last general; higher indices do nothing.
        int index = cursorIndex + pageIndex * 10;

        if (confirmShown || index >= listGeneralNum) {
            if (confirmShown) {
                gameThread.confirmGenerals(yesNoChoice);
            } else if (index == listGeneralNum && selectedCount > 0) {
                confirmShown = true;
            }
        } else if (!GeneralListCache.getGeneral(generalIds[index]).isDie) {
            GeneralListCache.getGeneral(generalIds[index]).isDie = true;
            selectedCount++;
        } else {
            GeneralListCache.getGeneral(generalIds[index]).isDie = false;
            selectedCount--;
        }
    }

    /**
     * 选择单个武将
     * 再次选择同一武将则取消选择
     */
    private void selectSingleGeneral() {
        int index = cursorIndex + pageIndex * 10;

        if (confirmShown || index >= listGeneralNum) {
            if (confirmShown) {
                gameThread.confirmSingleGeneral(yesNoChoice);
            } else if (index == listGeneralNum && selectedGeneralId > 0) {
                // When gameThread.needConfirm is false the action runs straight away; otherwise
                // a second press is needed after confirmed is set.
                if (!gameThread.needConfirm) {
                    gameThread.confirmSingleGeneral(yesNoChoice);
                } else {
                    confirmShown = true;
                }
            }
        } else if (selectedGeneralId > 0) {
            GeneralListCache.getGeneral(selectedGeneralId).isDie = false;
            if (generalIds[index] != selectedGeneralId) {
                GeneralListCache.getGeneral(generalIds[index]).isDie = true;
                selectedGeneralId = generalIds[index];
            } else {
                selectedGeneralId = 0;
            }
        } else {
            selectedGeneralId = generalIds[index];
            GeneralListCache.getGeneral(selectedGeneralId).isDie = true;
        }
    }

    /**
     * 请求重绘
     * 标记需要重绘界面
     */
    public void requestRedraw() {
        needRedraw = true;
    }

    /**
     * 睡眠指定毫秒数
     * 暂停线程执行
     * @param millis 睡眠毫秒数
     */
    public void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }

    }

    /**
     * 设置信息文本
     * 更新显示的信息文本
     * @param text 要显示的文本
     */
    void setInfoText(String text) {
        infoText = text;
    }

    /**
     * 绘制信息文本
     * 在屏幕底部绘制信息文本
     * @param g 图形上下文
     */
    void drawInfoText(Graphics g) {
        g.setColor(0);
        g.drawString(infoText, screenWidth >> 1, screenHight - 2, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * 判断是否可以计划
     * 检查当前位置是否可以使用计策
     * @return 是否可以计划
     */
    boolean isCanPlan() {
        boolean flag = false;
        // Plan index 15 works on terrain: only cell values 5 and 7..12 qualify. Every other plan
        // needs an enemy unit on the target cell.
        if (curPlanIndex != 15) {
            if (gameThread.getCellUnit(gameThread.bigWar_coordinate[warCursorY + warViewY][warCursorX + warViewX]) == 2) {
                byte idx = 0;
                do {
                    if (idx >= gameThread.aiGeneralNum_inWar) {
                        break;
                    }

                    // A trap value of 1..3 means the enemy unit is excluded; 0 or values above 3
                    // allow it.
                    if ((gameThread.aiUnitTrapped[idx] <= 0 || gameThread.aiUnitTrapped[idx] > 3)
                            && gameThread.aiUnitCellX[idx] == (byte) (warCursorX + warViewX)
                            && gameThread.aiUnitCellY[idx] == (byte) (warCursorY + warViewY)
                            && gameThread.curCellCanPlan(gameThread.hunmanGeneralId_inWar[hunmanGeneralIndex_inWar], hunmanGeneralIndex_inWar, idx, curPlanIndex, true)) {

                        flag = true;
                        break;
                    }

                    ++idx;
                } while (true);
            }
        } else if (gameThread.bigWar_coordinate[warCursorY + warViewY][warCursorX + warViewX] == 5
                || gameThread.bigWar_coordinate[warCursorY + warViewY][warCursorX + warViewX] >= 7
                && gameThread.bigWar_coordinate[warCursorY + warViewY][warCursorX + warViewX] <= 12) {
            flag = true;
        }

        return flag;
    }

    /**
     * 更新提示文本
     * 根据当前状态显示相应的提示信息
     */
    void updateHintText() {
        if (planning) {
            String hint;
            if (isCanPlan()) {
                hint = "当前计策可以使用";
            } else {
                hint = "选择计策实施地点";
            }
            setInfoText(hint);
        } else if (scouting) {
            setInfoText("请选择要侦察的武将");
        } else if (choosingAttackTarget) {
            setInfoText("选择欲攻击敌将");
        } else {
            if (gameThread.getCellUnit(gameThread.bigWar_coordinate[warCursorY + warViewY][warCursorX + warViewX]) == 1) {
                for (byte i = 0; i < gameThread.hunmanGeneralNum_inWar; i += 1) {
                    if (gameThread.hunmanUnitCellX[i] == (byte) (warCursorX + warViewX)
                            && gameThread.hunmanUnitCellY[i] == (byte) (warCursorY + warViewY)
                            && (gameThread.hunmanUnitTrapped[i] == 0 || gameThread.hunmanUnitTrapped[i] > 3)) {

                        StringBuffer info = new StringBuffer("");
                        info.append(GeneralListCache.getGeneral(gameThread.hunmanGeneralId_inWar[i]).generalName);
                        int moves = gameThread.hunmanGeneralMovesLeft[i];
                        info.append("队 机动力：");
                        info.append(moves);
                        setInfoText(info.toString());
                        return;
                    }
                }
            } else {
                if (gameThread.getCellUnit(gameThread.bigWar_coordinate[warCursorY + warViewY][warCursorX + warViewX]) == 2) {
                    setInfoText("敌将!");
                } else {
                    setInfoText("选择武将下命令");
                }
            }
        }
    }

    /**
     * 绘制文本
     * 在指定区域内绘制文本，支持自动换行和分页
     * @param g 图形上下文
     * @param text 要显示的文本
     * @param x 绘制区域的x坐标
     * @param y 绘制区域的y坐标
     * @param width 绘制区域的宽度
     * @param height 绘制区域的高度
     */
    private void drawWrappedText(Graphics g, String text, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
        charsPerLine = width / charWidth;
        linesPerPage = height / fontHeight;
        // Ceiling division: with 150 px width and 12 px characters, charsPerLine is 12, and a
        // 30-character text gives (29 / 12) + 1 = 3 lines. An empty text gives 0 lines and nothing
        // is drawn. Despite its name, pageCount counts lines, not pages.
        textLineCount = (text.length() - 1) / charsPerLine + 1;
        // pageStart is the first visible line; at most linesPerPage lines are shown from there,
        // cut off at the last line.
        int endLine = pageStart + linesPerPage;
        if (endLine > textLineCount) {
            endLine = textLineCount;
        }

        int line = pageStart;
        do {
            if (line >= endLine) {
                break;
            }

            int start = line * charsPerLine;
            int end = start + charsPerLine;
            if (end > text.length()) {
                end = text.length();
            }

            // Each line is centred on the screen, not on x; x only affects the clip. The modulo
            // keeps the row inside the page.
            g.drawString(text.substring(start, end), screenWidth >> 1, y + fontHeight * ((line - pageStart) % linesPerPage), Graphics.TOP | Graphics.HCENTER);
            line += 1;
        } while (true);
        // The clip must be reset to the full screen, or later drawing would be cut to the text
        // box.
        g.setClip(0, 0, screenWidth, screenHight);
        // Scroll arrows appear only when the text has more lines than fit; the up arrow shows when
        // earlier lines are hidden, the down arrow when later ones are.
        if (textLineCount > linesPerPage) {
            if (selectorImage == null) {
                selectorImage = getImageByImageId(109);
            }
            if (pageStart > 0) {
                g.drawRegion(selectorImage, 0, 0, 6, 8, Sprite.TRANS_ROT270, screenWidth >> 1, 20, Graphics.TOP | Graphics.HCENTER);
            }
            if (endLine < textLineCount) {
                g.drawRegion(selectorImage, 0, 0, 6, 8, Sprite.TRANS_ROT90, screenWidth >> 1, screenHight - 20, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }

    /**
     * 播放音乐
     * 播放指定ID的音乐
     * @param musicCode 音乐ID
     */
    void playMusic(int musicCode) {
        String path = buildMusicPath((byte) musicCode);
        try {
            InputStream inputstream = getClass().getResourceAsStream(path);
            player = Manager.createPlayer(inputstream, "audio/midi");
            player.realize();
            setMusicVolume(volumeLevel);
            // The loop count is 10, so the track stops after ten plays rather than looping
            // forever.
            player.setLoopCount(10);
            player.start();
            inputstream = null;
            System.gc(); //垃圾回收
        } catch (Exception exception) {
            printInfo(new StringBuffer()
                    .append("music error:")
                    .append(exception.toString())
                    .toString());
        }
    }

    /**
     * 构建音乐文件路径
     * 根据音乐ID构建音乐文件路径
     * @param code 音乐ID
     * @return 音乐文件路径
     */
    String buildMusicPath(byte code) {
        // As a side effect, the requested id is recorded as the current music, even if starting
        // playback then fails.
        curMusicId = code;
        return new StringBuffer()
                .append("/")
                .append(code)
                .append(".mid")
                .toString();
    }

    /**
     * 停止音乐
     * 停止当前播放的音乐
     */
    void stopMusic() {
        try {
            // This throws a NullPointerException if no music is playing; only a MediaException is
            // caught.
            player.stop();
            player.close();
            player = null;
            curMusicId = 0;
        } catch (MediaException mediaexception) {
            printInfo(new StringBuffer()
                    .append("close Music error:")
                    .append(mediaexception.toString())
                    .toString());
        }
    }

    /**
     * 设置音乐音量
     * 调整背景音乐的音量大小
     * @param volume 音量级别
     */
    void setMusicVolume(byte volume) {
        // The volume control is only queried once the player has left the UNREALIZED state (0).
        if (player != null && player.getState() > 0) {
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
            // Volume levels map linearly: level 0 gives 10, 1 gives 30, 4 gives 90. Levels above 4
            // exceed the 0..100 range of VolumeControl.
            int level = 10 + volume * 20;
            volumeControl.setLevel(level);
        }
    }

    /**
     * 读取并解密游戏说明数据
     */
    byte[] readInstructions(String fileName) {
        byte[] dat = gameThread.readResource("/lib202.jg");
        byte tmp;
        byte[] resultData = new byte[dat.length];
        // The fixed seed 88 makes the Random sequence identical on every call, so each byte is
        // transformed with the same value each time. Changing the seed or the call order changes
        // the result.
        Random random = new Random(88L);
        for (int i = 0; i < dat.length; i += 1) {
            tmp = dat[i];
            dat[i] = gameThread.xorWithRandom(tmp, random);
            // dat is also overwritten in place; resultData is a separate array holding the same
            // values.
            resultData[i] = dat[i];
        }
        return resultData;
    }

    /**
     * 绘制关于屏幕
     * 显示游戏的说明信息
     * @param g 图形上下文
     */
    private void drawAboutScreen(Graphics g) {

        if (cachedImage302 == null) {
            cachedImage302 = getImageByImageId(302);
        }

        g.drawImage(cachedImage302, 0, 0, 0);

        drawInfoText(g);

        // Raw UTF-8 bytes for the title, decoded below; if the charset is unsupported the title
        // stays null and is passed to drawCenteredText as is.
        byte[] fragment = {-27, -123, -77, -28, -70, -114, -26, -72, -72, -26, -120, -113};
        String titleText = null;
        try {
            titleText = new String(fragment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        drawCenteredText(g, titleText);

        g.setColor(0);

        setFontSize(g, (byte) 0);


        String text = "";

        // The readInstructions argument is not used; the bytes always come from "/lib202.jg". On success
        // they replace the fallback text above.
        byte[] textBytes = readInstructions("/lib202.jg");
        try {
            text = new String(textBytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Two passes over the text: the first counts lines (one more than the number of '\n'), the
        // second splits into an array of exactly that size.
        String remaining = text;
        byte lineCount = 1;
        while (true) {
            int index = text.indexOf("\n");
            if (index == -1) {
                break;
            }
            // lineCount is a byte, so more than 127 newlines would wrap it to a negative value and
            // the array allocation would fail.
            lineCount++;
            text = text.substring(index + 1, text.length());
        }

        String[] lines = new String[lineCount];
        for (int i = 0; i < lines.length; i++) {
            int index = remaining.indexOf("\n");
            if (index == -1) {
                lines[i] = remaining;
                break;
            } else {
                lines[i] = remaining.substring(0, index);
                remaining = remaining.substring(index + 1, remaining.length());
            }
        }

        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 25, 35 + i * 20, 0);
        }
    }

    /**
     * 设置字体大小
     * 根据指定大小设置字体
     * @param g 图形上下文
     * @param size 字体大小（0=小，1=中，2=大）
     */
    private void setFontSize(Graphics g, byte size) {
        // 8, 0 and 16 are the small, medium and large Font size constants. Any other size keeps
        // the small font.
        font = Font.getFont(0, 0, 8);
        switch (size) {
            case 0:
                font = Font.getFont(0, 0, 8);
                break;
            case 1:
                font = Font.getFont(0, 0, 0);
                break;
            case 2:
                font = Font.getFont(0, 0, 16);
                break;
        }
        g.setFont(font);
        // A wide CJK character is measured so that the chars-per-line calculation fits full-width
        // text.
        charWidth = font.charWidth('爱');
        fontHeight = font.getHeight();
    }

    public static void logException(Exception exception) {
        exception.toString();
    }

    String dateText;


	// ---- MyGameCanvas.16.java

	// /1：上
	// /2：下
	// /4：左
	// /8：右
	// /16：Fire
	// /32：#
	// /光标位置
	// /是否显示提示
	// /确认信息
	// /0 确认 1 取消

	private byte slotA;
	private byte slotB;
	// /选择将领的数量
	// /玩家选择将领的ID
	// /将领的ID
	// /武将人数
	// /总页数 每页最大显示10个武将
	// /当前的页面数
	//自建将领部分
	Form attrForm;
	Form spareForm;

	TextField inputField;
	/**
	 * 步级 0 自动创建 1可选属性 2确认或不确认
	 */
	/**
	 * 选择属性的等级
	 */
	/**
	 * 属性是否可以增加
	 */
	/**
	 * 随头像是否转动
	 */
	/**
	 * 将领的名字
	 */
	/**
	 * 技能数据
	 */
	/**
	 * 属性表
	 */
	byte[][] attrTable = new byte[1][6];
	/**
	 * 随机属性的最大值
	 */
	/**
	 * Army兵种
	 */
	
	/**
	 * attrValues[6] is the pool of spare points: raising attribute i-2 by one takes one point from
	 * it, so the six attributes plus the pool keep a constant total. No attribute goes above 90,
	 * and nothing moves once the pool is empty.
	 */
	private void increaseAttr(byte i) {
		if (attrValues[i - 2] < 90 && attrValues[6] > 0) {
			attrValues[i - 2]++;
			attrValues[6]--;
		}
	}

	/**
	 * An attribute can only be lowered back to the floor in attrTable for the current levelIndex,
	 * so a player can only return points given through increaseAttr, never go below the level's
	 * base value. Each point removed goes back into the pool at attrValues[6].
	 */
	private void decreaseAttr(byte i) {
		if (attrValues[i - 2] > attrTable[levelIndex][i - 2]) {
			attrValues[i - 2]--;
			attrValues[6]++;
		}
	}

	private byte[] getCustomGeneralAttribute() {
		Random random = new Random();
		byte[] attributes = new byte[6];

		for (byte i = 0; i < 6; i++) {

		    // Math.abs of Integer.MIN_VALUE stays negative, so this remainder can in rare cases be
		    // negative. Normally it is 0..999, giving 1..100 after the division; for example 537
		    // gives 53 + 1 = 54. Values above maxVal are then cut down to maxVal.
		    int randomValue = Math.abs(random.nextInt()) % 1000;
			attributes[i] = (byte) (randomValue / 10 + 1);
			if (attributes[i] > this.maxVal) {
				attributes[i] = this.maxVal;
			}
		}

		return attributes;
	}

	/**
	 * Each of the five entries holds at most one set bit. About one time in three a slot gets no
	 * skill; otherwise hasSkill is 1..10 and the value is 2 << (hasSkill-1), so hasSkill 3 gives
	 * 8. The last slot never takes hasSkill 1, so its lowest bit value is 4.
	 */
	private short[] getSkillsData() {
		short[] curSkill = new short[5];
	
		for (int i = 0; i < 5; i++) {
			int hasSkill = 0;

			if (randomInt() % 3 > 0) {
				hasSkill = 1 + randomInt() % 10;
			}

			short skill = 0;

			if (i == 4) {
				if (hasSkill > 1) {
					skill += (2 << (hasSkill - 1));
				}
			} else if (hasSkill > 0) {
				skill += (2 << (hasSkill - 1));
			}
			curSkill[i] = skill;
		}
		return curSkill;
	}

	/**
	 * The data is decoded in place with a generator seeded with a fixed 50, so every run produces
	 * the same sequence. The file must hold at least one byte per attrTable cell plus one more:
	 * cells are filled row by row, and the byte after them becomes maxVal.
	 */
	void getNewpes() {
		byte[] dat = this.gameThread.readResource("/lib97.jg");
		Random random = new Random(50);
		byte num = 0;
		for (int i = 0; i < dat.length; i++) {
			dat[i] = gameThread.xorWithRandom(dat[i], random);
		}

		for (int i = 0; i < this.attrTable.length; i++) {
			for (int j = 0; j < this.attrTable[i].length; j++) {
				this.attrTable[i][j] = dat[num];
				num++;
			}
		}
		this.maxVal = dat[num];
	}

	/**
	 * Every command, OK or cancel, ends by returning the display to this canvas in full-screen
	 * mode. The number typed on attrForm is kept only if it is numeric and in 1..126, so it fits a
	 * byte and is never 0. A 0 would make the renderer pick a random value again.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == okCommand) {
			if (displayable == attrForm) {

				if (MathUtils.isNumeric(inputField.getString().trim())) {
					int xx = Integer.parseInt(inputField.getString().trim());
					if (xx > 0 && xx < 127) {
						attrValues[7] = (byte) xx;
					}
				}
			} else if (displayable == spareForm) {

			} else if (displayable == nameForm) {
				this.customGeneralName = inputField.getString().trim();
			}
		}
		Display.getDisplay(this.sango).setCurrent(this);
		this.setFullScreenMode(true);

	}

	private void handleCustomGeneralListKeys() {
		switch (this.keyValue) {
		case 1:
			// /上
			if (!this.confirmShown && this.cursorIndex > 0) {
				this.cursorIndex--;
				return;
			}
			return;

		case 2:
			// /下
			byte maxCursor = 0;
			// Pages hold ten entries and the cursor can go one step past the last entry, onto the
			// confirm row. On one page that is index listSize; on a full middle page it is 9. On
			// the last page it is listSize % 10, so 23 entries give a limit of 3.
			if (this.pageCount == 1) {
				maxCursor = this.listGeneralNum;
			} else if (this.pageIndex < this.pageCount - 1) {
				maxCursor = 9;
			} else {
				maxCursor = (byte) (this.listGeneralNum % 10);
			}
			if (!this.confirmShown && this.cursorIndex < maxCursor) {
				this.cursorIndex++;
				return;
			}
			return;
		
		case 4:
			// /左
			if (this.confirmShown) {
				// 在是和否之间切换
				this.yesNoChoice ^= 1;
				return;
			}
			if (this.pageIndex > 0) {
				this.pageIndex--;
				this.cursorIndex = 0;
			}
			return;
			
		case 8:
			// /右
			if (this.confirmShown) {
				this.yesNoChoice ^= 1;
				return;
			}
			if (this.pageIndex < this.pageCount - 1) {
				this.pageIndex++;
				this.cursorIndex = 0;
			}
			return;
		
		case 16:
			// /Fire键
			if (this.gameThread.isSingleChoice) {
				handleSelectGeneral();
				return;
			}
				handleConfirmOrSelect();
			
			return;
		case 32:
			// /#
			this.titleSubScreen = 0;
			changeScreen((byte) 1);
			return;

		}
	
	}

	private void handleConfirmOrSelect() {
		// This is the absolute list index; for example cursor 4 on page 2 gives 24. An index equal
		// to listSize is the row past the last general, which opens confirmation only when at
		// least one general is marked.
		int index = this.cursorIndex + this.pageIndex * 10;
		if (!this.confirmShown && index < this.listGeneralNum) {
			// In these modes the marks are kept in GameInfo's generals, and in other modes in
			// GeneralListCache. isDie is used here as the selection mark, and selectedCount must
			// change together with each toggle.
			if (this.gameThread.commandMode == 113 || this.gameThread.commandMode == 112 || this.gameThread.commandMode == 111) {
				// /未选择
				if (!GameInfo.getGeneral(this.generalIds[index]).isDie) {
					GameInfo.getGeneral(this.generalIds[index]).isDie = true;
					this.selectedCount++;
				} else {
					GameInfo.getGeneral(this.generalIds[index]).isDie = false;
					this.selectedCount--;
				}
			} else {
				if (!GeneralListCache.getGeneral(this.generalIds[index]).isDie) {
					GeneralListCache.getGeneral(this.generalIds[index]).isDie = true;
					this.selectedCount++;
				} else {
					GeneralListCache.getGeneral(this.generalIds[index]).isDie = false;
					this.selectedCount--;
				}
			}
		} else if (this.confirmShown) {
			if (this.yesNoChoice == 0) {
				if (this.gameThread.commandMode == 112) {
					this.gameThread.collectCustomMembers();
					this.gameThread.commandMode = 111;
					changeScreen((byte) 7);
					return;
				}
				if (this.gameThread.commandMode == 113) {
					GameInfo.saveMaxrestainGeneralToFile();
					this.titleSubScreen = 0;
					this.isTip = true;
					this.tipText = "删除成功!";
					changeScreen((byte) 1);
				}
				return;
			}
			this.titleSubScreen = 0;
			changeScreen((byte) 1);
			return;
		} else if (index == this.listGeneralNum && this.selectedCount > 0) {
			this.confirmShown = true;
		}
	}

	/**
	 * This is single selection. Before another general is marked, the previous one is cleared.
	 * Choosing the same general again clears the selection and sets selectedGeneralId to 0, so id
	 * 0 cannot stand for a real choice.
	 */
	private void handleSelectGeneral() {
		int i = this.cursorIndex + this.pageIndex * 10;
		if (!this.confirmShown && i < this.listGeneralNum) {
			if (this.selectedGeneralId > 0) {
				if (this.gameThread.commandMode == 111) {
					GameInfo.getGeneral(this.selectedGeneralId).isDie = false;
					if (this.generalIds[i] != this.selectedGeneralId) {
						GameInfo.getGeneral(this.generalIds[i]).isDie = true;
						this.selectedGeneralId = this.generalIds[i];
					} else {
						this.selectedGeneralId = 0;
					}
				} else {
					GeneralListCache.getGeneral(this.selectedGeneralId).isDie = false;
					if (this.generalIds[i] != this.selectedGeneralId) {
						GeneralListCache.getGeneral(this.generalIds[i]).isDie = true;
						this.selectedGeneralId = this.generalIds[i];
					} else {
						this.selectedGeneralId = 0;
					}
				}
			} else {
				this.selectedGeneralId = this.generalIds[i];
				if (this.gameThread.commandMode == 111) {
					GameInfo.getGeneral(this.selectedGeneralId).isDie = true;
				} else {
					GeneralListCache.getGeneral(this.selectedGeneralId).isDie = true;
				}
			}
		} else if (this.confirmShown) {
			if (this.yesNoChoice == 0) {
				this.gameThread.chooseCustomKing();
				this.slotA = 16;
				this.slotB = 16;
				this.gameThread.commandMode = 111;
				changeScreen((byte) 4);
				return;
			}
			this.titleSubScreen = 0;
			changeScreen((byte) 1);
			return;
		} else if (i == this.listGeneralNum) {
			if (this.selectedGeneralId > 0) {
				if (!this.gameThread.needConfirm) {
					this.gameThread.confirmSingleGeneral(this.yesNoChoice);
					return;
				}
				this.confirmShown = true;
			}
		}
	}

	

	private void customGeneral() {

		if (this.isTip) {
			this.isTip = false;
			return;
		}
		switch (this.keyValue) {
		case 1:
			// /上
			if (this.rollingImage) {
				this.curImage_array[1] = null;
				// The cast to byte keeps the index correct only while imageIds has no more than
				// 127 entries.
				this.customGeneralImageId = (byte) (randomInt() % this.customImageIds.length);
				this.curImage_array[1] = this
						.getGeneralImageByImageId(this.customImageIds[this.customGeneralImageId]);
			} else {
				if (this.editingAttr) {
					increaseAttr(this.cursorIndex);
					return;
				}
				if (this.customMode > 0)
					this.customMode = (byte) (this.customMode - 1);
				return;

			}
			return;

		case 2:
			// /下

			if (this.rollingImage) {
				this.curImage_array[1] = null;
				this.customGeneralImageId = (byte) (randomInt() % this.customImageIds.length);
				this.curImage_array[1] = this.getGeneralImageByImageId(this.customImageIds[this.customGeneralImageId]);
			}
		
			if (this.editingAttr) {
				decreaseAttr(this.cursorIndex);
				return;
			}
			// Step 1 cannot move on while the portrait is still rolling. The step never goes past
			// 2.
			if ((this.customMode < 2) && (this.customMode != 1 || rollingImage == false))
				this.customMode = (byte) (this.customMode + 1);
			return;

		case 4:
			// /左
			if (this.editingAttr || this.rollingImage) {
				return;
			}
			if (this.customMode == 0) {
				Random random = new Random();
				this.armyArray = new byte[3];

				this.armyArray[0] = (byte) (Math.abs(random.nextInt() % 4));
				this.armyArray[1] = (byte) (Math.abs(random.nextInt() % 4));
				this.armyArray[2] = (byte) (Math.abs(random.nextInt() % 4));
			}

			if (this.customMode == 1) {
				if (this.cursorIndex > 0) {
					this.cursorIndex--;
				} else {
					this.cursorIndex = 2;
				}

				if (this.cursorIndex < 2) {
					this.editingAttr = false;
				}
				return;
			}

			this.yesNoChoice ^= 1;
			return;

		case 8:

			// /右
			if (this.editingAttr || this.rollingImage) {
				// Unlike the up and down keys, this picks from the first 10 image ids only, so
				// imageIds must hold at least 10 entries.
				this.customGeneralImageId = (byte) MathUtils.getRandomInt(10);
				this.curImage_array[1] = getGeneralImageByImageId(this.customImageIds[this.customGeneralImageId]);
				return;
			}
			if (this.customMode == 0) {
				byte[] generalAttribute = getCustomGeneralAttribute();
				this.curImage_array[1] = null;
				this.curImage_array[1] = this
						.getGeneralImageByImageId(this.customImageIds[this.customGeneralImageId]);
				for (byte i = 0; i < 6; i++) {
					this.attrValues[i] = generalAttribute[i];
				}
			}

			if (this.customMode == 1) {

				if (this.cursorIndex < 2) {
					this.cursorIndex++;
				} else {
					this.cursorIndex = 0;
				}
								return;
			}

			// 是和否之间切换
			this.yesNoChoice ^= 1;
			return;

		case 16:
			// /Fire键
			if (this.customMode == 1) {

				if (this.rollingImage) {
					this.rollingImage = false;
					return;
				}

				// The three cursor slots are 0 for the portrait, 1 for the name and 2 for the
				// affinity value. Cursor 1 falls through to build nameForm; any other value
				// returns before nameForm is shown.
				if (this.cursorIndex == 2) {
					inputField = new TextField("相性值", "", 4, 0);
					attrForm = new Form("相性值");
					attrForm.append(inputField);
					attrForm.addCommand(okCommand);
					attrForm.addCommand(backCommand);
					attrForm.setCommandListener(this);
					Display.getDisplay(this.sango).setCurrent(attrForm);
					return;

				} else if (this.cursorIndex == 0) {

					this.rollingImage = true;
					return;

				} else if (this.cursorIndex == 1) {

				} else {
					return;

				}

				if (this.cursorIndex == 1) {
					inputField = new TextField("武将名", "", 4, 0);
					nameForm = new Form("设置武将名");
					nameForm.append(inputField);
					nameForm.addCommand(okCommand);
					nameForm.addCommand(backCommand);
					nameForm.setCommandListener(this);

				}
				Display.getDisplay(this.sango).setCurrent(nameForm);
				return;

			}

			if (this.customMode == 2) {
				if (this.yesNoChoice == 0) {
					// The name must be set through nameForm first; compareTo would throw if
					// customGeneralName were still null.
					if (this.customGeneralName.compareTo("") == 0) {

						this.isTip = true;
						this.tipText = "武将名不能为空!";
						return;

					}
					General general = new General();
					try {
						general.headImage = new StringBuffer("/").append(
								this.customImageIds[this.customGeneralImageId]).append(
								".png").toString();
						general.generalName = this.customGeneralName;
						general.lead = this.attrValues[4];
						general.political = this.attrValues[5];
						general.level = 1;

						// The army types come from the left key at step 0, or from the fallback in
						// the renderer, so at least one render must have run before this point.
						general.army[0] = this.armyArray[0];
						general.army[1] = this.armyArray[1];
						general.army[2] = this.armyArray[2];

						general.generalSoldier = (short) MathUtils.getRandomInt(1000);
						general.maxPhysical = 100;
						general.setCurPhysical((byte) 100);
						general.force = this.attrValues[0];
						general.IQ = this.attrValues[1];

						general.moral = this.attrValues[3];
						general.setLoyalty((byte) 99);
						general.experience = 0;
						general.weapon = 0;
						general.armor = 24;
						general.isDie = false;
						general.affinity = this.attrValues[7];
						general.leadExp = 0;
						general.forceExp = 0;
						general.IQExp = 0;
						general.moralExp = 0;
						general.politicalExp = 0;
						System.arraycopy(this.skillsData, 0, general.skills, 0,
								this.skillsData.length);

						GameInfo.maxrestainList.addElement(general);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// The file is saved even when building the general threw an exception, so the
					// saved list may not include it.
					GameInfo.saveMaxrestainGeneralToFile();
					this.isTip = true;
					this.tipText = new StringBuffer("创建武将【").append(this.customGeneralName)
							.append("】成功!").toString();
				}
				changeScreen((byte) 1);
				this.cursorIndex = 2;
				return;
			}
			return;

		case 32:
			// /#
			changeScreen((byte) 1);
			this.cursorIndex = 2;
			return;

		default:
			return;
		}
	}

	private void renderCustomGeneral(Graphics g1) {
		g1.drawImage(this.cachedImage302, 0, 0, 0);
		g1.drawImage(this.curImage_array[0], this.screenWidth >> 1, 30, 17);
		drawCenteredText(g1, "自建武将");
		setInfoText("设置自建武将参数");
		drawInfoText(g1);

		if (this.customMode == 0) {
			g1.setColor(16777011);
		} else {
			g1.setColor(16777215);
		}
		
	
		g1.drawImage(this.curImage_array[1], 34, 126, 0);
		g1.setColor(16275794);
		for (byte i = 0; i < 6; i++) {
			g1.drawString(String.valueOf(this.attrValues[i]), 136 + (i % 2)
					* 53, 130 + (i / 2) * 26, 17);
		}
		if (this.armyArray == null) {
			Random random = new Random();
			this.armyArray = new byte[3];

			this.armyArray[0] = (byte) (Math.abs(random.nextInt() % 4));
			this.armyArray[1] = (byte) (Math.abs(random.nextInt() % 4));
			this.armyArray[2] = (byte) (Math.abs(random.nextInt() % 4));
		}
		g1.setColor(16777215);
		for (int i = 0; i < this.armyArray.length; i++) {
			// Each army value is 0..3 and indexes GameText.armyType, which must therefore have at least four
			// entries.
			g1.drawString(GameText.armyType[this.armyArray[i]], 120 + i * 39, 206, 20);
		}
		g1.drawString(this.customGeneralName, 175, 74, 17);
		// An affinity of 0 means unset. Drawing the screen gives it a random value, so the value
		// shown is the one that gets saved.
		if (this.attrValues[7] == 0) {
			this.attrValues[7] = (byte) MathUtils.getRandomInt(127);
		}
		g1
				.drawString(String.valueOf(this.attrValues[7]), 64, 206, 17);
		if (this.customMode == 1) {
			g1.setColor(16777011);
			if (this.rollingImage) {
				g1.setColor(16275794);
			}
			if (this.cursorIndex <= 0) {
				g1.drawRect(34, 126, 55, 68);
			}
			if (this.cursorIndex == 1) {
				g1.drawRect(154, 71, 40, 18);
			}
			if (this.cursorIndex == 2) {
				g1.drawRect(44, 203, 40, 17);
			}
		}

		drawSkills(g1);
		if (this.customMode == 2) {
			drawConfirmDialog(g1, this.yesNoChoice);
			return;
		}
	}

	/**
	 * Each skill slot takes one cell of the icon strip, 24 by 16, chosen by its highest set bit.
	 * Slots with no bit set take no place, so the icons are packed 35 pixels apart.
	 */
	private void drawSkills(Graphics g1) {

		int index = 0;
		for (int i = 0; i < 5; i++) {
			for (byte j = 0; j < 10; j++) {
				if (getSkill(this.skillsData[i], j)) {

					g1.drawRegion(this.curImage_array[2], j * 24, i * 16,
							24, 16, 0, 50 + (index * 35), 253, 33);
					index++;
					break;
				}
			}
		}
	}

	private boolean getSkill(short skillVal, byte skillID) {

		// Skill id j maps to bit 10-j, so j 0 checks bit 10 and j 9 checks bit 1. The value 2 <<
		// (n-1) from getSkillsData sets bit n, which matches j = 10-n.
		if ((skillVal >> (10 - skillID) & 1) == 1) {
			return true;
		}
		return false;
	}

	private final void renderRecordList(Graphics g1) {
		g1.drawImage(this.cachedImage302, 0, 0, 20);
		g1.drawImage(this.cachedImage90, this.screenWidth >> 1, 60, 17);
		drawInfoText(g1);
		if (this.gameThread.commandMode == 22) {
			drawCenteredText(g1, GameText.cmdMenu[5][0]);
		} else {
			drawCenteredText(g1, GameText.cmdMenu[5][1]);
			if (isRecordInfoMissing()) {
				g1.setColor(16776960);
				g1.drawString("无存贮记录", this.screenWidth >> 1,
						120, 17);
				return;
			}

		}
		
		for (byte i = 0; i < 3; i++) {
			if (this.cursorIndex == i) {
				g1.setColor(16275794);
				g1.drawImage(this.cursorArrowImage, 45, 95 + 25 * i, 20);
			} else {
				g1.setColor(16777215);
			}
			String s1 = GameInfo.recordInfo[i];
			if (s1 == null) {
				s1 = "空记录";
			}
			g1.drawString(s1, this.screenWidth >> 1, 90 + 25
					* i, 17);
		}

		if (this.confirmShown) {
			drawConfirmDialog(g1, this.yesNoChoice);
			return;
		}

	}
	
	/**
	 * This checks only whether the recordInfo array exists, not its entries. The loop returns on
	 * its first pass, so an array full of null entries still counts as having records.
	 */
	private final boolean isRecordInfoMissing() {
		for (byte i = 0; i < 3; i++) {
			if (GameInfo.recordInfo != null) {
				return false;
			}
		}
		return true;
	}


	// ---- MyGameCanvas.17.java

	private byte titleMenuCount = 5;
	private boolean loadListShown;
	boolean E_boolean_fld;

	// 存档选择界面的按键处理
	private final void handleRecordListKeys() {
		// While a tip is showing, any key only dismisses it, and the key is not processed further.
		if (isTip) {
			isTip = false;
			return;
		}
		switch (keyValue) {
		case 1:
			// Save slots are limited to 0..2, and the cursor is locked while the confirm dialog
			// (confirmShown) is open.
			if (confirmShown || cursorIndex <= 0) {
				return;
			}
			cursorIndex--;
			break;

		case 2:
			if (confirmShown || cursorIndex >= 2) {
				return;
			}
			cursorIndex++;
			break;

		case 4:
		case 8:
			if (E_boolean_fld) {
				expeditionChoice = (byte) (expeditionChoice ^ 1);
				return;
			}
			if (confirmShown) {
				yesNoChoice = (byte) (yesNoChoice ^ 1);
			}
			break;

		case 16:
			// In load mode (commandMode 23) confirm calls chooseRecordSlot(5) first whenever record info exists,
			// then goes on to handle the slot.
			if (isRecordInfoMissing() && gameThread.commandMode == 23) {
				gameThread.chooseRecordSlot(5);
			}
			if (confirmShown) {
				if (yesNoChoice == 0) {
					if (gameThread.commandMode == 22) {
						gameThread.chooseRecordSlot(cursorIndex);
						return;
					}
					if (gameThread.commandMode == 23
							&& gameThread.recordSlotUsed[cursorIndex] != 0) {
						gameThread.chooseRecordSlot(cursorIndex);
						return;
					}
					break;
				}

				gameThread.chooseRecordSlot(5);
				return;
			}

			printInfo(new StringBuffer(String.valueOf(gameThread.commandMode)).append("-")
					.append(gameThread.recordSlotUsed[cursorIndex]).toString());

			// A filled slot, or any slot when saving (commandMode 22), first opens the confirm dialog.
			// Only an empty slot in load mode is read straight away.
			if (gameThread.recordSlotUsed[cursorIndex] != 0 || gameThread.commandMode == 22) {
				confirmShown = true;
				return;
			}
			if (gameThread.commandMode == 23) {
				printInfo(new StringBuffer("开始读取存档:").append(cursorIndex).toString());
				gameThread.loadGame(cursorIndex);
			}

			break;

		case 32:
			gameThread.chooseRecordSlot(5);
			break;
		}
	}

	// 主菜单及子菜单的按键处理
	public final void handleTitleMenuKeys() {
		if (isTip) {
			isTip = false;
			return;
		}
		// Sub-screens 4, 25, 7 and 27 have their own key handlers, so the menu logic below only
		// runs for the main menu screens.
		if (curScreenID == 4) {
			handleStrategyMapKeys();
			return;
		}
		if (curScreenID == 25) {
			handleAboutKeys();
			return;
		}
		if (curScreenID == 7) {
			handleCustomGeneralListKeys();
			return;
		}
		if (curScreenID == 27) {
			customGeneral();
			return;
		}
		switch (keyValue) {
		case 1:
			if (confirmShown) {
				return;
			}
			if (titleSubScreen == 0 && customMenuShown) {
				if (customMenuCursor > 0) {
					customMenuCursor--;
				}
			} else if (titleSubScreen == 1) {
				if (scriptListShown) {
					if (cursorIndex == 0) {
						// The script list wraps: moving up from the first entry jumps to the last
						// entry of GameText.gameScript, and line 185 wraps the other way.
						cursorIndex = (byte) (GameText.gameScript.length - 1);
						return;
					}
					cursorIndex--;
					return;
				} else if (loadListShown && !confirmShown && cursorIndex > 0) {
					cursorIndex--;
					return;
				}

			} else if (titleSubScreen == 2) {
				cursorIndex--;
				if (cursorIndex < 1) {
					cursorIndex = 1;
				}
				curImage_array[3] = null;
				// The king portrait is reloaded whenever the country cursor moves, so
				// curImage_array[3] always matches cursorIndex on this screen.
				curImage_array[3] = getGeneralImageByGeneralId(CountryListCache.getCountryByCountryId(cursorIndex).countryKingId);
			}
			break;

		case 2:
			if (confirmShown) {
				return;
			}
	 		if (titleSubScreen == 0 && customMenuShown) {
				if (customMenuCursor < 1) {
					customMenuCursor++;
				}
			} else if (titleSubScreen == 1) {
				if (scriptListShown) {
					if (cursorIndex == GameText.gameScript.length - 1) {
						cursorIndex = 0;
						return;
					}
					cursorIndex++;
					return;
				}

				if (loadListShown && !confirmShown && cursorIndex < 2) {
					cursorIndex++;
				}
			} else if (titleSubScreen == 2) {
				cursorIndex++;
				// Country ids are 1-based here: the cursor cycles from 1 to
				// CountryListCache.getCountrySize() and never reaches 0. Pressing up at 1 stays at
				// 1 instead of wrapping.
				if (cursorIndex > CountryListCache.getCountrySize()) {
					cursorIndex = 1;
				}
				curImage_array[3] = null;
				curImage_array[3] = getGeneralImageByGeneralId(CountryListCache.getCountryByCountryId(cursorIndex).countryKingId);
			}
			break;

		case 4:
			if (E_boolean_fld) {
				expeditionChoice = (byte) (expeditionChoice ^ 1);
				return;
			}
			if (titleSubScreen == 0 && !customMenuShown) {
				cursorIndex--;
				if (cursorIndex < 0) {
					// On the top menu the left and right keys wrap cursorIndex inside
					// 0..titleMenuCount-1, e.g. with 5 items pressing left at 0 gives 4.
					cursorIndex = (byte) (titleMenuCount - 1);
				}
			} else if (titleSubScreen == 2 || confirmShown) {
				yesNoChoice = (byte) (yesNoChoice ^ 1);
			}

			break;

		case 8:
			if (E_boolean_fld) {
				expeditionChoice = (byte) (expeditionChoice ^ 1);
				return;
			}
			if (titleSubScreen == 0 && !customMenuShown) {
				cursorIndex++;
				if (cursorIndex > titleMenuCount - 1) {
					cursorIndex = 0;
				}
			} else if (titleSubScreen == 2 || confirmShown) {
				yesNoChoice = (byte) (yesNoChoice ^ 1);
			}
			break;

		case 16:
			switch (titleSubScreen) {
			case 0: {
				if (customMenuShown) {
					if (customMenuCursor == 0) {
						// At most 10 custom generals may exist; once maxrestainList holds 10
						// entries, only a tip is shown.
						if (GameInfo.maxrestainList.size() < 10) {
							byte num = (byte) attrValues.length;
							for (int i = 0; i < num; i++) {
								attrValues[i] = 0;
							}

							short[] curSkill = getSkillsData();
							for (int i = 0; i < curSkill.length; i++) {
								skillsData[i] = curSkill[i];
							}

							armyArray = null;
							changeScreen((byte)27);
						} else {
							isTip = true;
							tipText = "自建武将数量已满!";
						}
					} else if (gameThread.haveCustomGeneral()) {
						ChooseGeneralCanvas canvas = new ChooseGeneralCanvas(false, this, sango, gameThread,
								(byte) 3);
                        canvas.setFullScreenMode(true);
        						Display.getDisplay(sango).setCurrent(canvas);
					} else {
						isTip = true;
						tipText = "尚无自建武将!";
					}
					// The custom-general sub-choice is closed and its cursor reset on every
					// confirm path, so the next visit always starts on the first option.
					customMenuShown = false;
					customMenuCursor = 0;
					return;
				}
				switch (cursorIndex) {
				case 0: {
					titleSubScreen = 1;
					scriptListShown = true;
					break;
				}
				case 1: {
					titleSubScreen = 1;
					loadListShown = true;
					scriptListShown = false;
					gameThread.listRecords();
					break;
				}
				case 2: {
					customMenuShown = true;
					// Both images are loaded lazily and only once; drawChooseGameScript draws them
					// without a null check, so this branch has to run before that screen is drawn.
					if (dialogImage == null) {
						dialogImage = getImageByImageId(20);
					}
					if (cursorArrowImage == null) {
						cursorArrowImage = getImageByImageId(109);
					}
					break;
				}
				case 3: {
					changeScreen((byte)25);
					break;
				}
				case 4: {
					sango.exit();
					break;
				}
				default:
					break;
				}
			}
				break;

			case 1: {
				if (scriptListShown) {
					scriptListShown = false;
					CommonUtils.cleanAllInfo();
					// Saved state is cleared before the chosen script is stored and loaded, so
					// nothing from a previous game carries over into initInfo.
					GameInfo.chooseScript = GameText.scriptFiles[cursorIndex];
					gameThread.initInfo(GameText.scriptFiles[cursorIndex]);
					ChooseCountryCanvas canvas = new ChooseCountryCanvas(true, this, sango, gameThread);
	                canvas.setFullScreenMode(true);
					Display.getDisplay(sango).setCurrent(canvas);
					break;
				}
				if (!loadListShown) {
					break;
				}

				if (confirmShown) {
					printInfo(new StringBuffer("curDecide:").append(yesNoChoice).toString());
					// yesNoChoice is the confirm dialog choice, toggled by XOR between 0 (yes) and
					// 1 (no) with the left and right keys.
					if (yesNoChoice == 0) {
						if (GameInfo.recordInfo[cursorIndex] != null) {
							gameThread.loadGame(cursorIndex);
						}
					} else {
						titleSubScreen = 0;
						gameThread.loadGame((byte) 5);
					}
				} else {
					if (GameInfo.recordInfo[cursorIndex] != null) {
						confirmShown = true;
					}
				}
			}
			break;

			case 2: {
				if (yesNoChoice == 0) {
					// Country slot 8 stands for the custom-general entry instead of a real
					// country, so it opens the general chooser and does not start a game.
					if (cursorIndex == 8) {
						if (gameThread.haveCustomGeneral()) {
							ChooseGeneralCanvas canvas = new ChooseGeneralCanvas(false, this, sango, gameThread,
									(byte) 0);
	                        canvas.setFullScreenMode(true);
							Display.getDisplay(sango).setCurrent(canvas);
						} else {
							isTip = true;
							tipText = "武将尚未创建!";
						}
						return;
					}
					gameThread.startGame(CountryListCache.getCountryByCountryId(cursorIndex).countryId);
				} else {
					cursorIndex = 0;
					yesNoChoice = 0;
					titleSubScreen = 0;
				}
			}
			break;
			}
			break;

		case 32:
			if (customMenuShown) {
				customMenuShown = false;
				customMenuCursor = 0;
				return;
			}
			if (titleSubScreen == 1) {
				if (confirmShown) {
					confirmShown = false;
					yesNoChoice = 0;
					return;
				}
				cursorIndex = 0;
				titleSubScreen = 0;
				if (loadListShown) {
					gameThread.loadGame((byte) 5);
				}
			}
			break;
		}
	}

	private void drawChooseGameScript(Graphics g1) {
		g1.drawImage(dialogImage, displayWidth >> 1, 70, Graphics.HCENTER | Graphics.TOP);
		for (byte i = 0; i < GameText.gameScript.length; i++) {
			if (i == cursorIndex) {
				g1.setColor(0xF85952);
			} else {
				g1.setColor(0xFFFFFF);
			}
			g1.drawString(GameText.gameScript[i], (displayWidth >> 1), 90 + i * 20,
					Graphics.HCENTER | Graphics.TOP);
		}

		g1.drawImage(cursorArrowImage, 65, 95 + cursorIndex * 20, Graphics.LEFT | Graphics.TOP);
	}

	void exitGame() {
		sango.exit();
	}

	public final void setMoveArrowCopy(byte x1Raw, byte y1Raw, byte x2Raw, byte y2Raw, boolean mirrored) {
		// Raw arguments are tile coordinates; multiplying by 16 gives pixel positions, e.g. a raw
		// x of 3 becomes 48. The product is cast to short, so raw bytes between -128 and 127
		// always fit.
		startX = (short) (x1Raw * 16);
		startY = (short) (y1Raw * 16);
		endX = (short) (x2Raw * 16);
		endY = (short) (y2Raw * 16);
		byte flip = 1;
		// The high nibble of gameThread.hunmanTacticState or aiTacticState equal to 5 selects the left 16x16 frame of
		// curImage_array[4] (flip 0); any other value selects the right frame at x 16. The
		// mirrored flag decides which of the two fields is tested.
		if (gameThread.hunmanTacticState >> 4 == 5 && mirrored || gameThread.aiTacticState >> 4 == 5 && !mirrored) {
			flip = 0;
		}

		// Only straight moves set a direction: equal x with growing y is down (8), shrinking y is
		// up (2), growing x is right (6), shrinking x is left (4). Diagonal or zero-length moves
		// leave ab_byte_fld and curImage_array[3] unchanged, yet u_boolean_fld is still set.
		if (startX == endX && startY < endY) {
			moveDirection = 8;
			if (flip == 0) {
				// The last argument is the MIDP sprite transform applied to the cut frame, so one
				// source strip serves all four directions.
				curImage_array[3] = Image.createImage(curImage_array[4], 0, 0, 16, 16, 5);
			} else {
				curImage_array[3] = Image.createImage(curImage_array[4], 16, 0, 16, 16, 5);
			}
		} else if (startX == endX && startY > endY) {
			moveDirection = 2;
			if (flip == 0) {
				curImage_array[3] = Image.createImage(curImage_array[4], 0, 0, 16, 16, 6);
			} else {
				curImage_array[3] = Image.createImage(curImage_array[4], 16, 0, 16, 16, 6);
			}
		} else if (startX < endX && startY == endY) {
			moveDirection = 6;
			if (flip == 0) {
				curImage_array[3] = Image.createImage(curImage_array[4], 0, 0, 16, 16, 0);
			} else {
				curImage_array[3] = Image.createImage(curImage_array[4], 16, 0, 16, 16, 0);
			}
		} else if (startX > endX && startY == endY) {
			moveDirection = 4;
			if (flip == 0) {
				curImage_array[3] = Image.createImage(curImage_array[4], 0, 0, 16, 16, 2);
			} else {
				curImage_array[3] = Image.createImage(curImage_array[4], 16, 0, 16, 16, 2);
			}
		}
		showMoveArrow = true;
	}

	// ---- 以下为补全的画面绘制

	/**
	 * 是/否确认框, 光标停在choice上(0是, 1否).
	 */
	private void drawConfirmDialog(Graphics g, byte choice) {
		drawOptionPanel(g, "确定吗?", choice);
	}

	/**
	 * 画面-1: 载入中.
	 */
	private void drawLoadingScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHight);
		g.setColor(0xffffff);
		g.drawString("载入中...", screenWidth >> 1, screenHight >> 1, 17);
	}

	/**
	 * 画面0: 开场图片(300), 按任意键继续.
	 */
	private void drawSplashScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHight);
		g.drawImage(curImage_array[0], screenWidth >> 1, screenHight >> 1, 3);
		g.setColor(0xffffff);
		g.drawString("按任意键继续", screenWidth >> 1, screenHight - 30, 17);
	}

	/**
	 * 画面7: 武将列表, 背景图13, 列表由drawGeneralTable画出, 再画确认框.
	 */
	private void drawGeneralListScreen(Graphics g) {
		g.drawImage(curImage_array[0], 0, 0, 20);
		drawGeneralTable(g);
		drawInfoText(g);
		if (confirmShown) {
			drawConfirmDialog(g, yesNoChoice);
		}
		if (expeditionConfirmShown) {
			drawConfirmDialog(g, expeditionChoice);
		}
	}

	/**
	 * 四位数字, 高位在左, 第cursor位(个位为0)在editing时标红.
	 */
	private void drawDigits(Graphics g, byte[] digits, int x, int y, int cursor) {
		for (int i = 3; i >= 0; i--) {
			g.setColor(i == cursor ? 0xf85952 : 0xffffff);
			g.drawString(String.valueOf(digits[i]), x + (3 - i) * 10, y, 20);
		}
	}

	/**
	 * 画面8: 征兵(distributingSoldiers为假)与分配士兵(distributingSoldiers为真).
	 */
	private void drawConscriptionScreen(Graphics g) {
		City city = CityListCache.getCityByCityId(gameThread.tarCity);
		g.drawImage(cachedImage302, 0, 0, 20);
		g.setColor(0xffffff);
		g.drawString("预备兵: " + (distributingSoldiers ? reserveLeft : city.cityReserveSoldier), 20, 30, 20);
		if (!distributingSoldiers) {
			g.drawString("金: " + city.getMoney() + "  人口: " + city.population, 20, 55, 20);
			g.drawString("征兵数:", 40, 100, 20);
			drawDigits(g, amountDigits, 110, 100, digitCursor);
		} else {
			short[] ids = city.getCityOfficeGeneralIdArray();
			int n = city.getCityGeneralNum();
			for (int i = 0; i < 10 && pageIndex * 10 + i <= n; i++) {
				int index = pageIndex * 10 + i;
				int y = 55 + i * 20;
				if (i == generalRowCursor) {
					g.drawImage(curImage_array[1], 15, y, 20);
				}
				g.setColor(0xffffff);
				if (index == n) {
					g.drawString("确定", 40, y, 20);
				} else {
					g.drawString(GeneralListCache.getGeneral(ids[index]).generalName, 40, y, 20);
					drawDigits(g, soldierDigits[index], 130, y, i == generalRowCursor && editingSoldiers ? digitCursor : -1);
				}
			}
		}
		drawCenteredText(g, GameText.cmdMenu[4][2]);
		drawInfoText(g);
		if (confirmShown) {
			drawConfirmDialog(g, yesNoChoice);
		}
	}

	/**
	 * 画面12: 君主犒赏将士, 金子(至多100)或宝物.
	 */
	private void drawRewardScreen(Graphics g) {
		g.drawImage(cachedImage302, 0, 0, 20);
		g.drawImage(curImage_array[4], screenWidth >> 1, 40, 17);
		g.drawImage(curImage_array[1], 30, 150 + selectedIndex * 30, 20);
		g.setColor(0xffffff);
		g.drawString("金子:", 50, 150, 20);
		drawDigits(g, dataBuffer, 110, 150, editing && selectedIndex == 0 ? editIndex : -1);
		g.drawString("宝物: " + CityListCache.getCityByCityId(gameThread.tarCity).treasureNum, 50, 180, 20);
		drawInfoText(g);
		if (pendingReset) {
			drawMessagePanel(g, "数量不能为0!");
		} else if (inSelect) {
			drawConfirmDialog(g, subSelect);
		}
	}

	/**
	 * 画面13: 将消耗金子确认.
	 */
	private void drawGoldCostConfirm(Graphics g) {
		g.drawImage(cachedImage302, 0, 0, 20);
		g.drawImage(cachedImage90, screenWidth >> 1, 60, 17);
		g.drawImage(curImage_array[1], screenWidth >> 1, 100, 17);
		drawInfoText(g);
		drawConfirmDialog(g, yesNoChoice);
	}

	/**
	 * 战场地形转为野战背景图98的列号, 3为攻城.
	 */
	private byte getWarTerrainType(byte terrain) {
		switch (terrain & 0x0f) {
		case 10:
		case 11:
		case 12:
			return 3;
		case 2:
			return 1;
		case 5:
		case 6:
		case 7:
		case 9:
			return 2;
		default:
			return 0;
		}
	}

	/**
	 * 画面切换后复位各画面共用的光标与确认框, 并请求重画.
	 */
	private void resetCursorState() {
		cursorIndex = yesNoChoice = 0;
		confirmShown = false;
		inConfirm = editing = inSelect = pendingClose = pendingReset = false;
		itemIndex = slotIndex = selectedIndex = editIndex = subSelect = confirmChoice = 0;
		repaint();
	}

	/**
	 * 进入战场(画面20)前复位战场界面状态.
	 */
	private void resetWarMapState() {
		placementDone = placementInitialized = false;
		movingGeneral = scouting = planning = choosingAttackTarget = commandBarActive = false;
		planPanelShown = selectingGeneral = commandActive = generalPanelShown = planResultShown = false;
		generalMoved = villagePromptShown = healPromptShown = retreatingAll = retreatPanelShown = false;
		hunmanGeneralIndex_inWar = 0;
		warMessageCode = 0;
		warCursorX = warCursorY = 3;
		warViewX = warViewY = 0;
		selIndex = pressFlag = 0;
		curPlanIndex = 0;
	}

}
