package navigation;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class VoyageCanvas extends Canvas {
    private int compassX;
    private int screenHeight;
    private int animFrame;
    /**
     * 176 is 11 tiles of 16 pixels. Scroll and bounds math assumes dimensions are multiples of 16.
     */
    private int screenWidth = 176;
    private int targetIndex;
    private byte phase;
    private Image tileImage;
    private int blockThreshold;
    private int cursorRow;
    private int[] goldPrices;
    private int[][] goodsTable;
    private Image spriteSheet;
    private int animStep;
    private boolean limitTurns;
    private int[] cargo;
    private int[][] cannonTable;
    private int[][] cargoIndex;
    private int[][] cannonStats;
    private Image bannerImage;
    private int countdownTicks;
    private int turnCount;
    private int[] counters;
    private String[] labels;
    private int enemyIndex;
    private int[][] cargoTable;
    private int eventIndex;
    private int battleRound;
    private int charWidth;
    private int cargoSpace;
    private boolean inBattle;
    private int battleCounter;
    private int battleTurn;
    private int[] orderAmounts;
    public boolean running;
    private Image portImage;
    private String[] goodsNames;
    private int[] cargoLoad;
    private Image arrowImage;
    private int bestLevel;
    private int hoveredIndex;
    private int eventX;
    private int endCol;
    private int endRow;
    private int anchorX;
    private int anchorY;
    public NavigationMidlet midlet;
    private int startCol;
    private int startRow;
    private int gold;
    private int capturedCount;
    private int cameraX;
    private int cameraY;
    private Image buttonImage;
    private Image buttonImage2;
    private int boatOffsetX;
    private int boatOffsetY;
    private int currentPort;
    private Image grassImage;
    private int[][] portStock;
    private String[] portNames;
    private int[][] portCoords;
    private int[][] cityPositions;
    private String[][] merchantDialogs;
    private int[][] damageTable;
    private int priceFactor;
    private Image backdropImage;
    private String[][][] dialogScripts;
    private String[][] eventTexts;
    private int[] cargoSlots;
    private int[] cargoAmounts;
    private Image[] buttonImages;
    private int cursorX;
    private int cursorY;
    private boolean attacking;
    private Image actorImage;
    private boolean downHeld;
    private Image[] shipImages;
    private int[][] fleet;
    private boolean upHeld;
    private boolean fighting;
    private int actorX;
    private int actorY;
    private Image[] arrowImages;
    public byte mode;
    public byte subState;
    private Image compassImage;
    private int tradeValue;
    private int tradeQuantity;
    private Image dialogImage;
    private int bankBalance;
    private int[][] unitPositions;
    private int[][] enemyTargets;
    private Image digitImage;
    private int confirmState;
    private int buyMode;
    private Image iconsImage;
    private int dayPhase;
    private int mapOffsetY;
    private int fundsBonus;

    private void initPositions() {
        int placementCount;
        boolean positionTaken = false;

        this.targetIndex = 0;
        this.battleTurn = 0;
        this.battleCounter = 0;
        // Counts leading fleet entries with a nonzero [0]. bestLevel becomes the number of units
        // placed below.
        for (placementCount = 0; placementCount < this.fleet.length && this.fleet[placementCount][0] != 0; placementCount++) {
            ;
        }
        this.bestLevel = placementCount;
        this.unitPositions = new int[this.bestLevel][3];
        this.enemyTargets = new int[5][3];
        for (int index = 0; index < this.unitPositions.length; index++) {
            while (positionTaken == false) {
                
                // Reseeding from the clock means retries within the same millisecond repeat the
                // same draw, so this loop spins until the time moves on. Units land on x 1..14 and
                // y 1..11, and [2] holds the parity of x.
                this.unitPositions[index][0] = VoyageCanvas.randomBelow(13, System.currentTimeMillis() + index * 1000) + 1;
                this.unitPositions[index][1] = VoyageCanvas.randomBelow(10, System.currentTimeMillis() + index * 2000) + 1;
                this.unitPositions[index][2] = this.unitPositions[index][0] % 2;
                for (placementCount = 0; placementCount < index; placementCount++) {
                    if (this.unitPositions[index][0] == this.unitPositions[placementCount][0]
                            && this.unitPositions[index][1] == this.unitPositions[placementCount][1]) {
                        break;
                    }
                }
                if (placementCount == index) {
                    positionTaken = true;
                }
            }
            // Reset so the next index always draws at least once.
            positionTaken = false;
        }
        for (int index = 0; index < this.enemyTargets.length; index++) {
            while (positionTaken == false) {
                this.enemyTargets[index][0] = VoyageCanvas.randomBelow(13, System.currentTimeMillis() + index * 1000) + 1;
                // Enemies take x 1..14 and y 6..14. Rows 6..11 overlap the unit rows, so the unit
                // scan below is needed as well as the enemy scan.
                this.enemyTargets[index][1] = VoyageCanvas.randomBelow(8, System.currentTimeMillis() + index * 2000) + 6;
                this.enemyTargets[index][2] = this.enemyTargets[index][0] % 2;
                //verifica nao colisao
                for (placementCount = 0; placementCount < this.bestLevel; placementCount++) {
                    if (this.enemyTargets[index][0] == this.unitPositions[placementCount][0]
                            && this.enemyTargets[index][1] == this.unitPositions[placementCount][1]) {
                        break;
                    }
                }
                if (placementCount == this.bestLevel) {
                    positionTaken = true;
                }
                for (placementCount = 0; placementCount < index; placementCount++) {
                    if (this.enemyTargets[index][0] == this.enemyTargets[placementCount][0]
                            && this.enemyTargets[index][1] == this.enemyTargets[placementCount][1]) {
                        break;
                    }
                }
                // An enemy cell is accepted only when the first scan found no unit on it and the
                // second found no earlier enemy there.
                if (placementCount == index && positionTaken == true) {
                    positionTaken = true;
                } else {
                    positionTaken = false;
                }
            }
            positionTaken = false;
        }
    }
    private void computeEarnings() {
        this.tradeValue = this.goodsTable[this.cargoTable[0][0]][4] * 5;
        this.tradeValue += this.cannonStats[this.cargoTable[0][1]][2] * this.goodsTable[this.cargoTable[0][0]][2] * 5;
        // Integer math truncates at each step. Goods [4] = 100, cannon [2] = 2 and goods [2] = 50
        // give (500 + 500) * 20 / 100 = 200.
        this.tradeValue = this.tradeValue * 20 / 100;
    }
    private void updateFebruaryDays() {
        // Gregorian leap rule: 1600 gives 29, 1700 gives 28, 1504 gives 29, 1505 gives 28.
        if (this.fundsBonus % 400 == 0) {
            this.counters[2] = 29;
        } else {
            if (this.fundsBonus % 4 == 0) {
                if (this.fundsBonus % 100 == 0) {
                    this.counters[2] = 28;
                } else {
                    this.counters[2] = 29;
                }
            } else {
                this.counters[2] = 28;
            }
        }
    }
    private int computeTotalCost() {
        int totalCost = 0;
        int loopStart = 0;

        // Only nonzero orders count. With none, the result is 0.
        for (int index = 0; index < this.orderAmounts.length; index++) {
            if (this.orderAmounts[index] != 0) {
                totalCost += this.orderAmounts[index];
                loopStart++;
            }
        }
        if (loopStart > 1) {
            // With n nonzero orders the sum is charged once at 101% plus (n - 1) times at 100.1%.
            // For example, 100 and 200 give 300 * 101 / 100 = 303 plus 300 * 1 * 1001 / 1000 =
            // 300, a total of 603.
            loopStart = totalCost * 101 / 100 + totalCost * (loopStart - 1) * 1001 / 1000;
        } else {
            loopStart = totalCost * 101 / 100;
        }
        return loopStart;
    }
    private void checkReachability(int startIndex) {
        int targetIndex;

        for (targetIndex = 0; targetIndex < this.enemyTargets.length; targetIndex++) {
            if (this.cargoTable[targetIndex][2] > 0) {
                if (Math.abs(this.unitPositions[startIndex][0] - this.enemyTargets[targetIndex][0])
                        + Math.abs(this.unitPositions[startIndex][1] - this.enemyTargets[targetIndex][1])
                        <= this.cannonStats[this.fleet[startIndex][2]][1]) {
                    break;
                }
            }
        }
        if (targetIndex == this.enemyTargets.length) {
            this.eventX = 1;
        } else {
            this.eventX = 2;
        }
    }
    private void computeDifficulty() {
        int goldLevel;
        int bankLevel;
        int dateLevel;

        if (this.gold < 50000) {
            goldLevel = 1;
        } else if (this.gold < 200000) {
            goldLevel = 2;
        } else {
            goldLevel = 3;
        }
        if (this.bankBalance < 50) {
            bankLevel = 1;
        } else if (this.bankBalance < 100) {
            bankLevel = 2;
        } else {
            bankLevel = 3;
        }
        // fundsBonus is treated as a year here. Up to 1505 gives level 1, 1506 gives level 2, and
        // later years give level 3.
        if (this.fundsBonus - 1503 < 3) {
            dateLevel = 1;
        } else if (this.fundsBonus - 1503 < 4) {
            dateLevel = 2;
        } else {
            dateLevel = 3;
        }
        this.animFrame = (this.cargoSpace + 1 + goldLevel + bankLevel + dateLevel) / 2;
        // Each level is at least 1, so the divisor is zero only when cargoSpace is -3 or less.
        // With cargoSpace 0 and all levels 1: (0 + 1 + 3) / 2 = 2, then 100 / 2 / 2 = 25. With all
        // levels 3 the result is 10.
        this.animFrame = 100 / this.animFrame / 2;
    }
    private void adjustReward(int direction) {
        // Direction 0 raises priceFactor and any other value lowers it. The step depends on the
        // band: below 1000 nothing, then 50, 100, 150, and 300 from 15000 up.
        if (this.tradeValue >= 1000) {
            if (this.tradeValue < 5000) {
                if (direction == 0) {
                    this.priceFactor += 50;
                } else {
                    this.priceFactor -= 50;
                }
            } else if (this.tradeValue < 10000) {
                if (direction == 0) {
                    this.priceFactor += 100;
                } else {
                    this.priceFactor -= 100;
                }
            } else if (this.tradeValue < 15000) {
                if (direction == 0) {
                    this.priceFactor += 150;
                } else {
                    this.priceFactor -= 150;
                }
            } else if (direction == 0) {
                this.priceFactor += 300;
            } else {
                this.priceFactor -= 300;
            }
        }
    }
    /**
     * Moves the actor 4 pixels toward larger y. The 16-pixel box spans +8..+24 of the 32-pixel
     * sprite. Tiles are tested only when the leading edge +24 meets a tile boundary. When x is
     * off-grid, the box straddles two columns and both must be below blockThreshold. Steps of 4
     * divide 16, so the boundary is hit exactly while positions stay on multiples of 4.
     */
    private void moveRight() {
        int tempX;
        int tempY;
    
        if (this.actorY < this.screenHeight - 32 - 4) {
            tempY = this.actorY;
            tempX = this.actorX;
            // The modulo works in actor space, while the index adds 1248 - screenHeight. The two
            // agree on tile boundaries only when screenHeight is a multiple of 16 (1248 = 78 *
            // 16).
            if ((tempY + 24) % 16 == 0) {
                if ((tempX + 8) % 16 == 0) {
                    if (NavigationMidlet.tileData[(tempY + 1248
                            - this.screenHeight + 24) / 16][(tempX + 1760
                            - this.screenWidth + 8) / 16] < this.blockThreshold) {
                        this.actorY += 4;
                    }
                } else if (NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 24) / 16][(tempX + 1760
                        - this.screenWidth + 8) / 16] < this.blockThreshold && NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 24) / 16][(tempX + 1760
                        - this.screenWidth + 8) / 16 + 1] < this.blockThreshold) {
                    this.actorY += 4;
                }
            } else {
                this.actorY += 4;
            }
        }
    
    }
    /**
     * Moves the actor 4 pixels toward smaller x. It tests the column left of the box when the edge
     * at +8 is tile aligned. When y is off-grid, both covered rows must be free.
     */
    private void moveUp() {
        int tempX;
        int tempY;
    
        // Map pixel = actorX + 1760 - screenWidth. With width 176 the smallest reachable actorX is
        // -1580, which is map pixel 4.
        if (this.actorX > this.screenWidth - 1760 + 4) {
            tempY = this.actorY;
            tempX = this.actorX;
            if ((tempX + 8) % 16 == 0) {
                if ((tempY + 8) % 16 == 0) {
                    if (NavigationMidlet.tileData[(tempY + 1248
                            - this.screenHeight + 8) / 16][(tempX + 1760
                            - this.screenWidth + 8) / 16 - 1] < this.blockThreshold) {
                        this.actorX -= 4;
                    }
                } else if (NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 8) / 16][(tempX + 1760
                        - this.screenWidth + 8) / 16 - 1] < this.blockThreshold && NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 8) / 16 + 1][(tempX + 1760
                        - this.screenWidth + 8) / 16 - 1] < this.blockThreshold) {
                    this.actorX -= 4;
                }
            } else {
                this.actorX -= 4;
            }
        }
    
    }
    /**
     * Moves the actor 4 pixels toward larger x. It mirrors moveUp, using the box edge at +24, and
     * stops below screenWidth - 36.
     */
    private void moveDown() {
        int tempX;
        int tempY;

        if (this.actorX < this.screenWidth - 32 - 4) {
            tempY = this.actorY;
            tempX = this.actorX;
            if ((tempX + 24) % 16 == 0) {
                if ((tempY + 8) % 16 == 0) {
                    if (NavigationMidlet.tileData[(tempY + 1248
                            - this.screenHeight + 8) / 16][(tempX + 1760
                            - this.screenWidth + 24) / 16] < this.blockThreshold) {
                        this.actorX += 4;
                    }
                } else if (NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 8) / 16][(tempX + 1760
                        - this.screenWidth + 24) / 16] < this.blockThreshold && NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 8) / 16 + 1][(tempX + 1760
                        - this.screenWidth + 24) / 16] < this.blockThreshold) {
                    this.actorX += 4;
                }
            } else {
                this.actorX += 4;
            }
        }
    }
    /**
     * Moves the actor 4 pixels toward smaller y, testing the row above the box top at +8.
     */
    private void moveLeft() {
        int tempX;
        int tempY;

        if (this.actorY > this.screenHeight - 1248 + 4) {//not exposes past map area in y
            tempY = this.actorY;
            tempX = this.actorX;
            if ((tempY + 8) % 16 == 0) {
                if ((tempX + 8) % 16 == 0) {
                    if (NavigationMidlet.tileData[(tempY + 1248
                            - this.screenHeight + 8) / 16 - 1][(tempX + 1760
                            - this.screenWidth + 8) / 16] < this.blockThreshold) {
                        this.actorY -= 4;
                    }
                } else if (NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 8) / 16 - 1][(tempX + 1760
                        - this.screenWidth + 8) / 16] < this.blockThreshold && NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 8) / 16 - 1][(tempX + 1760
                        - this.screenWidth + 8) / 16 + 1] < this.blockThreshold) {
                    this.actorY -= 4;
                }
            } else {
                this.actorY -= 4;
            }
        }
    }
    private void tickCountdown() {
    
        this.countdownTicks--;
        // Keeps counting down, and sets state 104 again on each call once below zero.
        if (this.countdownTicks < 0) {
            this.subState = 104;
        }
    }
    private void tallyScore(int[] script, int sign) {
        this.tradeQuantity = 0;
        this.tradeValue = 0;
        // Sign 0 maps each slot through cargoIndex and marks the total up by 10%. Any other sign
        // indexes damageTable directly and takes 10% off. script must not be longer than those
        // rows.
        if (sign == 0) {
            for (int index = 0; index < script.length; index++) {
                this.tradeQuantity += script[index];
                // Each term is truncated before it is summed. A quantity of 3 at damage 200 and
                // priceFactor 1000 adds 600.
                this.tradeValue += script[index]
                        * this.damageTable[this.currentPort][this.cargoIndex[this.currentPort][index]]
                        * this.priceFactor
                        / 1000;
            }
            this.tradeValue = this.tradeValue * 110 / 100;
        } else {
            for (int index = 0; index < script.length; index++) {
                this.tradeQuantity += script[index];
                this.tradeValue += script[index]
                        * this.damageTable[this.currentPort][index]
                        * this.priceFactor
                        / 1000;
            }
            this.tradeValue = this.tradeValue * 90 / 100;
        }
    }
    private int computeSurplus() {
        int surplus = 0;
        int fleetWealth = 0;

        // Only leading fleet entries count, and the first zero [0] ends the scan. The result may
        // be negative.
        for (int index = 0; index < this.fleet.length && this.fleet[index][0] != 0; index++) {
            surplus += this.goodsTable[this.fleet[index][1]][3];
        }
        for (int index = 0; index < this.cargoLoad.length; index++) {
            fleetWealth += this.cargoLoad[index];
        }
        return surplus - fleetWealth;
    }
    private final void advanceTimer() {
        try {
            // Only levels 0..5 advance, so purchased must hold at least six entries.
            if (this.midlet.currentLevel >= 6) {
                return;
            }
            if (this.midlet.currentLevel < 0) {
                return;
            }
            // turnCount 0 also passes this test. paused is set from the current level before the
            // increment.
            if (this.turnCount % 5 == 0) {
                if (this.midlet.purchased[this.midlet.currentLevel] == 0) {
                    this.midlet.paused = true;
                }
                this.midlet.currentLevel++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * returns 2 when the given position could move down by one step, else 0
     */
    private int probeDownward(int posX, int posY) {
        int detected = 0;
        int shipPadding = 32;
        int landMargin = 4;

        if (posY < this.screenHeight - shipPadding - landMargin) {
            if ((posY + 24) % 16 == 0) {
                if ((posX + 8) % 16 == 0) {
                    if (NavigationMidlet.tileData[(posY + 1248
                            - this.screenHeight + 24) / 16][(posX + 1760
                            - this.screenWidth + 8) / 16] < this.blockThreshold) {
                        detected = 2;
                    }
                } else if (NavigationMidlet.tileData[(posY + 1248
                        - this.screenHeight + 24) / 16][(posX + 1760
                        - this.screenWidth + 8) / 16] < this.blockThreshold && NavigationMidlet.tileData[(posY + 1248
                        - this.screenHeight + 24) / 16][(posX + 1760
                        - this.screenWidth + 8) / 16 + 1] < this.blockThreshold) {
                    detected = 2;
                }
            } else {
                detected = 2;
            }
        }
    
        return detected;
    }
    private void drawTypewriterText(Graphics pen, String fullText, String prefix, int maxPasses, int startX, int baseY) {
        String visible = null;//temp sub string to display
        int talkLen;
        int prefixLen;
        Font font;

        pen.setClip(0, 0, this.screenWidth, this.screenHeight);
        font = Font.getDefaultFont();
        prefixLen = font.stringWidth(prefix);
        // characters that fit on one line after the prefix
        talkLen = (this.screenWidth - startX - prefixLen - 4) / this.charWidth;

        // Advances one character every other frame. At the end of the text, buyMode restarts and
        // confirmState counts finished passes. Both are fields, so the caller resets them before
        // new text.
        if (this.midlet.frameCount % 2 == 0) {
            if (this.buyMode < fullText.length() - 1) {
                this.buyMode++;
            } else {
                this.buyMode = 0;
                this.confirmState++;
                if (this.confirmState >= maxPasses) {
                    return;
                }
            }
        }
 
        // Shows only the current line-sized chunk. With talkLen 20 and buyMode 45 this is
        // substring(40, 46).
        visible = fullText.substring((this.buyMode / talkLen) * talkLen, this.buyMode + 1);
        pen.setColor(0, 0xfe, 255);
        pen.drawString(prefix, startX, baseY, Graphics.TOP | Graphics.LEFT);
        pen.drawString(visible, startX + prefixLen, baseY, Graphics.TOP | Graphics.LEFT);
    }
    private boolean findFreeTarget() {
        int index = 0;

        for (index = 0; index < this.bestLevel; index++) {
            if (Math.abs(this.enemyTargets[this.targetIndex][0]
                    - this.unitPositions[index][0])
                    + Math.abs(this.enemyTargets[this.targetIndex][1]
                    - this.unitPositions[index][1]) <= this.cannonStats[this.cargoTable[this.targetIndex][1]][1]) {
                break;
            }
        }
        // When no unit is in range, enemyIndex equals bestLevel, which is past the end of
        // unitPositions. It is meaningful only after a true result.
        this.enemyIndex = index;
        return index != this.bestLevel;
    }
    private void stepTowardTarget() {
        int rangeMoves;

        rangeMoves = Math.abs(this.enemyTargets[this.targetIndex][0] - this.cursorX)
                + Math.abs(this.enemyTargets[this.targetIndex][1] - this.cursorY);
        // The range test measures from the cursor, but the step goes toward unit enemyIndex. x is
        // closed first, then y.
        if (rangeMoves < this.cannonStats[this.cargoTable[this.targetIndex][1]][1]) {
            if (this.enemyTargets[this.targetIndex][0] - this.unitPositions[this.enemyIndex][0] > 0) {
                this.enemyTargets[this.targetIndex][0]--;
                this.enemyTargets[this.targetIndex][2] = 2 + this.midlet.frameCount % 2;
            } else if (this.enemyTargets[this.targetIndex][0] - this.unitPositions[this.enemyIndex][0] < 0) {
                this.enemyTargets[this.targetIndex][0]++;
                this.enemyTargets[this.targetIndex][2] = 0 + this.midlet.frameCount % 2;
            } else if (this.enemyTargets[this.targetIndex][1] - this.unitPositions[this.enemyIndex][1] - 1 > 0) {
                this.enemyTargets[this.targetIndex][1]--;
                this.enemyTargets[this.targetIndex][2] = 6 + this.midlet.frameCount % 2;
            } else if (this.enemyTargets[this.targetIndex][1] - this.unitPositions[this.enemyIndex][1] - 1 < 0) {
                this.enemyTargets[this.targetIndex][1]++;
                this.enemyTargets[this.targetIndex][2] = 4 + this.midlet.frameCount % 2;
            }
        }
    }
    /**
     * Clears references so they can be collected. Every table is null afterwards, so game methods
     * throw until reloaded. The arrowImages, buttonImages and shipImages arrays are kept, and must
     * be non-null here.
     */
    public final void releaseImages() {
        backdropImage = null;
        grassImage = null;
        iconsImage = null;
        portImage = null;
        buttonImage2 = null;
        buttonImage = null;

        digitImage = null;
        tileImage = null;
        arrowImage = null;
        bannerImage = null;
        arrowImages[0] = null;
        arrowImages[1] = null;
        compassImage = null;

        for (int index = 0; index < shipImages.length; index++) {
            shipImages[index] = null;
        }
        actorImage = null;
        buttonImages[0] = null;
        buttonImages[1] = null;
        spriteSheet = null;
        dialogImage = null;
        fleet = null;
        cargoTable = null;
        damageTable = null;
        cargoIndex = null;
        cannonTable = null;
        goodsTable = null;
        goldPrices = null;
        cannonStats = null;
        cityPositions = null;
        portCoords = null;
        portStock = null;
        cargo = null;
        cargoAmounts = null;
        dialogScripts = null;
        merchantDialogs = null;
        labels = null;
        eventTexts = null;
        goodsNames = null;
        portNames = null;
        // Prints free memory before requesting collection.
        System.out.println(java.lang.Runtime.getRuntime().freeMemory());
        java.lang.System.gc(); //force garbage collection
    }
    private void assignUnits() {
        int choice;//used for the ship level selection
        int fleet_type;
        int cannon_type;
        // Seeding from frameCount gives the same choice within one frame. Thresholds shrink as
        // capturedCount grows, shifting the odds toward the second option.
        choice = VoyageCanvas.randomBelow(100, this.midlet.frameCount);
        if (this.fundsBonus - 1503 < 1) {
            if (choice < 60 - this.capturedCount * 2) {
                fleet_type = 0;
                cannon_type = 0;
            } else {
                fleet_type = 1;
                cannon_type = 0;
            }
        } else if (this.fundsBonus - 1503 < 2) {
            if (choice < 50 - this.capturedCount * 3) {
                fleet_type = 1;
                cannon_type = 1;
            } else {
                fleet_type = 2;
                cannon_type = 2;
            }
        } else if (this.fundsBonus - 1503 < 3) {
            if (choice < 70 - this.capturedCount) {
                fleet_type = 2;
                cannon_type = 3;
            } else {
                fleet_type = 3;
                cannon_type = 3;
            }
        } else if (this.fundsBonus - 1503 < 4) {
            if (choice < 50 - this.capturedCount) {
                fleet_type = 2;
                cannon_type = 3;
            } else {
                fleet_type = 4;
                cannon_type = 3;
            }
        } else if (this.fundsBonus - 1503 < 5) {
            if (choice < 30 - this.capturedCount) {
                fleet_type = 2;
                cannon_type = 3;
            } else {
                fleet_type = 3;
                cannon_type = 3;
            }
        } else {
            fleet_type = 3;
            cannon_type = 3;
        }
        // Every enemy gets the same type. [2] starts from goodsTable[type][0], and only entries
        // above 0 count as live elsewhere.
        for (int index = 0; index < this.cargoTable.length; index++) {
            this.cargoTable[index][0] = fleet_type;
            this.cargoTable[index][1] = cannon_type;
            this.cargoTable[index][2] = this.goodsTable[fleet_type][0];
        }
    }
    private void assignUnitsAndScroll() {
        int choice;
        int shipType;
        int cannonType;
        int waterZoneY;

        choice = VoyageCanvas.randomBelow(100, this.midlet.frameCount);
        if (this.fundsBonus - 1503 < 1) {
            if (choice < 30 - this.capturedCount * 2) {
                shipType = 0;
                cannonType = 0;
            } else if (choice < 80 - this.capturedCount * 3) {
                shipType = 1;
                cannonType = 0;
            } else {
                shipType = 2;
                cannonType = 1;
            }
        } else if (this.fundsBonus - 1503 < 2) {
            if (choice < 40 - this.capturedCount * 2) {
                shipType = 1;
                cannonType = 1;
            } else {
                shipType = 2;
                cannonType = 2;
            }
        } else if (this.fundsBonus - 1503 < 3) {
            if (choice < 70 - this.capturedCount * 3) {
                shipType = 2;
                cannonType = 3;
            } else {
                shipType = 3;
                cannonType = 3;
            }
        } else if (this.fundsBonus - 1503 < 4) {
            if (choice < 40 - this.capturedCount) {
                shipType = 3;
                cannonType = 3;
            } else {
                shipType = 4;
                cannonType = 3;
            }
        } else if ((this.fundsBonus - 1503 < 8) && (choice >= 20)) {
            if (choice < 60) {
                shipType = 3;
                cannonType = 3;
            } else {
                shipType = 4;
                cannonType = 3;
            }
        } else {
            shipType = 3;
            cannonType = 4;
        }
        for (waterZoneY = 0; waterZoneY < this.cargoTable.length; waterZoneY++) {
            this.cargoTable[waterZoneY][0] = shipType;
            this.cargoTable[waterZoneY][1] = cannonType;
            this.cargoTable[waterZoneY][2] = this.goodsTable[shipType][0];

        }
        this.inBattle = true;
        // search downwards for a free 2x2 water area to place the boat
        waterZoneY = 0;
        do {
            waterZoneY++;
        
            if (NavigationMidlet.tileData[this.startRow + waterZoneY][this.startCol + 3] < this.blockThreshold
            && NavigationMidlet.tileData[this.startRow + waterZoneY + 1][this.startCol + 3] < this.blockThreshold
            && NavigationMidlet.tileData[this.startRow + waterZoneY][this.startCol + 2] < this.blockThreshold
            && NavigationMidlet.tileData[this.startRow + waterZoneY + 1][this.startCol + 2] < this.blockThreshold) {
                this.boatOffsetX = (this.startCol + 2) * 16 - 1760 + this.screenWidth;
                this.boatOffsetY = (this.startRow + waterZoneY) * 16 - 1248 + this.screenHeight;
                waterZoneY = -1;
            }
        } while ((waterZoneY != -1) && (waterZoneY < this.screenHeight / 16 - 3));
    
    }
    private void checkTargetMoved() {
        // This compares coordinate sums, so moves that cancel out never trigger: x +120 with y
        // -120 gives 0. Only a shift of the sum by more than 200 pixels starts an event and moves
        // the reference point.
        if (Math.abs(this.actorX + this.actorY - this.cameraX - this.cameraY) > 200) {
            if (this.eventIndex == -1) {
                this.battleRound = VoyageCanvas.randomBelow(8, this.midlet.frameCount);
            }
            this.eventIndex++;
            this.subState = 105;
            this.cameraX = this.actorX;
            this.cameraY = this.actorY;
        }
    }
    private void updateViewBounds(int pixelX, int pixelY, int mapWidth, int mapHeight) {
        // When scrolled, the range is built from the centre column outward with two spare columns.
        // At the right edge it is built back from endCol. Both ends are clamped to the map.
        if (this.dayPhase > 0) {
            this.startCol = (pixelX + (mapWidth - this.screenWidth)) / 16
                    - this.screenWidth / 32 - 1 > 0 ? (pixelX
                    + (mapWidth - this.screenWidth)) / 16
                    - this.screenWidth / 32 - 1 : 0;
            this.endCol = this.startCol + this.screenWidth / 16 + 2 < (mapWidth) / 16
                    ? this.startCol + this.screenWidth / 16 + 2 : (mapWidth) / 16;
        } else {
            this.endCol = (pixelX + (mapWidth - this.screenWidth)) / 16
                    + this.screenWidth / 32 + 1 < (mapWidth) / 16 ? (pixelX
                    + (mapWidth - this.screenWidth)) / 16
                    + this.screenWidth / 32 + 1 : (mapWidth) / 16;
            this.startCol = this.endCol - this.screenWidth / 16 > 0
                    ? this.endCol - this.screenWidth / 16 : 0;
        }
        if (this.mapOffsetY > 0) {
            this.startRow = (pixelY + (mapHeight - this.screenHeight)) / 16
                    - this.screenHeight / 32 - 1 > 0 ? (pixelY
                    + (mapHeight - this.screenHeight)) / 16
                    - this.screenHeight / 32 - 1 : 0;
            this.endRow = this.startRow + this.screenHeight / 16 + 1 < (mapHeight) / 16
                    ? this.startRow + this.screenHeight / 16 + 1 : (mapHeight) / 16;
        } else {
            this.endRow = (pixelY + (mapHeight - this.screenHeight)) / 16
                    + this.screenHeight / 32 + 1 < (mapHeight) / 16 ? (pixelY
                    + (mapHeight - this.screenHeight)) / 16
                    + this.screenHeight / 32 + 1 : (mapHeight) / 16;
            this.startRow = this.endRow - this.screenHeight / 16 > 0
                    ? this.endRow - this.screenHeight / 16 : 0;
        }
    }
    private void updateScrollOffsets(int pixelX, int pixelY, int mapWidth, int mapHeight) {
        // dayPhase is the horizontal scroll measured from the right map edge, held in 0..mapWidth
        // - screenWidth. With 176 and 1760: pixelX 88 or more gives 0, -1496 or less gives 1584,
        // and values between give 88 - pixelX.
        if (pixelX >= this.screenWidth / 2) {
            this.dayPhase = 0;
        } else if (pixelX < this.screenWidth / 2 && pixelX > 3 * this.screenWidth / 2 - mapWidth) {
            this.dayPhase = this.screenWidth / 2 - pixelX;
        } else if (pixelX <= 3 * this.screenWidth / 2 - mapWidth) {
            this.dayPhase = mapWidth - this.screenWidth;
        }
        if (pixelY >= this.screenHeight / 2) {
            this.mapOffsetY = 0;
        } else if (pixelY < this.screenHeight / 2 && pixelY > 3 * this.screenHeight / 2 - mapHeight) {
            this.mapOffsetY = this.screenHeight / 2 - pixelY;
        } else if (pixelY <= 3 * this.screenHeight / 2 - mapHeight) {
            this.mapOffsetY = mapHeight - this.screenHeight;
        }
    }
    /**
     * pseudo random number from 0 to value, derived from the given seed
     */
    private static int randomBelow(int value, long seed) {
        Random r;
        // A fresh Random per call makes the result depend only on the seed, so equal seeds always
        // give equal values. The remainder lies in -value..value and abs folds it to 0..value
        // inclusive, so randomBelow(13, s) + 1 spans 1..14 and randomBelow(100, s) spans 0..100.
        r = new Random(seed);
        return java.lang.Math.abs(r.nextInt() % (value + 1));
    }
    /**
     * Clears held and action flags so no input stays latched when the canvas is shown again.
     */
    protected final void hideNotify() {
        this.fighting = false;
        this.attacking = false;
        this.downHeld = false;
        this.upHeld = false;
    }
    private void collectSelected() {
        int index;
        int slot = 0;
    
        for (index = 0; index < this.cargoLoad.length; index++) {
            if (this.cargoLoad[index] > 0) {
                // Relies on hoveredIndex being -1 beforehand, so it ends on the last filled slot.
                // cargoSlots needs room for every positive load, and slots past the count are left
                // as they were.
                this.hoveredIndex++;
                this.cargoSlots[slot] = index;
                slot++;
            }
        }
        // With nothing loaded the index stays at -1 and is set to 0.
        if (this.hoveredIndex == -1) {
            this.hoveredIndex = 0;
        }
    }
    private void checkCellHit() {
        int index;
        // A cursor beyond the selected unit's range goes to state 109. Otherwise a live enemy on
        // the cursor goes to 94, and an empty cell returns to phase.
        if (Math.abs(this.cursorX - this.unitPositions[this.targetIndex][0]) + Math.abs(this.cursorY - this.unitPositions[this.targetIndex][1]) > this.cannonStats[this.fleet[this.targetIndex][2]][1]) {
            this.subState = 109;
        } else {
            for (index = 0; index < this.enemyTargets.length; index++) {
                if ((this.cargoTable[index][2] > 0) && (this.cursorX == this.enemyTargets[index][0]) && (this.cursorY == this.enemyTargets[index][1])) {
                    break;
                }
            }
            if (index == this.enemyTargets.length) {
                this.subState = this.phase;
            } else {
                this.subState = 94;
                this.cursorRow = index;
            }
        }
    }
    private static int directionTo(int x1, int y1, int x2, int y2) {
        // Equal distances resolve horizontally. 0/1 mean x2 is right/left of x1, and 2/3 mean y2
        // is below/above y1.
        if (Math.abs(x1 - x2) < Math.abs(y1 - y2)) {
            if (y1 > y2) {
                return 3;
            }
            return 2;
        }
        if (x1 > x2) {
            return 1;
        }
        return 0;
    }
    private boolean hasAnyPlacement() {
        int index;
        // Skips leading empty entries. An empty fleet gives false.
        for (index = 0; index < this.fleet.length && this.fleet[index][0] == 0; index++) {
        }
        return index != this.fleet.length;
    }
    private boolean isNearAnchor() {
        // A strict 48-pixel square around the anchor, not a circle.
        return Math.abs(this.actorX - this.anchorX) < 48
                && Math.abs(this.actorY - this.anchorY) < 48;
    }
}
