import cache.GeneralListCache;
import java1.d;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public class MyGameCanvas extends GameCanvas implements CommandListener
{
    public short hunmanGeneralId;
    public short AIGeneralId;

    public byte battlefieldSatge;            //战场的状态

    private Image[] curImage_array;
    private Image arrowImage;
    private Image emblemImage;
    private Image backgroundImage;
    private Image nameImage;
    private byte selectedIndex; //当前选择的序号
    private boolean TacticPage;

    private GameThread gameThread;        //游戏线程
    private boolean isTip;                //是否显示提示面板的标志
    private String tipText;                    //显示的提示文字
    private int screenWidth;                //屏幕宽度
    private int screenHight;                //屏幕高度

    /**
     * 绘制攻击动作
     */
    void drawAttackAnim(Graphics g, boolean flag) {
        try {

            if (flag) {
                byte sumDef;
                int gengxiu;
                if (animFrame < 11) {
                    // Frames 0 to 10 play 11 attack frames. Frames 0-5 use sheet columns 5-10
                    // (source x 300-600) and frames 6-10 wrap to columns 0-4 (source x 0-240). For
                    // example, frame 7 gives xx = 1, so source x = 60.
                    int xx;
                    if (animFrame < 6) {
                        xx = animFrame + 5;
                    } else {
                        xx = animFrame - 6;
                    }

                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE, 5, drawY, 20);
                    g.drawRegion(curImage_array[2], 60 * xx, 0, 60, 60, Sprite.TRANS_MIRROR, 51, drawY, 20);
                    animFrame++;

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
                            roundCount++;
                            // The general survived, so the damage is applied, the round count
                            // advances and the frame counter resets, which restarts the 11-frame
                            // attack loop.
                            animFrame = 0;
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
                            roundCount++;
                            animFrame = 0;
                        }
                    }
                }
            } else {
                // This is the mirrored side, anchored to the right edge with anchor 24
                // (TOP|RIGHT). The frame mapping is the same as in the flag branch.
                byte sumDef;
                int gengxiu;
                if (animFrame < 11) {
                    int xx;
                    if (animFrame < 6) {
                        xx = animFrame + 5;
                    } else {
                        xx = animFrame - 6;
                    }
                    g.drawRegion(curImage_array[2], 60 * xx, 0, 60, 60, Sprite.TRANS_NONE, screenWidth - 51, drawY, 24);
                    g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR, screenWidth - 5, drawY, 24);
                    animFrame++;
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
                            roundCount++;
                            animFrame = 0;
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
                            roundCount++;
                            animFrame = 0;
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
        animType = 1;
        isUserSide = flag;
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
                void_GB_b(g, flag);
            else
                void_GB_c(g, flag);
        } else
        if(i == 2)
        {
            switch(byte0)
            {
            case 0:
                void_GB_d(g, flag);
                break;

            case 1:
                void_GB_e(g, flag);
                break;

            case 2:
                drawAttackAnim(g, flag);
                break;
            }
        } else
        if(i == 3)
        {
            if(flag)
                void_GB_c(g, flag);
            else
                void_GB_b(g, flag);
        }
    }

    /**
     * The header is drawn first so that the fighters always appear over it. animType selects death
     * (1), a two-phase animation (2), a facing-swap pose (3), or idle (any other value).
     */
    private void drawAnim(Graphics g) {
        drawBattleHeader(g);
        if (animType == 1) {
            //战亡动画
            if (!isUserSide) {
                // deathText is rebuilt every frame. It is shown in the header on the next
                // drawBattleHeader call, which is the first step of this method.
                deathText = GeneralListCache.getGeneral(AIGeneralId).generalName + "战亡沙场.";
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
                deathText = GeneralListCache.getGeneral(hunmanGeneralId).generalName + "战亡沙场.";
                if (animStep < 3) {
                    g.drawRegion(curImage_array[2], 780, 0, 60, 60, Sprite.TRANS_NONE, 5 + (124 * animIndex), drawY + 10, 20);
                    g.drawRegion(curImage_array[2], 660, 0, 60, 60, Sprite.TRANS_MIRROR, 51 + (128 * animIndex), drawY, 20);
                    animStep++;
                } else {
                    g.drawRegion(curImage_array[2], 780, 0, 60, 60, Sprite.TRANS_NONE, 5 + (124 * animIndex), drawY + 10, 20);
                    g.drawRegion(curImage_array[2], 660, 0, 60, 60, Sprite.TRANS_MIRROR, 51 + (128 * animIndex), drawY, 20);
                }
            }
        } else if (animType == 2)
        {
            // The closing frame restores the idle pose and then hands control to battleStage 3.
            // Clearing animType means this branch runs only once.
            if (animEnding) {
                g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_MIRROR, screenWidth - 5, drawY, 24);
                g.drawRegion(curImage_array[2], 300, 0, 60, 60, Sprite.TRANS_NONE, 5, drawY, 20);
                animEnding = false;
                animType = 0;
                battleStage = 3;
                extraFlag = false;
            } else {
                if (!isUserSide) {
                    g.drawRegion(curImage_array[2], 660, 0, 60, 60, Sprite.TRANS_NONE, 5, drawY, 20);
                    g.drawRegion(curImage_array[2], 720, 0, 60, 60, Sprite.TRANS_MIRROR, screenWidth - 5, drawY, 24);
                } else {
                    g.drawRegion(curImage_array[2], 720, 0, 60, 60, Sprite.TRANS_NONE, 5, drawY, 20);
                    g.drawRegion(curImage_array[2], 660, 0, 60, 60, Sprite.TRANS_MIRROR, screenWidth - 5, drawY, 24);
                }
            }
        } else if (animType == 3)
        {
            if (!isUserSide) {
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
        void_S_b(deathText);
        void_G_d(g);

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
                // A positive Z means an event message is pending. Events 5 and 6 append the
                // physical loss when ac is positive.
                if (gameThread.Z > 0)
                {
                    if (gameThread.Z == 5 && gameThread.ac > 0) {
                        tipText = d.o[gameThread.Z] + " 体力减少" + String.valueOf(gameThread.ac);
                    } else if (gameThread.Z == 6 && gameThread.ac > 0) {
                        tipText = d.o[gameThread.Z] + " 体力减少" + String.valueOf(gameThread.ac)
                                  + "  撤退中有士兵投降了！";
                    } else {
                        tipText = d.o[gameThread.Z];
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
                                gameThread.short_B_a(false);
                    } else {
                        GeneralListCache.getGeneral(hunmanGeneralId).generalSoldier =
                                gameThread.short_B_a(true);
                    }
                } else
                {
                    switch (gameThread.ad) {
                        case 0://战局初始化
                            // Setting ad to 1 before initialising means this setup runs once per
                            // battle.
                            gameThread.ad = 1;
                            gameThread.void_b_a(selectedIndex);
                            gameThread.j_byte_fld = 1;
                            break;

                        case 1:
                            void_G_I(g);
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
            hmTotal += gameThread.x_short_array1d_fld[i];
            aiTotal += gameThread.y_short_array1d_fld[i];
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

        g.drawString(String.valueOf(gameThread.V), 55, 296, Graphics.TOP | Graphics.LEFT);
        g.drawString(String.valueOf(hmTotal), 128, 296, Graphics.TOP | Graphics.LEFT);

        // The four list rows are 19 pixels apart, starting at y 174.
        for (i = 0; i < 4; i++)
            g.drawString(d.g_java_lang_String_array1d_static_fld[gameThread.P_byte_array1d_fld[i]], 179, 174 + (i * 19), Graphics.TOP | Graphics.LEFT);

        // The arrow uses the same 19-pixel spacing as the list, offset 4 pixels down, so ae picks
        // the row it points at.
        g.drawImage(arrowImage, 170, 178 + gameThread.ae * 19, 0);

        if (TacticPage)
            void_G_b(g);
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
        void_GS_b(g, d.a_java_lang_String_array2d_static_fld[0][1]);

        //绘制指示箭头
        g.drawRegion(arrowImage, 0, 0, 6, 8, Sprite.TRANS_MIRROR_ROT90, 50 + selectedIndex * 43, 193 + addy, 0);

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
        void_S_b("阵型选择");
        void_G_d(g);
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
        void_GS_b(g, d.a_java_lang_String_array2d_static_fld[0][1]);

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
                gameThread.void_b_a(selectedIndex);
            }
            if (moniPersent == 100) {
                isDrawMoning = false;
                finishMoni = true;
                gameThread.hm_AI_Moni();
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
                    GeneralListCache.getGeneral(hunmanGeneralId).generalName + "：" + String.valueOf(gameThread.moniSd1);
            hmName = hmName + "->" + GeneralListCache.getGeneral(hunmanGeneralId).generalSoldier;
            String aiName =
                    GeneralListCache.getGeneral(AIGeneralId).generalName + "：" + String.valueOf(gameThread.moniSd2);
            aiName = aiName + "->" + GeneralListCache.getGeneral(AIGeneralId).generalSoldier;
            g.drawString(hmName, 45, 245, 0);
            g.drawString(aiName, 45, 270, 0);

            void_S_b("请按任意键继续");
        } else {
            void_S_b("模拟战斗中...");
        }
        void_G_d(g);
    }

    /**
     * drawY is the shared top edge for the battle sprites on both sides.
     */
    int drawY;//绘制Y

    byte roundCount;

    /**
     * animFrame counts 0-10 through an attack and resets to 0 after each resolved exchange.
     */
    byte animFrame;//动画的帧
    byte battleStage;
    boolean extraFlag;
    boolean isUserSide;
    byte animType;
    byte animStep;
    byte animIndex;
    boolean animEnding;
    String deathText;
    boolean tipShown;

    /**
     * moniPersent runs from 0 to 100. A byte holds this range.
     */
    byte moniPersent;
    boolean moniBattle;
    boolean canMoni;
    boolean finishMoni;
    boolean isDrawMoning;
    boolean moniBattlePage;

}
