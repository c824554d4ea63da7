package navigation;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws every game screen and also applies the results of confirmed choices from inside the draw
 * calls. Panel widths and positions assume a 176 px wide screen.
 */
public final class VoyageCanvas extends Canvas {
   private int screenHeight;
   private int screenWidth = 176;
   private int turnCount;
   private byte menuLevel;
   private Image portImage;
   private int blockThreshold;
   private int hour;
   private int[] cargo;
   private boolean soundOn;
   private int[] counters;
   private int[][] cannonTable;
   private int[][] cannonStats;
   private int[][] cargoIndex;
   private Image shipMenuImage;
   private int cargoSpace;
   private int day;
   private int[] goldPrices;
   private int cursorRow;
   private int hoveredIndex;
   private boolean dialogueShown;
   private String labels[];
   private boolean crewFlag;
   private int battleTimer;
   private int enemyIndex;
   private int[][] routeTable;
   private int eventIndex;
   private int battleRound;
   private int battleState;
   private int careerType;
   private boolean guildMember;
   private boolean inBattle;
   private boolean hasShips;
   private int hullType;
   private int crewCount;
   private int hull;
   private boolean hasSound;
   private int[] cityDistances;
   public boolean running;
   private boolean inPort;
   private Image displayImage;
   private Image arrowImage;
   private int bestLevel;
   private int cargoCount;
   private int turnSpeed;
   private int endCol;
   private int endRow;
   private int bestScore;
   private int cursorX2;
   private int coinCount;
   private int anchorX;
   private int anchorY;
   private boolean canSail;
   public NavigationMidlet midlet;
   private int startCol;
   private int startRow;
   private int gold;
   private int cameraX;
   private int cameraY;
   private Image buttonImage2;
   private int boatOffsetX;
   private int boatOffsetY;
   private int currentPort;
   private int[][] portCoords;
   private int[][] cityPositions;
   private String eventTexts[][];
   private int selectedShip;
   private Image boatImage;
   private Image shipImages[];
   private int[][] fleet;
   private int actorX;
   private int actorY;
   public byte mode;
   public byte subState;
   private boolean[] flags;
   private Image digitImage;
   private int confirmState;
   private int dayPhase;
   private int mapOffsetY;

   private void drawEndingText(Graphics graphics) {
      String text;
      // Any careerType other than 0 or 1 gets the third ending.
      if (this.careerType == 0) {
         text = "无数的实践证明，想要成为举世闻名的探险家的想法不过是无知少年的一时冲动，你的下场再次证明了这一点。";
      } else if (this.careerType == 1) {
         text = "这就是充满铜臭味道的商人的下场。";
      } else {
         text = "作恶多端的海盗总是没有好结局，即使从三流小说上都能明白这一点。";
      }
      drawStoryPage(graphics, text);
   }

   // Framed panel built from 16x16 tiles of the panel image strip
   private void m_tiledPanel(Graphics graphics, int x, int y, int width, int height) {
      int cols = width / 16;
      int rows = height / 16;
      graphics.setClip(x, y, 16, 16);
      // Each tile is drawn by clipping to one 16x16 destination cell and shifting the whole strip
      // left, so the strip column at that offset shows through. Corners sit at 352, 384, 400 and
      // 432. Top and bottom edges sit at 368 and 416. The middle row of tiles is the top row plus
      // 96: 448 for the left edge, 464 for the centre, 480 for the right edge.
      graphics.drawImage(this.displayImage, x - 352, y, 20);
      int stop;
      int start;
      if (width > 32) {
         for(stop = 0; stop < cols - 1; ++stop) {
            graphics.setClip(x + 16 + stop * 16, y, 16, 16);
            graphics.drawImage(this.displayImage, x + 16 + stop * 16 - 368, y, 20);
         }
      }

      // The right corner is drawn after the edge loop, so it covers the last edge tile where they
      // overlap. With width 176 there are 11 columns, and the tenth edge tile and the corner both
      // land at x + 160.
      graphics.setClip(x + width - 16, y, 16, 16);
      graphics.drawImage(this.displayImage, x + width - 16 - 384, y, 20);
      // Panels 32 or less in either dimension get only corners. A height that is not a multiple of
      // 16 lets the bottom row overlap the last middle row: height 85 puts middle rows at y + 16
      // to y + 64 and the bottom at y + 69.
      if (height > 32) {
         for(stop = 0; stop < rows - 1; ++stop) {
            graphics.setClip(x, y + 16 + stop * 16, 16, 16);
            graphics.drawImage(this.displayImage, x - 448, y + 16 + stop * 16, 20);
            if (width > 32) {
               for(start = 0; start < cols - 1; ++start) {
                  graphics.setClip(x + 16 + start * 16, y + 16 + stop * 16, 16, 16);
                  graphics.drawImage(this.displayImage, x + 16 + start * 16 - 368 - 96, y + 16 + stop * 16, 20);
               }
            }

            graphics.setClip(x + width - 16, y + 16 + stop * 16, 16, 16);
            graphics.drawImage(this.displayImage, x + width - 16 - 384 - 96, y + 16 + stop * 16, 20);
         }
      }

      graphics.setClip(x, y + height - 16, 16, 16);
      graphics.drawImage(this.displayImage, x - 400, y + height - 16, 20);
      if (width > 32) {
         for(stop = 0; stop < cols - 1; ++stop) {
            graphics.setClip(x + 16 + stop * 16, y + height - 16, 16, 16);
            graphics.drawImage(this.displayImage, x + 16 + stop * 16 - 416, y + height - 16, 20);
         }
      }

      graphics.setClip(x + width - 16, y + height - 16, 16, 16);
      graphics.drawImage(this.displayImage, x + width - 16 - 432, y + height - 16, 20);
   }

   private void drawInvestDialog(Graphics graphics, int amount) {
	   m_tiledPanel(graphics, 0, this.screenHeight - 4 - 32, 176, 32);
      // As used here, cityDistances holds the running amount invested in each port.
      if (this.cityDistances[this.currentPort] >= 200000) {
    	  drawTypedText(graphics, "对本城市的投资已经到达最大限额！", "", 1, 6, this.screenHeight - 4 - 32 + 7);
         if (this.confirmState == 1) {
            this.subState = 58;
            this.confirmState = 0;
         }
      } else if (this.gold >= amount) {
    	  drawTypedText(graphics, "您已成功投资,投资额:" + amount + ",将每月获得本城市的一笔投资回报.", "", 1, 6, this.screenHeight - 4 - 32 + 7);
         if (this.confirmState == 1) {
            this.subState = 58;
            this.confirmState = 0;
            this.gold -= amount;
            this.cityDistances[this.currentPort] += amount;
         }
      } else {
    	  drawTypedText(graphics, "您的资金不足,欢迎您将来投资,最近日本附近海盗混的不错,说句没有技术含量的话:兄弟,投奔他们吧", "", 1, 6, this.screenHeight - 4 - 32 + 7);
         if (this.confirmState == 1) {
            this.subState = 58;
            this.confirmState = 0;
         }
      }

   }

   private void drawInvestMenu(Graphics graphics) {
	   drawHud(graphics, 15);
      drawCursorIcon(graphics);
      drawDigits(graphics, (this.screenWidth + 40) / 2 - 8, 38, 5000, 0);
      drawDigits(graphics, (this.screenWidth + 40) / 2 - 8, 54, 10000, 0);
      drawDigits(graphics, (this.screenWidth + 40) / 2 - 8, 70, 15000, 0);
      drawDigits(graphics, (this.screenWidth + 40) / 2 - 8, 86, 20000, 0);
      graphics.setClip((this.screenWidth - 24) / 2, 104, 24, 11);
      graphics.drawImage(this.digitImage, (this.screenWidth - 24) / 2, -216, 20);
      graphics.setClip((this.screenWidth - 35) / 2, 123, 35, 11);
      graphics.drawImage(this.digitImage, (this.screenWidth - 35) / 2, -133, 20);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(163, 144, 118);
      // Rows 0-3 are the four amounts, 16 px apart from y 34. They match subStates 73-76 in
      // drawScene. Rows 4 and up are the two lower entries, 19 px apart from y 100.
      if (this.selectedShip < 4) {
         graphics.drawRect((this.screenWidth - 50) / 2, 34 + this.selectedShip * 16, 50, 16);
      } else {
         graphics.drawRect((this.screenWidth - 50) / 2, 100 + (this.selectedShip - 4) * 19, 50, 19);
      }

   }

   private void drawInvestStatus(Graphics graphics) {
	   drawHud(graphics, 20);
      drawCursorIcon(graphics);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0, 254, 255);
      graphics.drawString("对本城市已投资:", 28, 40, 20);
      graphics.drawString("还可以投资:", 28, 87, 20);
      drawDigits(graphics, 144, 69, this.cityDistances[this.currentPort], 0);
      drawDigits(graphics, 144, 116, 200000 - this.cityDistances[this.currentPort], 0);
   }

   private void drawSailMenu(Graphics graphics) {
      // An empty first slot means the fleet has no ships.
      if (this.fleet[0][0] == 0) {
    	  m_tiledPanel(graphics, 0, this.screenHeight - 4 - 32, 176, 32);
    	  drawTypedText(graphics, "没有船还想出海,你想作鲨鱼的点心吗!", "", 1, 6, this.screenHeight - 4 - 32 + 7);
         if (this.confirmState == 1) {
            this.subState = 61;
            this.confirmState = 0;
         }

      } else {
         int stringWidth = 0;
         int weeks = this.cargoSpace;
         stringWidth = Font.getDefaultFont().stringWidth(weeks + "天");
         drawHud(graphics, 12);
         drawCursorIcon(graphics);
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         graphics.setColor(0, 254, 255);
         graphics.drawString("你还能航行:", (this.screenWidth - 85) / 2, 40, 20);
         graphics.drawString(weeks + "天", (this.screenWidth - stringWidth) / 2, 60, 20);
         graphics.drawString("确定", (this.screenWidth - 34) / 2, 90, 20);
         graphics.drawString("离开", (this.screenWidth - 34) / 2, 120, 20);
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         graphics.setColor(163, 144, 118);
         // The highlight moves 31 px per row, matching the 90 and 120 text rows.
         graphics.drawRect(31, 88 + this.selectedShip * 31, 114, 22);
      }
   }

   private void drawReturnToMap(Graphics graphics) {
	   m_tiledPanel(graphics, 0, this.screenHeight - 4 - 32, 176, 32);
	   drawTypedText(graphics, "欢迎再度光临!", "", 1, 6, this.screenHeight - 4 - 32 + 7);
      // Everything in this block runs once, because confirmState is cleared first. The actor is
      // placed before the camera copies its position.
      if (this.confirmState == 1) {
         this.confirmState = 0;
         this.midlet.loadResourceFile("worldmap");
         this.midlet.loadSprites(0);
         this.actorX = this.cityPositions[this.currentPort][2] + this.screenWidth - 1760;
         this.actorY = this.cityPositions[this.currentPort][3] + this.screenHeight - 1248;
         this.bestLevel = 0;
         int i = 0;

         // the map sprite follows the best ship in the fleet
         while(i < this.fleet.length && this.fleet[i][0] != 0) {
            if (this.fleet[i][1] > this.bestLevel) {
               this.bestLevel = this.fleet[i][1];
            }

            ++i;
         }

         this.boatImage = this.shipImages[this.bestLevel];
         this.mode = 55;
         this.subState = 100;
         this.inPort = false;
         this.dialogueShown = false;
         this.computeDifficulty();
         this.cameraX = this.actorX;
         this.cameraY = this.actorY;
      }

   }

   private void drawMenuBox(Graphics graphics) {
	   m_tiledPanel(graphics, (this.screenWidth - 64) / 2, (this.screenHeight - 48) / 2, 64, 64 + 21);
      graphics.setClip((this.screenWidth - 64) / 2, (this.screenHeight - 48) / 2 + 9, 64, 11);
      graphics.drawImage(this.digitImage, (this.screenWidth - 48) / 2, (this.screenHeight - 48) / 2 + 9 - 272, 20);
      graphics.setClip((this.screenWidth - 64) / 2, (this.screenHeight - 48) / 2 + 23, 64, 11);
      graphics.drawImage(this.digitImage, (this.screenWidth - 48) / 2, (this.screenHeight - 48) / 2 + 23 - 288, 20);
      graphics.setClip((this.screenWidth - 64) / 2, (this.screenHeight - 48) / 2 + 37, 64, 11);
      graphics.drawImage(this.digitImage, (this.screenWidth - 48) / 2, (this.screenHeight - 48) / 2 + 37 - 1056, 20);
      graphics.setClip((this.screenWidth - 64) / 2, (this.screenHeight - 48) / 2 + 51, 64, 11);
      graphics.drawImage(this.digitImage, (this.screenWidth - 48) / 2, (this.screenHeight - 48) / 2 + 51 - 1072, 20);
      graphics.setClip((this.screenWidth - 64) / 2, (this.screenHeight - 48) / 2 + 65, 64, 11);
      graphics.drawImage(this.digitImage, (this.screenWidth - 48) / 2, (this.screenHeight - 48) / 2 + 65 - 304, 20);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(163, 144, 118);
      // Five rows of 14 px, matching the label clips at +9, +23, +37, +51 and +65.
      graphics.drawRect((this.screenWidth - 64) / 2 + 6, (this.screenHeight - 48) / 2 + 7 + this.selectedShip * 14, 50, 14);
   }

   private void drawMovingShip(Graphics graphics) {
      // coinCount is a per-frame timer with three phases. It waits until screenWidth * 3 / 8
      // frames (66 at width 176), picks a spawn point on exactly that frame, then moves the boat.
      if (this.coinCount < this.screenWidth * 3 / 8) {
         ++this.coinCount;
      } else if (this.coinCount == this.screenWidth * 3 / 8) {
         ++this.coinCount;
         // look for open water below the start row or above the end row
         if (this.midlet.frameCount % 2 == 0) {
            int i = 0;
            do {
               ++i;
               if (NavigationMidlet.mapTiles[this.startRow + i][this.startCol] < this.blockThreshold) {
                  // Tile to screen conversion is col * 16 - 1760 + screenWidth, minus 8 to centre
                  // the 32 px sprite on the tile. drawReturnToMap uses the same offsets.
                  this.anchorX = this.startCol * 16 - 1760 + this.screenWidth - 8;
                  this.anchorY = (this.startRow + i) * 16 - 1248 + this.screenHeight - 8;
                  this.bestScore = 0;
                  return;
               }
            } while (i < this.screenHeight / 16 - 3);
         } else {
            int i = 0;
            do {
               ++i;
               if (NavigationMidlet.mapTiles[this.endRow - i][this.endCol] < this.blockThreshold) {
                  this.anchorX = this.endCol * 16 - 1760 + this.screenWidth - 8;
                  this.anchorY = (this.endRow - i) * 16 - 1248 + this.screenHeight - 8;
                  this.bestScore = 1;
                  return;
               }
            } while (i < this.screenHeight / 16 - 3);
         }
      } else {
         ++this.coinCount;
         this.moveTowardTarget();
         graphics.setClip(this.dayPhase + this.anchorX, this.mapOffsetY + this.anchorY, 32, 32);
         // cursorX2 picks the 32 px frame within the boat strip.
         graphics.drawImage(this.boatImage, this.dayPhase + this.anchorX - this.cursorX2 * 32, this.mapOffsetY + this.anchorY, 20);
         // Once 24 frames have passed after spawning and the boat's column leaves
         // startCol..endCol, the timer resets and the cycle starts over.
         if (this.coinCount > this.screenWidth * 3 / 8 + 24) {
            if ((this.anchorX + 1760 - this.screenWidth) / 16 < this.startCol || (this.anchorX + 1760 - this.screenWidth) / 16 > this.endCol) {
               this.coinCount = 0;
            }
         }
      }

   }

   private void drawRadar(Graphics graphics) {
      drawHud(graphics, 14);
      drawCursorIcon(graphics);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.drawImage(this.arrowImage, (this.screenWidth - 112) / 2, 47, 20);
      graphics.setColor(0, 255, 255);

      // Only ports whose flag is set appear on the radar. Port coordinates are relative to the
      // top-left of the radar image at y 47.
      for(int i = 0; i < this.portCoords.length; ++i) {
         if (this.flags[i]) {
            graphics.fillRect(this.portCoords[i][0] + (this.screenWidth - 112) / 2, this.portCoords[i][1] + 47, 2, 2);
         }
      }

      graphics.setColor(255, 0, 0);
      // The current port blinks as a square that grows by 2 px each frame on a 3-frame cycle and
      // stays centred. At frameCount % 3 == 2 it is offset by -2 and is 6 px wide.
      graphics.fillRect(this.portCoords[this.currentPort][0] - this.midlet.frameCount % 3 + (this.screenWidth - 112) / 2, this.portCoords[this.currentPort][1] - this.midlet.frameCount % 3 + 47, 2 + this.midlet.frameCount % 3 * 2, 2 + this.midlet.frameCount % 3 * 2);
   }

   private void drawSideMenu2(Graphics graphics) {
	   m_tiledPanel(graphics, this.screenWidth - 48, this.screenHeight - 57 - 4, 48, 57);
      graphics.setClip(this.screenWidth - 35, this.screenHeight - 57 - 4 + 9, 48, 11);
      graphics.drawImage(this.digitImage, this.screenWidth - 35, this.screenHeight - 57 - 4 + 9 - 1088, 20);
      graphics.setClip(this.screenWidth - 35, this.screenHeight - 57 - 4 + 23, 48, 11);
      graphics.drawImage(this.digitImage, this.screenWidth - 35, this.screenHeight - 57 - 4 + 23 - 1104, 20);
      graphics.setClip(this.screenWidth - 35, this.screenHeight - 57 - 4 + 37, 48, 11);
      graphics.drawImage(this.digitImage, this.screenWidth - 35, this.screenHeight - 57 - 4 + 37 - 96, 20);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(163, 144, 118);
      graphics.drawRect(this.screenWidth - 40, this.screenHeight - 57 - 4 + 7 + this.selectedShip * 14, 32, 14);
   }

   private void drawFoodDialog(Graphics graphics) {
	   m_tiledPanel(graphics, 0, this.screenHeight - 4 - 32, 176, 32);
	   drawTypedText(graphics, "粮食吃光了!我们快挂了!", "船员:", 1, 6, this.screenHeight - 4 - 32 + 7);
      if (this.confirmState == 1) {
         this.mode = 122;
      }

   }

   /**
    * Digits are right-aligned: the last digit goes at x and each higher digit is 8 px further
    * left. Glyph d is taken from x offset d * 8 in the strip, so 5000 draws four glyphs at x, x -
    * 8, x - 16 and x - 24. The do-while makes 0 draw a single glyph.
    */
   private void drawDigits(Graphics graphics, int x, int y, int number, int alignment) {
      int length = 0;

      do {
         graphics.setClip(x - length * 8, y, 8, 8);
         graphics.drawImage(this.buttonImage2, x - number % 10 * 8 - length * 8, y, 20);
         ++length;
      } while((number /= 10) != 0);

      // Alignment 1 adds the glyph at strip offset 88 just left of the number. Alignment 2 adds
      // the glyph at offset 80 just right of x.
      if (alignment == 1) {
         graphics.setClip(x - length * 8, y, 8, 8);
         graphics.drawImage(this.buttonImage2, x - 88 - length * 8, y, 20);
      } else if (alignment == 2) {
         graphics.setClip(x + 8, y, 8, 8);
         graphics.drawImage(this.buttonImage2, x - 80 + 8, y, 20);
      }

   }

   private void drawBoatSprite(Graphics graphics) {
      graphics.setClip(this.boatOffsetX + this.dayPhase, this.boatOffsetY + this.mapOffsetY, 32, 32);
      graphics.drawImage(this.shipImages[3], this.boatOffsetX + this.dayPhase, this.boatOffsetY + this.mapOffsetY, 20);
   }

   private void drawBattleResult(Graphics graphics) {
	   m_tiledPanel(graphics, 0, this.screenHeight - 4 - 32, 176, 32);
	   drawTypedText(graphics, "严肃点,我们是海盗,打劫了!", "", 1, 6, this.screenHeight - 4 - 32 + 7);
      if (this.confirmState == 1) {
         this.confirmState = 0;
         this.inBattle = false;
         this.mode = 56;
         this.subState = 106;
         // The old sound is stopped before battle music starts, so the two never overlap.
         this.midlet.stopSound();
         if (this.midlet.soundEnabled) {
            this.midlet.playSound("/res/sound/battle.mid", -1);
         }

         this.checkReachability(0);
      }

   }

   private void drawScene(Graphics graphics) {
      if (this.subState == 57) {
         this.drawSideMenu(graphics);
      } else if (this.subState == 58) {
         this.drawRumorPanel(graphics);
      } else if (this.subState == 59) {
         this.drawPortMenu(graphics);
      } else if (this.subState == 60) {
         this.drawPortMenu2(graphics);
      } else if (this.subState == 61) {
         this.drawUpgradeMenu(graphics);
      } else if (this.subState == 62) {
         this.drawShipInfo(graphics);
      } else if (this.subState == 63) {
         this.drawInvestMenu(graphics);
      } else if (this.subState == 73) {
         this.drawInvestDialog(graphics, 5000);
      } else if (this.subState == 74) {
         this.drawInvestDialog(graphics, 10000);
      } else if (this.subState == 75) {
         this.drawInvestDialog(graphics, 15000);
      } else if (this.subState == 76) {
         this.drawInvestDialog(graphics, 20000);
      } else if (this.subState == 78) {
         this.subState = 58;
      } else if (this.subState == 77) {
         this.drawInvestStatus(graphics);
      } else if (this.subState == 64) {
         this.drawRadar(graphics);
      } else if (this.subState == 65) {
    	   this.drawGoodsList(graphics);
      } else if (this.subState == 66) {
         this.drawItemList(graphics);
      } else if (this.subState == 79) {
         this.drawSellResult(graphics);
      } else if (this.subState == 80) {
         this.drawTradeIncome(graphics);
      } else if (this.subState == 67) {
         this.drawGoodsDetail(graphics);
      } else if (this.subState == 81) {
         this.drawBuyShip(graphics);
      } else if (this.subState == 68) {
         this.drawCargoPanel(graphics);
      } else if (this.subState == 82) {
         this.confirmSale(graphics);
      } else if (this.subState == 69) {
         this.drawShipSelect(graphics);
      } else if (this.subState == 83) {
         this.drawPartSelect(graphics);
      } else if (this.subState == 84) {
         this.drawCannonBuy(graphics);
      } else if (this.subState == 86) {
         this.confirmCannonPurchase(graphics);
      } else if (this.subState == 85) {
         this.drawHullUpgrade(graphics);
      } else if (this.subState == 87) {
         this.confirmHullUpgrade(graphics);
      } else if (this.subState == 70) {
         this.drawRepairList(graphics);
      } else if (this.subState == 88) {
         this.confirmRepair(graphics);
      } else if (this.subState == 71) {
         this.drawSupplyScreen(graphics);
      } else if (this.subState == 89) {
         this.showResupply(graphics);
      } else if (this.subState == 72) {
         this.drawSailMenu(graphics);
      } else if (this.subState == 90) {
         this.drawReturnToMap(graphics);
      } else if (this.subState == 126) {
         this.drawMenuBox(graphics);
      } else if (this.subState == 124) {
         this.drawShipIcon(graphics);
      } else if (this.subState == 125) {
         this.drawSaveResult(graphics);
      }
   }

   private void drawSelectedIcon(Graphics graphics) {
      graphics.setClip(0, this.screenHeight - 4 - 32, 32, 32);
      // The icon cycles through 8 frames of 32 px, each shown for 5 ticks.
      graphics.drawImage(this.shipImages[this.cannonTable[this.currentPort][this.selectedShip]], 0 - this.midlet.frameCount / 5 % 8 * 32, this.screenHeight - 4 - 32, 20);
   }

   private void drawItemIcon(Graphics graphics) {
      graphics.setClip(0, this.screenHeight - 4 - 32, 32, 32);
      graphics.drawImage(this.shipImages[this.fleet[this.selectedShip][1]], 0 - this.midlet.frameCount / 5 % 8 * 32, this.screenHeight - 4 - 32, 20);
   }

   private void drawEventDialog(Graphics graphics) {
	   m_tiledPanel(graphics, 0, this.screenHeight - 4 - 32, 176, 32);
	   drawTypedText(graphics, this.eventTexts[this.battleRound][this.eventIndex], "水手:", 1, 6, this.screenHeight - 4 - 32 + 7);
      // The outcome is applied only on the third text (eventIndex 2). Setting eventIndex to -1
      // ends the event. Rounds above 6 only close the dialog.
      if (this.confirmState == 1) {
         this.subState = 100;
         if (this.battleRound > 6) {
            this.eventIndex = -1;
         } else if (this.eventIndex == 2) {
            this.eventIndex = -1;
            if (this.battleRound == 0) {
               for(int i = 0; i < this.fleet.length; ++i) {
                  // Multiplying before dividing keeps precision, and integer division floors: 25
                  // becomes 17 at 70% and 12 at 50%.
                  this.fleet[i][3] = this.fleet[i][3] * 70 / 100;
               }
            } else if (this.battleRound == 1) {
               this.cargoSpace = this.cargoSpace * 70 / 100;
            } else if (this.battleRound == 2) {
               for(int i = 0; i < this.fleet.length; ++i) {
                  this.fleet[i][3] = this.fleet[i][3] * 50 / 100;
               }
            } else if (this.battleRound == 3 || this.battleRound == 4) {
               // Rounds 3 and 4 start a battle. Positions, reachability and units are set up
               // before switching to the battle mode. The current sound is stopped before the
               // battle music starts.
               this.initPositions();
               this.checkReachability(0);
               this.assignUnits();
               this.mode = 56;
               this.subState = 106;
               this.midlet.stopSound();
               if (this.midlet.soundEnabled) {
                  this.midlet.playSound("/res/sound/battle.mid", -1);
               }
            } else if (this.battleRound == 5) {
               this.canSail = true;
            } else if (this.battleRound == 6) {
               this.crewFlag = true;
            }
         }

         this.confirmState = 0;
      }

   }

}
