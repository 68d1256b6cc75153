import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;

import entity.City;
import entity.Country;
import entity.General;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import java1.GameInfo;
import java1.d;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 游戏绘制画布类
 * 负责游戏界面的绘制、音乐播放等功能
 */
public class MyGameCanvas extends GameCanvas implements CommandListener {

    private Image[] curImage_array;
    private Image selectorImage;
    private Image panelImage;
    private Image buttonsImage;
    private Image backgroundImage;
    private byte cursorCol;
    private GameThread gameThread;
    private int charsPerLine;
    private int linesPerPage;
    private int pageStart;
    private int screenHight;
    private int screenWidth;
    private boolean confirmed;
    private byte actionCode;
    private byte selectedOption;
    private byte cursorX;
    private byte cursorY;
    public byte[] yxsm;
    private String infoText;
    Font font;
    int fontHeight;
    int charWidth;
    Player player;
    VolumeControl volumeControl;
    byte musicId; //记录当前正在播放的音乐ID
    byte musicLevel;  //音乐音量级别
    private int pageCount;
    private byte[][] map_array;
    private byte selectedCount;
    private boolean needRedraw;
    private short selectedGeneralId;
    private short[] generalIds;
    private byte slotCount;
    private byte cursorRow;
    byte hunmanGeneralIndex_inWar;
    byte offsetX;
    byte offsetY;
    boolean isSpying;
    boolean isPlanning;
    boolean isAttacking;
    byte curPlanIndex;

    /**
     * 绘制战略地图界面
     * 显示地图、城池归属、光标与提示信息
     * @param g 图形上下文
     */
    private void drawWarScreen(Graphics g) {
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
        if (gameThread.X == 4) {
            drawCenteredText(g, d.a_java_lang_String_array2d_static_fld[3][3]);
        } else if (gameThread.X == 111 || gameThread.X == 112) {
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
        if (gameThread.curTurnsCountryId == GameInfo.hunmanCountryId || gameThread.X == 112) {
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
        } else if (gameThread.X == 1 || gameThread.X == 20 || gameThread.X == 12 || gameThread.X == 21) {
            info = "请选择目的城池";
        } else if (gameThread.X == 22) {
            info = d.b_java_lang_String_static_fld;
        } else if (gameThread.X == 3) {
            info = "欲攻打何城?";
        } else if (gameThread.X == 4) {
            info = "请选择侦查的城池";
        } else if (gameThread.X == 111) {
            info = d.g_java_lang_String_static_fld;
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
        if (panelImage == null) {
            panelImage = getImageByImageId(20);
        }

        // Anchor 17 is TOP|HCENTER, so the panel is centred horizontally at y = 70.
        g.drawImage(panelImage, screenWidth >> 1, 70, 17);
        g.setColor(16777215);
        drawWrappedText(g, text, 50, 85, 150, 100);
    }

    /**
     * 绘制选项面板
     * 显示带两个按钮的对话框界面
     * @param g 图形上下文
     * @param text 要显示的文本
     * @param option 未使用，选中项取自 selectedOption
     */
    private void drawOptionPanel(Graphics g, String text, byte option) {
        if (panelImage == null) {
            panelImage = getImageByImageId(20);
        }

        if (buttonsImage == null) {
            buttonsImage = getImageByImageId(14);
        }

        g.setColor(16777215);
        g.drawImage(panelImage, screenWidth >> 1, 70, 17);
        drawWrappedText(g, text, 50, 85, 150, 100);
        // The selector moves 50 px per option; the two buttons below sit at x 76 and 126.
        g.drawImage(selectorImage, 65 + 50 * selectedOption, 135, 0);
        g.drawRegion(buttonsImage, 0, 0, 29, 17, 0, 76, 130, 20);
        g.drawRegion(buttonsImage, 29, 0, 29, 17, 0, 126, 130, 20);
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
    public void calculationUserKingIndex() {
        // In state X == 4, a cursor already moved off column 0 is kept and not reset.
        if (gameThread.X == 4 && cursorX != 0) {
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
        if (gameThread.X == 4 && cursorX != 0) {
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
        int index = cursorCol + cursorRow * 10;

        if (confirmed || index >= slotCount) {
            if (confirmed) {
                gameThread.void_i_i(actionCode);
            } else if (index == slotCount && selectedCount > 0) {
                confirmed = true;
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
    private void selectGeneralForMove() {
        int index = cursorCol + cursorRow * 10;

        if (confirmed || index >= slotCount) {
            if (confirmed) {
                gameThread.void_i_g(actionCode);
            } else if (index == slotCount && selectedGeneralId > 0) {
                // When gameThread.c_boolean_fld is false the action runs straight away; otherwise
                // a second press is needed after confirmed is set.
                if (!gameThread.c_boolean_fld) {
                    gameThread.void_i_g(actionCode);
                } else {
                    confirmed = true;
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
            if (gameThread.getCellUnit(gameThread.bigWar_coordinate[originY + offsetY][originX + offsetX]) == 2) {
                byte idx = 0;
                do {
                    if (idx >= gameThread.aiGeneralNum_inWar) {
                        break;
                    }

                    // A trap value of 1..3 means the enemy unit is excluded; 0 or values above 3
                    // allow it.
                    if ((gameThread.aiUnitTrapped[idx] <= 0 || gameThread.aiUnitTrapped[idx] > 3)
                            && gameThread.aiUnitCellX[idx] == (byte) (originX + offsetX)
                            && gameThread.aiUnitCellY[idx] == (byte) (originY + offsetY)
                            && gameThread.curCellCanPlan(gameThread.hunmanGeneralId_inWar[hunmanGeneralIndex_inWar], hunmanGeneralIndex_inWar, idx, curPlanIndex, true)) {

                        flag = true;
                        break;
                    }

                    ++idx;
                } while (true);
            }
        } else if (gameThread.bigWar_coordinate[originY + offsetY][originX + offsetX] == 5
                || gameThread.bigWar_coordinate[originY + offsetY][originX + offsetX] >= 7
                && gameThread.bigWar_coordinate[originY + offsetY][originX + offsetX] <= 12) {
            flag = true;
        }

        return flag;
    }

    /**
     * 更新提示文本
     * 根据当前状态显示相应的提示信息
     */
    void updateHintText() {
        if (isPlanning) {
            String hint;
            if (isCanPlan()) {
                hint = "当前计策可以使用";
            } else {
                hint = "选择计策实施地点";
            }
            setInfoText(hint);
        } else if (isSpying) {
            setInfoText("请选择要侦察的武将");
        } else if (isAttacking) {
            setInfoText("选择欲攻击敌将");
        } else {
            if (gameThread.getCellUnit(gameThread.bigWar_coordinate[originY + offsetY][originX + offsetX]) == 1) {
                for (byte i = 0; i < gameThread.hunmanGeneralNum_inWar; i += 1) {
                    if (gameThread.hunmanUnitCellX[i] == (byte) (originX + offsetX)
                            && gameThread.hunmanUnitCellY[i] == (byte) (originY + offsetY)
                            && (gameThread.hunmanUnitTrapped[i] == 0 || gameThread.hunmanUnitTrapped[i] > 3)) {

                        StringBuffer info = new StringBuffer("");
                        info.append(GeneralListCache.getGeneral(gameThread.hunmanGeneralId_inWar[i]).generalName);
                        int moves = gameThread.hunmanGeneralMoveBonus[i];
                        info.append("队 机动力：");
                        info.append(moves);
                        setInfoText(info.toString());
                        return;
                    }
                }
            } else {
                if (gameThread.getCellUnit(gameThread.bigWar_coordinate[originY + offsetY][originX + offsetX]) == 2) {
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
        pageCount = (text.length() - 1) / charsPerLine + 1;
        // pageStart is the first visible line; at most linesPerPage lines are shown from there,
        // cut off at the last line.
        int endLine = pageStart + linesPerPage;
        if (endLine > pageCount) {
            endLine = pageCount;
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
        if (pageCount > linesPerPage) {
            if (selectorImage == null) {
                selectorImage = getImageByImageId(109);
            }
            if (pageStart > 0) {
                g.drawRegion(selectorImage, 0, 0, 6, 8, Sprite.TRANS_ROT270, screenWidth >> 1, 20, Graphics.TOP | Graphics.HCENTER);
            }
            if (endLine < pageCount) {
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
            setMusicVolume(musicLevel);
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
        musicId = code;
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
            musicId = 0;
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
    byte[] readsm(String fileName) {
        byte[] dat = gameThread.formationArray("/lib202.jg");
        byte tmp;
        byte[] resultData = new byte[dat.length];
        // The fixed seed 88 makes the Random sequence identical on every call, so each byte is
        // transformed with the same value each time. Changing the seed or the call order changes
        // the result.
        Random random = new Random(88L);
        for (int i = 0; i < dat.length; i += 1) {
            tmp = dat[i];
            dat[i] = gameThread.byte_bR_a(tmp, random);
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

        if (backgroundImage == null) {
            backgroundImage = getImageByImageId(302);
        }

        g.drawImage(backgroundImage, 0, 0, 0);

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


        String text = "霸王的大陆v2.0.6.Beta3\n" +
                "【优化】\n" +
                "提升势力进攻欲望\n" +
                "在野武将移动逻辑\n" +
                "更新时间:2024-05-4\n" +
                "作者：青山\n" +
                "娱乐开发，不定期更新！";

        // The readsm argument is not used; the bytes always come from "/lib202.jg". On success
        // they replace the fallback text above.
        byte[] yxsm = readsm("/lib202.jg");
        try {
            text = new String(yxsm, "utf-8");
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
    short originX;
    short originY;

}
