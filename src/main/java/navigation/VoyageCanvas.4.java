package navigation;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * mode selects the screen and subState the menu or step within it. Key handlers mostly change
 * these two and the fields the current menu edits.
 */
public final class VoyageCanvas extends Canvas {

  public NavigationMidlet midlet;

  private int screenWidth = 176;
  private int screenHeight;
  private int cameraOffsetX;
  public byte mode;
  public byte subState;
  public boolean running;
  private Image iconsImage;
  private Image buttonImage;
  private Image buttonImage2;
  private Image backdropImage;
  private Image grassImage;
  private Image[] buttonImages;
  private Image portImage;
  private Image tileImage;
  private Image arrowImage;
  private Image[] arrowImages;
  private Image compassImage;
  private Image dialogImage;
  private Image spriteSheet;
  private Image actorImage;
  private Image[] shipImages;
  private Image bannerImage;
  private Image digitImage;
  private int selectedShip;
  private int hoveredIndex;
  private int actionCount;
  private int mapChoice;
  private int crewCount;
  private int currentPort;
  private int fundsBonus;
  private int capturedCount;
  private int turnCount;
  private int hour;
  private int coins;
  private int priceFactor;
  private int gold;
  private int cargoSpace;
  private int actorX;
  private int actorY;
  private int actorFrame;
  private int bankBalance;
  private int anchorX;
  private int anchorY;
  private int coinCount;
  private int cursorX2;
  private int bestScore;
  private int[] counters;
  private int blockThreshold;
  private int bestLevel;
  private int[] cargoLoad;
  private int[] cityDistances;
  private int[][] portStock;
  private int[][] fleet;
  private int[][] cargo;
  private int[] tradeAmounts;
  private int[] cargoSlots;
  private int[] cargoAmounts;
  private boolean hasSound;
  private boolean hasHero;
  private boolean hasCastle;
  private boolean guildMember;
  private boolean canSail;
  private boolean crewFlag;
  private boolean dialogueShown;
  private boolean hasStarted;
  private boolean fighting;
  private boolean attacking;
  private boolean downHeld;
  private boolean[] flags;
  private int cursorX;
  private int cursorY;
  private int[][] unitPositions;
  private int[][] enemyTargets;
  private boolean inBattle;
  private boolean nearCity;
  private int targetIndex;
  private int battleTimer;
  private int day;
  private int eventX;
  private int[][] cannonStats;
  private int[][] cityPositions;
  private int[][] goodsTable;
  private int[][] cannonTable;

  // Checks whether the cursor is a valid move target for the selected unit.
  private void checkCollision() {
    // Reach is the Manhattan distance, limited by goodsTable for fleet[targetIndex][1]. A unit at
    // (3,4) with reach 2 can go to (4,5) but not to (5,5).
    if (Math.abs(cursorX - unitPositions[targetIndex][0]) + Math.abs(cursorY - unitPositions[targetIndex][1]) > goodsTable[fleet[targetIndex][1]][1]) {
      subState = 106;
      return;
    }
    int i;
    // A cell holding an enemy with cannonTable[i][2] above zero is refused. Enemies at zero do not
    // block.
    for (i = 0; i < enemyTargets.length; i++)
      if (cannonTable[i][2] > 0 && cursorX == enemyTargets[i][0] && cursorY == enemyTargets[i][1]) break;

    if (i == enemyTargets.length) {
      int j;
      // Own units block only when their fleet slot is in use and their index is below bestLevel.
      // The moving unit is included, so its own cell is refused when targetIndex is below
      // bestLevel.
      for (j = 0; j < unitPositions.length; j++)
        if (fleet[j][0] != 0 && j < bestLevel && cursorX == unitPositions[j][0] && cursorY == unitPositions[j][1]) break;

      if (j == unitPositions.length) {
        battleTimer = cursorX;
        day = cursorY;
        subState = 93;
      } else {
        subState = 106;
      }
    } else {
      subState = 106;
    }
  }

  // Marks the city the actor is standing near, if any.
  private void findEnemyAtCursor() {
    nearCity = false;
    for (int i = 0; i < cityPositions.length; i++)
      if (Math.abs(actorX - screenWidth + 1760 - cityPositions[i][0]) < 48 && Math.abs(actorY - screenHeight + 1248 - cityPositions[i][1]) < 48) {
        currentPort = i;
        nearCity = true;
        return;
      }

  }

  private void checkWinCondition() {
    // Winning sets mode 123. Each map has its own conditions and the city where they must be met:
    // 11, 17 or 10. Any mapChoice other than 0 or 1 uses the last rule.
    if (mapChoice == 0) {
      if (hasHero && hasCastle && guildMember && canSail && crewFlag && currentPort == 11) mode = 123;
    } else if (mapChoice == 1) {
      if (hasHero && hasCastle && gold >= 2000000 && currentPort == 17) mode = 123;
    } else if (hasHero && hasCastle && bankBalance >= 200 && currentPort == 10) mode = 123;
  }

  /**
   * Horizontal picker over 0..k. RIGHT at k falls through to the reset at the end, and LEFT at 0
   * jumps to k. Confirm in mode 51 or 52 saves the choice as mapChoice or crewCount. In state 71
   * only subState changes, and the selection is kept for the next state.
   */
  private void handleOptionMenu(int i, int j, int k, byte byte0, byte byte1) {
    if (i == 5) {
      if (selectedShip != k) {
        selectedShip++;
        return;
      }
    } else
    if (i == 2) {
      if (selectedShip == 0) selectedShip = k;
      else selectedShip--;
      return;
    } else
    if (i == 8 || j == -22 || j == 22) {

      switch (mode) {
        case 51:
          mapChoice = selectedShip;
          break;
        case 52:
          crewCount = selectedShip;
          break;
      }

      if (subState == 71) {
        subState = byte0;
        return;
      }
      mode = byte0;
      selectedShip = 0;
      return;
    } else
    if (j == -21 || j == 21) {
      if (subState == 71) subState = byte1;
      else mode = byte1;
    } else {
      return;
    }
    selectedShip = 0;
  }

  /**
   * Vertical list that wraps, with k as the last row index. Confirm sends row n to state byte0 +
   * n: with byte0 65, rows 0 and 1 go to 65 and 66. Outside state 57 the last row goes to byte1,
   * and state 62 always does. Back works only in 57 (to 126), 62, 64 and 77.
   */
  private void handleRowMenu(int i, int j, int k, byte byte0, byte byte1) {
    if (i == 6) {
      if (selectedShip == k) selectedShip = 0;
      else selectedShip++;
    } else
    if (i == 1) {
      if (selectedShip == 0) selectedShip = k;
      else selectedShip--;
    } else
    if (i == 8 || j == 22 || j == -22) {
      if (subState == 57) subState = (byte) (byte0 + selectedShip);
      else
      if (subState == 62) subState = byte1;
      else
      if (selectedShip == k) subState = byte1;
      else subState = (byte) (byte0 + selectedShip);
      selectedShip = 0;
    } else
    if (j == -21 || j == 21)
      if (subState == 57) {
        subState = 126;
        selectedShip = 0;
      } else
      if (subState == 62 || subState == 77 || subState == 64) {
        subState = byte0;
        selectedShip = 0;
      }
  }

  /**
   * LEFT and RIGHT change the selected good's amount, wrapping between 0 and its stock at
   * currentPort. UP and DOWN move between goods 0..k with wraparound.
   */
  private void handleStatAdjust(int i, int j, int k, byte byte0, byte byte1) {
    if (i == 5) {
      if (tradeAmounts[selectedShip] == portStock[currentPort][selectedShip]) tradeAmounts[selectedShip] = 0;
      else tradeAmounts[selectedShip]++;
    } else
    if (i == 2) {
      if (tradeAmounts[selectedShip] == 0) tradeAmounts[selectedShip] = portStock[currentPort][selectedShip];
      else tradeAmounts[selectedShip]--;
    } else
    if (i == 6) {
      if (selectedShip == k) selectedShip = 0;
      else selectedShip++;
    } else
    if (i == 1) {
      if (selectedShip == 0) selectedShip = k;
      else selectedShip--;
    } else
    if (i == 8 || j == 22 || j == -22) {
      tallyScore(tradeAmounts, 0);
      subState = byte0;
      selectedShip = 0;
    } else
    if (j == -21 || j == 21) {
      subState = byte1;
      selectedShip = 0;
    }
  }

  private void handleSlotMenu(int i, int j, int k, byte byte0, byte byte1) {
    // Amounts change only while the first slot is filled (cargoSlots[0] > -1), but rows still move
    // when it is not. Each row reaches its cargo index through cargoSlots and is bounded by
    // cargoLoad. The else below binds to the inner zero test.
    if (cargoSlots[0] > -1)
      if (i == 5) {
        if (cargoAmounts[cargoSlots[selectedShip]] == cargoLoad[cargoSlots[selectedShip]]) cargoAmounts[cargoSlots[selectedShip]] = 0;
        else cargoAmounts[cargoSlots[selectedShip]]++;
      } else
      if (i == 2) if (cargoAmounts[cargoSlots[selectedShip]] == 0) cargoAmounts[cargoSlots[selectedShip]] = cargoLoad[cargoSlots[selectedShip]];
      else cargoAmounts[cargoSlots[selectedShip]]--;
    if (i == 6) {
      if (selectedShip == k) selectedShip = 0;
      else selectedShip++;
    } else
    if (i == 1) {
      if (selectedShip == 0) selectedShip = k;
      else selectedShip--;
    } else
    if (i == 8 || j == 22 || j == -22) {
      tallyScore(cargoAmounts, 1);
      subState = byte0;
      selectedShip = 0;
      // keyPressed passes hoveredIndex as k, so it is cleared to -1 whenever this menu closes.
      hoveredIndex = -1;
    } else
    if (j == -21 || j == 21) {
      subState = byte1;
      selectedShip = 0;
      hoveredIndex = -1;
    }
  }

  private void handleToggleMenu(int i, int j, int k, byte byte0, byte byte1) {
    if (i == 6) {
      if (selectedShip == k) selectedShip = 0;
      else selectedShip++;
    } else
    if (i == 1) {
      if (selectedShip == 0) selectedShip = k;
      else selectedShip--;
    } else
    if (i == 8 || j == 22 || j == -22) {
      // The last row is the back row and resets the selection. Other rows keep the selection for
      // the next state, except when that state is 83.
      if (selectedShip == k) {
        subState = byte1;
        selectedShip = 0;
      } else {
        subState = byte0;
      }

      switch(subState) {
      case 83:
        selectedShip = 0;
        break;
      }
    } else
    if (j == -21 || j == 21) {
      subState = byte1;
      selectedShip = 0;
    }
  }

  /**
   * The cursor stays within 0..k and 0..l without wrapping. Only confirm leaves, and back has no
   * effect here.
   */
  private void moveCursor(int i, int j, int k, int l, byte byte0) {
    if (i == 2) {
      if (cursorX > 0) cursorX--;
    } else
    if (i == 5) {
      if (cursorX < k) cursorX++;
    } else
    if (i == 1) {
      if (cursorY > 0) cursorY--;
    } else
    if (i == 6) {
      if (cursorY < l) cursorY++;
    } else
    if (i == 8 || j == 22 || j == -22) subState = byte0;
  }

  private void handleMapKey(int gameAction, int keyCode) {
    // All map input is ignored while inBattle. Direction presses set held flags that keyReleased
    // clears.
    if (inBattle) return;
    if (mode == 55 && subState == 100) {
      if (gameAction == 1) {
        fighting = true;
      } else
      if (gameAction == 6) {
        attacking = true;
      } else
      if (gameAction == 2) {
        downHeld = true;
      } else
      if (gameAction == 5) {
        hasStarted = true;
      } else
      if ((keyCode == 22) || (keyCode == -22)) {
        subState = 101;
      } else
      if ((keyCode == -21) || (keyCode == 21)) {
        subState = 126;
      }
    }
  }

  /**
   * k is 4 in state 126 and 1 in sound state 124. Confirm returns early, so the selection stays
   * unless a case resets it.
   */
  private void handleMainMenu(int i, int j, int k) {
    if (i == 6) {
      if (selectedShip != k) {
        selectedShip++;
        return;
      }
    } else
    if (i == 1) {
      if (selectedShip == 0) selectedShip = k;
      else selectedShip--;
      return;
    } else
    if (i == 8 || j == 22 || j == -22) {
      if (subState == 126) {
        switch (selectedShip) {
          default:
            break;

          case 0:
            if (mode == 54) subState = 57;
            else
            if (mode == 55) subState = 100;
            break;

          case 1:
            subState = 125;
            selectedShip = 0;
            break;

          case 2:
            if (mode == 54) midlet.mode = 54;
            else midlet.mode = 55;
            mode = 7;
            break;

          case 3:
            subState = 124;
            // Preselects row 0 when sound is on and row 1 when it is off.
            if (midlet.soundEnabled) selectedShip = 0;
            else selectedShip = 1;
            break;

          case 4:
            running = false;
            mode = 2;
            if (midlet.soundEnabled)
              midlet.stopSound();
            break;
        }
      } else
      if (subState == 124)
        switch (selectedShip) {
          case 0:
            if (!midlet.soundEnabled) {
              midlet.soundEnabled = true;
              // Mode 56 starts the battle track in place of the peace track.
              if (mode != 56) midlet.playSound("/res/sound/peace.mid", -1);
              else {
                midlet.playSound("/res/sound/battle.mid", -1);
                midlet.playSound("/res/sound/battle.mid", -1);
              }
            }
            // Returns to state 126 with the cursor on the sound entry, row 3.
            subState = 126;
            selectedShip = 3;
            break;

          case 1:
            if (midlet.soundEnabled) {
              midlet.stopSound();
              midlet.soundEnabled = false;
            }
            subState = 126;
            selectedShip = 3;
            break;
        }
      return;
    } else
    if (j == -21 || j == 21) {
      if (mode == 54) subState = 57;
      else
      if (mode == 55) subState = 100;
    } else {
      return;
    }
    selectedShip = 0;
  }

  protected final void keyPressed(int k) {
    // Nothing reacts while running is false. The third handler argument is the last row index, or
    // 100 for the amount picker in state 71.
    if (!running) return;
    int i = getGameAction(k);
    if (mode == 51) {
      handleOptionMenu(i, k, 2, (byte) 52, (byte) 2);
    } else
    if (mode == 52) {
      handleOptionMenu(i, k, 2, (byte) 53, (byte) 51);
    } else
    if (mode == 54) {
      switch (subState) {
        case 57:
          handleRowMenu(i, k, 4, (byte) 58, (byte) 57);
          break;

        case 58:
          // State 58 accepts keys only once dialogueShown is set.
          if (dialogueShown) handleRowMenu(i, k, 2, (byte) 63, (byte) 57);
          break;

        case 59:
          handleRowMenu(i, k, 2, (byte) 65, (byte) 57);
          break;

        case 60:
          handleRowMenu(i, k, 4, (byte) 67, (byte) 57);
          break;

        case 61:
          handleRowMenu(i, k, 2, (byte) 71, (byte) 57);
          break;

        case 62:
          handleRowMenu(i, k, bestLevel, (byte) 57, (byte) 57);
          break;

        case 63:
          handleRowMenu(i, k, 5, (byte) 73, (byte) 58);
          break;

        case 64:
          handleRowMenu(i, k, 0, (byte) 58, (byte) 58);
          break;

        case 65:
          handleStatAdjust(i, k, 4, (byte) 79, (byte) 59);
          break;

        case 66:
          handleSlotMenu(i, k, hoveredIndex, (byte) 80, (byte) 59);
          break;

        case 67:
          handleToggleMenu(i, k, 2, (byte) 81, (byte) 60);
          break;

        case 68:
          handleToggleMenu(i, k, bestLevel, (byte) 82, (byte) 60);
          break;

        case 69:
          handleToggleMenu(i, k, bestLevel, (byte) 83, (byte) 60);
          break;

        case 70:
          handleToggleMenu(i, k, bestLevel, (byte) 88, (byte) 60);
          break;

        case 71:
          handleOptionMenu(i, k, 100, (byte) 89, (byte) 61);
          break;

        case 72:
          handleRowMenu(i, k, 1, (byte) 90, (byte) 61);
          break;

        case 124:
          handleMainMenu(i, k, 1);
          break;

        case 126:
          handleMainMenu(i, k, 4);
          break;

        case 83:
          handleRowMenu(i, k, 2, (byte) 84, (byte) 69);
          break;

        case 84:
          handleToggleMenu(i, k, 2, (byte) 86, (byte) 83);
          break;

        case 85:
          handleToggleMenu(i, k, 6, (byte) 87, (byte) 83);
          break;

        case 77:
          handleRowMenu(i, k, 0, (byte) 63, (byte) 63);
          break;
      }
    } else
    if (mode == 56) {
      switch (subState) {
        case 106:
          handleRowMenu(i, k, actionCount, (byte) 108, (byte) 112);
          break;

        case 107:
          handleRowMenu(i, k, 1, (byte) 109, (byte) 112);
          break;

        case 108:
          moveCursor(i, k, 15, 15, (byte) 110);
          break;

        case 109:
          moveCursor(i, k, 15, 15, (byte) 111);
          break;
      }
    } else
    if (mode == 55) {
      switch (subState) {
        case 100:
          handleMapKey(i, k);
          break;

        case 101:
          handleRowMenu(i, k, 2, (byte) 102, (byte) 100);
          break;

        case 124:
          handleMainMenu(i, k, 1);
          break;

        case 126:
          handleMainMenu(i, k, 4);
          break;
      }
    }
  }

  protected final void keyReleased(int i) {
    // Held keys are tracked only in states 100, 104 and 105 of mode 55.
    if (mode == 55)
      if (subState == 100 || subState == 104 || subState == 105) {
        switch (getGameAction(i)) {
          default:
            break;

          case 1: // '\001'
            fighting = false;
            actorFrame = 6;
            break;

          case 6: // '\006'
            attacking = false;
            actorFrame = 4;
            break;

          case 2: // '\002'
            downHeld = false;
            actorFrame = 2;
            break;

          case 5: // '\005'
            hasStarted = false;
            actorFrame = 0;
            break;
        }
      }
  }

  // Returns -2 when the tile to the left blocks the move, 0 otherwise.
  private int checkBlockedTile(int i, int j) {
    // Result is -2 when x is more than 4 px inside the world's left edge and either x is not on a
    // tile boundary or the left tile is below blockThreshold. When y is off the row grid the actor
    // spans two rows, so both left tiles must be below it. In every other case the result is 0.
    int k = 0;
    // World x is i + 1760 - screenWidth, and adding 8 then dividing by 16 gives the tile column,
    // minus 1 for the tile to the left. With screenWidth 176 and i = 24, world x is 1608 and (1608
    // + 8) / 16 = 101, so column 100 is tested. The boundary test uses the screen x, which matches
    // the tile grid only while 1760 - screenWidth is a multiple of 16 (1584 = 99 * 16). The rows
    // work the same way with 1248 - screenHeight.
    if (i > screenWidth - 1760 + 4 && ((i + 8) % 16 != 0 || ((j + 8) % 16 == 0
        ? NavigationMidlet.tileData[(j + 1248 - screenHeight + 8) / 16][(i + 1760 - screenWidth + 8) / 16 - 1] < blockThreshold
        : NavigationMidlet.tileData[(j + 1248 - screenHeight + 8) / 16][(i + 1760 - screenWidth + 8) / 16 - 1] < blockThreshold
        && NavigationMidlet.tileData[(j + 1248 - screenHeight + 8) / 16 + 1][(i + 1760 - screenWidth + 8) / 16 - 1] < blockThreshold))) k = -2;
    return k;
  }

  /**
   * Reads record 1 of the "navigation" store in a fixed order, and that order is the record
   * layout. The arrays must already hold at least 20 cargo entries, 24 ports with 5 stock each, a
   * 5 by 5 fleet and 24 flags. The store is opened without being created, so a missing store ends
   * in the catch with loadStatus 0, as does a short record. Fields read before a failure keep
   * their new values.
   */
  public final void loadGame() {
    try {
      Object obj = this;
      RecordStore recordStore = RecordStore.openRecordStore("navigation", false);
      ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(recordStore.getRecord(1));
      DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
      ((VoyageCanvas) (obj)).mode = datainputstream.readByte();
      ((VoyageCanvas) (obj)).subState = datainputstream.readByte();
      ((VoyageCanvas) (obj)).mapChoice = datainputstream.readInt();
      ((VoyageCanvas) (obj)).crewCount = datainputstream.readInt();
      ((VoyageCanvas) (obj)).currentPort = datainputstream.readInt();
      ((VoyageCanvas) (obj)).fundsBonus = datainputstream.readInt();
      ((VoyageCanvas) (obj)).capturedCount = datainputstream.readInt();
      ((VoyageCanvas) (obj)).turnCount = datainputstream.readInt();
      ((VoyageCanvas) (obj)).hour = datainputstream.readInt();
      ((VoyageCanvas) (obj)).coins = datainputstream.readInt();
      ((VoyageCanvas) (obj)).cameraOffsetX = datainputstream.readInt();
      ((VoyageCanvas) (obj)).priceFactor = datainputstream.readInt();
      ((VoyageCanvas) (obj)).gold = datainputstream.readInt();
      ((VoyageCanvas) (obj)).cargoSpace = datainputstream.readInt();
      ((VoyageCanvas) (obj)).actorX = datainputstream.readInt();
      ((VoyageCanvas) (obj)).actorY = datainputstream.readInt();
      ((VoyageCanvas) (obj)).actorFrame = datainputstream.readInt();
      ((VoyageCanvas) (obj)).bankBalance = datainputstream.readInt();
      ((VoyageCanvas) (obj)).anchorX = datainputstream.readInt();
      ((VoyageCanvas) (obj)).anchorY = datainputstream.readInt();
      ((VoyageCanvas) (obj)).coinCount = datainputstream.readInt();
      ((VoyageCanvas) (obj)).cursorX2 = datainputstream.readInt();
      ((VoyageCanvas) (obj)).bestScore = datainputstream.readInt();
      ((VoyageCanvas) (obj)).counters[2] = datainputstream.readInt();
      for (int i = 0; i < 20; i++)
        ((VoyageCanvas) (obj)).cargoLoad[i] = datainputstream.readInt();

      for (int j = 0; j < 24; j++) {
        cityDistances[j] = datainputstream.readInt();
        for (int k = 0; k < 5; k++)
          portStock[j][k] = datainputstream.readInt();

      }

      for (int l = 0; l < 5; l++) {
        for (int i1 = 0; i1 < 5; i1++)
          fleet[l][i1] = datainputstream.readInt();

      }

      ((VoyageCanvas) (obj)).hasSound = datainputstream.readBoolean();
      ((VoyageCanvas) (obj)).hasHero = datainputstream.readBoolean();
      ((VoyageCanvas) (obj)).hasCastle = datainputstream.readBoolean();
      ((VoyageCanvas) (obj)).guildMember = datainputstream.readBoolean();
      ((VoyageCanvas) (obj)).canSail = datainputstream.readBoolean();
      ((VoyageCanvas) (obj)).crewFlag = datainputstream.readBoolean();
      ((VoyageCanvas) (obj)).dialogueShown = datainputstream.readBoolean();
      for (int l1 = 0; l1 < 24; l1++)
        ((VoyageCanvas) (obj)).flags[l1] = datainputstream.readBoolean();

      bytearrayinputstream.close();
      datainputstream.close();
      recordStore.closeRecordStore();
    } catch (Exception exception) {
      midlet.loadStatus = 0;
      exception.printStackTrace();
    }
  }

  public final void enterMap() {
    if (mode == 55) {
      bestLevel = 0;
      // The scan stops at the first empty slot, so ships after a gap do not count. fleet[i][1]
      // must stay below shipImages.length, since the result picks the ship image.
      for (int i = 0; i < fleet.length && fleet[i][0] != 0; i++)
        if (fleet[i][1] > bestLevel) bestLevel = fleet[i][1];

      actorImage = shipImages[bestLevel];
      midlet.loadResourceFile("worldmap");
      midlet.loadSprites(0);
      NavigationMidlet.releaseResources();
      System.gc();
    } else {
      midlet.loadResourceFile("map");
      midlet.loadMap(currentPort);
      NavigationMidlet.releaseResources();
      System.gc();
    }
  }

  private void loadImages() {
    try {
      Object obj = this;
      midlet.loadResourceFile("image");
      ((VoyageCanvas) (obj)).backdropImage = NavigationMidlet.loadImage(15);
      ((VoyageCanvas) (obj)).grassImage = NavigationMidlet.loadImage(14);
      ((VoyageCanvas) (obj)).iconsImage = NavigationMidlet.loadImage(28);
      ((VoyageCanvas) (obj)).portImage = NavigationMidlet.loadImage(3);
      ((VoyageCanvas) (obj)).buttonImage2 = NavigationMidlet.loadImage(12);
      ((VoyageCanvas) (obj)).buttonImage = NavigationMidlet.loadImage(13);
      ((VoyageCanvas) (obj)).digitImage = NavigationMidlet.loadImage(27);
      ((VoyageCanvas) (obj)).tileImage = NavigationMidlet.loadImage(0);
      ((VoyageCanvas) (obj)).arrowImage = NavigationMidlet.loadImage(6);
      ((VoyageCanvas) (obj)).bannerImage = NavigationMidlet.loadImage(2);
      ((VoyageCanvas) (obj)).arrowImages[0] = NavigationMidlet.loadImage(23);
      ((VoyageCanvas) (obj)).arrowImages[1] = NavigationMidlet.loadImage(24);
      ((VoyageCanvas) (obj)).compassImage = NavigationMidlet.loadImage(25);
      // Ship images take consecutive ids from 18, so more than five would reach id 23, which
      // arrowImages[0] uses.
      for (int i = 0; i < ((VoyageCanvas) (obj)).shipImages.length; i++) {
        ((VoyageCanvas) (obj)).shipImages[i] = NavigationMidlet.loadImage(18 + i);
        System.out.println(i);
        System.out.println(Runtime.getRuntime().freeMemory());
      }

      ((VoyageCanvas) (obj)).buttonImages = new Image[2];
      ((VoyageCanvas) (obj)).buttonImages[0] = NavigationMidlet.loadImage(16);
      ((VoyageCanvas) (obj)).buttonImages[1] = NavigationMidlet.loadImage(17);
      ((VoyageCanvas) (obj)).spriteSheet = NavigationMidlet.loadImage(1);
      ((VoyageCanvas) (obj)).dialogImage = NavigationMidlet.loadImage(26);
      NavigationMidlet.releaseResources();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  private void moveUnit() {
    // Runs on odd frames only, so a unit moves one cell every other frame. It closes the x gap
    // before the y gap and steers toward the cell checkCollision stored in battleTimer and day.
    if (midlet.frameCount % 2 == 0) return;
    if (unitPositions[targetIndex][0] - battleTimer > 0) {
      unitPositions[targetIndex][0]--;
      // Frame bases: 0 for x rising, 2 for x falling, 4 for y rising, 6 for y falling. keyReleased
      // uses the same bases for actorFrame.
      unitPositions[targetIndex][2] = 2 + midlet.frameCount % 2;
      return;
    }
    if (unitPositions[targetIndex][0] - battleTimer < 0) {
      unitPositions[targetIndex][0]++;
      unitPositions[targetIndex][2] = 0 + midlet.frameCount % 2;
      return;
    }
    if (unitPositions[targetIndex][1] - day > 0) {
      unitPositions[targetIndex][1]--;
      unitPositions[targetIndex][2] = 6 + midlet.frameCount % 2;
      return;
    }
    if (unitPositions[targetIndex][1] - day < 0) {
      unitPositions[targetIndex][1]++;
      unitPositions[targetIndex][2] = 4 + midlet.frameCount % 2;
      return;
    }
    int i = unitPositions[targetIndex][0];
    int j = unitPositions[targetIndex][1];
    // A destination on the border of the 0..15 grid, the same limits moveCursor allows, goes
    // through shiftFleetDown and states 98/99 instead of the target check.
    if (i == 0 || i == 15 || j == 0 || j == 15) {
      shiftFleetDown();
      if (bestLevel == 0)
        subState = 98;
      else
        subState = 99;
      return;
    }
    int k = 0;
    // Only enemies with cannonTable[k][2] above zero count. The range is a Manhattan distance
    // limited by cannonStats for fleet[targetIndex][2]. An enemy in range leads to 107, none leads
    // to 112.
    for (k = 0; k < enemyTargets.length; k++)
      if (cannonTable[k][2] > 0 && Math.abs(unitPositions[targetIndex][0] - enemyTargets[k][0]) + Math.abs(unitPositions[targetIndex][1] - enemyTargets[k][1]) <= cannonStats[fleet[targetIndex][2]][1]) break;

    if (k == enemyTargets.length)
      subState = 112;
    else
      subState = 107;
  }
}
