import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;

import entity.City;
import entity.General;

import java1.GameInfo;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MyGameCanvas extends GameCanvas implements CommandListener {
    public byte curScreenID;
    private Image[] curImage_array;
    public byte keyValue;
    private GameThread gameThread;
    private byte selectedIndex;
    private boolean isTip;
    private boolean inSelect;
    private byte subSelect;
    private String tipText;
    private String infoText;
    private boolean waitingInput;
    private boolean editing;
    private byte editIndex;
    private byte[] dataBuffer;
    private boolean pendingReset;
    private short[] shortValues;
    private short goldValue;
    Sango sango;
    private short valueB;
    private short valueA;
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
    private boolean skillPage;
    boolean keyheld;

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
                // Event 3 always names general 0 and city 0 instead of the thread's current
                // cities.
                this.tipText = new StringBuffer(String.valueOf(GeneralListCache.getGeneral((short) 0).generalName)).append(" 军攻打 ").append(CityListCache.getCityByCityId((byte) 0).cityName).append("...").toString();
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
                // Each disaster tip appends the names of the first w_byte_fld cities in
                // G_byte_array1d_fld; with a count of 0 the heading shows with no cities.
                for (byte i = 0; i < gameThread.w_byte_fld; i = (byte) (i + 1)) {
                    this.tipText = new StringBuffer(String.valueOf(this.tipText)).append(" ").append(CityListCache.getCityByCityId(gameThread.G_byte_array1d_fld[i]).cityName).toString();
                }
                return;
            case 7:
                this.curImage_array[0] = getImageByImageId(125);
                this.tipText = "发生水灾!波及城市:";
                for (byte i = 0; i < gameThread.w_byte_fld; i = (byte) (i + 1)) {
                    this.tipText = new StringBuffer(String.valueOf(this.tipText)).append(" ").append(CityListCache.getCityByCityId(gameThread.G_byte_array1d_fld[i]).cityName).toString();
                }
                return;
            case 8:
                this.curImage_array[0] = getImageByImageId(126);
                this.tipText = "发生蝗灾!波及城市:";
                for (byte i = 0; i < gameThread.w_byte_fld; i = (byte) (i + 1)) {
                    this.tipText = new StringBuffer(String.valueOf(this.tipText)).append(" ").append(CityListCache.getCityByCityId(gameThread.G_byte_array1d_fld[i]).cityName).toString();
                }
                return;
            case 9:
                this.curImage_array[0] = getImageByImageId(127);
                this.tipText = "发生瘟疫!波及城市:";
                for (byte i = 0; i < gameThread.w_byte_fld; i = (byte) (i + 1)) {
                    this.tipText = new StringBuffer(String.valueOf(this.tipText)).append(" ").append(CityListCache.getCityByCityId(gameThread.G_byte_array1d_fld[i]).cityName).toString();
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
                for (byte i = 0; i < gameThread.w_byte_fld; i = (byte) (i + 1)) {
                    this.tipText = new StringBuffer(String.valueOf(this.tipText)).append(" ").append(CityListCache.getCityByCityId(gameThread.G_byte_array1d_fld[i]).cityName).toString();
                }
                return;
            case 14:
                this.tipText = new StringBuffer(String.valueOf(GeneralListCache.getGeneral(CountryListCache.getCountryByCountryId(gameThread.m_byte_fld).countryKingId).generalName)).append("　停战结束!").toString();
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
                this.tipText = new StringBuffer(String.valueOf(GameInfo.chooseGeneralName)).append("　君主死亡!").toString();
                break;
            case 5:
                this.tipText = new StringBuffer(String.valueOf(GameInfo.chooseGeneralName)).append(" 势力灭亡了!").toString();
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
                void_j();
                return;
            case 5:
                // Screen 5 forwards the key to the game thread only while waitingInput is set and
                // a key is pending; otherwise it runs the normal screen logic.
                if (!this.waitingInput || this.keyValue <= 0) {
                    void_R();
                    return;
                } else {
                    this.gameThread.void_aZ();
                    return;
                }
            case 6:
                void_W();
                return;
            case 7:
                void_V();
                return;
            case 8:
                void_U();
                return;
            case 9:
                void_v();
                return;
            case 10:
                if (this.keyValue > 0) {
                    this.gameThread.void_aY();
                    return;
                }
                return;
            case 11:
                if (this.keyValue > 0) {
                    this.gameThread.void_aY();
                }
                // falls through to case 12
            case 12:
                handleTreasureKeys();
                return;
            case 13:
                void_T();
                return;
            case 14:
                handleEditKeys();
                return;
            case 15:
                void_S();
                return;
            case 16:
                void_Q();
                return;
            case 17:
                void_w();
                return;
            case 18:
                void_P();
                return;
            case 23:
                advanceTips();
                return;
            case 24:
                void_y();
                return;
            default:
                return;
        }
    }

    private void handleListKeys() {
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
                s_void_b_a((byte) 1);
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
            this.gameThread.j_byte_fld = (byte) 1;
            this.sango.exit();
        }
        // Tips are indexed 0 to 6; tipIndex stops advancing at 7 and then only arms the exit.
        if (this.tipIndex < 7) {
            this.infoText = this.gameThread.String_i_a(this.tipIndex);
            void_S_b(this.infoText);
            this.tipIndex = (byte) (this.tipIndex + 1);
            return;
        }
        this.exitArmed = true;
    }

    private void handleEditKeys() {
        switch (this.keyValue) {
            case 1:
                if (this.editing) {
                    // Up/down change the digit at editIndex in place; if boolean_ib1_a reports the
                    // result against the current limit, the opposite step undoes it, so the buffer
                    // never keeps a rejected value.
                    void_b1b_a(this.dataBuffer, this.editIndex);
                    if (boolean_ib1_a(this.shortValues[this.selectedIndex], this.dataBuffer)) {
                        void_b1b_b(this.dataBuffer, this.editIndex);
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
                    void_b1b_b(this.dataBuffer, this.editIndex);
                    if (boolean_ib1_a(this.shortValues[this.selectedIndex], this.dataBuffer)) {
                        void_b1b_a(this.dataBuffer, this.editIndex);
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
                    this.editIndex = byte_b_c(this.editIndex);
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
                    this.editIndex = byte_b_d(this.editIndex);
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
                        this.gameThread.void_ssi_a(this.valueA, this.valueB, 0);
                        return;
                    } else {
                        this.gameThread.void_ssi_a(this.valueA, this.valueB, 1);
                        return;
                    }
                } else if (!this.inSelect) {
                    if (this.editing) {
                        if (this.selectedIndex == 0) {
                            this.valueA = short_b1_a(this.dataBuffer);
                        } else {
                            this.valueB = short_b1_a(this.dataBuffer);
                        }
                    } else {
                        // Entering edit mode loads the digits of the selected value into
                        // dataBuffer and starts at the first digit; leaving it writes the digits
                        // back, so valueA and valueB change only when confirm ends an edit.
                        if (this.selectedIndex == 0) {
                            this.dataBuffer = byte1_s_a(this.valueA);
                        } else {
                            this.dataBuffer = byte1_s_a(this.valueB);
                        }
                        this.editIndex = 0;
                    }
                    this.editing = !this.editing;
                    return;
                } else {
                    this.inSelect = false;
                    if (this.subSelect == 0) {
                        if (this.selectedIndex == 0) {
                            this.valueA = short_b1_a(this.dataBuffer);
                        } else {
                            this.valueB = short_b1_a(this.dataBuffer);
                        }
                        this.gameThread.void_ssi_a(this.valueA, this.valueB, 0);
                        return;
                    }
                    this.gameThread.void_ssi_a(this.valueA, this.valueB, 0);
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
                    void_b1b_a(this.dataBuffer, this.editIndex);
                    short money = CityListCache.getCityByCityId(this.gameThread.tarCity).getMoney();
                    // The gold amount that may be entered is capped at 100 even when the city
                    // holds more; boolean_ib1_a is checked against this cap after each digit
                    // change and the change is reversed when it returns true.
                    if (money > 100) {
                        money = 100;
                    }
                    if (boolean_ib1_a(money, this.dataBuffer)) {
                        void_b1b_b(this.dataBuffer, this.editIndex);
                        return;
                    }
                    return;
                } else if (CityListCache.getCityByCityId(this.gameThread.tarCity).treasureNum > this.editIndex) {
                    this.editIndex = byte_b_c(this.editIndex);
                    return;
                } else {
                    return;
                }
            case 2:
                if (!this.editing) {
                    this.inSelect = true;
                    return;
                } else if (this.selectedIndex == 0) {
                    void_b1b_b(this.dataBuffer, this.editIndex);
                    short money = CityListCache.getCityByCityId(this.gameThread.tarCity).getMoney();
                    if (money > 100) {
                        money = 100;
                    }
                    if (boolean_ib1_a(money, this.dataBuffer)) {
                        void_b1b_a(this.dataBuffer, this.editIndex);
                        return;
                    }
                    return;
                } else {
                    this.editIndex = byte_b_d(this.editIndex);
                    return;
                }
            case 4:
                if (this.editing) {
                    this.editIndex = byte_b_c(this.editIndex);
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
                    this.editIndex = byte_b_d(this.editIndex);
                    return;
                } else if (!this.inSelect) {
                    // The treasure row can be selected only when the city has at least one
                    // treasure; selecting it resets goldValue and its digit buffer to 0.
                    if (CityListCache.getCityByCityId(this.gameThread.tarCity).treasureNum > 0) {
                        this.selectedIndex = 1;
                        this.goldValue = 0;
                        this.dataBuffer = byte1_s_a(this.goldValue);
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
                    this.goldValue = short_b1_a(this.dataBuffer);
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
                        this.gameThread.void_si_a(this.goldValue, 0);
                        printInfo("go here");
                        return;
                    }
                    // Picking the treasure row sends a fixed amount of 200 with mode 0,
                    // independent of the entered digits.
                    this.gameThread.void_si_a((short) 200, 0);
                    return;
                } else {
                    // subSelect 1 and the back key (32) both send amount 0 with mode 1.
                    this.gameThread.void_si_a((short) 0, 1);
                    return;
                }
            case 32:
                this.gameThread.void_si_a((short) 0, 1);
                return;
            default:
                return;
        }
    }
}
