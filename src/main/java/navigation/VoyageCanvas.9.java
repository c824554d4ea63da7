package navigation;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen that draws the trade, save, intro, map, battle and ship screens. Fields such as
 * buyMode, confirmState and selectedShip are reused by several screens, so their meaning depends
 * on mode and subState.
 */
public final class VoyageCanvas extends Canvas {

    public NavigationMidlet midlet;
    public byte mode, subState;
    private byte phase;
    public boolean running;
    private boolean hasStarted, hasSound, attacking, fighting, downHeld, active;
    private int screenWidth = 176, screenHeight, bestLevel;
    private Image digitImage, buttonImages[], arrowImages[], spriteSheet, portImage, arrowImage, actorImage, backdropImage, tileImage;
    private int gold, cursorX, cursorY, buyMode, hoveredIndex, capacityLeft, confirmState;
    private int targetIndex, dayPhase, mapOffsetY, currentPort, compassX, blockThreshold, hour;
    private int[] cityDistances, cargoLoad, cargoSlots ,cargoAmounts;
    private int actorFrame, actorX, actorY, battleState, enemyIndex, cargoSpace, cargoCount, crewCount, selectedShip, mapChoice;
    private int[][] portStock, cannonTable, goodsTable, fleet, cargoIndex, cannonStats;
    private String[] goodsNames;

    private void drawTradeIncome(Graphics canvas) {
        // With no income the message is skipped and the screen moves straight on.
        if (compassX == 0) {
            subState = 59;
        } else {
            drawTiledPanel(canvas, 0, screenHeight - 4 - 32, 176, 32);
            drawTypedText(canvas, "共获得金额:" + compassX + ".已收取成交额的10%为港口建设费.", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 59;
                confirmState = 0;
                gold += compassX;
                System.out.println(currentPort);
                for(int i = 0; i < 5; i++){
                    // Sold amounts go back into this port's stock. cargoIndex maps each of the
                    // port's five goods to a cargo slot. This must run before the loop below
                    // zeroes cargoAmounts.
                    portStock[currentPort][i] += cargoAmounts[cargoIndex[currentPort][i]];
                }
                for(int i = 0; i < cargoAmounts.length; i++){
                    cargoLoad[i] -= cargoAmounts[i];
                    cargoAmounts[i] = 0;
                    // -1 marks an empty cargo slot.
                    cargoSlots[i] = -1;
                }
                adjustReward(1);
            }
        }
    }

    private void drawSaveResult(Graphics canvas) {
        drawTiledPanel(canvas, 0, screenHeight - 4 - 32, 176, 32);
        drawTypedText(canvas, "进度已成功保存!", "", 1, 6, screenHeight - 4 - 32 + 7);
        if (confirmState == 1) {
            // Only modes 54 and 55 change subState. Any other mode still saves but stays on this
            // screen state.
            if (mode == 54) {
                subState = 57;
            } else if (mode == 55) {
                subState = 100;
            }
            saveProgress();
            confirmState = 0;
        }
    }

    // Reveals the text line by line while scrolling it upward; switches mode once it has left the top.
    private void drawScrollingText(Graphics surface, String text) {
        // Characters per line. With the 176-px width and a blockThreshold of 16 this gives (176 -
        // 16) / 16 = 10. blockThreshold must not be zero.
        int textLength = (screenWidth - 16) / blockThreshold;

        // confirmState is the number of revealed lines and buyMode is the scroll step, so both
        // must start at zero. A new line is added every fourth step, and 4 steps of 5 px equal the
        // 20-px line spacing, so revealing keeps pace with the scroll.
        if (buyMode % 4 == 0) {
            if (text.length() > confirmState * textLength) {
                confirmState++;
            }
        }
        // Scrolls one step every other frame.
        if (midlet.frameCount % 2 == 0) {
            buyMode++;
        }
        surface.setClip(0, 0, screenWidth, screenHeight);
        surface.setColor(0, 0, 0);
        surface.fillRect(0, 0, screenWidth, screenHeight);
        surface.setColor(0, 254, 255);
        int j;
        for (j = 0; j < confirmState; j++) {
            int lineY = screenHeight - 5 * buyMode + 20 * j;

            String s;
            // Full lines are cut at textLength. The last line takes the remainder, which also
            // covers a text length that is an exact multiple.
            if (textLength * j < text.length() - textLength) {
                s = text.substring(textLength * j, textLength * (j + 1));
            } else {
                s = text.substring(textLength * j, text.length());
            }
            surface.drawString(s, 8, lineY, 20);
        }

        // j now equals confirmState, so this tests the slot below the last revealed line. With
        // empty text no line is revealed, and the screen ends once 5 * buyMode passes
        // screenHeight.
        if (screenHeight - 5 * buyMode + 20 * j < 0) {
            mode = 2;
            midlet.stopSound();
        }

    }

    private void drawSprite(Graphics surface, int pos) {
        surface.setClip(0, 0, screenWidth, screenHeight);
        // Map tile position: 32 px per cursor cell, shifted by the scroll offsets dayPhase and
        // mapOffsetY. Anchor 20 is TOP | LEFT.
        surface.drawImage(buttonImages[pos], dayPhase - 512 + screenWidth + cursorX * 32, screenHeight - 512 + mapOffsetY + cursorY * 32, 20);
    }

    private void drawShipIcon(Graphics surface) {
        // The clip reaches 16 px below screenHeight.
        surface.setClip(0, 0, screenWidth, screenHeight + 16);
        // Value 0 picks the first image. Any other value picks the second.
        if(selectedShip == 0){
            surface.drawImage(arrowImages[0], (screenWidth - 55) / 2, (screenHeight - 58) / 2, 20);
        } else {
            surface.drawImage(arrowImages[1], (screenWidth - 55) / 2, (screenHeight - 58) / 2, 20);
        }

    }

    /**
     * Battle states 7 to 11 each draw a fixed set of 16x11 pieces around the same tile origin as
     * drawSprite. Subtracting 16, 32 or 48 from x chooses the sheet column shown in each clip. Any
     * other state draws nothing.
     */
    private void drawSailTrail(Graphics g) {

        if (battleState == 7) {
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 1, screenHeight - 512 + mapOffsetY + cursorY * 32 + 17, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 1 - 16, screenHeight - 512 + mapOffsetY + cursorY * 32 + 17, 20);
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 14, screenHeight - 512 + mapOffsetY + cursorY * 32 + 21, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 14 - 16, screenHeight - 512 + mapOffsetY + cursorY * 32 + 21, 20);
            return;
        }
        if (battleState == 8) {
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 21, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 21 - 16, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 20);
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 4, screenHeight - 512 + mapOffsetY + cursorY * 32 + 5, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 4 - 16, screenHeight - 512 + mapOffsetY + cursorY * 32 + 5, 20);
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 0, screenHeight - 512 + mapOffsetY + cursorY * 32 + 17, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 0 - 32, screenHeight - 512 + mapOffsetY + cursorY * 32 + 17, 20);
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 9, screenHeight - 512 + mapOffsetY + cursorY * 32 + 21, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 9 - 32, screenHeight - 512 + mapOffsetY + cursorY * 32 + 21, 20);

            return;
        }
        if (battleState == 9) {
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 0, screenHeight - 512 + mapOffsetY + cursorY * 32 + 17, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 0 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 17, 20);
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 8, screenHeight - 512 + mapOffsetY + cursorY * 32 + 21, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 8 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 21, 20);

            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 4, screenHeight - 512 + mapOffsetY + cursorY * 32 + 7, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 4 - 32, screenHeight - 512 + mapOffsetY + cursorY * 32 + 7, 20);
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 19, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 19 - 32, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 20);

            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 12, screenHeight - 512 + mapOffsetY + cursorY * 32 + 13, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 12 - 16, screenHeight - 512 + mapOffsetY + cursorY * 32 + 13, 20);
            return;
        }
        if (battleState == 10) {
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 17, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 17 - 32, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 20);
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 3, screenHeight - 512 + mapOffsetY + cursorY * 32 + 5, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 3 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 5, 20);

            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 15, screenHeight - 512 + mapOffsetY + cursorY * 32 + 7, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 15 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 7, 20);
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 6, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 6 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 20);
            return;
        }
        if (battleState == 11) {
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 3, screenHeight - 512 + mapOffsetY + cursorY * 32 + 9, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 3 - 16, screenHeight - 512 + mapOffsetY + cursorY * 32 + 9, 20);
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 14, screenHeight - 512 + mapOffsetY + cursorY * 32 + 3, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 14 - 16, screenHeight - 512 + mapOffsetY + cursorY * 32 + 3, 20);

            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 8, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 8 - 32, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 20);
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 13, screenHeight - 512 + mapOffsetY + cursorY * 32 + 15, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 13 - 32, screenHeight - 512 + mapOffsetY + cursorY * 32 + 15, 20);

            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 6, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 6 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 20);
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 13, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 13 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 20);

            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 18, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 18 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 20);
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 17, screenHeight - 512 + mapOffsetY + cursorY * 32 + 8, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 17 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 8, 20);

            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 8, screenHeight - 512 + mapOffsetY + cursorY * 32 + 6, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 8 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 6, 20);
            g.setClip(dayPhase - 512 + screenWidth + cursorX * 32 + 1, screenHeight - 512 + mapOffsetY + cursorY * 32 + 15, 16, 11);
            g.drawImage(spriteSheet, dayPhase - 512 + screenWidth + cursorX * 32 + 1 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 15, 20);
        }

    }

    private void drawActor(Graphics surface) {
        // Checked in priority order, so only the first set flag moves the actor. Each branch
        // alternates between a frame pair by frame parity. If no flag is set, the previous frame
        // is kept and the actor does not move.
        if (fighting) {
            actorFrame = 6 + midlet.frameCount % 2;
            moveLeft();
        } else if (attacking) {
            actorFrame = 4 + midlet.frameCount % 2;
            moveRight();
        } else if (downHeld) {
            actorFrame = 2 + midlet.frameCount % 2;
            moveUp();
        } else if (hasStarted) {
            actorFrame = 0 + midlet.frameCount % 2;
            moveDown();
        }
        surface.setClip(dayPhase + actorX, mapOffsetY + actorY, 32, 32);
        // actorImage is a row of 32-px frames, offset by actorFrame * 32.
        surface.drawImage(actorImage, dayPhase + actorX - actorFrame * 32, mapOffsetY + actorY, 20);
    }


    private void drawCharacterSelect(Graphics surface) {
        surface.setColor(4, 1, 17);
        surface.fillRect(0, 0, screenWidth, screenHeight);
        drawTiledPanel(surface, 16, 16, 144, 128);
        for (int i = 0; i < 3; i++) {
            surface.setClip(32 + i * 42, 32, 32, 32);
            // The top row shows backdrop frames 0 to 2 and the bottom row frames 3 to 5. Boxes are
            // spaced 42 px apart.
            surface.drawImage(backdropImage, 32 + i * 42 - i * 32, 32, 20);
            surface.setClip(32 + i * 42, 96, 32, 32);
            surface.drawImage(backdropImage, 32 + i * 42 - (i + 3) * 32, 96, 20);
        }
        surface.setColor(255, 0, 0);
        surface.setClip(0, 0, screenWidth, screenHeight);
        if (mode == 51) {
            // Mode 51 highlights selectedShip in the top row. Mode 52 highlights mapChoice on top
            // and selectedShip below.
            surface.drawRect(30 + selectedShip * 42, 30, 35, 35);
            // Centering assumes 17 px per character: 4 characters use 68, 3 use 52 and 2 use 34.
            surface.drawString("选择人物", (screenWidth - 68) / 2, 152, 20);
            if(selectedShip == 0){
                surface.drawString("阿尔方索", (screenWidth - 68) / 2, 176, 20);
            }else if(selectedShip == 1){
                surface.drawString("韩枫", (screenWidth - 34) / 2, 176, 20);
            }else{
                surface.drawString("哈吉", (screenWidth - 34) / 2, 176, 20);
            }
        } else if (mode == 52) {
            surface.drawRect(30 + mapChoice * 42, 30, 35, 35);
            surface.drawRect(30 + selectedShip * 42, 94, 35, 35);
            surface.drawString("选择任务", (screenWidth - 68) / 2, 152, 20);
            if(selectedShip == 0){
                surface.drawString("航海家", (screenWidth - 52) / 2, 176, 20);
            }else if(selectedShip == 1){
                surface.drawString("商人", (screenWidth - 34) / 2, 176, 20);
            }else{
                surface.drawString("海盗", (screenWidth - 34) / 2, 176, 20);
            }
        }
    }

    private void drawShipInfo(Graphics g) {
        int cargoTypeCount = 0;
        drawHud(g, 13);
        g.setClip((screenWidth - 60) / 2, 35, 60, 11);
        // digitImage is a vertical strip of 16-px rows. Shifting the image up by row * 16 inside
        // an 11-px clip shows one row.
        g.drawImage(digitImage, (screenWidth - 60) / 2, 35 - (fleet[selectedShip][1] + 27) * 16, 20);
        for(int i = 0; i < 5; i++){
            g.setClip(32, 64 + i * 16, 36, 11);
            g.drawImage(digitImage, 32, -768, 20);
        }
        // Despite its name, this holds the sum of all cargo loads, shown below as total load.
        capacityLeft = 0;
        for(int i = 0; i < cargoLoad.length; i++){
            capacityLeft += cargoLoad[i];
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0, 254, 255);
        int k = 0;
        // Counts ships up to the first entry whose first field is 0. Entries after that are
        // ignored, so used ships must sit at the front of fleet.
        for (; k < fleet.length; k++) {
            if (fleet[k][0] == 0) {
                break;
            }
            cargoTypeCount++;
        }

        if (cargoTypeCount > 0) {
            // Index of the last counted ship, or 0 when there are none.
            bestLevel = cargoTypeCount - 1;
        } else {
            bestLevel = 0;
        }

        if (cargoTypeCount > 0) {
            g.drawString("总载重:" + capacityLeft + ".船号:" + (selectedShip + 1), 38, screenHeight - 20 - 3, 20);
            drawItemIcon(g);
            g.setClip(96, 64, 48, 11);
            // -1 means no upgrade, so no label is drawn.
            if(fleet[selectedShip][4] > -1){
                g.drawImage(digitImage, 96, 64 - (fleet[selectedShip][4] + 60) * 16, 20);
            }
            g.setClip(96, 80, 48, 11);
            g.drawImage(digitImage, 96, 80 - (fleet[selectedShip][2] + 22) * 16, 20);
            drawDigits(g, 136, 96, cannonStats[fleet[selectedShip][2]][1], 0);
            drawDigits(g, 120, 96, cannonStats[fleet[selectedShip][2]][0], 2);
            if(fleet[selectedShip][4] == 2 || fleet[selectedShip][4] == 3){
                // Ship upgrade values 2 and 3 raise the first goods stat to 110% and 120%. For
                // example, a base of 55 with value 3 gives 55 * 120 / 100 = 66. Integer division
                // drops fractions.
                drawDigits(g, 136, 112, goodsTable[fleet[selectedShip][1]][0] * (110 + (fleet[selectedShip][4] - 2) * 10) / 100, 0);
            } else {
                drawDigits(g, 136, 112, goodsTable[fleet[selectedShip][1]][0], 0);
            }
            drawDigits(g, 96, 112, fleet[selectedShip][3], 2);
            // Values 4 and 5 raise the fourth stat in the same way.
            if(fleet[selectedShip][4] == 4 || fleet[selectedShip][4] == 5){
                drawDigits(g, 136, 128, goodsTable[fleet[selectedShip][1]][3] * (110 + (fleet[selectedShip][4] - 4) * 10) / 100, 0);
            } else {
                drawDigits(g, 136, 128, goodsTable[fleet[selectedShip][1]][3], 0);
            }

        } else {
            g.drawString("穷鬼!船哪里去了!", 32, screenHeight - 20 - 3, 20);
            drawCursorIcon(g);
        }

    }

    /**
     * year selects the digitImage row used as the screen title.
     */
    private void drawHud(Graphics g, int year) {

        drawTiledPanel(g, 16, 12, 144, 144);
        drawTiledPanel(g, 64, 0, 48, 28);
        drawTiledPanel(g, 0, 172, 32, 32);
        drawTiledPanel(g, 32, 172, 144, 32);

        for (int i = 0; i < 8; i++) {
            g.setClip(32 + i * 16, 156, 16, 16);
            g.drawImage(portImage, 32 + i * 16 - 464, 156, 20);
        }
        g.setClip(16, 156, 16, 16);
        g.drawImage(portImage, -304, 156, 20);
        g.setClip(88, 156, 16, 16);
        g.drawImage(portImage, -248, 156, 20);

        drawDigits(g, 80, 160, gold, 0);
        g.setClip(76, 9, 24, 11);
        g.drawImage(digitImage, 76, 9 - year * 16, 20);

    }
    private void drawIntroText(Graphics surface) {

        String introText = null;
        // crewCount 0 and 1 choose the first two texts. Any other value chooses the third.
        if (crewCount == 0) {
            introText = "几百年后的世界上流传着一些探险家的传奇，新大陆的发现，新航路的建立，世界繁荣的到来都与他们有关。而你，就是这些光辉耀眼的名字中最闪亮的那一个。";
        } else if (crewCount == 1) {
            introText = "你就是无数商人心中的目标，每一个想成为商人的少年心中的目标就是成为超越超越你的商界神话……虽然那看起来不太可能。";
        } else {
            introText = "在孩子的心中，你，就是乘风破浪者黝黑的脊背，就是茧壳沟壑的粗糙手掌，你们骁勇而顽强、你们威猛而沧桑，你们在冥秘的大海里神出鬼没，在蓝天碧波间享受自由\u2026\u2026\u2026\u2026 你们的名字叫——海盗。";
        }
        drawScrollingText(surface, introText);
    }

    private void drawSupplyScreen(Graphics surface) {
        drawHud(surface, 11);
        drawCursorIcon(surface);
        surface.setClip(0, 0, screenWidth, screenHeight);
        surface.setColor(0, 254, 255);
        surface.drawString("补给天数:", (screenWidth - 54) / 2, 40, 20);
        // On this screen selectedShip holds the supply days and cargoSpace the remaining days.
        drawDigits(surface, (screenWidth - 24) / 2, 70, selectedShip, 1);
        surface.setClip(0, 0, screenWidth, screenHeight);
        surface.drawString("剩余天数:", (screenWidth - 54) / 2, 90, 20);
        drawDigits(surface, (screenWidth - 24) / 2, 120, cargoSpace, 1);
    }

}
