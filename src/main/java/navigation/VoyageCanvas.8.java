package navigation;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas; this part holds the port screens for refitting, repairing and selling ships.
 */
public final class VoyageCanvas
        extends Canvas {

    private int screenHeight;
    private int screenWidth = 176;
    private int hour;
    private int[] goldPrices;
    private int[][] goodsTable1;
    private int[][] cannonTable;
    private int[][] cargoTable;
    private int[][] cannonStats;
    private Image bannerImage;
    private int eventIndex;
    private int[][] cargoTable1;
    private int battleState;
    private int enemyIndex;
    private int waitTicks;
    private int enemyCount;
    private boolean inBattle;
    private boolean hasShips;
    private boolean boatSunk;
    private int targetIndex;
    private int appendIndex;
    private int goodsIndex;
    private boolean running;
    public boolean soundOn;
    private Image portImage;
    // capacity left after a sale
    private int capacityLeft;
    private int bestLevel;
    private int hoveredIndex;
    public NavigationMidlet midlet;
    private int gold;
    private int currentPort;
    private int[][] damageTable;
    private int priceFactor;
    private int mapChoice;
    private Image backdropImage;
    private int[] cargoSlots;
    private int[] cargoAmounts;
    private int selectedShip;
    private int[][] fleet;
    private int fleetSize;
    public byte mode;
    public byte subState;
    private int compassX;
    private Image digitImage;
    private int confirmState;
    private int buyMode;

    private void drawShipSelect(Graphics g) {
        drawHud(g, 4);
        // draw ship menu
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0, 0xfe, 0xff);
        g.drawString(
                "\u9009\u62e9\u8981\u6539\u9020\u7684\u8239\u003f", 38, screenHeight - 4 - 32 + 7,
                Graphics.LEFT | Graphics.TOP);

        int i;
        // The fleet is filled from the front; the first row whose column 0 is 0 ends the list.
        for (i = 0; i < fleet.length; i++) {
            if (fleet[i][0] == 0) {
                break;
            }

            // icon
            g.setClip(32, 30 + i * 21, 60, 11);
            // digitImage holds 16-pixel strips stacked vertically. Shifting by index*16 under an
            // 11-pixel clip shows strip type + 27.
            g.drawImage(this.digitImage, 32, 30 + i * 21 - (fleet[i][1] + 27) * 16, Graphics.LEFT | Graphics.TOP);
            // hit points
            drawDigits(g, 136, 41 + i * 21,
                    goodsTable1[fleet[i][1]][0], 0);
            drawDigits(
                    g, 96, 41 + i * 21, fleet[i][3], 2);
        }
        // The chosen row is kept in fleetSize, the ship index that confirmCannonPurchase and
        // confirmHullUpgrade write to.
        fleetSize = selectedShip;
        // This is the row count. A selectedShip equal to it means the action entry below the last
        // ship.
        bestLevel = i;
        if (selectedShip < bestLevel) {
            drawPortMenu2(g);
        } else {
            drawCursorIcon(g);
        }
        g.setClip((screenWidth - 24) / 2, 30 + i * 21, 60, 11);
        g.drawImage(this.digitImage, (screenWidth - 24) / 2, 30 + i * 21 - 96, Graphics.LEFT | Graphics.TOP);
        // focus
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xa3, 0x90, 0x76);
        if (selectedShip < i) { // row selected
            g.drawRect(31, 29 + selectedShip * 21, 114, 21);
        } else { // action selected
            g.drawRect(31, 29 + selectedShip * 21, 114, 13);
        }
    }

    private void drawCannonBuy(Graphics g) {
        drawHud(g, 4);
        // draw cannon menu
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0, 0xfe, 0xff);
        g.drawString(
                "\u4f60\u60f3\u4e70\u54ea\u79cd\u70ae\u003f", 38, screenHeight - 4 - 32 + 7,
                Graphics.LEFT | Graphics.TOP);

        // icon
        g.setClip(26, 52, 60, 11);
        // Rows 0 and 1 show the two cannons this port sells, with ids from columns 2 and 3 of its
        // cannonTable row; row 2 is the action entry.
        g.drawImage(this.digitImage, 26, 52 - (22 + cannonTable[currentPort][2]) * 16, Graphics.LEFT | Graphics.TOP);
        g.setClip(26, 87, 60, 11);
        g.drawImage(this.digitImage, 26, 87 - (22 + cannonTable[currentPort][3]) * 16, Graphics.LEFT | Graphics.TOP);
        g.setClip((screenWidth - 24) / 2, 122, 24, 11);
        g.drawImage(this.digitImage, (screenWidth - 24) / 2, 26, Graphics.LEFT | Graphics.TOP);
        // price
        drawDigits(g, 142, 55, cannonStats[cannonTable[currentPort][2]][2] * goodsTable1[cannonTable[currentPort][2]][2]
                * priceFactor / 1000 * 110 / 100, 0);
        drawDigits(g, 142, 90, cannonStats[cannonTable[currentPort][3]][2] * goodsTable1[cannonTable[currentPort][3]][2]
                * priceFactor / 1000 * 110 / 100, 0);
        // focus
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xa3, 0x90, 0x76);
        g.drawRect(24, 50 + selectedShip * 35, 128, 15);
        //icon
        g.setClip(0, screenHeight - 4 - 32, 32, 32);
        if (selectedShip < 2) { // row selected
            // bannerImage frames are 32 pixels wide, and the frame index is the cannon id plus 6.
            g.drawImage(bannerImage, 0 - (6 + cannonTable[currentPort][selectedShip + 2]) * 32, screenHeight - 4 - 32, Graphics.LEFT | Graphics.TOP);
        } else { // action selected
            drawCursorIcon(g);
        }
    }

    private void confirmCannonPurchase(Graphics g) {
        drawTiledPanel(g, 0, screenHeight - 4 - 32, 176, 32);
        // The price is computed only while buyMode is 0. Otherwise the amount left in compassX
        // from an earlier frame is both shown and charged.
        if (buyMode == 0) { //confirmation panel
            compassX = cannonStats[cannonTable[currentPort][selectedShip + 2]][2] * goodsTable1[cannonTable[currentPort][selectedShip + 2]][2];
            compassX = compassX * priceFactor / 1000 * 110 / 100;
        }
        if (compassX <= gold) {
            drawTypewriterText(g, "\u5df2\u66f4\u6362\u65b0\u70ae\u002e\u5171\u82b1\u8d39\u91d1\u989d\u003a" + compassX
                    + ".\u5df2\u6536\u53d6\u6210\u4ea4\u989d\u768410%\u4e3a\u6e2f\u53e3\u5efa\u8bbe\u8d39.", "", 1, 6, screenHeight - 4 - 32 + 7);
            // confirmState 1 commits the purchase. Resetting confirmState and selectedShip and
            // setting subState to 60 in the same step means gold is deducted on one frame only.
            if (confirmState == 1) {
                gold -= compassX;
                // fleetSize is the ship index recorded by drawShipSelect. Menu rows 0 and 1 map to
                // cannonTable columns 2 and 3 through selectedShip + 2.
                fleet[fleetSize][2] = cannonTable[currentPort][selectedShip + 2];
                adjustReward(0);
                subState = 60;
                confirmState = selectedShip = 0;
            }
        } else { // no gold
            drawTypewriterText(g, "\u5c0f\u8349\u002c\u519b\u706b\u5546\u662f\u5403\u7d20\u7684\u0021\u4e0b\u6b21\u94b1\u4e0d\u591f\u5c31\u5e9f\u4e86\u4f60\u0021", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 60;
                confirmState = selectedShip = 0;
            }
        }
    }

    private void drawPartSelect(Graphics g) {
        drawHud(g, 4);
        drawCursorIcon(g);
        // draw part menu
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0, 0xfe, 0xff);
        g.drawString(
                "\u9009\u62e9\u6539\u9020\u7684\u90e8\u4f4d\u003f", 38, screenHeight - 4 - 32 + 7,
                Graphics.LEFT | Graphics.TOP);

        // name
        g.setClip((screenWidth - 24) / 2, 60, 24, 11);
        g.drawImage(this.digitImage, (screenWidth - 24) / 2 - 24, -292, Graphics.LEFT | Graphics.TOP);
        g.setClip((screenWidth - 24) / 2, 87, 24, 11);
        g.drawImage(this.digitImage, (screenWidth - 24) / 2 - 24, -873, Graphics.LEFT | Graphics.TOP);
        // name
        g.setClip((screenWidth - 24) / 2, 114, 24, 11);
        g.drawImage(this.digitImage, (screenWidth - 24) / 2, 18, Graphics.LEFT | Graphics.TOP);

        // focus
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xa3, 0x90, 0x76);
        // Rows are 27 pixels apart, matching the label clips at 60 and 87 and the action entry at
        // 114.
        g.drawRect(31, 58 + selectedShip * 27, 114, 15);
    }

    private void drawUpgradeMenu(Graphics g) {
        drawHud(g, 4);
        // draw upgrade menu
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0, 0xfe, 0xff);
        // Case 6 is the action entry below the six upgrade rows.
        switch (selectedShip) {
            case 0:
                g.drawString(
                        "\u653b\u51fb\u529b+10%", 38, screenHeight - 4 - 32 + 7,
                        Graphics.LEFT | Graphics.TOP);
                break;
            case 1:
                g.drawString(
                        "\u653b\u51fb\u529b+20%", 38, screenHeight - 4 - 32 + 7,
                        Graphics.LEFT | Graphics.TOP);
                break;
            case 2:
                g.drawString(
                        "\u8010\u4e45\u529b+10%", 38, screenHeight - 4 - 32 + 7,
                        Graphics.LEFT | Graphics.TOP);
                break;
            case 3:
                g.drawString(
                        "\u8010\u4e45\u529b+20%", 38, screenHeight - 4 - 32 + 7,
                        Graphics.LEFT | Graphics.TOP);
                break;
            case 4:
                g.drawString(
                        "\u8f7d\u91cd\u80fd\u529b+10%", 38, screenHeight - 4 - 32 + 7,
                        Graphics.LEFT | Graphics.TOP);
                break;
            case 5:
                g.drawString(
                        "\u8f7d\u91cd\u80fd\u529b+20%", 38, screenHeight - 4 - 32 + 7,
                        Graphics.LEFT | Graphics.TOP);
                break;
            case 6:
                g.drawString(
                        "\u5c0f\u5fc3\u88ab\u706d\u0021", 38, screenHeight - 4 - 32 + 7,
                        Graphics.LEFT | Graphics.TOP);
                break;
        }

        int i;
        for (i = 0; i < 6; i++) {
            // icon
            g.setClip(26, 34 + i * 17, 60, 11);
            g.drawImage(this.digitImage, 26, 34 + i * 17 - (60 + i) * 16, Graphics.LEFT | Graphics.TOP);
            // price
            if (i % 2 == 0) {
                // Integer order matters here: the per-mille priceFactor is divided out before the
                // 10% markup. For example, 5000 at priceFactor 999 gives 4995, then 5494.
                drawDigits(g, 142, 37 + i * 17, 2000 * priceFactor / 1000 * 110 / 100, 0);
            } else {
                drawDigits(g, 142, 37 + i * 17, 5000 * priceFactor / 1000 * 110 / 100, 0);
            }
        }
        g.setClip((screenWidth - 24) / 2, 34 + i * 17, 60, 11);
        g.drawImage(this.digitImage, (screenWidth - 24) / 2, 34 + i * 17 - 96, Graphics.LEFT | Graphics.TOP);
        // focus
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xa3, 0x90, 0x76);
        g.drawRect(24, 32 + selectedShip * 17, 128, 15);
        //bottom
        g.setClip(0, screenHeight - 4 - 32, 32, 32);
        if (selectedShip < 6) { // row selected
            // The frame index equals the upgrade row.
            g.drawImage(bannerImage, 0 - selectedShip * 32, screenHeight - 4 - 32, Graphics.LEFT | Graphics.TOP);
        } else { // action selected
            drawCursorIcon(g);
        }
    }

    private void confirmHullUpgrade(Graphics g) {
        drawTiledPanel(g, 0, screenHeight - 4 - 32, 176, 32);
        if (buyMode == 0) { //confirmation panel
            // Even rows have a base price of 2000 and odd rows 5000, matching the prices drawn by
            // drawUpgradeMenu. Example at priceFactor 1200: 2000*1200/1000 = 2400, *110/100 =
            // 2640.
            if (selectedShip % 2 == 0) {
                compassX = 2000 * priceFactor / 1000 * 110 / 100;
            } else {
                compassX = 5000 * priceFactor / 1000 * 110 / 100;
            }
        }
        if (compassX <= gold) {
            drawTypewriterText(g, "\u5df2\u66f4\u6362\u8239\u9996\u002e\u5171\u82b1\u8d39\u91d1\u989d\u003a" + compassX
                    + ".\u5df2\u6536\u53d6\u6210\u4ea4\u989d\u768410%\u4e3a\u6e2f\u53e3\u5efa\u8bbe\u8d39.", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                gold -= compassX;
                // Column 4 holds the upgrade index 0..5, which repair and sale read back. Only 2
                // and 3 raise current hit points at once, by 10% or 20% of the type maximum with
                // integer division: a maximum of 250 gives +25 or +50.
                fleet[fleetSize][4] = selectedShip;
                if (selectedShip == 2) {
                    fleet[fleetSize][3] += goodsTable1[fleet[fleetSize][1]][0] * 10 / 100;
                } else if (selectedShip == 3) {
                    fleet[fleetSize][3] += goodsTable1[fleet[fleetSize][1]][0] * 20 / 100;
                }
                adjustReward(0);
                subState = 60;
                confirmState = selectedShip = 0;
            }
        } else {
            drawTypewriterText(g, "\u94b1\u5c31\u662f\u5b9e\u529b\u002c\u4f60\u8fd8\u5ae9\u7740\u5462\u0021", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 60;
                confirmState = selectedShip = 0;
            }
        }
    }

    private void drawRepairList(Graphics g) {
        drawHud(g, 5);
        int i;
        for (i = 0; i < fleet.length; i++) {
            if (fleet[i][0] == 0) {
                break;
            }

            // icon
            g.setClip(32, 30 + i * 21, 60, 11);
            g.drawImage(this.digitImage, 32, 30 + i * 21 - (fleet[i][1] + 27) * 16, Graphics.LEFT | Graphics.TOP);
            // repair price and maximum hit points
            if (fleet[i][4] == 2) {
                if (fleet[i][3] < goodsTable1[fleet[i][1]][0] * 110 / 100) {
                    // The listed price uses the same formula with a final /10. Example: cap
                    // 200*110/100 = 220, 110 hit points, column 4 = 1000 gives 110*1000/220 = 500;
                    // at priceFactor 1000 that is 550, shown as 55.
                    drawDigits(g, 136, 33 + i * 21,
                            (goodsTable1[fleet[i][1]][0] * 110 / 100 - fleet[i][3]) * goodsTable1[fleet[i][1]][4]
                            / (goodsTable1[fleet[i][1]][0] * 110 / 100) * priceFactor / 1000 * 110 / 100 / 10, 0);
                } else {
                    drawDigits(g, 136, 33 + i * 21, 0, 0);
                }
                drawDigits(g, 136, 41 + i * 21,
                        goodsTable1[fleet[i][1]][0] * 110 / 100, 0);
            } else if (fleet[i][4] == 3) {
                if (fleet[i][3] < goodsTable1[fleet[i][1]][0] * 120 / 100) {
                    drawDigits(g, 136, 33 + i * 21,
                            (goodsTable1[fleet[i][1]][0] * 120 / 100 - fleet[i][3]) * goodsTable1[fleet[i][1]][4]
                            / (goodsTable1[fleet[i][1]][0] * 120 / 100) * priceFactor / 1000 * 110 / 100 / 10, 0);
                } else {
                    drawDigits(g, 136, 33 + i * 21, 0, 0);
                }
                drawDigits(g, 136, 41 + i * 21,
                        goodsTable1[fleet[i][1]][0] * 120 / 100, 0);
            } else {
                if (fleet[i][3] < goodsTable1[fleet[i][1]][0]) {
                    drawDigits(g, 136, 33 + i * 21,
                            (goodsTable1[fleet[i][1]][0] - fleet[i][3]) * goodsTable1[fleet[i][1]][4] / goodsTable1[fleet[i][1]][0]
                            * priceFactor / 1000 * 110 / 100 / 10, 0);
                    drawDigits(g, 136, 41 + i * 21,
                            goodsTable1[fleet[i][1]][0], 0);
                } else {
                    drawDigits(g, 136, 33 + i * 21, 0, 0);
                    drawDigits(g, 136, 41 + i * 21,
                            goodsTable1[fleet[i][1]][0], 0);
                }
            }

            // current hit points
            drawDigits(g, 96, 41 + i * 21, fleet[i][3], 2);
        }
        fleetSize = selectedShip;
        bestLevel = i;
        if (selectedShip < bestLevel) {
            drawPortMenu2(g);
        } else {
            drawCursorIcon(g);
        }
        g.setClip((screenWidth - 24) / 2, 30 + i * 21, 60, 11);
        g.drawImage(this.digitImage, (screenWidth - 24) / 2, 30 + i * 21 - 96, Graphics.LEFT | Graphics.TOP);
        // focus
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xa3, 0x90, 0x76);
        if (selectedShip < i) { // row selected
            g.drawRect(31, 29 + selectedShip * 21, 114, 21);
        } else { // action selected
            g.drawRect(31, 29 + selectedShip * 21, 114, 13);
        }
    }

    private void confirmRepair(Graphics g) {
        drawTiledPanel(g, 0, screenHeight - 4 - 32, 176, 32);
        if (buyMode == 0) { //confirmation panel
            // The raw repair cost is missing hit points times column 4 of the ship type, divided
            // by the ship's cap. A ship at zero hit points therefore costs the whole column 4
            // value before scaling. Upgrade 2 raises the cap to 110% and upgrade 3 to 120% of the
            // type maximum.
            if (fleet[selectedShip][4] == 2) {
                compassX = (goodsTable1[fleet[selectedShip][1]][0] * 110 / 100 - fleet[selectedShip][3])
                        * goodsTable1[fleet[selectedShip][1]][4] / (goodsTable1[fleet[selectedShip][1]][0] * 110 / 100) * priceFactor / 1000 * 110 / 100;
            } else if (fleet[selectedShip][4] == 3) {
                compassX = (goodsTable1[fleet[selectedShip][1]][0] * 120 / 100 - fleet[selectedShip][3])
                        * goodsTable1[fleet[selectedShip][1]][4] / (goodsTable1[fleet[selectedShip][1]][0] * 120 / 100) * priceFactor / 1000 * 110 / 100;
            } else {
                compassX = (goodsTable1[fleet[selectedShip][1]][0] - fleet[selectedShip][3])
                        * goodsTable1[fleet[selectedShip][1]][4] / goodsTable1[fleet[selectedShip][1]][0] * priceFactor / 1000 * 110 / 100;
            }
        }
        // Any positive repair cost is charged as one fiftieth of the raw amount, but never less
        // than 100: a raw 8000 charges 160, a raw 550 charges 100. A zero cost stays zero and
        // takes the no-repair branch.
        if (compassX > 0) {
            compassX = compassX / 50 > 100 ? compassX / 50 : 100;
        }
        if (compassX == 0) { //no need of repair
            drawTypewriterText(g, "\u597d\u8239\u8fd8\u4fee\u002c\u62ff\u6211\u4eec\u5f00\u6dae\u5417\u0021\u5c0f\u5fc3\u4f60\u7684\u8239\u0021", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 60;
                confirmState = selectedShip = 0;
            }
        } else if (compassX <= gold) {
            drawTypewriterText(g, "\u8239\u5df2\u4fee\u597d\u002e\u5171\u82b1\u8d39\u91d1\u989d\u003a" + compassX
                    + ".\u5df2\u6536\u53d6\u6210\u4ea4\u989d\u768410%\u4e3a\u6e2f\u53e3\u5efa\u8bbe\u8d39.", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                gold -= compassX;
                if (fleet[selectedShip][4] == 2) {
                    fleet[selectedShip][3] = goodsTable1[fleet[selectedShip][1]][0] * 110 / 100;
                } else if (fleet[selectedShip][4] == 3) {
                    fleet[selectedShip][3] = goodsTable1[fleet[selectedShip][1]][0] * 120 / 100;
                } else {
                    fleet[selectedShip][3] = goodsTable1[fleet[selectedShip][1]][0];
                }
                adjustReward(0);
                subState = 60;
                confirmState = selectedShip = 0;
            }
        } else { // no gold
            drawTypewriterText(g, "\u94b1\u4e0d\u591f\u002c\u4f60\u5f88\u5feb\u5c31\u4f1a\u88ab\u706d\u7684\u0021", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 60;
                confirmState = selectedShip = 0;
            }
        }
    }

    private void drawCursorIcon(Graphics g) {
        g.setClip(0, screenHeight - 4 - 32, 32, 32);
        g.drawImage(backdropImage, 0 - mapChoice * 32, screenHeight - 4 - 32, Graphics.LEFT | Graphics.TOP);
    }

    private void drawItemList(Graphics g) {
        drawHud(g, 1);
        // column headers
        g.setClip(28, 37, 35, 11);
        g.drawImage(this.digitImage, 28, -875, Graphics.LEFT | Graphics.TOP);
        g.setClip(83, 37, 24, 11);
        g.drawImage(this.digitImage, 83, -891, Graphics.LEFT | Graphics.TOP);
        g.setClip(120, 37, 24, 11);
        g.drawImage(this.digitImage, 120, -907, Graphics.LEFT | Graphics.TOP);
        // A negative hoveredIndex makes assignUnitsAndScroll run before cargoSlots is read.
        if (hoveredIndex < 0) {
            assignUnitsAndScroll();
        }

        // nothing to sell
        if (cargoSlots[0] < 0) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0, 0xfe, 0xff);
            g.drawString(
                    "\u6ca1\u6709\u4e1c\u897f\u53ef\u5356\uff01", 38, screenHeight - 4 - 32 + 7,
                    Graphics.LEFT | Graphics.TOP);
            return;
        }

        // draw the current page of five items
        for (int i = 0; i < 5; i++) {
            if (cargoSlots[selectedShip / 5 * 5 + i] < 0) {
                break;
            }

            // icon
            g.setClip(28, 53 + i * 19, 35, 11);
            // Icons come from strip 32 + good id. The price column is damageTable[port][good]
            // scaled by priceFactor per mille, with no 10% markup.
            g.drawImage(this.digitImage, 28, 53 + i * 19 - (32 + cargoSlots[selectedShip / 5 * 5 + i]) * 16, Graphics.LEFT | Graphics.TOP);
            // count
            drawDigits(
                    g, 99, 56 + i * 19,
                    cargoAmounts[cargoSlots[selectedShip
                    / 5 * 5 + i]],
                    1);
            // price
            drawDigits(g, 136, 56 + i * 19,
                    damageTable[
                    currentPort][
                    cargoSlots[selectedShip / 5 * 5 + i]]
                    * priceFactor / 1000, 0);
        }

        // portImage frames are 16 pixels wide and indexed by good id.
        if (cargoSlots[selectedShip] > -1) {
            g.setClip(8, screenHeight - 4 - 32 + 8, 16, 16);
            g.drawImage(portImage, 8 - cargoSlots[selectedShip] * 16, screenHeight - 4 - 32 + 8, Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xa3, 0x90, 0x76);
        g.drawRect(26, 49 + selectedShip % 5 * 19, 120, 19);
    }

    private void drawFleetList(Graphics g) {
        drawHud(g, 3);
        int i;
        for (i = 0; i < fleet.length; i++) {
            if (fleet[i][0] == 0) {
                break;
            }

            // icon
            g.setClip(32, 30 + i * 21, 60, 11);
            g.drawImage(this.digitImage, 32, 30 + i * 21 - (fleet[i][1] + 27) * 16, Graphics.LEFT | Graphics.TOP);
            // maximum hit points
            drawDigits(g, 136, 41 + i * 21,
                    goodsTable1[fleet[i][1]][0], 0);
            // current hit points
            drawDigits(g, 96, 41 + i * 21, fleet[i][3], 2);
        }
        bestLevel = i;

        if (selectedShip < bestLevel) {
            drawPortMenu2(g);
        } else {
            drawCursorIcon(g);
        }
        g.setClip((screenWidth - 24) / 2, 30 + i * 21, 60, 11);
        g.drawImage(this.digitImage, (screenWidth - 24) / 2, 30 + i * 21 - 96, Graphics.LEFT | Graphics.TOP);
        // focus
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xa3, 0x90, 0x76);
        if (selectedShip < i) { // row selected
            g.drawRect(31, 29 + selectedShip * 21, 114, 21);
        } else { // action selected
            g.drawRect(31, 29 + selectedShip * 21, 114, 13);
        }
    }

    private void confirmSale(Graphics g) {
        drawTiledPanel(g, 0, screenHeight - 4 - 32, 176, 32);
        if (buyMode == 0) { //confirmation panel
            // This is the capacity left once this ship's hold (column 3 of its type) is gone. A
            // negative result refuses the sale, so the remaining fleet cannot carry more than it
            // holds.
            capacityLeft = computeSurplus() - goodsTable1[fleet[selectedShip][1]][3];
            if (capacityLeft >= 0) {
                // Sale value is the hull value scaled by current over maximum hit points, plus the
                // cannonStats term, plus 2000 for an even upgrade index or 5000 for an odd one.
                // The sum is then scaled by priceFactor per mille and cut by 10%. Example:
                // 1000*150/200 = 750, +300, +5000 for index 3 = 6050; at priceFactor 1000 that
                // gives 5445.
                compassX = goodsTable1[fleet[selectedShip][1]][4] * fleet[selectedShip][3] / goodsTable1[fleet[selectedShip][1]][0];
                compassX += cannonStats[fleet[selectedShip][1]][2] * goodsTable1[fleet[selectedShip][1]][2];
                // An upgrade index of -1 means no upgrade and adds nothing.
                if (fleet[selectedShip][4] > -1) {
                    compassX = compassX + (2000 + fleet[selectedShip][4] % 2 * 3000);
                }
                compassX = compassX * priceFactor / 1000 * 90 / 100;
            }
        }

        if (capacityLeft >= 0) {
            drawTypewriterText(g, "\u5171\u83b7\u5f97\u91d1\u989d\u003a" + compassX
                    + ".\u5df2\u6536\u53d6\u6210\u4ea4\u989d\u768410%\u4e3a\u6e2f\u53e3\u5efa\u8bbe\u8d39.", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                gold += compassX;
                // Zeroing column 0 makes every fleet list loop stop at this row.
                fleet[selectedShip][0] = 0;
                removeSelectedShip();
                adjustReward(1);
                subState = 60;
                confirmState = selectedShip = 0;
            }
        } else {
            drawTypewriterText(g, "\u5356\u6389\u6b64\u8239\u4f1a\u4f7f\u8239\u961f\u8d85\u8f7d\u002c\u5356\u6389\u4e9b\u4e1c\u897f\u5148\u002e", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 60;
                confirmState = selectedShip = 0;
            }
        }
    }
}
