import cache.GeneralListCache;
import java1.d;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MyGameCanvas extends GameCanvas implements CommandListener {
    private Image[] curImage_array;
    private Image titleImage;
    private Image backgroundImage;
    private GameThread gameThread;
    private int canvasWidth;
    private int screenHight;
    private byte selectedSide;
    private boolean showPopup;
    private byte popupIndex;
    private boolean showNoOwnerMsg;
    private boolean showDigitInput;
    private byte digitIndex;
    private byte[] digitValues;
    byte hunmanGeneralIndex_inWar;
    byte mapOffsetX;
    byte mapOffsetY;
    private short valueA;
    private short valueB;
    private boolean showNeedNewGovMsg;
    public short hunmanGeneralId;
    public short AIGeneralId;
    private boolean showSmallWar;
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
    private byte terrainType;
    byte[][] hunmanUnitMoveMap;

    private void drawBattleFrame(Graphics g) {
        g.setColor(0);
        byte originX = 80;
        int originY = 170;
        boardOriginX = originX + 1;
        boardOriginY = originY + 1;
        // The frame is sized at 5 pixels per grid cell plus 2 for the border, and sets the inner
        // origin used by drawSoldierCell.
        g.drawRect(originX, originY, gameThread.T_byte_fld * 5 + 2, gameThread.U * 5 + 2);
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

    private void drawWarScreen(Graphics g) {
        drawTerrain(g);
        g.drawRegion(curImage_array[1], 0, 0, 240, 92, 0, canvasWidth >> 1, screenHight, 33);
        g.setColor(16275794);
        // The upper bits of aa and ab index the name table d.n; this needs them to stay within its
        // bounds.
        int leftValue = gameThread.aa >> 4;
        int rightValue = gameThread.ab >> 4;
        g.drawString(d.n[leftValue], 53, screenHight, 36);
        g.drawString(d.n[rightValue], canvasWidth - 53, screenHight, 40);
        g.drawImage(curImage_array[5], 0, 230, 20);
        g.drawImage(curImage_array[6], canvasWidth, 230, 24);
        g.setColor(16777215);
        g.drawString(GeneralListCache.getGeneral(hunmanGeneralId).generalName, 24, screenHight - 2, 33);
        g.drawString(GeneralListCache.getGeneral(AIGeneralId).generalName, 216, screenHight - 2, 33);
        // Called before the stat loop so the four value pairs drawn after it are current.
        gameThread.void_l();
        for (byte i = 0; i < 4; i++) {
            g.drawString(String.valueOf(gameThread.x_short_array1d_fld[i]), 110, 235 + (i * 21), 24);
            g.drawString(String.valueOf(gameThread.y_short_array1d_fld[i]), 138, 235 + (i * 21), 20);
        }
        drawBattleFrame(g);
        for (byte i = 0; i < gameThread.hunmanSmallSoldierNum; i++) {
            drawSoldier(g, (byte) 0, i);
        }
        for (byte i = 0; i < gameThread.aiSmallSoldierNum; i++) {
            drawSoldier(g, (byte) 1, i);
        }
        for (byte i = 0; i < gameThread.hunmanSmallSoldierNum; i++) {
            drawbooline(g, (byte) 0, i);
        }
        for (byte i = 0; i < gameThread.aiSmallSoldierNum; i++) {
            drawbooline(g, (byte) 1, i);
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
        // side chosen by flag has a value of 5 in the upper bits of aa or ab.
        if ((gameThread.aa >> 4 == 5 && flag) || (gameThread.ab >> 4 == 5 && !flag)) {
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
                if (gameThread.a_boolean_array2d_fld[side][index]) {
                    gameThread.a_boolean_array2d_fld[side][index] = false;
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

    private void drawbooline(Graphics g, byte side, byte id) {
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
                g.drawRegion(curImage_array[0], terrainType * 64, 0, 64, 64, 0, col * 64, row * 64, 0);
            }
        }
        if (showSmallWar) {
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
        g.drawImage(backgroundImage, 0, 0, 20);
        g.drawImage(titleImage, canvasWidth >> 1, 60, 17);
        g.drawRegion(curImage_array[1], 32, 0, 32, 39, 0, 52 + offsetX, 68 + offsetY, 17);
        g.drawRegion(curImage_array[1], 0, 0, 32, 39, 0, 128 + offsetX, 68 + offsetY, 17);
        g.drawRegion(curImage_array[4], 0, selectedSide * 15, 27, 15, 0, 33 + offsetX, 128 + offsetY, 17);
        g.drawRegion(curImage_array[4], 0, 45 - (selectedSide * 15), 27, 15, 0, 104 + offsetX, 128 + offsetY, 17);
        g.setColor(16777215);
        if (showDigitInput) {
            if (selectedSide == 0) {
                g.drawString(String.valueOf(valueA), 140 + offsetX, 128 + offsetY, 17);
            } else {
                g.drawString(String.valueOf(valueB), 66 + offsetX, 128 + offsetY, 17);
            }
            for (byte i = 0; i < 4; i = (byte) (i + 1)) {
                if (digitIndex == i) {
                    g.setColor(16275794);
                } else {
                    g.setColor(16777215);
                }
                // Digits are drawn right to left, 8 pixels apart, with index 0 as the rightmost;
                // the side moves the group by 70 pixels.
                g.drawString(String.valueOf(digitValues[i]), (75 - (8 * i)) + (70 * selectedSide) + offsetX, 128 + offsetY, 20);
            }
            g.drawImage(curImage_array[0], (77 - (8 * digitIndex)) + (70 * selectedSide) + offsetX, 125 + offsetY, 20);
        } else {
            g.drawString(String.valueOf(valueA), 140 + offsetX, 128 + offsetY, 17);
            g.drawString(String.valueOf(valueB), 66 + offsetX, 128 + offsetY, 17);
        }
        drawHeader(g);
        if (showPopup) {
            drawPopupContent(g, popupIndex);
        }
        drawStatusText(g, d.a_java_lang_String_array2d_static_fld[0][1]);
        if (showNoOwnerMsg) {
            drawMessage(g, "该城已经无人把守!");
        } else if (showNeedNewGovMsg) {
            drawMessage(g, "请任命新太守");
        }
    }

    private void drawMapView(Graphics g) {
        drawBattleMap(g);
        drawXMap(g);
        drawMarkers(g);
    }

    private void drawBattleMap(Graphics g) {
        int width = curImage_array[4].getWidth();
        int num = width / 16;
        for (byte row = 0; row < 19; row++) {
            for (byte col = 0; col < 15; col++) {
                int tile = gameThread.bigWar_coordinate[row + mapOffsetY][col + mapOffsetX];
                // Values outside 0..num are folded to their low 4 bits, so an out-of-range code
                // still selects a tile within the first 16 frames.
                if (tile > num || tile < 0) {
                    tile &= 15;
                }
                // Tile codes are 1-based while frames in the strip start at 0, so code 1 draws the
                // frame at x 0. A code of 0 becomes -1 and samples left of the image.
                tile--;
                g.drawRegion(curImage_array[4], tile * 16, 0, 16, 16, 0, col * 16, row * 16, 20);
            }
        }
    }

    private void drawBattleMapWithTerrain(Graphics g) {
        for (byte row = 0; row < 19; row++) {
            for (byte col = 0; col < 15; col++) {
                // Only the terrain nibble is used here, so any high bits that drawBattleMap may
                // show are ignored in this view.
                int tile = gameThread.bigWar_coordinate[row + mapOffsetY][col + mapOffsetX] & 15;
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
        return x >= mapOffsetX && y >= mapOffsetY && x - mapOffsetX < viewCols && y - mapOffsetY < viewRows;
    }

    private boolean isNotObstacle(int x, int y) {
        // Only the low 4 bits of a map cell hold the terrain code; code 8 is the only value
        // treated as blocking, whatever the high bits hold.
        return (gameThread.bigWar_coordinate[y][x] & 15) != 8;
    }

    void drawmoveRage(Graphics g, byte hunmanIndex) {
        // A fresh 19x32 grid per call, sized to the full map, so no counts from an earlier unit
        // remain.
        hunmanUnitMoveMap = new byte[19][32];
        byte cellY = gameThread.hunmanUnitCellY[hunmanIndex];
        byte cellX = gameThread.hunmanUnitCellX[hunmanIndex];
        byte unitType = GeneralListCache.getGeneral(gameThread.hunmanGeneralId_inWar[hunmanIndex]).army[0];
        // The move count comes from hunmanGeneralIndex_inWar, not from hunmanIndex, so the two
        // must refer to the same unit.
        byte moves = gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar];
        getOwnMoves(hunmanIndex);
        getMoveMap(hunmanUnitMoveMap, cellY, cellX, moves, -1, unitType, (byte) 1, false);
        g.setColor(65280);
        Font font = Font.getFont(0, 0, 8);
        g.setFont(font);
        for (byte row = 0; row < 19; row++) {
            for (byte col = 0; col < 15; col++) {
                // Only the visible 15x19 window of the move map is drawn; cells with 0 are left
                // blank.
                byte num = hunmanUnitMoveMap[row + mapOffsetY][col + mapOffsetX];
                if (num > 0) {
                    g.drawString(String.valueOf(num), (col * 16) + 1, (row * 16) + 1, 0);
                }
            }
        }
    }
}
