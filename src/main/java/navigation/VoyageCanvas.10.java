package navigation;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the sea, port and battle screens. Many draw methods also change mode, subState and money
 * once dialogPage reaches 1, so they must run every frame.
 */
public final class VoyageCanvas extends Canvas {
    private int totalDays;
    private int screenHeight;
    private int eventInterval;
    private int screenWidth = 176;
    private int removedShipIndex;
    private Image backgroundImage;
    private int passableTileLimit;
    private int sailState;
    private int[] shipTypeCrew;
    private int[][] portCoordinates;
    private boolean merchantHonor;
    private int[] shipTypePrices;
    private int[][] enemyPositions;
    private int supplies;
    private int day;
    /**
     * Indexed by the 1-based month.
     */
    private int[] monthLengths;
    private int maxFleetSize;
    private int shiftStartIndex;
    /**
     * Row: field 0 is the ship type and field 2 is the strength, which counts as sunk at zero or
     * below.
     */
    private int[][] enemyShips;
    private int cursorX;
    private int cursorY;
    private int targetX;
    private int targetY;
    private boolean enemyInRange;
    private boolean encounterSuppressed;
    private boolean portNearby;
    private int hour;
    private boolean monthlyProfit;
    public boolean running;
    private boolean cityEventShown;
    private int fleetSize;
    private int battleRound;
    private int enemyCount;
    private int attackPower;
    private int defensePower;
    private int animationFrame;
    private int viewX;
    private int viewY;
    public NavigationMidlet midlet;
    private int minute;
    private int money;
    private int month;
    private boolean navigatorCertificate;
    private Image smallDigitsImage;
    private boolean tycoonCertificate;
    private int currentCity;
    private int[][] goodsPrices;
    private String[] cityNames;
    private String[][] cityGreetings;
    /**
     * Per mille, with 1000 as the base price.
     */
    private int priceRate;
    private int hero;
    private String[][][] storyDialogs;
    private int selection;
    private Image[] shipImages;
    /**
     * Row: field 0 is non-zero when occupied, field 1 is the ship type index into shipTypeCrew and
     * shipImages, and field 3 is the strength shown.
     */
    private int[][] fleet;
    public byte mode;
    public byte subState;
    private boolean[] visitedCities;
    private Image digitsImage;
    private int transactionAmount;
    private int battlesWon;
    /**
     * Row: tile x, tile y and the frame column in the ship image.
     */
    private int[][] fleetPositions;
    private Image menuTextImage;
    private int dialogPage;
    private int stateFrame;
    private int mapOffsetX;
    private int mapOffsetY;
    private int year;

    // Resupply at port: cost depends on crew of every ship, the amount bought and the price rate.
    private void drawResupply(Graphics graphics) {
        if (stateFrame == 0) {
            int crew = 0;
            // Counting stops at the first empty slot, so occupied ships must sit at the front of
            // the fleet.
            for (int index = 0; index < fleet.length && fleet[index][0] != 0; index++) {
                crew += shipTypeCrew[fleet[index][1]];
            }
            // The price is computed only on the first frame, so it stays fixed while the dialog is
            // shown. priceRate is per mille. For example, 100 crew, 10 units and rate 1000 give
            // 100*5*10*1000/1000 = 5000. Integer division can round small totals to 0. For
            // example, 1 crew, 1 unit and rate 100 give 500/1000 = 0.
            transactionAmount = crew * 5 * selection * priceRate / 1000;
        }
        // A zero price also covers an empty fleet or a zero amount. It leaves at once without any
        // dialog.
        if (transactionAmount == 0) {
            subState = 61;
            selection = 0;
            return;
        }
        drawPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
        if (transactionAmount <= money) {
            if (supplies < 2825) {
                drawDialog(graphics,
                        new StringBuffer().append("\u5171\u82b1\u8d39\u91d1\u989d:").append(transactionAmount)
                        .append("\u8865\u7ed9\u5df2\u88c5\u8239,\u6b22\u8fce\u518d\u5ea6\u5149\u4e34!").toString(), "",
                        1, 6, screenHeight - 4 - 32 + 7);
                // Money and supplies change only once the dialog is confirmed. This happens only
                // while supplies are below 2825, and then the whole amount is added.
                if (dialogPage == 1) {
                    money -= transactionAmount;
                    supplies += selection;
                    refreshShip(0);
                    subState = 61;
                    dialogPage = 0;
                    selection = 0;
                    return;
                }
            } else {
                drawDialog(graphics, "\u8865\u7ed9\u5df2\u6ee1,\u4f60\u53ef\u4ee5\u653e\u5fc3\u7684\u51fa\u822a\u4e86!", "", 1,
                        6, screenHeight - 4 - 32 + 7);
                if (dialogPage == 1) {
                    subState = 61;
                    dialogPage = 0;
                    selection = 0;
                    return;
                }
            }
        } else {
            drawDialog(graphics,
                    "\u5c31\u8fd9\u4e48\u70b9\u94b1!\u4f60\u60f3\u5403\u9738\u738b\u9910\u5417!\u672c\u5e97\u4e0d\u6b22\u8fce\u4f60!",
                    "", 1, 6, screenHeight - 4 - 32 + 7);
            if (dialogPage == 1) {
                subState = 61;
                dialogPage = 0;
                selection = 0;
            }
        }
    }

    // Story dialogs, city greetings and the special events of some cities.
    private void drawCityEvent(Graphics graphics) {
        String heroName = "";
        switch (hero) {
            case 0:
                heroName = "\u963f\u5c14\u65b9\u7d22:";
                break;
            case 1:
                heroName = "\u97e9\u67ab:";
                break;
            case 2:
                heroName = "\u54c8\u5409:";
                break;
            default:
                break;
        }
        if (subState == 53) {
            drawPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
            // Both branches pass the same speaker when it matches the hero's name.
            if (storyDialogs[hero][dialogPage][0].equals(heroName)) {
                drawDialog(graphics, storyDialogs[hero][dialogPage][1], heroName, storyDialogs[hero].length, 4,
                        screenHeight - 4 - 32 + 7);
            } else {
                drawDialog(graphics, storyDialogs[hero][dialogPage][1], storyDialogs[hero][dialogPage][0],
                        storyDialogs[hero].length, 4, screenHeight - 4 - 32 + 7);
            }
            // The story ends once the page passes the last entry. The city is then marked visited
            // and play moves to subState 127.
            if (dialogPage >= storyDialogs[hero].length) {
                subState = 127;
                dialogPage = 0;
                visitedCities[currentCity] = true;
                return;
            }
        } else if (!visitedCities[currentCity]) {
            // A greeting needs a speaker and a text. Shorter entries just mark the city visited.
            if (cityGreetings[currentCity].length < 2) {
                visitedCities[currentCity] = true;
                return;
            }
            drawPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
            drawDialog(graphics, cityGreetings[currentCity][1], cityGreetings[currentCity][0], 1, 4,
                    screenHeight - 4 - 32 + 7);
            if (dialogPage == 1) {
                visitedCities[currentCity] = true;
                dialogPage = 0;
                return;
            }
        } else {
            if (currentCity == 7) {
                int visited = 0;
                for (int index = 0; index < visitedCities.length; index++) {
                    if (visitedCities[index]) {
                        visited++;
                    }
                }
                // The count includes the current city, which is already visited in this branch. It
                // needs at least 20 cities.
                if (visited > 19) {
                    drawPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
                    drawDialog(graphics,
                            "\u5df2\u7ecf\u53bb\u8fc7\u90a3\u4e48\u591a\u57ce\u5e02\u4e86\uff0c\u4f60\u7684\u786e\u662f\u4e2a\u5927\u822a\u6d77\u5bb6\u3002\u83b7\u5f97\u8bc1\u4e66\uff1a\u540d\u526f\u5176\u5b9e\u7684\u822a\u6d77\u5bb6!",
                            "\u5546\u4eba\uff1a", 1, 4, screenHeight - 4 - 32 + 7);
                    if (dialogPage == 1) {
                        cityEventShown = true;
                        navigatorCertificate = true;
                        subState = 57;
                        dialogPage = 0;
                        return;
                    }
                    // Returning without a state change redraws the dialog on every frame until it
                    // is confirmed.
                    return;
                }
                // When a condition fails, the event is marked shown with no dialog.
                cityEventShown = true;
                subState = 57;
                return;
            }
            if (currentCity == 22 && hero == 0 && money >= 500000) {
                drawPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
                drawDialog(graphics,
                        "\u4f60\u5df2\u7ecf\u662f\u4e00\u4e2a\u6210\u719f\u7684\u7537\u4eba\u4e86\uff0c\u53ef\u4ee5\u8ba8\u8001\u5a46\u4e86",
                        "\u7236\u4eb2\uff1a", 1, 4, screenHeight - 4 - 32 + 7);
                if (dialogPage == 1) {
                    cityEventShown = true;
                    subState = 57;
                    dialogPage = 0;
                    return;
                }
            } else if (currentCity == 21 && fleet[4][0] == 1) {
                drawPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
                drawDialog(graphics,
                        "\u6709\u8fd9\u4e48\u591a\u8239\u53ea\u7684\u4eba\uff0c\u4e00\u770b\u5c31\u662f\u4e2a\u5927\u4e1a\u4e3b\u3002\u83b7\u5f97\u8bc1\u4e66\uff1a\u5927\u4e1a\u4e3b!",
                        "\u5f53\u5730\u4eba\uff1a", 1, 4, screenHeight - 4 - 32 + 7);
                if (dialogPage == 1) {
                    cityEventShown = true;
                    tycoonCertificate = true;
                    subState = 57;
                    dialogPage = 0;
                    return;
                }
            } else {
                if (currentCity == 6) {
                    int visited = 0;
                    for (int index = 0; index < visitedCities.length; index++) {
                        if (visitedCities[index]) {
                            visited++;
                        }
                    }
                    if (visited < 8) {
                        drawPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
                        drawDialog(graphics,
                                "\u521a\u5f00\u59cb\u505a\u751f\u610f\u5c31\u6765\u5a01\u5c3c\u65af\u4e86\uff0c\u771f\u662f\u61c2\u5f97\u4eab\u53d7\u7684\u4eba\u554a",
                                "\u5546\u4eba\uff1a", 1, 4, screenHeight - 4 - 32 + 7);
                        if (dialogPage == 1) {
                            cityEventShown = true;
                            subState = 57;
                            dialogPage = 0;
                            return;
                        }
                        return;
                    }
                    cityEventShown = true;
                    subState = 57;
                    return;
                }
                if (currentCity == 13 && hero == 2 && money >= 1000000) {
                    int visited = 0;
                    for (int index = 0; index < visitedCities.length; index++) {
                        if (visitedCities[index]) {
                            visited++;
                        }
                    }
                    if (visited > 21) {
                        drawPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
                        drawDialog(graphics,
                                "\u513f\u5b50\u6df7\u7684\u4e0d\u9519\u5417!\u4e0d\u6127\u662f\u6211\u7684\u597d\u513f\u5b50",
                                "\u7236\u4eb2\uff1a", 1, 4, screenHeight - 4 - 32 + 7);
                        if (dialogPage == 1) {
                            cityEventShown = true;
                            subState = 57;
                            dialogPage = 0;
                            return;
                        }
                        return;
                    }
                    cityEventShown = true;
                    subState = 57;
                    return;
                }
                if (currentCity == 17 && money >= 2000000) {
                    drawPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
                    drawDialog(graphics, "\u4f60\u5c31\u662f\u6211\u4eec\u5546\u754c\u7684\u9a84\u50b2\uff01",
                            "\u5546\u4eba\uff1a", 1, 4, screenHeight - 4 - 32 + 7);
                    if (dialogPage == 1) {
                        cityEventShown = true;
                        merchantHonor = true;
                        subState = 57;
                        dialogPage = 0;
                        return;
                    }
                } else {
                    cityEventShown = true;
                    subState = 57;
                }
            }
        }
    }

    // Advances the game clock and draws year, month, day, hour and minute.
    private void updateClock(Graphics graphics) {
        // The clock runs and is drawn only for subStates 51 to 123.
        if (subState >= 51 && subState <= 123) {
            if (midlet.frameCount % 1 == 0) {
                // In mode 55 a frame is ten minutes, and in mode 54 it is one. Any other mode
                // still draws the clock but does not advance it.
                if (mode == 55) {
                    minute += 10;
                } else if (mode == 54) {
                    minute++;
                }
                // The minute resets to 0 rather than subtracting 60, so a remainder is lost. For
                // example, 57 + 10 = 67 becomes 0, not 7.
                if (minute >= 60) {
                    minute = 0;
                    hour++;
                    if (hour == 24) {
                        hour = 0;
                        day++;
                        totalDays++;
                        advanceDay();
                        if (mode == 55) {
                            consumeDailySupplies();
                        }
                        // Pirates can appear only on every eventInterval-th day, only in mode 55,
                        // and only when the frame count modulo 4 is 0, 1 or 2. eventInterval must
                        // not be zero.
                        if (totalDays % eventInterval == 0 && midlet.frameCount % 4 <= 2 && !encounterSuppressed
                                && mode == 55) {
                            prepareBattle();
                            spawnPirates();
                        }
                        // month is 1-based, so monthLengths is indexed from 1 to 12 and needs at
                        // least 13 entries.
                        if (day == monthLengths[month] + 1) {
                            day = 1;
                            month++;
                            // monthlyIncome is called twice. Money is added even when it is
                            // negative, but the profit flag is set only for a positive result.
                            money += monthlyIncome();
                            if (monthlyIncome() > 0) {
                                monthlyProfit = true;
                            }
                            // Every month, the price rate and all goods prices go back to their
                            // base values.
                            priceRate = 1000;
                            for (int city = 0; city < goodsPrices.length; city++) {
                                for (int goods = 0; goods < goodsPrices[city].length; goods++) {
                                    goodsPrices[city][goods] = 300;
                                }
                            }
                            // The year rolls over only after the monthly step, so the last month's
                            // income and price reset are applied first.
                            if (month == 13) {
                                month = 1;
                                year++;
                                onNewYear();
                                updateRanking();
                            }
                        }
                    }
                }
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            drawNumber(graphics, screenWidth - 8, 0, year, 0);
            drawNumber(graphics, screenWidth - 48, 0, month, 2);
            drawNumber(graphics, screenWidth - 72, 0, day, 2);
            drawNumber(graphics, screenWidth - 8, 10, minute, 0);
            // Minutes below 10 get a leading zero in the tens position.
            if (minute < 10) {
                drawNumber(graphics, screenWidth - 16, 10, 0, 0);
            }
            drawNumber(graphics, screenWidth - 32, 10, hour, 1);
            return;
        }
    }

    // Draws a number right-aligned from x; suffix 1 or 2 adds a separator glyph after it.
    private void drawNumber(Graphics graphics, int x, int y, int value, int suffix) {
        int digit = 0;
        // Digits are drawn right to left, 8 pixels each, and glyph n sits n*8 pixels into the
        // image. The do-while makes 0 draw one digit. For example, 305 at x = 168 puts 5 at 168, 0
        // at 160 and 3 at 152.
        do {
            graphics.setClip(x - digit * 8, y, 8, 8);
            graphics.drawImage(digitsImage, x - value % 10 * 8 - digit * 8, y, 20);
            digit++;
        } while ((value /= 10) != 0);
        // Suffix 1 shows the glyph at image column 80 and suffix 2 the one at 88, both just right
        // of x.
        if (suffix == 1) {
            graphics.setClip(x + 8, y, 8, 8);
            graphics.drawImage(digitsImage, x - 80 + 8, y, 20);
            return;
        }
        if (suffix == 2) {
            graphics.setClip(x + 8, y, 8, 8);
            graphics.drawImage(digitsImage, x - 88 + 8, y, 20);
        }
    }

    private void drawMenuTitle(Graphics graphics, int titleIndex) {
        graphics.setColor(107, 85, 52);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.fillRect((screenWidth - 48) / 2, 3, 48, 17);
        graphics.setClip((screenWidth - 48) / 2, 6, 48, 11);
        // Each menu text row is 16 pixels tall, and titleIndex selects the row. The 11-pixel clip
        // shows one row.
        graphics.drawImage(menuTextImage, (screenWidth - 24) / 2, 6 - titleIndex * 16, 20);
    }

    private void drawAttackCheck(Graphics graphics) {
        // The range check runs once, on the first frame of this state.
        if (stateFrame == 0) {
            enemyInRange = findEnemyInRange();
        }
        if (!enemyInRange) {
            drawPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
            drawDialog(graphics, "\u8239\u957f,\u653b\u51fb\u8303\u56f4\u5185\u597d\u50cf\u6ca1\u6709\u8239\u5440!", "", 1, 6,
                    screenHeight - 4 - 32 + 7);
            if (dialogPage == 1) {
                subState = 100;
                return;
            }
        } else {
            // The battle is set up before the mode switch. Encounter suppression is cleared, and
            // the music changes last.
            prepareBattle();
            startBattle();
            mode = 56;
            subState = 106;
            encounterSuppressed = false;
            setBattleTurn(0);
            midlet.stopMusic();
            if (midlet.musicEnabled) {
                midlet.playMusic("/res/sound/battle.mid", -1);
            }
        }
    }

    private void drawDocking(Graphics graphics) {
        // The port search runs once, on the first frame.
        if (stateFrame == 0) {
            findNearbyPort();
        }
        if (portNearby) {
            drawPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
            drawDialog(graphics, new StringBuffer().append(cityNames[currentCity]).append(",\u6b22\u8fce\u4f60!").toString(),
                    "", 1, 6, screenHeight - 4 - 32 + 7);
            if (dialogPage == 1) {
                midlet.showScene("map");
                midlet.enterCity(currentCity);
                mode = 54;
                // Cities already visited go straight to subState 57. Others go to 127.
                if (visitedCities[currentCity]) {
                    subState = 57;
                } else {
                    subState = 127;
                }
                dialogPage = 0;
                enterPort();
                return;
            }
        } else {
            drawPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
            drawDialog(graphics, "\u9644\u8fd1\u6ca1\u6709\u6e2f\u53e3\u505c\u9760", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (dialogPage == 1) {
                subState = 100;
                dialogPage = 0;
            }
        }
    }

    private void drawBattleReward(Graphics graphics) {
        drawPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
        drawDialog(graphics,
                new StringBuffer().append("\u6211\u4eec\u5f88\u5a01\u731b,\u5171\u83b7\u5f97\u91d1\u5e01:").append(transactionAmount)
                .toString(), "\u8239\u957f:", 1, 6, screenHeight - 4 - 32 + 7);
        // The reward, set elsewhere in transactionAmount, is credited only when the dialog is
        // confirmed.
        if (dialogPage == 1) {
            money += transactionAmount;
            battlesWon++;
            updateRanking();
            mode = 55;
            subState = 100;
            dialogPage = 0;
            midlet.stopMusic();
            if (midlet.musicEnabled) {
                midlet.playMusic("/res/sound/peace.mid", -1);
            }
        }
    }

    // Draws the own ships (side 0) or the enemy ships (side 1) with a marker and their strength below.
    private void drawShips(Graphics graphics, int[][] positions, int side) {
        for (int ship = 0; ship < positions.length; ship++) {
            int digit = 0;
            if (side == 0) {
                // Own ships are drawn only up to fleetSize, which relies on occupied slots being
                // at the front.
                if (ship > fleetSize - 1) {
                    return;
                }
            } else if (side == 1 && enemyShips[ship][2] <= 0) {
                continue;
            }
            // The map is 512 pixels square with 32-pixel tiles. Its drawn origin is the screen
            // size minus 512, plus the scroll offset.
            graphics.setClip(screenWidth - 512 + mapOffsetX + positions[ship][0] * 32,
                    screenHeight - 512 + mapOffsetY + positions[ship][1] * 32, 32, 32);
            int strength;
            if (side == 0) {
                strength = fleet[ship][3];
                graphics.setColor(0, 255, 255);
                // A 5-pixel marker sits in the top-right corner of the tile: cyan for own ships
                // and red for enemies.
                graphics.fillRect(screenWidth - 512 + mapOffsetX + positions[ship][0] * 32 + 27,
                        screenHeight - 512 + mapOffsetY + positions[ship][1] * 32, 5, 5);
                // The third position field picks a 32-pixel frame column in the ship image.
                graphics.drawImage(shipImages[fleet[ship][1]],
                        screenWidth - 512 + mapOffsetX + (positions[ship][0] - positions[ship][2]) * 32,
                        screenHeight - 512 + mapOffsetY + positions[ship][1] * 32, 20);
            } else {
                strength = enemyShips[ship][2];
                graphics.setColor(255, 0, 0);
                graphics.fillRect(screenWidth - 512 + mapOffsetX + positions[ship][0] * 32 + 27,
                        screenHeight - 512 + mapOffsetY + positions[ship][1] * 32, 5, 5);
                graphics.drawImage(shipImages[enemyShips[ship][0]],
                        screenWidth - 512 + mapOffsetX + (positions[ship][0] - positions[ship][2]) * 32,
                        screenHeight - 512 + mapOffsetY + positions[ship][1] * 32, 20);
            }
            // Strength is drawn right-aligned under the ship in 4x6 glyphs, ending 12 pixels into
            // the tile.
            do {
                graphics.setClip(screenWidth - 512 + mapOffsetX + positions[ship][0] * 32 + 12 - digit * 4,
                        screenHeight - 512 + mapOffsetY + positions[ship][1] * 32 + 32, 4, 6);
                graphics.drawImage(smallDigitsImage,
                        screenWidth - 512 + mapOffsetX + positions[ship][0] * 32 + 12 - strength % 10 * 4 - digit * 4,
                        screenHeight - 512 + mapOffsetY + positions[ship][1] * 32 + 32, 20);
                digit++;
            } while ((strength /= 10) != 0);
        }
    }

    // Three-entry menu with a frame around the selected entry.
    private void drawCommandMenu(Graphics graphics) {
        drawMenuTitle(graphics, 8);
        drawPanel(graphics, (screenWidth - 48) / 2, (screenHeight - 48) / 2, 48, 57);
        graphics.setClip((screenWidth - 48) / 2, (screenHeight - 48) / 2 + 9, 48, 11);
        graphics.drawImage(menuTextImage, (screenWidth - 24) / 2, (screenHeight - 48) / 2 + 9, 20);
        graphics.setClip((screenWidth - 48) / 2, (screenHeight - 48) / 2 + 23, 48, 11);
        // The entries use text rows 0, 1 and 6.
        graphics.drawImage(menuTextImage, (screenWidth - 24) / 2, (screenHeight - 48) / 2 + 23 - 16, 20);
        graphics.setClip((screenWidth - 48) / 2, (screenHeight - 48) / 2 + 37, 48, 11);
        graphics.drawImage(menuTextImage, (screenWidth - 24) / 2, (screenHeight - 48) / 2 + 37 - 96, 20);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(163, 144, 118);
        // The frame sits 14 pixels lower for each entry, with selection from 0 to 2.
        graphics.drawRect((screenWidth - 48) / 2 + 10, (screenHeight - 48) / 2 + 7 + selection * 14, 26, 14);
    }

    // Moves all occupied fleet slots to the front.
    private void compactFleet() {
        // Each occupied slot is swapped into the first free slot, which keeps ship order and moves
        // empty slots to the back. For example, [A, empty, B] becomes [A, B, empty].
        // fleetPositions is not touched.
        int target = 0;
        for (int slot = 0; slot < fleet.length; slot++) {
            if (fleet[slot][0] != 0) {
                if (slot != target) {
                    for (int field = 0; field < fleet[slot].length; field++) {
                        int value = fleet[slot][field];
                        fleet[slot][field] = fleet[target][field];
                        fleet[target][field] = value;
                    }
                    target++;
                    continue;
                }
                target++;
            }
        }
    }

    private void shiftFleetFrom() {
        // Later ships are copied down over shiftStartIndex, together with their positions. This
        // stops at the first empty successor or at fleetSize, and each vacated slot is marked
        // empty.
        for (int slot = shiftStartIndex; slot < fleet.length - 1 && fleet[slot + 1][0] != 0; slot++) {
            if (slot >= fleetSize) {
                return;
            }
            for (int field = 0; field < fleet[slot].length; field++) {
                fleet[slot][field] = fleet[slot + 1][field];
            }
            for (int field = 0; field < fleetPositions[slot].length; field++) {
                fleetPositions[slot][field] = fleetPositions[slot + 1][field];
            }
            fleet[slot + 1][0] = 0;
        }
    }

    // Removes a ship from the fleet by swapping it to the end of the occupied slots.
    private void removeShip() {
        // The count drops first. The ship and its position are then swapped step by step to the
        // end of the occupied run, so the record itself is not cleared.
        fleetSize--;
        for (int slot = removedShipIndex; slot < fleet.length - 1; slot++) {
            if (fleet[slot + 1][0] == 0) {
                return;
            }
            for (int field = 0; field < fleet[slot].length; field++) {
                int value = fleet[slot][field];
                fleet[slot][field] = fleet[slot + 1][field];
                fleet[slot + 1][field] = value;
            }
            for (int field = 0; field < fleetPositions[slot].length; field++) {
                int value = fleetPositions[slot][field];
                fleetPositions[slot][field] = fleetPositions[slot + 1][field];
                fleetPositions[slot + 1][field] = value;
            }
        }
    }

    private void removeSelectedShip() {
        // Later ships are copied over the selected slot, and each vacated slot is marked empty.
        // Positions and fleetSize are left unchanged.
        for (int slot = selection; slot < fleet.length - 1; slot++) {
            if (fleet[slot + 1][0] == 0) {
                return;
            }
            for (int field = 0; field < fleet[slot].length; field++) {
                fleet[slot][field] = fleet[slot + 1][field];
            }
            fleet[slot + 1][0] = 0;
        }
    }

    // Returns -2 when moving up from (x, y) onto sea tiles is allowed, otherwise 0.
    private int verticalStep(int x, int y) {
        int step = 0;
        // Map pixel = screen value + map size - screen size, plus 8 to reach the tile centre, then
        // divided by 16 per tile. For example, with width 176 and x = 8, the column is (8 + 1584 +
        // 8) / 16 = 100. Between tile rows the ship moves freely; at a row boundary the tile above
        // must be below passableTileLimit.
        if (y > screenHeight - 1248 + 4 && ((y + 8) % 16 != 0 || ((x + 8) % 16 == 0
                ? NavigationMidlet.seaMap[(y + 1248 - screenHeight + 8) / 16 - 1][(x + 1760 - screenWidth + 8) / 16] < passableTileLimit
                : NavigationMidlet.seaMap[(y + 1248 - screenHeight + 8) / 16 - 1][(x + 1760 - screenWidth + 8) / 16] < passableTileLimit
                && NavigationMidlet.seaMap[(y + 1248 - screenHeight + 8) / 16 - 1][(x + 1760 - screenWidth + 8) / 16 + 1] < passableTileLimit))) {
            step = -2;
        }
        return step;
    }
}
