import cache.GeneralListCache;
import cache.WeaponsListCache;
import entity.General;
import java.util.Random;
import java1.d;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * 游戏画面的类
 */
public class MyGameCanvas extends GameCanvas implements CommandListener {

    Random random;
    /**
     * 主界面背景图片
     */
    private Image backgroundImage;

    /**
     * 主菜单图片
     */
    private Image menuImage;

    /**
     * 当前使用的图片
     */
    private Image curImage_array[];

    /**
     * 缓存用于画图片
     */
    private Image cachedImage;

    /**
     * 游戏进程类对象
     */
    private GameThread gameThread;

    /**
     * 模拟器窗口的宽度
     */
    private int canvasWidth;

    /**
     * 模拟器窗口的高度
     */
    private int screenHight;

    /**
     * 标识是否显示光标
     */
    private boolean showMarker;

    /**
     * 标识光标的类型
     */
    private byte markerType;

    /**
     * 标题名称
     */
    private String titleText;

    /**
     * 标识系统的选择数组
     */
    byte selections[];

    /**
     * 主界面的选择标识
     */
    private byte menuSelection;

    /**
     * 人方武将的Id
     */
    public short hunmanGeneralId;

    /**
     * AI方的武将id
     */
    public short AIGeneralId;

    byte phase;
    byte frame;
    byte step;
    byte actionIndex;
    byte aiAction;
    boolean showCommandBox;
    byte attackOutcome;
    boolean isUserTurn;
    byte waitCounter;
    String messageText;
    byte weaponIndex;
    int battleY;
    private boolean showStatus;
    String statusText;

    /**
     * 绘制主菜单
     *
     * @param g 图形环境
     */
    private void drawMainMenu(Graphics g) {
        // 绘制主界面的背景
        g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

        // 绘制标题
        drawTitle(g, d.a_java_lang_String_array2d_static_fld[5][2]);

        // 设置画笔颜色
        g.setColor(0x00ffffff);

        // 绘制图片
        g.drawImage(menuImage, canvasWidth >> 1, 60, Graphics.HCENTER | Graphics.TOP);

        //绘制操作提示
        for (byte i = 0; i < 3; i++) {
            // The selected main-menu row is drawn in yellow and the others in white.
            if (menuSelection == i) {
                g.setColor(0x00ffff00);
            } else {
                g.setColor(0x00ffffff);
            }
            g.drawString(d.p[i], 50, 90 + i * 30, Graphics.LEFT | Graphics.TOP);
        }
        for (byte i = 0; i < 2; i++) {
            for (byte k = 0; k < 2; k++) {
                // Each of the first two settings rows has two options, and the option equal to
                // selections[k] is highlighted.
                if (selections[k] == i) {
                    g.setColor(0x00ffff00);
                } else {
                    g.setColor(0x00ffffff);
                }
                g.drawString(d.q[i], 90 + i * 50, 90 + k * 30, Graphics.LEFT | Graphics.TOP);
            }

        }
        for (byte i = 0; i < 5; i++) {
            // selections[2] picks one of five options in the bottom row, drawn 20 px apart.
            if (selections[2] == i) {
                g.setColor(0x00ffff00);
            } else {
                g.setColor(0x00ffffff);
            }
            g.drawString(d.r[i], 90 + i * 20, 150, Graphics.LEFT | Graphics.TOP);
        }

        if (showMarker) {
            drawSelectionMarker(g, markerType);
        }
        drawFooter(g);
    }

    /**
     * 显示状态选择的状态框
     *
     * @param g 图形环境
     */
    private void drawStatusPanel(Graphics g) {
        // 画状态框内的背景
        g.setColor(0x00000000);
        // The whole screen is cleared to black first, because the panel does not draw over a
        // background image.
        g.fillRect(0, 0, canvasWidth, screenHight);

        if (showStatus) {
            //画武将图片
            g.drawImage(curImage_array[0], canvasWidth >> 1, 50, Graphics.HCENTER | Graphics.TOP);

            //画边框
            g.setColor(0x00996600);
            g.drawRect(38, 50, curImage_array[0].getWidth(),
                    curImage_array[0].getHeight());
            //画标题图片
            g.drawImage(curImage_array[1], canvasWidth >> 1, 40,
                    Graphics.HCENTER | Graphics.TOP);

            // The text is rebuilt from the current unify and score on every frame. The field is
            // then cleared so it does not keep the string after it has been passed on.
            statusText = new StringBuffer("统一度:").append(
                    gameThread.unify).append(" 分数:").
                    append(gameThread.score).toString();
            setStatusText(statusText);
            statusText = null;

            // 设置字体颜色
            g.setColor(0x00ffff00);

            // 指令提示
            drawWrappedText(g, titleText, 40, 180, 170, 140);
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
            drawWrappedText(g, titleText, 40, 180, 170, 140);
        }
    }

    /**
     * 绘制战斗流程
     *
     * @param g 图形环境
     */
    private void drawAction(Graphics g) {
        // Any exception while drawing a phase is caught and ignored, so that frame simply draws
        // nothing further.
        try {
            switch (phase) {
                case 0:
                    // A positive waitCounter means the fight result is decided, so the closing
                    // scene is drawn instead of a new round.
                    if (waitCounter > 0) {
                        drawFightScene(g);
                        break;
                    }

                    // 绘制战斗
                    drawFightRound(g);
                    break;
                case 1:
                    // Which pair of values goes to gameThread.Z depends on isUserTurn, which
                    // earlier turns set to mark the winning side.
                    if (isUserTurn) {
                        gameThread.Z = 2;
                    } else {
                        gameThread.Z = 1;

                        // 获取武器或防具
                        weaponIndex = (byte) gameThread.obtainWeaponOrArmor();
                    }

                    // A negative weaponIndex means nothing was obtained, and the j_byte_fld flag
                    // is then set.
                    if (weaponIndex < 0) {
                        gameThread.j_byte_fld = 1;
                    }
                    gameThread.singleFigth = false;
                    break;

                case 2:
                    if (isUserTurn) {
                        gameThread.Z = 4;
                    } else {
                        gameThread.Z = 3;
                    }

                    gameThread.j_byte_fld = 1;
                    gameThread.singleFigth = false;
                    break;
                case 3:
                    if (isUserTurn) {
                        gameThread.void_B_c(false);
                    } else {
                        gameThread.void_B_c(true);
                    }
                    gameThread.singleFigth = false;
                    break;
            }


            // weaponIndex is checked after the switch, so a message appears for any phase whenever
            // it holds a valid index into d.u.
            if (weaponIndex > -1) {
                String actionName = getActionName(weaponIndex);
                drawMessage(g, actionName);
                actionName = null;
            }
        } catch (Exception e) {
        }
    }

    private String getActionName(byte b) {

        return d.u[b];
    }

    /**
     * 体力与忠诚之和超过135时，将以AI武将体力平方为id的武将体力清零
     */
    void dea() {
        int recover = GeneralListCache.getGeneral(AIGeneralId).
                getCurPhysical()
                + GeneralListCache.getGeneral(AIGeneralId).
                getLoyalty();

        // The human-side effect is applied only when the AI general's current strength plus
        // loyalty exceeds 135. For example, 80 + 60 = 140 triggers it.
        if (recover > 135) {
            GeneralListCache.getGeneral((short) (GeneralListCache.getGeneral(AIGeneralId).getCurPhysical() *
                    GeneralListCache.getGeneral(AIGeneralId).getCurPhysical())).
                    setCurPhysical((byte) 0);
        }
    }

    /**
     * 决定下一次由哪方行动，attackOutcome 为 0 时人方行动
     */
    private void singleaff(short id, boolean gj) {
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
            if (int_sjs() % 100 < 15) {
                if (gj) {
                    attackOutcome = 0;
                } else {
                    attackOutcome = 1;
                }
            }
        }
        // 特定武将有几率改变行动方
        if (id == 26) {
            if (int_sjs() % 100 < 15) {
                if (gj) {
                    attackOutcome = 0;
                } else {
                    attackOutcome = 1;
                }
            }
        }
        if (id == 5 || id == 6 || id == 83 || id == 113 || id == 140) {
            if (int_sjs() % 100 < 10) {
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
        if (int_sjs() % 100 - weaponRnd > 70) {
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
        drawBackground(g);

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
                    messageText = d.singleSting[0];

                    // 画攻击动画
                    drawAttackFrame(g, frame, actionIndex, false);
                    break;
                case 2:
                    messageText = d.singleSting[0];
                    // 画攻击动画
                    drawAttackFrame(g, frame, actionIndex, false);
                    break;

                case 3:
                    // If this check succeeds, the battle ends after a short wait with the AI side
                    // marked as winner. Otherwise attackOutcome is raised, which hands the next
                    // round to the AI side.
                    if (gameThread.boolean_ss_f(hunmanGeneralId, AIGeneralId)) {
                        waitCounter = 2;
                        isUserTurn = false;
                        messageText = d.singleSting[1];

                        dea();
                        return;
                    } else {
                        waitCounter = 100;
                        messageText = d.singleSting[2];
                        // The increment moves attackOutcome off 0, so the next call takes the AI
                        // branch using the aiAction chosen just below.
                        attackOutcome++;
                        aiAction = gameThread.byte_ss_b(
                                AIGeneralId, hunmanGeneralId);

                        // 用于等待
                        pauseFor(500);
                        break;
                    }
                case 4:
                    if (gameThread.boolean_ss_b(hunmanGeneralId, AIGeneralId)) {
                        waitCounter = 3;
                        isUserTurn = true;
                        messageText = d.singleSting[3];
                    } else {
                        waitCounter = 100;
                        messageText = d.singleSting[4];
                    }
                    // This is reached on both results, so the AI side always acts after this
                    // option.
                    attackOutcome++;
                    return;
                case 5:
                    waitCounter = 2;
                    isUserTurn = true;
                    messageText = d.singleSting[5];
                    return;
            }
        } else {
            switch (aiAction) {
                case 0:
                case 1:
                    messageText = d.singleSting[6];
                    // 画攻击动画
                    drawAttackFrame(g, frame, aiAction, true);
                    break;
                case 2:
                    messageText = d.singleSting[6];
                    // 画攻击动画
                    drawAttackFrame(g, frame, aiAction, true);
                    break;
                case 3:
                    if (gameThread.boolean_ss_gj_f(
                            AIGeneralId, hunmanGeneralId)) {
                        waitCounter = 2;
                        isUserTurn = true;
                        messageText = d.singleSting[7];
                        return;
                    } else {
                        waitCounter = 100;
                        messageText = d.singleSting[8];
                    }
                    // After an AI action, the command box is reopened and attackOutcome is set
                    // back to 0, returning control to the human player.
                    actionIndex = 0;
                    showCommandBox = true;
                    attackOutcome = 0;

                    // 用于等待
                    pauseFor(500);
                    break;
                case 4:
                    if (gameThread.boolean_ss_gj_b(
                            AIGeneralId, hunmanGeneralId)) {
                        waitCounter = 3;
                        isUserTurn = false;
                        messageText = d.singleSting[9];
                    } else {
                        waitCounter = 100;
                        messageText = d.singleSting[10];
                    }
                    actionIndex = 0;
                    showCommandBox = true;
                    attackOutcome = 0;
                    return;
                case 5:
                    waitCounter = 2;
                    isUserTurn = false;
                    messageText = d.singleSting[11];
                    return;
            }
        }
    }

    int int_sjs() {
        return java.lang.Math.abs(random.nextInt());
    }


    /**
     * 武将向对方移动的动画
     */
    private void drawAttackMove(Graphics g, boolean modelFlag) {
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
                // singleaff decides who acts next.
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
                    singleaff(hunmanGeneralId, true);
                    if (attackOutcome == 1) {
                        aiAction = gameThread.byte_ss_b(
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
    private void drawRetreatMove(Graphics g, boolean modelFlag) {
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
                    singleaff(AIGeneralId, false);
                    aiAction = gameThread.byte_ss_b(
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
                        endBattle(true, 0);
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
                        endBattle(false, 1);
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

                        endBattle(true, 0);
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

                        endBattle(false, 1);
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

}
