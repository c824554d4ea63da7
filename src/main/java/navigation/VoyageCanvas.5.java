package navigation;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * One canvas for every screen: paint dispatches on mode, and within a mode on subState.
 */
public final class VoyageCanvas extends Canvas {

	public NavigationMidlet midlet;

	private static final byte GAME_INIT_MAP = 54;

	private static final byte GAME_INIT_WORLD = 53;
	private static final byte GAME_INIT_FIGHT = 51;
	private static final byte GAME_MODE_TURN = 52;

	private static final byte FIGHT_MODE_MOVE = 56;
	private static final int PATH_COMPUTING = 93;
	private static final int SHIP_MOVE_ANIMATE = 94;
	private static final int ENEMY_SHIP_APPROACH = 95;
	private static final int APPROACH_ANIMATE = 96;
	private static final int APPROACH_END = 97;
	private static final int FOOD_INTRO = 123;
	private static final int RESERVED_1 = 122;
	private static final int TURN_AI 		= 108;
	private static final int ENEMY_AI_CALC 	= 109;
	private static final int SHIP_AI_ANIMATE= 110;
	private static final int ENEMY_AI_ANIMATE= 111;
	private static final int PLAYER_TURN 	= 112;
	private static final int SKILL_EFFECT 	= 103;

	private boolean hasSound;
	private int mapChoice; // 所选的地图
	private int crewCount;

	private int currentPort;
	public byte mode; // 当前游戏模式
	public byte subState;

	private int enemyIndex;

	private int priceFactor;

	private boolean guildMember;
	private boolean dialogueShown;

	private int capturedCount;
	private int day;
	private int bankBalance;
	private int selectedShip;

	private boolean hasHero;
	private boolean hasCastle;
	private boolean canSail;
	private int anchorX;
	private int anchorY;

	private Image spriteSheet;

	private int turnCount;
	private int hour; // 小时
	private int actorFrame;
	private int dayPhase;

	private int eventX;
	private int mapOffsetY;
	private int fundsBonus;
	private int cursorX2;
	private int capacityLeft;
	private int battleState;
	private int confirmState;
	private int startRow;
	private int endRow;
	private int startCol;
	private int endCol;
	private int targetIndex;
	private boolean inBattle;

	private int blockThreshold;

	private int[] cityDistances;
	private int[] cargoLoad;
	private int[][] enemyTargets;
	private int[][] fleet;
	private int[][] portStock;
	private int[][] unitPositions;
	private int[] counters;
	private boolean[] flags;
	private int[][] cargoTable;

	private int[][] goodsTable;
	private int[][] cannonStats;
	private int[][] cannonTable;
	private int[][] routeTable;
	private String[] labels;

	private Image grassImage;

	private Image tileImage;
	private Image dialogImage;
	private Image iconsImage;
	private Image portImage;
	private Image panelImage;
	private Image digitImage;
	public boolean running;

	private int screenWidth = 176;
	private int screenHeight;
	private int cameraOffsetX;
	private byte phase;
	private boolean soundOn;
	private int initStage;
	private int cursorX;
	private int cursorY;
	private int hull;
	private int bestLevel;
	private boolean crewFlag;
	private int coins;
	private int gold;
	private int cargoSpace;
	private int actorX;
	private int actorY;
	private int coinCount;
	private int animStep;
	private int tickCount;
	private int markerX;
	private int markerY;
	private int menuIndex;

	/**
	 * goalY is a tile row from startRow on, chosen with randomBelow and converted to screen
	 * pixels. goalX is the column right of endCol when animStep is 0, otherwise two columns left
	 * of startCol.
	 */
	private void moveTowardTarget() {
		int goalY = (startRow + this.randomBelow(screenHeight / 16
				- 1, this.midlet.frameCount))
				* 16 + screenHeight - 1248;
		int goalX;
		if (this.animStep == 0)
			goalX = (endCol + 1) * 16 + screenWidth - 1760;
		else
			goalX = (startCol - 2) * 16 + screenWidth - 1760;
		
		this.coinCount = directionTo(anchorX, anchorY,
				goalX, goalY);
		// Two sprite frames per direction, alternated by frame parity: direction 3 gives frame 6
		// or 7.
		this.coinCount *= 2;
		this.coinCount += this.midlet.frameCount % 2;

		// Each axis steps separately toward the goal, so the path runs diagonally until one
		// coordinate lines up.
		if (this.anchorX > goalX)
			this.anchorX += checkBlockedTile(anchorX,
					anchorY);
		else
			this.anchorX += checkWallDown(anchorX,
					anchorY);

		if (this.anchorY > goalY)
			this.anchorY += getCollisionOffset(anchorX,
					anchorY);
		else
			this.anchorY += probeDownward(anchorX,
					anchorY);	
	}

	protected final void paint(Graphics g) {
		// While paused nothing is drawn and running is left as it was; running is set only after a
		// complete paint.
		if (this.midlet.paused) {
			return;
		}
		if (mode == GAME_INIT_FIGHT || mode == GAME_MODE_TURN) {
			drawCharacterSelect(g);
		} else if (mode == GAME_INIT_WORLD) {
			// Runs once, since mode switches to GAME_INIT_MAP right after. A mapChoice outside 0–2
			// keeps currentPort and loads no map.
			midlet.loadResourceFile("map");
			if (mapChoice == 0) {
				this.currentPort = 4;
				this.midlet.loadMap(currentPort);
			}
			else if (mapChoice == 1) {
				this.currentPort = 18;
				this.midlet.loadMap(currentPort);
			}
			else if (mapChoice == 2) {
				this.currentPort = 13;
				this.midlet.loadMap(currentPort);
			}
			mode = GAME_INIT_MAP;
			subState = 53;
		} else if (mode == GAME_INIT_MAP) {

			// Each 16 px cell is clipped, then the strip is shifted left by (value - 1) × 16 so a
			// 1-based tile value picks its frame: value 3 shifts 32 px. Anchor 20 is TOP | LEFT.
			for (int i = 0; i < NavigationMidlet.mapData.length; i++) {
				for (int j = 0; j < NavigationMidlet.mapData[j].length; j++) {
					g.setClip(j * 16, i * 16, 16, 16);
					g.drawImage(this.grassImage, j * 16
							- (NavigationMidlet.mapData[i][j] - 1) * 16, i * 16,
							20);
				}
			}
			// Night overlay covers hours 20 through 5.
			if (this.hour < 6 || this.hour > 19) {
				g.setClip(0, 0, screenWidth, screenHeight);// 设置裁剪区域
				for (int i = 0; i < screenHeight / 16; i++)
					g.drawImage(tileImage, 0, 16 * i, 20);
			}

			this.updateClock(g);
			if (!hasSound) {
				this.showPortDialogue(g);
			} else {
				drawScene(g);
			}
			if (soundOn) {
				drawIncomeBox(g);
			}
			// Gold is capped at seven digits on every frame in this mode.
			if (gold > 9999999)
				gold = 9999999;

		} else if (mode == 55) {
			// This is the world view of a 1760 × 1248 px map. dayPhase and mapOffsetY scroll it,
			// and only cells between startCol/endCol and startRow/endRow are drawn.
			updateScrollOffsets(actorX, actorY, 1760, 1248);
			updateViewBounds(actorX, actorY, 1760, 1248);

			for (int j = startCol; j < endCol; j++) {
				for (int k = startRow; k < endRow; k++) {
					g.setClip((screenWidth - 1760) + dayPhase + j * 16, (screenHeight - 1248) + mapOffsetY + k * 16,
							16, 16);
					g.drawImage(iconsImage, (screenWidth - 1760) + dayPhase + j * 16
							- (NavigationMidlet.tileData[k][j] - 1) * 16,
							(screenHeight - 1248) + mapOffsetY + k * 16, 20);
				}
			}
			if (this.hour < 6 || this.hour > 19) {
				g.setClip(0, 0, screenWidth, screenHeight);// 设置裁剪区域
				// Thirteen 16 px strips cover 208 px of height.
				for (int i = 0; i < 13; i++)
					g.drawImage(tileImage, 0, 16 * i, 20);
			}
			this.updateClock(g);
			if (soundOn) {
				drawIncomeBox(g);
			}
			drawMovingShip(g);
			drawActor(g);

			// The first matching subState wins. The front ship shows only when none of these
			// dialogs is up, while the battle indicator below is drawn whenever inBattle holds.
			if (subState == 102) {
				drawSideMenu2(g);
			} else if (subState == SKILL_EFFECT) {
				drawMenuBox(g);

			} else if (subState == 101) {

				drawShipIcon(g);

			} else if (subState == 126) {

				drawSaveResult(g);

			} else if (subState == 124) {

				drawFoodDialog(g);

			} else if (subState == 125) {

				drawBattleResult(g);

			} else if (subState == 104) {

				drawEventDialog(g);

			} else if (inBattle) {
				drawFrontShip(g);
			}
			else if (subState == 105) {
				drawBoatSprite(g);
			}
			if (inBattle) {
				drawBattleIndicator(g);
			}

			checkTargetMoved();
		} else if (mode == FIGHT_MODE_MOVE) {

			this.drawPathPhase(g);

		} else if (mode == FOOD_INTRO) {

			drawIntroText(g);

		} else if (mode == RESERVED_1) {

			drawQuote(g);

		}

		running = true;
	}

	// 向右移动时检测前方地块是否可通行,可通行返回2
	private int checkWallDown(int x, int y) {
		int result = 0;
		if (x < screenWidth - 32 - 4
				&& ((x + 24) % 16 != 0 || (((y + 8) % 16 == 0) ? NavigationMidlet.tileData[(y + 1248 - screenHeight + 8) / 16][(x + 1760 - screenWidth + 24) / 16] < blockThreshold
						: (NavigationMidlet.tileData[(y + 1248 - screenHeight + 8) / 16][(x + 1760
								- screenWidth + 24) / 16] < blockThreshold
								&& NavigationMidlet.tileData[(y + 1248 - screenHeight + 8) / 16 + 1][(x + 1760 - screenWidth
										+ 24) / 16] < blockThreshold))))
			result = 2;

		return result;
	}

	/**
	 * The record layout is simply the order of the writes below: 2 bytes, 22 ints, 20 cargo ints,
	 * 24 × (1 + 5) port ints, 25 fleet ints, then 31 booleans, 877 bytes in all. A reader must use
	 * the same order and types, and a field added anywhere shifts everything after it.
	 */
	private void saveProgress() {
		try {
			RecordStore rs = RecordStore.openRecordStore("navigation", true);
			ByteArrayOutputStream bas = null;
			DataOutputStream dos = null;
			byte[] buffer = null;
			try {
				bas = new ByteArrayOutputStream();
				dos = new DataOutputStream(bas);
				dos.writeByte(mode);
				dos.writeByte(subState);
				dos.writeInt(mapChoice);
				dos.writeInt(crewCount);
				dos.writeInt(currentPort);
				dos.writeInt(fundsBonus);
				dos.writeInt(capturedCount);
				dos.writeInt(turnCount);
				dos.writeInt(hour);
				dos.writeInt(coins);
				dos.writeInt(cameraOffsetX);
				dos.writeInt(priceFactor);
				dos.writeInt(gold);
				dos.writeInt(cargoSpace);
				dos.writeInt(actorX);
				dos.writeInt(actorY);
				dos.writeInt(actorFrame);
				dos.writeInt(bankBalance);
				dos.writeInt(anchorX);
				dos.writeInt(anchorY);
				dos.writeInt(cursorX2);
				dos.writeInt(coinCount);
				dos.writeInt(animStep);
				dos.writeInt(counters[2]);

				// Requires cargoLoad of at least 20, cityDistances and portStock of at least 24
				// rows of 5, fleet 5 × 5 and flags 24, or the save stops partway.
				for (int i = 0; i < 20; i++) {
					dos.writeInt(cargoLoad[i]);
				}

				for (int i = 0; i < 24; i++) {
					dos.writeInt(cityDistances[i]);
					for (int j = 0; j < 5; j++) {
						dos.writeInt(portStock[i][j]);
					}
				}
				for (int i = 0; i < 5; i++) {
					for (int j = 0; j < 5; j++) {
						dos.writeInt(fleet[i][j]);
					}
				}
				dos.writeBoolean(hasSound);
				dos.writeBoolean(hasHero);
				dos.writeBoolean(hasCastle);
				dos.writeBoolean(guildMember);
				dos.writeBoolean(canSail);
				dos.writeBoolean(crewFlag);
				dos.writeBoolean(dialogueShown);
				for (int i = 0; i < 24; i++) {
					dos.writeBoolean(flags[i]);
				}

				buffer = bas.toByteArray();

				bas.close();
				dos.close();

			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
			// Record 1 is overwritten only when the store holds exactly one record, and an empty
			// store gets a new record. If building the buffer threw, buffer is still null here, so
			// the write throws and the outer catch drops the save silently.
			if (rs.getNumRecords() != 1) {
				rs.addRecord(buffer, 0, buffer.length);
			} else {
				rs.setRecord(1, buffer, 0, buffer.length);
			}
			rs.closeRecordStore();
		} catch (Exception ex) {

		}
	}

	/**
	 * Manhattan distance from the current enemy target to the cell one row below each of the first
	 * bestLevel units. Only a distance under 61 counts, and ties keep the lowest index. enemyIndex
	 * is left unchanged when no unit is close enough.
	 */
	private void findNearestPoint() {
		int d = 61;
		for (int i = 0; i < bestLevel; i++) {
			int m = Math
					.abs(enemyTargets[targetIndex][0]
							- unitPositions[i][0])
					+ Math.abs(enemyTargets[targetIndex][1]
							- unitPositions[i][1] - 1);
			if (m < d) {
				d = m;
				enemyIndex = i;
			}
		}
		this.cursorX = enemyTargets[targetIndex][0];
		this.cursorY = enemyTargets[targetIndex][1];
	}

	/**
	 * After the last player unit (index bestLevel - 1), the turn passes to the first enemy whose
	 * cargoTable[u][2] is above 0. With none left the fight ends in FOOD_INTRO. Otherwise the next
	 * unit gets menu 106, and the fight still ends if no enemy qualifies.
	 */
	private void advanceToNextPoint() {
		if (this.targetIndex >= bestLevel - 1) {
			int u = 0;
			while (u < enemyTargets.length && cargoTable[u][2] <= 0)
				u++;
			if (u < enemyTargets.length) {
				this.targetIndex = u;
				this.hull = 0;
				this.cursorX = enemyTargets[this.targetIndex][0];
				this.cursorY = enemyTargets[this.targetIndex][1];
				subState = ENEMY_SHIP_APPROACH;
			} else {
				subState = FOOD_INTRO;
				computeEarnings();
			}
		} else {
			battleState = 0;
			this.targetIndex += 1;
			subState = 106;
			this.cursorX = unitPositions[this.targetIndex][0];
			this.cursorY = unitPositions[this.targetIndex][1];
			int u;
			for (u = 0; u < enemyTargets.length && cargoTable[u][2] <= 0; u++)
				;
			if (u >= enemyTargets.length) {
				subState = FOOD_INTRO;
				computeEarnings();
			}
			checkReachability(this.targetIndex);
		}
	}

	/**
	 * Looks for the next enemy after targetIndex with cargoTable[u][2] above 0, and past the last
	 * one the turn returns to unit 0. With bestLevel at 0 or less the fight ends instead: subState
	 * 98 if hasAnyPlacement, otherwise mode RESERVED_1.
	 */
	private void advanceToNextTarget() {
		if (this.targetIndex == enemyTargets.length - 1) {
			if ( bestLevel <= 0) {
				if (hasAnyPlacement())
					subState = 98;
				else {
					mode = RESERVED_1;
				}
			} else {
				this.targetIndex = 0;
				this.battleState = 0;
				subState = 106;
				this.cursorX = unitPositions[targetIndex][0];
				this.cursorY = unitPositions[targetIndex][1];
				this.hull = 0;
				checkReachability(this.targetIndex);
			}
		} else {
			int u = 0;
			for (u = this.targetIndex + 1; u < enemyTargets.length
					&& cargoTable[u][2] <= 0; u++)
				;
			if (u < enemyTargets.length) {
				if ( bestLevel <= 0) {
					if (hasAnyPlacement())
						subState = 98;
					else {
						mode = RESERVED_1;
					}
				} else {
					this.targetIndex = u;
					this.hull = 0;
					this.cursorX = enemyTargets[this.targetIndex][0];
					this.cursorY = enemyTargets[this.targetIndex][1];
					subState = ENEMY_SHIP_APPROACH;
				}
			} else {
				if ( bestLevel <= 0) {
					if (hasAnyPlacement())
						subState = 98;
					else {
						mode = RESERVED_1;
					}
				} else {
					this.targetIndex = 0;
					this.battleState = 0;
					subState = 106;
					this.cursorX = unitPositions[targetIndex][0];
					this.cursorY = unitPositions[targetIndex][1];
					this.hull = 0;
					checkReachability(this.targetIndex);
				}
			}
		}
	}

	/**
	 * A 32 px panel 4 px above the bottom; once confirmed, soundOn is cleared and the box stops
	 * appearing.
	 */
	private void drawIncomeBox(Graphics g) {
		drawTiledPanel(g, 0, screenHeight - 4 - 32, 176, 32);

		this.drawTypewriterText(g, "收到港口投资收益,金额:" + computeTotalCost(), "", 1, 6, screenHeight - 4
				- 23);
		if (this.confirmState == 1) {
			this.soundOn = false;
		}
	}

	// 以(x, y)为中心绘制菱形范围,tipo为半径
	private void drawTileRing(Graphics g, int tipo, int framesotile, int x, int y) {
		// Covers 13 cells for tipo 2 and 25 for tipo 3, and any other value draws nothing.
		// framesotile picks the 32 px column of dialogImage.
		if (tipo == 2) {
			for (int i = 0; i <= 2; i++) {
				for (int j = 0; j < 5; j++) {
					g.setClip((screenWidth - 512) + dayPhase + (x - 2 + j) * 32,
							(screenHeight - 512) + mapOffsetY + y * 32, 32, 32);
					g.drawImage(this.dialogImage, (screenWidth - 512) + dayPhase + (x - 2 + j - framesotile) * 32,
							(screenHeight - 512) + mapOffsetY + y * 32, 20);
				}
				for (int j = 0; j < 3; j++) {
					g.setClip((screenWidth - 512) + dayPhase + (x - 1 + j) * 32,
							(screenHeight - 512) + mapOffsetY + (y - 1) * 32, 32, 32);
					g.drawImage(this.dialogImage, (screenWidth - 512) + dayPhase + (x - 1 + j - framesotile) * 32,
							(screenHeight - 512) + mapOffsetY + (y - 1) * 32, 20);

					g.setClip((screenWidth - 512) + dayPhase + (x - 1 + j) * 32,
							(screenHeight - 512) + mapOffsetY + (y + 1) * 32, 32, 32);
					g.drawImage(this.dialogImage, (screenWidth - 512) + dayPhase + (x - 1 + j - framesotile) * 32,
							(screenHeight - 512) + mapOffsetY + (y + 1) * 32, 20);
				}
				g.setClip((screenWidth - 512) + dayPhase + (x) * 32,
						(screenHeight - 512) + mapOffsetY + (y + 2) * 32, 32, 32);
				g.drawImage(this.dialogImage, (screenWidth - 512) + dayPhase + (x - framesotile) * 32,
						(screenHeight - 512) + mapOffsetY + (y + 2) * 32, 20);

				g.setClip((screenWidth - 512) + dayPhase + (x) * 32,
						(screenHeight - 512) + mapOffsetY + (y - 2) * 32, 32, 32);
				g.drawImage(this.dialogImage, (screenWidth - 512) + dayPhase + (x - framesotile) * 32,
						(screenHeight - 512) + mapOffsetY + (y - 2) * 32, 20);
			}
		} else if (tipo == 3) {
			for (int i = 0; i < 7; i++) {
				g.setClip((screenWidth - 512) + dayPhase + (x - 3 + i) * 32,
						(screenHeight - 512) + mapOffsetY + y * 32, 32, 32);
				g.drawImage(this.dialogImage, (screenWidth - 512) + dayPhase + (x - 3 + i - framesotile) * 32,
						(screenHeight - 512) + mapOffsetY + y * 32, 20);
			}
			for (int i = 0; i < 5; i++) {
				g.setClip((screenWidth - 512) + dayPhase + (x - 2 + i) * 32,
						(screenHeight - 512) + mapOffsetY + (y - 1) * 32, 32, 32);
				g.drawImage(this.dialogImage, (screenWidth - 512) + dayPhase + (x - 2 + i - framesotile) * 32,
						(screenHeight - 512) + mapOffsetY + (y - 1) * 32, 20);

				g.setClip((screenWidth - 512) + dayPhase + (x - 2 + i) * 32,
						(screenHeight - 512) + mapOffsetY + (y + 1) * 32, 32, 32);
				g.drawImage(this.dialogImage, (screenWidth - 512) + dayPhase + (x - 2 + i - framesotile) * 32,
						(screenHeight - 512) + mapOffsetY + (y + 1) * 32, 20);
			}

			for (int i = 0; i < 3; i++) {
				g.setClip((screenWidth - 512) + dayPhase + (x - 1 + i) * 32,
						(screenHeight - 512) + mapOffsetY + (y - 2) * 32, 32, 32);
				g.drawImage(this.dialogImage, (screenWidth - 512) + dayPhase + (x - 1 + i - framesotile) * 32,
						(screenHeight - 512) + mapOffsetY + (y - 2) * 32, 20);

				g.setClip((screenWidth - 512) + dayPhase + (x - 1 + i) * 32,
						(screenHeight - 512) + mapOffsetY + (y + 2) * 32, 32, 32);
				g.drawImage(this.dialogImage, (screenWidth - 512) + dayPhase + (x - 1 + i - framesotile) * 32,
						(screenHeight - 512) + mapOffsetY + (y + 2) * 32, 20);
			}

			g.setClip((screenWidth - 512) + dayPhase + (x) * 32,
					(screenHeight - 512) + mapOffsetY + (y + 3) * 32, 32, 32);
			g.drawImage(this.dialogImage, (screenWidth - 512) + dayPhase + (x - framesotile) * 32,
					(screenHeight - 512) + mapOffsetY + (y + 3) * 32, 20);

			g.setClip((screenWidth - 512) + dayPhase + (x) * 32,
					(screenHeight - 512) + mapOffsetY + (y - 3) * 32, 32, 32);
			g.drawImage(this.dialogImage, (screenWidth - 512) + dayPhase + (x - framesotile) * 32,
					(screenHeight - 512) + mapOffsetY + (y - 3) * 32, 20);
		}
	}

	private void drawPathPhase(Graphics g) {
		// The cursor snaps to the current unit only on the first call; initStage keeps later
		// frames from resetting it.
		if (this.initStage == 0) {
			this.cursorX = unitPositions[targetIndex][0];
			this.cursorY = unitPositions[targetIndex][1];
			this.initStage = 1;
		}
		// The battle field is 512 × 512 px in 32 px cells. Cell column 3 maps to screen x 96 +
		// screenWidth - 512.
		int cx = this.cursorX * 32 + (screenWidth - 512);
		int cy = this.cursorY * 32 + (screenHeight - 512);

		updateScrollOffsets(cx, cy, 512, 512);
		updateViewBounds(cx, cy, 512, 512);

		this.drawWaterTiles(g, 512, 512);

		if (subState == TURN_AI) {
			drawTileRing(g, goodsTable[fleet[targetIndex][1]][1], 1,
					unitPositions[targetIndex][0],
					unitPositions[targetIndex][1]);
		} else if (subState == ENEMY_AI_CALC) {
			drawTileRing(g, cannonStats[fleet[targetIndex][2]][1], 0,
					unitPositions[targetIndex][0],
					unitPositions[targetIndex][1]);
		} else if (subState == SHIP_AI_ANIMATE) {
			this.moveUnit();
		} else if (subState == ENEMY_AI_ANIMATE) {
			this.checkCellHit();
		} else if (subState == PATH_COMPUTING) {
			this.checkMoveTarget();
		} else if (subState == PLAYER_TURN) {
			advanceToNextPoint();
		} else if (subState == ENEMY_SHIP_APPROACH) {
			if (this.findFreeTarget()) {
				drawTileRing(g, cannonStats[cargoTable[targetIndex][1]][1], 0,
						enemyTargets[targetIndex][0],
						enemyTargets[targetIndex][1]);
			} else {
				drawTileRing(g, goodsTable[cargoTable[targetIndex][0]][1], 1,
						enemyTargets[targetIndex][0],
						enemyTargets[targetIndex][1]);
			}
			// hull counts highlight frames. From 5 on, the enemy animates toward a unit when
			// enemyIndex equals bestLevel, otherwise it goes to APPROACH_END.
			this.hull++;

			if (this.hull >= 5)
				if (enemyIndex == bestLevel)
					subState = APPROACH_ANIMATE;
				else {
					subState = APPROACH_END;
					this.battleState = 0;
				}
		} else if (subState == APPROACH_ANIMATE) {
			// At hull 5 the nearest unit is picked and hull becomes 6. After that there is one
			// step every other frame until hull reaches 9, so three steps over about six frames.
			if (this.hull == 5) {
				this.findNearestPoint();
				this.hull++;
			} else if (this.hull == 9) {
				if (this.findFreeTarget()) {
					this.cursorX = enemyTargets[targetIndex][0];
					this.cursorY = enemyTargets[targetIndex][1];
					subState = ENEMY_SHIP_APPROACH;
					this.hull = 0;
				} else {
					this.advanceToNextTarget();
				}
			} else if (this.midlet.frameCount % 2 == 0) {
				this.hull++;
				this.stepTowardTarget();
			}
		}

		// Fleets are drawn after the range ring so the sprites sit on top. 99 and 98 are tested
		// separately and overlay whatever was drawn above.
		this.drawFleetSprites(g, unitPositions, 0);
		this.drawFleetSprites(g, enemyTargets, 1);

		if (subState == TURN_AI) {
			this.drawSprite(g, 1);
		} else if (subState == ENEMY_AI_CALC) {
			this.drawSprite(g, 0);
		} else if (subState == SHIP_MOVE_ANIMATE) {
			this.animateShipMove(g);
		} else if (subState == APPROACH_END) {
			this.animateEnemyMove(g);
		} else if (subState == 106) {
			this.drawMenuPanel(g);
			phase = 106;
		} else if (subState == 107) {
			this.drawSubMenu(g);
			phase = 107;
		} else if (subState == RESERVED_1) {
			this.drawWarBox(g);
		} else if (subState == FOOD_INTRO) {
			this.showPlunder(g);
		}
		if (subState == 99) {
			this.drawFleetEscaped(g);
		} else if (subState == 98) {
			this.drawEscapeSuccess(g);
		}
	}

	/**
	 * Water cycles through three frames. i advances every 9 frames and j + k staggers neighbours:
	 * j + k = 4 at frameCount 20 gives (4 + 2) % 3 = 0.
	 */
	private void drawWaterTiles(Graphics g, int xObj, int yObj) {
		int i = this.midlet.frameCount / 9;
		int j;
		int k;

		for (j = startCol; j < endCol; j++) {
			for (k = startRow; k < endRow; k++) {
				g.setClip((screenWidth - xObj) + dayPhase + j * 16,
						(screenHeight - yObj) + mapOffsetY + k * 16, 16, 16);
				g.drawImage(iconsImage, (screenWidth - xObj) + dayPhase + j * 16
						- ((j + k + i) % 3) * 16,
						(screenHeight - yObj) + mapOffsetY + k * 16,
						20);
			}
		}
	}

	/**
	 * Confirming switches to mode RESERVED_1.
	 */
	private void drawWarBox(Graphics g) {
		drawTiledPanel(g, 0, screenHeight - 4 - 32, 176, 32);

		this.drawTypewriterText(g, "我们全军覆没!", "", 1, 6, screenHeight
				- 4 - 32 + 7);
		if (this.confirmState == 1) {
			mode = RESERVED_1;
		}
	}

	/**
	 * Three 11 px rows at offsets 9, 23 and 37 are cut from digitImage by shifting it up in 32 px
	 * steps. The highlight moves 14 px per selectedShip, but sits on the third row whenever
	 * selectedShip equals eventX.
	 */
	private void drawMenuPanel(Graphics g) {
		drawTiledPanel(g, screenWidth - 48, screenHeight - 57 - 4,
				48, 57);
		g.setClip(screenWidth - 35, screenHeight - 57 - 4 + 9, 48,
				11);
		g.drawImage(this.digitImage, screenWidth - 35, screenHeight - 57 - 4
				+ 9 - 35 * 32, 20);

		g.setClip(screenWidth - 35, screenHeight - 57 - 4 + 23, 48,
				11);
		if (eventX == 2) {
			g.drawImage(this.digitImage, screenWidth - 35, screenHeight - 57
					- 4 + 23 - 1136, 20);
		} else {
			g.drawImage(this.digitImage, screenWidth - 35, screenHeight - 57
					- 4 + 23 - 36 * 32, 20);
		}
		g.setClip(screenWidth - 35, screenHeight - 57 - 4 + 37, 48,
				11);
		g.drawImage(this.digitImage, screenWidth - 35, screenHeight - 57 - 4
				+ 37 - 3 * 32, 20);

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(163, 144, 118);
		if (this.selectedShip == eventX)
			g.drawRect(screenWidth - 40, screenHeight - 57 - 4 + 35, 32, 14);
		else
			g.drawRect(screenWidth - 40, screenHeight - 57 - 4 + 7
					+ this.selectedShip * 14, 32, 14);
	}

	/**
	 * Two-row version of the same panel, 43 px high.
	 */
	private void drawSubMenu(Graphics g) {
		drawTiledPanel(g, screenWidth - 48, screenHeight - 43 - 4,
				48, 43);
		g.setClip(screenWidth - 35, screenHeight - 43 - 4 + 9, 48,
				11);
		g.drawImage(this.digitImage, screenWidth - 35, screenHeight - 43 - 4
				+ 9 - 1136, 20);
		g.setClip(screenWidth - 35, screenHeight - 43 - 4 + 23, 48,
				11);
		g.drawImage(this.digitImage, screenWidth - 35, screenHeight - 43 - 4
				+ 23 - 3 * 32, 20);

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(163, 144, 118);
		g.drawRect(screenWidth - 40, screenHeight - 43 - 4 + 7
				+ this.selectedShip * 14, 32, 14);
	}

}
