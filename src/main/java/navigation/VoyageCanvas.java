/*
 * Runs a trading and naval-battle game on a full-screen MIDP canvas. keyPressed and keyReleased
 * move selections and switch the mode and subState codes, and paint dispatches on those codes to
 * the pickers, port screens, scrolling world map, grid battle and ending texts. Many draw methods
 * also commit game changes: each dialog types its text through drawTypewriterText and acts on the
 * frame where confirmState reaches 1. Tables are parallel arrays indexed by port (24), good id
 * (20) or ship type (5). saveProgress and loadGame move the same fields, in the same order,
 * through record 1 of the navigation store.
 */
package navigation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/*
 * Canvas of the voyage trading game: game state fields, with the port, goods,
 * price and dialogue tables set up in the constructor.
 */
public final class VoyageCanvas extends Canvas {
    private int keyCode;
    private int screenHeight;
    /**
     * Days between pirate checks. updateClock uses it as a modulus on totalDays, so it must never
     * reach zero. computeDifficulty replaces the initial 25 when the fleet leaves port, when a
     * year ends and after a won battle.
     */
    private int pirateInterval;
    /**
     * Logical screen width. Every layout, map and battle formula uses it together with
     * screenHeight (208) rather than the canvas size. Map coordinates in this class are the
     * positions things would have on screen with both scroll offsets at 0, when the bottom-right
     * corner of the 1760 by 1248 world map touches the bottom-right corner of the screen.
     */
    private int screenWidth = 176;
    private int keyState;
    private byte actionResult;
    private Image cargoIcons;
    private int titleHeight;
    private int oldKeyState;
    private int[] equipTimer;
    private int[][] equipBuy;
    private Image digits;
    private int shotLength;
    private boolean requestExit;
    private int[] scrollOffsets;
    private int[][] equipBonus;
    private int[][] priceAdjust;
    private int[][] equipItem;
    private Image spriteSheet;
    private int menuIndex;
    private int menuDelay;
    private int[] weatherDamage;
    private int stateTimer;
    private int totalFrames;
    private boolean paused;
    private String[] tipTexts;
    private boolean musicOn;
    private int wallHealth;
    private int fadeFrame;
    private int[][] treasure;
    private int selIndex;
    private int captiveCount;
    private int hero;
    private int enemyMaxHp;
    private boolean warning;
    private boolean showWin;
    private boolean night;
    private int scrollX;
    private int scrollY;
    private int skyAlpha;
    private boolean hasBoss;
    private int[] cargoCounts;
    /**
     * Cleared by both constructors and set at the end of every paint, so keyPressed ignores keys
     * until a frame has been drawn. The quit row of the pause menu clears it again.
     */
    public boolean running;
    private boolean dialogueActive;
    private Image portNamesImg;
    private String[] targetNames;
    private int[] goodsStock;
    private int shipCount;
    private Image dialogImage;
    private int voyageCount;
    private int menuHover;
    private int animAngle;
    private int showFlag;
    private int titleIndex;
    private int guideIndex;
    private int controlsIndex;
    private int battleTick;
    private int battleDir;
    private int storyIndex;
    private boolean stormActive;
    /**
     * Owning midlet. Its frameCount drives every animation and random seed, and it provides sound,
     * resource files, maps and the pause flag. It must be set before loadImages runs.
     */
    public NavigationMidlet midlet;
    private int infoIndex;
    private int gridStep;
    private int nightCounter;
    private int menuDamping;
    private int maxShips;
    private int wallRatio;
    private int currentBroadside;
    private boolean showEvent;
    private Image boatImage;
    private Image smallDigitsImage;
    private boolean fleeing;
    private int currentHpRatio;
    private int mapOffsetY;
    private int visibleCount;
    private Image footSprite;
    private int[][] routePoints;
    private String[] portNames;
    private int[][] shipSprite;
    private int[][] portLatitude;
    private String[][] prices;
    private int[][] battleDamage;
    private int skyDarkness;
    private int cloudRange;
    private Image arrowImage;
    private String[][][] dialogScripts;
    private int dayNum;
    private String[][] eventTexts;
    private int[] portFlags;
    private int[] fleetStats;
    private int musicVolume;
    private Image[] frameImages;
    private int gameSpeed;
    private int waveAmp;
    private boolean dialogHasChoice;
    private Image iconImage;
    private boolean starting;
    private Image[] effectImages;
    private int[][] leader;
    private int enemyHp;
    private boolean fadingOut;
    private boolean saveReady;
    private int portInfoY;
    private int heroIndex;
    private Image[] tileImages;
    /**
     * Top-level screen code: 51 hero pick, 52 career pick, 53 home-port load, 54 in port, 55 world
     * map, 56 battle, 122 lost ending and 123 won ending. The pause menu sets 2 or 7 when leaving.
     * It is saved as a single byte.
     */
    public byte mode;
    /**
     * Screen within the current mode. The port uses 53 and 57 to 90, plus 127 for a first-visit
     * greeting. The map uses 100 to 105, the battle uses 93 to 112 and reuses 122 and 123, and 124
     * to 126 are the shared pause menus. updateClock advances time only while it lies in 51..123.
     */
    public byte subState;
    private int bossIndex;
    private int enemyWeight;
    private boolean[] battleStatus;
    private Image militarySprite;
    private int enemyMaxWeight;
    private int totalGold;
    private Image flagSprite;
    private int sortDir;
    private int[][] mapCells;
    private int[][] fleetTable;
    private Image rotationImage;
    private int menuRows;
    private int menuCols;
    private Image snapshot;
    private int sortKey;
    private int treasureRow;
    private int treasureCol;
  /**
   * Tile codes below this value count as open water in every movement, spawn and wandering-ship
   * test on the world map.
   */
  private int passableTileLimit;
  private int[] shipTypeCrew;
  /**
   * Ship-type columns as the code reads them: 0 full hit points, 1 movement reach in battle cells,
   * 2 a multiplier for cannon damage and cannon price, 3 hold capacity, 4 list price, 5 the cannon
   * type fitted when the ship is bought.
   */
  private int[][] shipTypes;
  /**
   * Amounts chosen on the buy screen, one per column of the port's portGoods row, not per good id.
   * They are cleared after a purchase completes.
   */
  private int[] buyAmounts;
  private int[][] portShipyard;
  /**
   * Columns 0 to 4 are the goods a port trades, in the order buyAmounts and portStock use. Column
   * 5 names the good mentioned in the purchase message.
   */
  private int[][] portGoods;
  /**
   * Cannon-type columns: 0 damage unit, 1 firing reach in battle cells (Manhattan distance), 2
   * unit price. Damage and price are both multiplied by column 2 of a shipTypes row.
   */
  private int[][] cannonStats;
  /**
   * Day of the month, starting at 1. It passes monthLengths[month] only for the single step that
   * triggers the month change in updateClock.
   */
  private int turnCount;
  private int[] monthLengths;
  private int menuOffset;
  private String[] governorLines;
  /**
   * Enemy rows: 0 ship type, 1 cannon type, 2 current hit points. Any row with hit points at 0 or
   * below is treated as sunk by movement, targeting, drawing and turn order.
   */
  private int[][] enemyShips;
  /**
   * -1 means no sea event is running. Otherwise it is the index of the text of
   * eventTexts[seaEvent] shown by drawEventDialog, increased by checkTargetMoved on each trigger.
   */
  private int eventIndex;
  private int charWidth;
  private int hour;
  /**
   * Gold invested per port, capped at 200000 per port by drawInvestDialog. computeMonthlyIncome
   * reads the whole array each month.
   */
  private int[] portInvestment;
  private String[] goodsNames;
  /**
   * Units of each good id carried across the whole fleet. freeHoldSpace subtracts their sum from
   * the fleet's capacity.
   */
  private int[] cargoLoad;
  /**
   * On the sell screen, the last filled index of cargoSlots. A value of -1 tells drawItemList to
   * rebuild the list through collectSelected, and handleSlotMenu sets it back to -1 whenever that
   * screen closes.
   */
  private int hoveredIndex;
  private int minute;
  private int gold;
  private int month;
  /**
   * Stock left per port and per column of its portGoods row. Buying lowers it, selling returns
   * units, and the month change refills every entry to 300.
   */
  private int[][] portStock;
  private int[][] portCoords;
  /**
   * World pixel coordinates per port. Columns 0 and 1 are the point findNearbyPort measures
   * docking distance from, and columns 2 and 3 are where drawReturnToMap places the ship on
   * leaving.
   */
  private int[][] cityPositions;
  private String[][] portGreetings;
  private int[][] goodsPrices;
  /**
   * Per-mille multiplier on every price, where 1000 means list price. adjustPriceFactor raises it
   * after purchases and lowers it after sales, and updateClock resets it to 1000 each month.
   */
  private int priceFactor;
  private String[][][] storyDialogs;
  /**
   * Good ids that have cargo, packed from index 0 and ended by -1. Both the sell screen rows and
   * handleSlotMenu map a row to a good through it.
   */
  private int[] cargoSlots;
  /**
   * Amounts to sell, indexed by good id. drawTradeIncome returns them to port stock and cargo,
   * then zeroes them.
   */
  private int[] sellAmounts;
  private Image[] shipImages;
  /**
   * Fleet columns: 0 occupied flag, 1 ship type, 2 cannon type, 3 current hit points, 4 upgrade
   * row bought in the refit screen (-1 for none). Many loops stop at the first slot whose flag is
   * 0, so occupied slots must stay packed at the front.
   */
  private int[][] fleet;
  private Image[] soundImages;
  /**
   * Set once a port's opening script or greeting has run. drawDocking sends first visits to state
   * 127, drawRadar draws dots for visited ports, and several city events count the entries.
   */
  private boolean[] visitedPorts;
  private int year;
    /**
     * Price or payout of the dialog on screen. Confirm screens mostly compute it on the frame
     * stateFrame is 0 and then both show and charge the stored value. tallyTrade and
     * computeBattleReward fill it for the screen that follows.
     */
    private int dealAmount;
    /**
     * Acting unit in battle. It indexes unitPositions and fleet during the player phase and
     * enemyUnitPositions and enemyShips during the enemy phase.
     */
    private int targetIndex;
    /**
     * Unit menu (106 or 107) that was open when the attack cursor was chosen. checkCellHit returns
     * there when the chosen cell holds no enemy.
     */
    private byte phase;
    private Image nightImage;
    /**
     * Enemy row hit by the current player shot, chosen by checkCellHit.
     */
    private int targetEnemy;
    /**
     * Pixels the current cannonball has travelled, counted from 8 up to shotLength.
     */
    private int animStep;
    private boolean limitTurns;
    private Image bannerImage;
    /**
     * Days of food left. It drops by one at each world-map midnight and grows when supplies are
     * bought. Going below zero opens state 104, which ends the game.
     */
    private int foodDays;
    /**
     * Own unit the acting enemy aims at. findFreeTarget sets it to activeShips when no unit is in
     * range, and drawPathPhase reads that value as the signal to move instead of shoot.
     */
    private int attackedShip;
    /**
     * Row of eventTexts for the running sea event. It is drawn by randomBelow(8), so it lies in
     * 0..8.
     */
    private int seaEvent;
    /**
     * 0, 1 or 2 from the career picker. It adds to the difficulty sum and picks the ending texts.
     */
    private int career;
    /**
     * True from spawnPirates until the pirate dialog starts the battle or an attack check starts
     * one. While it is set, handleMapKey ignores keys and paint draws the pirate boat.
     */
    private boolean pirateApproaching;
    /**
     * 0 tells drawPathPhase to put the cursor on the acting unit on its next frame. initPositions
     * resets it at every battle start.
     */
    private int initStage;
    /**
     * Shot animation step: 0 set-up, 1 ball in flight, 2 to 4 impact frames, 5 turn over, 6 to 11
     * sinking burst, 12 damage applied to the sinking ship.
     */
    private int battleState;
    private Image uiStripImage;
    /**
     * Used in more than one sense. In battle, the fleet lists and the ship info screen it counts
     * ships, or holds the last row index. enterMap and drawReturnToMap store the highest ship type
     * in it to pick boatImage, so each screen sets it before reading it.
     */
    private int activeShips;
    /**
     * Last row index of battle menu 106: 2 when the acting unit has an enemy in cannon reach, so
     * an attack row is offered, otherwise 1.
     */
    private int unitMenuRows;
    /**
     * endCol, endRow, startCol and startRow bound the visible tile window computed by
     * updateViewBounds, with both end values exclusive. The spawn searches and the wandering ship
     * also read them.
     */
    private int endCol;
    private int endRow;
    /**
     * Position of the wandering ship, in the same screen-relative map space as actorX. It is saved
     * with the game.
     */
    private int movingShipX;
    private int movingShipY;
    private int startCol;
    private int startRow;
    /**
     * Actor position when the last sea event step fired. checkTargetMoved measures travel from
     * this point.
     */
    private int eventRefX;
    private int eventRefY;
    private Image digitsImage;
    /**
     * Screen-relative map position of the pirate boat, chosen by spawnPirates.
     */
    private int boatOffsetX;
    private int boatOffsetY;
    /**
     * Row into every 24-row port table. It is set by the home-port choice in paint, by
     * findNearbyPort when docking, and by loadGame.
     */
    private int currentPort;
    private Image portTilesImage;
    private Image backdropImage;
    private Image[] buttonImages;
    /**
     * Battle grid cell under the cursor, 0..15 on each axis. During the enemy phase it also holds
     * the acting enemy's starting cell or the cell being hit.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Held-direction flags, set by handleMapKey and cleared by keyReleased or hideNotify.
     * drawActor moves the ship one step per frame while one of them is set.
     */
    private boolean downHeld;
    private boolean leftHeld;
    private boolean rightHeld;
    private boolean upHeld;
    /**
     * Player ship position in screen-relative map space. The world pixel is actorX + 1760 -
     * screenWidth, so actorX 0 is 1584 px into the map at width 176.
     */
    private int actorX;
    private int actorY;
    private Image compassImage;
    private int tradeQuantity;
    private int battlesWon;
    private int[][] unitPositions;
    private int[][] enemyUnitPositions;
    private Image menuTextImage;
    /**
     * Counts finished passes of drawTypewriterText. Each dialog acts when it reaches 1 and sets it
     * back to 0. drawCityEvent and drawScrollingText reuse it as a line counter.
     */
    private int confirmState;
    /**
     * Index of the last character drawTypewriterText shows, or the scroll step in
     * drawScrollingText. It is 0 when a dialog opens and again after every finished pass, which is
     * when confirm screens compute their price.
     */
    private int stateFrame;
    private Image seaTilesImage;
    /**
     * Horizontal scroll added to all map drawing. 0 keeps the map's right edge on the screen's
     * right edge, and mapWidth - screenWidth brings the map's left edge to x 0.
     */
    private int mapOffsetX;
  /**
   * Days elapsed since the start. The pirate check in updateClock takes it modulo pirateInterval.
   */
  private int totalDays;
  /**
   * Cursor row in whichever menu is open. Several screens still read it after confirm (fleet slot,
   * supply days, upgrade row), so handlers reset it only once the next screen no longer needs it.
   */
  private int selection;
  /**
   * 32-px frame of boatImage for the player ship: 0-1 right, 2-3 left, 4-5 down, 6-7 up. The low
   * bit flips every frame while moving.
   */
  private int actorFrame;
  /**
   * Frame counter of the wandering ship's cycle: waiting, spawning, then moving, as drawMovingShip
   * describes.
   */
  private int movingShipTimer;
  private int movingShipFrame;
  /**
   * 0 when the wandering ship spawned on the left and heads right, 1 when it spawned on the right
   * and heads left.
   */
  private int movingShipSide;
  /**
   * False on arrival in port. While it is false, paint runs drawCityEvent instead of the port
   * screens, and drawReturnToMap clears it again on departure.
   */
  private boolean cityEventShown;
  /**
   * The five certificate flags are granted by city and sea events and tested together by
   * checkWinCondition. All of them are saved.
   */
  private boolean navigatorCertificate;
  private boolean tycoonCertificate;
  private boolean merchantHonor;
  private boolean mermaidCertificate;
  private boolean bottleCertificate;
  /**
   * Set once the governor's line in state 58 has finished. Until then keyPressed ignores keys in
   * that state, and leaving port clears it.
   */
  private boolean dialogueShown;
  private boolean nearCity;
  /**
   * Destination cell accepted by checkCollision. moveUnit walks the acting unit toward it.
   */
  private int moveTargetX;
  private int moveTargetY;

	/**
	 * Mode codes 51 to 56 are hero pick, career pick, home-port load, port, world map and battle.
	 * The world-map mode is written as the literal 55 throughout.
	 */
	private static final byte IN_PORT = 54;

	private static final byte LOAD_HOME_PORT = 53;
	private static final byte HERO_SELECT = 51;
	private static final byte CAREER_SELECT = 52;

	private static final byte BATTLE = 56;
	/**
	 * Battle subState codes. WON and LOST are also mode codes for the endings, and
	 * advanceToNextPoint uses WON as a subState for the reward dialog.
	 */
	private static final int UNIT_MOVE = 93;
	private static final int PLAYER_SHOT = 94;
	private static final int ENEMY_TURN = 95;
	private static final int ENEMY_MOVE = 96;
	private static final int ENEMY_SHOT = 97;
	private static final int WON = 123;
	private static final int LOST = 122;
	private static final int MOVE_CURSOR 		= 108;
	private static final int ATTACK_CURSOR 	= 109;
	private static final int CHECK_MOVE= 110;
	private static final int CHECK_ATTACK= 111;
	private static final int NEXT_UNIT 	= 112;
	/**
	 * World-map subState reached from the second row of the sea menu.
	 */
	private static final int DOCKING 	= 103;
	/**
	 * Hold space left after a ship sale, computed in confirmSale. drawShipInfo reuses it for the
	 * total cargo.
	 */
	private int capacityLeft;
	private int[][] routeTable;
	private Image panelImage;
	/**
	 * Set at a month change when the investment income is positive. The income box overlays the
	 * screen until its text has finished.
	 */
	private boolean incomeDue;
	/**
	 * Frames spent in the current enemy step. drawPathPhase uses 5 as the hand-over from highlight
	 * to action and 9 as the end of movement.
	 */
	private int enemyTurnFrame;
	private int tickCount;
	private int markerX;
	private int markerY;
	private int dirX,dirY;
	/**
	 * Fleet slot a purchase writes to (drawBuyShip) or that refits and repairs apply to
	 * (drawShipSelect, drawRepairList).
	 */
	private int dealSlot;
   private byte menuLevel;
   private Image shipMenuImage;
   private boolean hasShips;
   private int hullType;
   private boolean hasSound;
   private int cargoCount;
   private int turnSpeed;
    private int[][] cargoTable1;
    private int waitTicks;
    private int enemyCount;
    private boolean boatSunk;
    private int appendIndex;
    private int goodsIndex;
    private boolean active;
    private Image backgroundImage;
    private int sailState;
    private int[][] portCoordinates;
    private int[] shipTypePrices;
    private int[][] enemyPositions;
    private int maxFleetSize;
    private int targetX;
    private int targetY;
    private boolean enemyInRange;
    private int attackPower;
    private int defensePower;
    private int animationFrame;
    private int viewX;
    private int viewY;

    /**
     * Fills a second set of tables (leader, treasure, battleDamage, priceAdjust, equipBonus,
     * equipBuy, equipTimer, equipItem, portLatitude, shipSprite, dialogScripts, prices, tipTexts,
     * targetNames) with the values the midlet constructor stores in fleet, enemyShips,
     * goodsPrices, portGoods, portShipyard, shipTypes, shipTypeCrew, cannonStats, cityPositions,
     * portCoords and the text tables. eventTexts and portNames are the same fields in both
     * constructors. It sets no midlet and loads no images, so arrays such as portStock and
     * monthLengths stay null.
     */
    public VoyageCanvas() {
        screenHeight = 208;
        // titleHeight 4, selIndex -1, menuHover -1 and a 24-entry battleStatus take the values the
        // other constructor gives passableTileLimit, eventIndex, hoveredIndex and visitedPorts.
        titleHeight = 4;
        pirateInterval = 25;
        selIndex = -1;
        menuHover = -1;
        battleStatus = new boolean[24];
        // Same rows as fleet: one starting ship in slot 0 with 150 hit points, and empty slots 1
        // to 4.
        leader = new int[][]{{1, 0, 0, 150, -1}, {0, 3, 4, 11, -1}, {0, 3, 4, 11, -1}, {0, 3, 4, 10, -1}, {0, 0, 0, 0, -1}};
        treasure = new int[][]{{4, 4, 100}, {4, 4, 100}, {4, 4, 100}, {4, 4, 100}, {4, 4, 100}};
        battleDamage = new int[][]{{30, 150, 43, 120, 126, 400, 350, 267, 157, 25, 80, 197, 123, 15, 69, 52, 425, 51, 76, 283},
                {30, 150, 45, 120, 113, 400, 312, 273, 146, 26, 83, 196, 131, 16, 73, 56, 382, 38, 73, 278},
                {37, 170, 50, 125, 90, 352, 324, 253, 158, 21, 76, 185, 122, 35, 65, 43, 364, 39, 86, 264},
                {37, 170, 55, 130, 95, 350, 325, 250, 157, 22, 72, 187, 125, 36, 64, 42, 368, 42, 85, 265},
                {30, 200, 37, 135, 100, 369, 310, 261, 156, 26, 60, 203, 96, 17, 74, 40, 376, 46, 79, 286},
                {30, 180, 36, 137, 80, 371, 326, 265, 165, 27, 63, 198, 93, 16, 76, 39, 386, 35, 68, 291},
                {30, 200, 42, 145, 112, 342, 356, 263, 186, 28, 69, 195, 96, 21, 63, 35, 367, 38, 75, 283},
                {25, 200, 45, 143, 113, 351, 346, 267, 178, 27, 68, 185, 97, 25, 72, 37, 375, 30, 71, 274},
                {40, 170, 41, 151, 125, 356, 300, 273, 196, 30, 71, 187, 103, 14, 72, 39, 396, 40, 70, 273},
                {40, 170, 39, 161, 136, 200, 390, 263, 200, 39, 65, 206, 104, 17, 68, 43, 412, 50, 66, 300},
                {45, 200, 31, 125, 146, 215, 326, 273, 173, 25, 63, 187, 93, 13, 75, 46, 378, 42, 60, 276},
                {30, 180, 29, 142, 145, 221, 345, 265, 163, 27, 67, 193, 86, 10, 61, 49, 371, 46, 64, 286},
                {42, 210, 26, 123, 136, 234, 316, 263, 152, 24, 62, 196, 80, 19, 81, 38, 381, 43, 68, 284},
                {40, 200, 27, 131, 137, 235, 313, 262, 143, 26, 62, 201, 81, 21, 80, 37, 375, 49, 62, 272},
                {25, 180, 29, 146, 98, 310, 381, 278, 153, 15, 57, 200, 108, 24, 51, 55, 402, 55, 76, 281},
                {20, 180, 34, 152, 101, 220, 382, 256, 136, 17, 58, 192, 112, 24, 56, 57, 378, 58, 82, 275},
                {20, 180, 32, 153, 92, 212, 371, 259, 134, 18, 59, 187, 137, 25, 40, 58, 368, 61, 90, 268},
                {25, 200, 36, 149, 85, 241, 364, 271, 130, 20, 62, 183, 136, 27, 43, 59, 384, 65, 96, 289},
                {25, 200, 38, 161, 81, 251, 328, 278, 136, 23, 63, 180, 146, 29, 46, 61, 401, 68, 99, 296},
                {25, 220, 40, 162, 86, 236, 321, 273, 138, 26, 57, 186, 137, 32, 52, 66, 386, 53, 101, 305},
                {30, 250, 42, 181, 87, 291, 356, 269, 139, 25, 50, 196, 138, 36, 61, 71, 398, 68, 112, 300},
                {30, 225, 25, 135, 96, 225, 361, 268, 142, 27, 53, 215, 115, 14, 63, 42, 350, 43, 86, 276},
                {30, 215, 25, 136, 97, 234, 312, 274, 145, 26, 59, 218, 123, 15, 65, 46, 362, 46, 80, 268},
                {35, 225, 25, 138, 103, 261, 317, 281, 151, 37, 80, 231, 142, 23, 71, 48, 371, 44, 79, 250}};
        priceAdjust = new int[][]{{0, 1, 2, 13, 17, 1}, {1, 2, 3, 4, 13, 3}, {2, 7, 8, 15, 19, 7}, {2, 7, 8, 12, 18, 7},
                {4, 6, 7, 13, 17, 6}, {0, 1, 4, 9, 13, 4}, {4, 9, 14, 15, 17, 15}, {3, 9, 15, 17, 18, 17},
                {6, 7, 9, 13, 18, 6}, {5, 7, 11, 13, 19, 5}, {2, 5, 9, 13, 17, 18}, {5, 12, 13, 15, 18, 13},
                {2, 6, 10, 12, 16, 12}, {0, 6, 8, 18, 19, 18}, {0, 3, 4, 9, 11, 9}, {0, 1, 6, 10, 14, 0},
                {0, 9, 10, 11, 14, 14}, {0, 8, 9, 14, 15, 8}, {4, 8, 10, 11, 14, 11}, {4, 8, 10, 11, 17, 11},
                {0, 4, 8, 10, 11, 10}, {7, 10, 15, 16, 18, 16}, {2, 3, 10, 13, 18, 2}, {0, 2, 5, 17, 19, 19}};
        equipBonus = new int[][]{{3, 4, 2, 3}, {1, 2, 1, 2}, {0, 1, 0, 1}, {0, 1, 0, 1}, {3, 4, 2, 3}, {0, 1, 0, 1},
                {1, 2, 1, 2}, {0, 1, 0, 1}, {1, 2, 1, 2}, {3, 4, 3, 4}, {1, 2, 1, 2}, {0, 1, 0, 1}, {0, 1, 0, 1},
                {0, 1, 0, 1}, {1, 2, 1, 2}, {0, 1, 0, 1}, {0, 1, 0, 1}, {3, 4, 2, 3}, {1, 2, 1, 2}, {0, 1, 0, 1},
                {1, 2, 1, 2}, {0, 1, 0, 1}, {0, 1, 0, 1}, {0, 1, 0, 1}};
        equipBuy = new int[][]{{150, 2, 5, 50, 2000, 0}, {400, 2, 10, 100, 8000, 0}, {800, 3, 14, 150, 24000, 1},
                {1000, 3, 20, 250, 78000, 1}, {1200, 3, 17, 400, 90000, 1}};
        equipTimer = new int[]{10, 15, 20, 30, 40};
        equipItem = new int[][]{{2, 2, 100}, {4, 2, 200}, {6, 3, 300}, {8, 3, 400}, {10, 3, 600}};
        portLatitude = new int[][]{{368, 848, 320, 832}, {400, 912, 432, 928}, {192, 1056, 160, 1008}, {240, 1152, 208, 1120},
                {736, 736, 704, 752}, {496, 880, 528, 880}, {800, 688, 816, 704}, {768, 896, 800, 912},
                {1152, 912, 1184, 912}, {1328, 832, 1296, 848}, {1488, 1152, 1488, 1120}, {1168, 992, 1200, 992},
                {1552, 1072, 1504, 1056}, {1664, 992, 1632, 992}, {512, 544, 528, 528}, {496, 688, 464, 688},
                {400, 528, 384, 512}, {688, 544, 656, 512}, {784, 486, 752, 480}, {928, 384, 928, 336},
                {1328, 192, 1344, 192}, {560, 1024, 544, 976}, {640, 976, 608, 944}, {752, 1072, 752, 1024}};
        shipSprite = new int[][]{{20, 45}, {27, 47}, {13, 54}, {14, 59}, {42, 36}, {33, 43}, {50, 34}, {49, 48}, {72, 47},
                {80, 42}, {90, 60}, {74, 52}, {94, 55}, {101, 53}, {33, 26}, {32, 35}, {22, 26}, {42, 27}, {49, 25},
                {57, 20}, {82, 8}, {34, 53}, {40, 50}, {51, 56}};
        // Same three hero scripts as storyDialogs, written with Unicode escapes.
        dialogScripts = new String[][][]{{{"\u7f57\u00b7\u8d1d\u62c9:",
                "\u963f\u5c14\u65b9\u7d22,\u4f60\u771f\u7684\u51b3\u5b9a\u8981\u6682\u65f6\u79bb\u5f00\u6211\u51fa\u53bb\u822a\u6d77?"},
                {"\u963f\u5c14\u65b9\u7d22:",
                "\u4f60\u77e5\u9053,\u6211\u7684\u5bb6\u65cf\u6700\u8fd1\u4e0d\u662f\u5f88\u597d,\u5bb6\u65cf\u9700\u8981\u6211\u505a\u51fa\u4e00\u756a\u4e8b\u4e1a."},
                {"\u7f57\u00b7\u8d1d\u62c9:",
                "\u597d\u5427,\u65e2\u7136\u4f60\u51b3\u5b9a\u4e86\u6211\u5c31\u4f1a\u652f\u6301\u4f60,\u8bb0\u5f97\u5e38\u56de\u6765\u770b\u770b\u6211,\u6211\u4f1a\u4e3a\u4f60\u5230\u5723\u4e54\u74e6\u5c3c\u00b7\u8fea\u00b7\u666e\u96f7\u6559\u5802\u7948\u7977\u7684."}},
                {{"\u9694\u58c1\u5927\u53d4:",
                "\u97e9\u67ab\u554a,\u8fd8\u662f\u4e0d\u8981\u79bb\u5f00\u81ea\u5df1\u7684\u5bb6\u4e61\u5427,\u5916\u9762\u7684\u4e16\u754c\u542c\u8bf4\u5f88\u5371\u9669\u5462."},
                {"\u97e9\u67ab:",
                "\u6211\u7684\u7236\u6bcd\u662f\u5728\u98ce\u6d6a\u4e2d\u6765\u5230\u8fd9\u91cc\u7684,\u6211\u4e00\u5b9a\u8981\u5f81\u670d\u8fd9\u5927\u6d77,\u628a\u6211\u7236\u6bcd\u7684\u613f\u671b\u5b9e\u73b0."}},
                {{"\u7236\u4eb2:",
                "\u513f\u5b50,\u4f5c\u4e3a\u4e00\u4e2a\u7537\u4eba\u6211\u652f\u6301\u4f60\u7684\u60f3\u6cd5,\u51fa\u53bb\u4e86\u8981\u597d\u597d\u5e72!"},
                {"\u6bcd\u4eb2:", "\u51fa\u95e8\u5728\u5916\u8981\u5c0f\u5fc3."},
                {"\u54c8\u5409:",
                "\u77e5\u9053\u4e86,\u6211\u7684\u540d\u5b57\u4e00\u5b9a\u4f1a\u88ab\u5168\u4e16\u754c\u7684\u4eba\u90fd\u77e5\u9053\u7684."}}};
        (new String[1][])[0] = new String[]{"\u7f57\u00b7\u8d1d\u62c9:",
                "\u4f60\u56de\u6765\u4e86?\u8fd9\u6b21\u591a\u5446\u51e0\u5929\u518d\u8d70\u5427."};
        String[][] returnGreeting = {{"\u7236\u4eb2:", "\u513f\u5b50\u6700\u8fd1\u6df7\u7684\u600e\u4e48\u6837"},
                {"\u54c8\u5409:", "\u8fd8\u4e0d\u9519."}};
        // Despite its name, this table holds the per-port greeting pairs, with the same text as
        // portGreetings.
        prices = new String[][]{{"\u5546\u4eba:",
                "\u4eca\u540e\u505a\u751f\u610f\u53ef\u662f\u8981\u8bb0\u5f97\u5f7c\u6b64\u7167\u987e"},
                {"\u5973\u4eba:",
                "\u81ea\u5df1\u5e38\u5e74\u5728\u6d77\u4e0a\u822a\u884c\uff0c\u4f1a\u4e0d\u4f1a\u89c9\u5f97\u5b64\u5355\u5462?"},
                {"\u827a\u672f\u5bb6:",
                "\u6700\u8fd1\u4eba\u4eec\u7684\u827a\u672f\u53e3\u5473\u548c\u4ee5\u524d\u4e0d\u4e00\u6837\u4e86."},
                {"\u5546\u4eba:",
                "\u542c\u8bf4\u8fc7\u4e1c\u5370\u5ea6\u516c\u53f8\u4e48?\u90a3\u53ef\u662f\u6709\u76f8\u5f53\u5b9e\u529b\u7684\u96c6\u56e2."},
                {""}, {"\u5546\u4eba:", "\u6709\u5f88\u591a\u5916\u56fd\u4eba\u4f4f\u5728\u8fd9\u91cc."},
                {"\u5546\u4eba:",
                "\u5f88\u591a\u5916\u56fd\u7684\u5546\u4eba\u90fd\u5230\u6211\u4eec\u8fd9\u91cc\u505a\u751f\u610f."},
                {"\u5546\u4eba:",
                "\u6211\u4eec\u8fd9\u91cc\u7684\u8461\u8404\u662f\u5f88\u6709\u540d\u7684\u917f\u9152\u539f\u6599."},
                {"\u5546\u4eba:", "\u8981\u505a\u751f\u610f,\u5c31\u8981\u505a\u5927."},
                {"\u5546\u4eba:",
                "\u6211\u4eec\u4f0a\u65af\u5766\u5821\u53ef\u662f\u76f8\u5f53\u7e41\u534e\u7684\u57ce\u5e02,\u505a\u751f\u610f\u6765\u8fd9\u91cc\u5c31\u6ca1\u6709\u9519."},
                {"\u5546\u4eba:",
                "\u4f60\u662f\u4ece\u6587\u660e\u7684\u5730\u65b9\u6765\u5f97\u5427?\u4e00\u770b\u5c31\u662f\u6709\u6559\u517b\u7684\u4eba,\u8fd9\u91cc\u7684\u7279\u4ea7\u5c31\u662f\u6d77\u76d7\u548c\u6d41\u6c13,\u6d77\u76d7\u6c49\u514b\u65af\u5c31\u662f\u5728\u8fd9\u91cc\u53d1\u5bb6\u81f4\u5bcc\u7684."},
                {"\u5546\u4eba:",
                "\u6211\u4eec\u8fd9\u91cc\u662f\u5145\u6ee1\u795e\u8bdd\u4f20\u8bf4\u7684\u5730\u65b9!"},
                {"\u5546\u4eba:",
                "\u8036\u548c\u534e\u7684\u610f\u5fd7\u7ba1\u7406\u7740\u4e16\u4e0a\u7684\u4e00\u5207,\u822a\u6d77\u4e5f\u4e0d\u4f8b\u5916."},
                {""},
                {"\u5546\u4eba:",
                "\u5728\u67e5\u7406\u738b\u7684\u6cbb\u7406\u4e0b,\u4f26\u6566\u662f\u8d8a\u6765\u8d8a\u7e41\u534e\u4e86!"},
                {"\u5546\u4eba:",
                "\u5730\u4e2d\u6d77\u662f\u4e16\u754c\u4e0a\u6700\u7e41\u534e\u7684\u6d77\u57df\u6ca1\u6709\u9519,\u53ef\u662f\u8981\u505a\u5927\u751f\u610f\u8fd8\u662f\u8981\u628a\u811a\u6b65\u8d70\u5f97\u66f4\u8fdc\u4e00\u4e9b\u554a!"},
                {""},
                {"\u5546\u4eba:",
                "\u822a\u6d77\u6ca1\u6709\u6765\u8fc7\u963f\u59c6\u65af\u7279\u4e39,\u5c31\u4e0d\u662f\u4e00\u4e2a\u771f\u6b63\u7684\u822a\u6d77\u5bb6!"},
                {""},
                {"\u5993\u5973:",
                "\u6b22\u8fce\u5149\u4e34!\u8001\u677f\u53ef\u8981\u8bb0\u5f97\u6765\u7167\u987e\u6211\u4eec\u7684\u751f\u610f\u554a.\u7537\u5973\u4e0d\u9650!"},
                {"\u5546\u4eba:", "\u4e1c\u5370\u5ea6\u516c\u53f8\u7684\u751f\u610f\u8fd8\u4e0d\u9519."},
                {"\u5546\u4eba:",
                "\u6700\u8fd1\u7684\u5916\u56fd\u4eba\u8d8a\u6765\u8d8a\u591a\u4e86,\u4e0d\u77e5\u9053\u662f\u4e0d\u662f\u597d\u4e8b\u2026\u2026"},
                {"\u5c0f\u5b69:", "\u5feb\u6765\u770b\u5916\u56fd\u4eba\u554a!"},
                {"\u5c0f\u5b69:",
                "\u4f60\u4e00\u5b9a\u662f\u4ece\u5f88\u8fdc\u7684\u5730\u65b9\u8fc7\u6765\u7684\u5427?\u4ee5\u524d\u90fd\u6ca1\u6709\u89c1\u8fc7\u4f60\u8fd9\u6837\u7684\u4eba\u5462."}};
        // Same per-port lines as governorLines.
        tipTexts = new String[]{"",
                "\u5982\u679c\u4f60\u8981\u505a\u6d77\u76d7\u53d1\u8d22,\u90a3\u4e48\u79bb\u4e9a\u5386\u5c71\u5927\u8fdc\u4e00\u70b9.",
                "", "",
                "\u6bcf\u4e00\u4e2a\u5230\u70ed\u90a3\u4e9a\u7684\u4eba\u90fd\u60f3\u5e26\u8d70\u4e9b\u4ec0\u4e48,\u4f60\u60f3\u8981\u5e26\u8d70\u4ec0\u4e48\u5462?",
                "", "\u600e\u4e48\u6837?\u5a01\u5c3c\u65af\u6c34\u57ce\u7684\u98ce\u5149\u8fd8\u4e0d\u9519\u5427!", "",
                "\u6709\u773c\u775b\u7684\u5546\u4eba\u90fd\u4f1a\u5728\u96c5\u5178\u505a\u751f\u610f.", "",
                "\u5982\u679c\u4f60\u8981\u505a\u6d77\u76d7\u53d1\u8d22\uff0c\u90a3\u4e48\u91cc\u4e9a\u5386\u5c71\u5927\u8fdc\u4e00\u70b9.",
                "", "", "",
                "\u6211\u4eec\u82f1\u56fd\u6709\u6700\u6b63\u7edf\u7684\u6587\u5316,\u800c\u4f26\u6566\u5c31\u662f\u6b63\u7edf\u4e2d\u7684\u6b63\u7edf.",
                "\u867d\u7136\u5357\u7279\u662f\u7a0d\u5fae\u504f\u8fdc\u4e86\u4e00\u70b9,\u53ef\u662f\u773c\u5149\u8fdc\u5927\u7684\u4eba\u81ea\u7136\u4f1a\u53d1\u73b0\u4ed6\u7684\u597d\u5904.",
                "",
                "\u54fc\u54fc\uff0c\u79bb\u5f00\u4e00\u4e2a\u5546\u4eba\uff0c\u8fd8\u4f1a\u6709\u65e0\u6570\u7684\u5546\u4eba\u6d8c\u5411\u8fd9\u91cc",
                "\u4f60\u4e0d\u4f1a\u662f\u4e00\u4e2a\u5f02\u6559\u5f92\u5427?\u6709\u4ec0\u4e48\u8bdd\u5feb\u8bf4!",
                "",
                "\u4e0d\u8981\u5984\u56fe\u7ed9\u6211\u7684\u4eba\u6c11\u4f20\u64ad\u4e00\u4e9b\u4e0d\u597d\u7684\u4e1c\u897f",
                "",
                "\u6211\u7684\u57ce\u5e02\u8fd9\u51e0\u5e74\u4e00\u76f4\u53d1\u5c55\u7684\u5f88\u597d\uff0c\u5728\u8fd9\u91cc\u505a\u751f\u610f\u4f1a\u6709\u8d5a\u5934\u7684",
                ""};
        eventTexts = new String[][]{{"\u8d27\u8231\u91cc\u53d1\u73b0\u4e86\u4e00\u4e9b\u8001\u9f20\u5c4e\uff01\u8981\u5c0f\u5fc3\u4e86\u3002",
                "\u8239\u4e0a\u5f00\u59cb\u51fa\u73b0\u5927\u91cf\u7684\u8001\u9f20\u6d1e\uff0c\u8239\u53ea\u7684\u8010\u4e45\u5ea6\u4e0b\u964d\u4e86",
                "\u8239\u7684\u8010\u4e45\u5ea6\u4e0b\u964d30\uff05"},
                {"\u8d27\u8231\u91cc\u53d1\u73b0\u4e86\u4e00\u4e9b\u8001\u9f20\u5c4e\uff01\u8981\u5c0f\u5fc3\u4e86\u3002",
                "\u53d1\u73b0\u7cae\u98df\u51cf\u5c11\u4e86\u5f88\u591a\uff0c\u5e94\u8be5\u662f\u88ab\u8001\u9f20\u5077\u5403\u4e86!",
                "\u7cae\u98df\u50a8\u5907\u51cf\u5c1130\uff05"},
                {"\u524d\u9762\u7684\u5929\u8272\u770b\u8d77\u6765\u50cf\u662f\u6709\u98ce\u66b4\u8981\u6765\u7684\u6837\u5b50\u3002",
                "\u5f3a\u70c8\u7684\u98ce\u66b4\u4f7f\u8239\u53ea\u7684\u8010\u4e45\u5ea6\u4e0b\u964d\u4e86",
                "\u8239\u7684\u8010\u4e45\u5ea6\u4e0b\u964d50\uff05"},
                {"\u524d\u8fb9\u7684\u6d77\u4e2d\u597d\u50cf\u6f02\u6d6e\u7740\u4e00\u5177\u5c38\u4f53\u3002",
                "\u6709\u6d77\u76d7\u5411\u6211\u4eec\u9760\u8fd1\u4e86",
                "\u6709\u6d77\u76d7\u5411\u6211\u4eec\u653b\u51fb\u4e86"},
                {"\u8fd9\u7247\u6d77\u57df\u597d\u50cf\u6709\u6d77\u76d7\u51fa\u6ca1",
                "\u6709\u6d77\u76d7\u5411\u6211\u4eec\u9760\u8fd1\u4e86",
                "\u6709\u6d77\u76d7\u5411\u6211\u4eec\u653b\u51fb\u4e86"},
                {"\u6700\u8fd1\u6211\u4eec\u7684\u8239\u53ea\u65c1\u8fb9\u597d\u50cf\u6709\u5947\u602a\u7684\u4e1c\u897f\u51fa\u6ca1",
                "\u53d1\u73b0\u4e86\u4e00\u79cd\u4e0a\u534a\u8eab\u50cf\u4eba\u7684\u9c7c",
                "\u53d1\u73b0\u4e86\u7f8e\u4eba\u9c7c"},
                {"\u6700\u8fd1\u6211\u4eec\u7684\u8239\u53ea\u65c1\u8fb9\u597d\u50cf\u6709\u5947\u602a\u7684\u4e1c\u897f\u51fa\u6ca1",
                "\u53d1\u73b0\u4e86\u4e00\u4e2a\u6f02\u6d41\u74f6\uff0c\u74f6\u5b50\u91cc\u6709\u5f20\u8bb0\u8f7d\u7740\u5947\u602a\u5185\u5bb9\u7684\u7eb8\u6761\u3002\u6709\u4e9b\u5b57\u770b\u4e0d\u6e05\u695a\u3002",
                "\u5f02\u754c\u7684\u751f\u7269\u7528\u5947\u5f02\u7684\u5149\u88ad\u51fb\u4e86\u6211\u4eec\uff0c\u5168\u519b\u9635\u4ea1\u3002"},
                {"\u8239\u7532\u677f\u4e0a\u53d1\u73b0\u6709\u4e9b\u6728\u5934\u5df2\u7ecf\u673d\u574f\u4e86\u3002"},
                {"\u597d\u50cf\u6709\u4e9b\u4e0d\u5e72\u51c0\u7684\u4e1c\u897f\u5728\u8239\u4e0a\u51fa\u6ca1\u3002"},
                {"\u9047\u5230\u4e00\u80a1\u987a\u6d41\uff0c\u770b\u6765\u6211\u4eec\u5f88\u5feb\u5c31\u53ef\u4ee5\u5230\u8fbe\u76ee\u7684\u5730\u4e86\u3002"}};
        // Same 20 goods names as goodsNames, in good-id order.
        targetNames = new String[]{"\u76d0", "\u6d0b\u67aa", "\u8461\u8404\u5e72", "\u7532\u80c4", "\u6bdb\u7ec7\u7269",
                "\u7ed2\u6bef", "\u827a\u672f\u54c1", "\u8c61\u7259", "\u9676\u74f7\u5668", "\u73bb\u7483",
                "\u6728\u6750", "\u94c1\u77ff\u77f3", "\u7425\u73c0", "\u8721", "\u725b\u8089", "\u83b1\u59c6\u9152",
                "\u94bb\u77f3", "\u4e73\u916a", "\u70df\u8349", "\u9ec4\u91d1"};
        portNames = new String[]{"\u91cc\u65af\u672c", "\u585e\u5c14\u7ef4\u4e9a", "\u9a6c\u5fb7\u62c9",
                "\u62c9\u65af\u5e15\u9a6c\u65af", "\u70ed\u90a3\u4e9a", "\u74e6\u4f26\u897f\u4e9a",
                "\u5a01\u5c3c\u65af", "\u897f\u62c9\u5e93\u8428", "\u96c5\u5178", "\u4f0a\u65af\u5766\u5821",
                "\u4e9a\u5386\u5c71\u5927", "\u514b\u91cc\u7279", "\u8d5b\u666e\u52d2\u65af", "\u8d1d\u9c81\u7279",
                "\u4f26\u6566", "\u5357\u7279", "\u5e03\u5229\u65af\u7279", "\u963f\u59c6\u65af\u7279\u4e39",
                "\u6c49\u5821", "\u54e5\u672c\u54c8\u6839", "\u65af\u5fb7\u54e5\u5c14\u6469",
                "\u963f\u5c14\u53ca\u5c14", "\u7a81\u5c3c\u65af", "\u7684\u9ece\u6ce2\u91cc"};
        running = false;
    }
  
  /**
   * Builds a playable canvas: tables first, then the midlet reference, the remaining arrays, the
   * images, the calendar and the starting funds, ending on the hero picker. The order matters,
   * because loadImages uses midlet and writes into soundImages and shipImages, which must already
   * exist.
   */
  public VoyageCanvas(NavigationMidlet midlet)
  {
    this.screenHeight = 208;
    this.passableTileLimit = 4;
    this.pirateInterval = 25;
    this.eventIndex = -1;
    this.hoveredIndex = -1;
    this.visitedPorts = new boolean[24];
    // There are five rows, matching the five shipImages, buyAmounts and enemyShips entries. Every row
    // starts with -1 in its last column.
    this.fleet = new int[][] { { 1, 0, 0, 150, -1 }, { 0, 3, 4, 11, -1 }, { 0, 3, 4, 11, -1 }, { 0, 3, 4, 10, -1 }, { 0, 0, 0, 0, -1 } };
    // Every path into a battle first overwrites all five rows through pickEnemyShips or
    // spawnPirates.
    this.enemyShips = new int[][] { { 4, 4, 100 }, { 4, 4, 100 }, { 4, 4, 100 }, { 4, 4, 100 }, { 4, 4, 100 } };
    // Base price per port (row) and good id (column). Screens multiply it by priceFactor / 1000,
    // and tallyTrade then adds 10% on buying or takes 10% off on selling.
    this.goodsPrices = new int[][] { { 30, 150, 43, 120, 126, 400, 350, 267, 157, 25, 80, 197, 123, 15, 69, 52, 425, 51, 76, 283 }, { 30, 150, 45, 120, 113, 400, 312, 273, 146, 26, 83, 196, 131, 16, 73, 56, 382, 38, 73, 278 }, { 37, 170, 50, 125, 90, 352, 324, 253, 158, 21, 76, 185, 122, 35, 65, 43, 364, 39, 86, 264 }, { 37, 170, 55, 130, 95, 350, 325, 250, 157, 22, 72, 187, 125, 36, 64, 42, 368, 42, 85, 265 }, { 30, 200, 37, 135, 100, 369, 310, 261, 156, 26, 60, 203, 96, 17, 74, 40, 376, 46, 79, 286 }, { 30, 180, 36, 137, 80, 371, 326, 265, 165, 27, 63, 198, 93, 16, 76, 39, 386, 35, 68, 291 }, { 30, 200, 42, 145, 112, 342, 356, 263, 186, 28, 69, 195, 96, 21, 63, 35, 367, 38, 75, 283 }, { 25, 200, 45, 143, 113, 351, 346, 267, 178, 27, 68, 185, 97, 25, 72, 37, 375, 30, 71, 274 }, { 40, 170, 41, 151, 125, 356, 300, 273, 196, 30, 71, 187, 103, 14, 72, 39, 396, 40, 70, 273 }, { 40, 170, 39, 161, 136, 200, 390, 263, 200, 39, 65, 206, 104, 17, 68, 43, 412, 50, 66, 300 }, { 45, 200, 31, 125, 146, 215, 326, 273, 173, 25, 63, 187, 93, 13, 75, 46, 378, 42, 60, 276 }, { 30, 180, 29, 142, 145, 221, 345, 265, 163, 27, 67, 193, 86, 10, 61, 49, 371, 46, 64, 286 }, { 42, 210, 26, 123, 136, 234, 316, 263, 152, 24, 62, 196, 80, 19, 81, 38, 381, 43, 68, 284 }, { 40, 200, 27, 131, 137, 235, 313, 262, 143, 26, 62, 201, 81, 21, 80, 37, 375, 49, 62, 272 }, { 25, 180, 29, 146, 98, 310, 381, 278, 153, 15, 57, 200, 108, 24, 51, 55, 402, 55, 76, 281 }, { 20, 180, 34, 152, 101, 220, 382, 256, 136, 17, 58, 192, 112, 24, 56, 57, 378, 58, 82, 275 }, { 20, 180, 32, 153, 92, 212, 371, 259, 134, 18, 59, 187, 137, 25, 40, 58, 368, 61, 90, 268 }, { 25, 200, 36, 149, 85, 241, 364, 271, 130, 20, 62, 183, 136, 27, 43, 59, 384, 65, 96, 289 }, { 25, 200, 38, 161, 81, 251, 328, 278, 136, 23, 63, 180, 146, 29, 46, 61, 401, 68, 99, 296 }, { 25, 220, 40, 162, 86, 236, 321, 273, 138, 26, 57, 186, 137, 32, 52, 66, 386, 53, 101, 305 }, { 30, 250, 42, 181, 87, 291, 356, 269, 139, 25, 50, 196, 138, 36, 61, 71, 398, 68, 112, 300 }, { 30, 225, 25, 135, 96, 225, 361, 268, 142, 27, 53, 215, 115, 14, 63, 42, 350, 43, 86, 276 }, { 30, 215, 25, 136, 97, 234, 312, 274, 145, 26, 59, 218, 123, 15, 65, 46, 362, 46, 80, 268 }, { 35, 225, 25, 138, 103, 261, 317, 281, 151, 37, 80, 231, 142, 23, 71, 48, 371, 44, 79, 250 } };
    // There are 24 rows, one per port, and every value falls in 0..19, so each one can index
    // goodsNames or a goodsPrices column.
    this.portGoods = new int[][] { { 0, 1, 2, 13, 17, 1 }, { 1, 2, 3, 4, 13, 3 }, { 2, 7, 8, 15, 19, 7 }, { 2, 7, 8, 12, 18, 7 }, { 4, 6, 7, 13, 17, 6 }, { 0, 1, 4, 9, 13, 4 }, { 4, 9, 14, 15, 17, 15 }, { 3, 9, 15, 17, 18, 17 }, { 6, 7, 9, 13, 18, 6 }, { 5, 7, 11, 13, 19, 5 }, { 2, 5, 9, 13, 17, 18 }, { 5, 12, 13, 15, 18, 13 }, { 2, 6, 10, 12, 16, 12 }, { 0, 6, 8, 18, 19, 18 }, { 0, 3, 4, 9, 11, 9 }, { 0, 1, 6, 10, 14, 0 }, { 0, 9, 10, 11, 14, 14 }, { 0, 8, 9, 14, 15, 8 }, { 4, 8, 10, 11, 14, 11 }, { 4, 8, 10, 11, 17, 11 }, { 0, 4, 8, 10, 11, 10 }, { 7, 10, 15, 16, 18, 16 }, { 2, 3, 10, 13, 18, 2 }, { 0, 2, 5, 17, 19, 19 } };
    // Per port, columns 0 and 1 are the ship types its yard sells and columns 2 and 3 the cannon
    // types it sells. Every value lies in 0..4, a valid row of both shipTypes and cannonStats.
    this.portShipyard = new int[][] { { 3, 4, 2, 3 }, { 1, 2, 1, 2 }, { 0, 1, 0, 1 }, { 0, 1, 0, 1 }, { 3, 4, 2, 3 }, { 0, 1, 0, 1 }, { 1, 2, 1, 2 }, { 0, 1, 0, 1 }, { 1, 2, 1, 2 }, { 3, 4, 3, 4 }, { 1, 2, 1, 2 }, { 0, 1, 0, 1 }, { 0, 1, 0, 1 }, { 0, 1, 0, 1 }, { 1, 2, 1, 2 }, { 0, 1, 0, 1 }, { 0, 1, 0, 1 }, { 3, 4, 2, 3 }, { 1, 2, 1, 2 }, { 0, 1, 0, 1 }, { 1, 2, 1, 2 }, { 0, 1, 0, 1 }, { 0, 1, 0, 1 }, { 0, 1, 0, 1 } };
    // There are five rows, in step with shipTypeCrew and cannonStats, which also have five entries
    // each.
    this.shipTypes = new int[][] { { 150, 2, 5, 50, 2000, 0 }, { 400, 2, 10, 100, 8000, 0 }, { 800, 3, 14, 150, 24000, 1 }, { 1000, 3, 20, 250, 78000, 1 }, { 1200, 3, 17, 400, 90000, 1 } };
    // Crew per ship type. drawResupply sums it over the fleet to price food.
    this.shipTypeCrew = new int[] { 10, 15, 20, 30, 40 };
    this.cannonStats = new int[][] { { 2, 2, 100 }, { 4, 2, 200 }, { 6, 3, 300 }, { 8, 3, 400 }, { 10, 3, 600 } };
    this.cityPositions = new int[][] { { 368, 848, 320, 832 }, { 400, 912, 432, 928 }, { 192, 1056, 160, 1008 }, { 240, 1152, 208, 1120 }, { 736, 736, 704, 752 }, { 496, 880, 528, 880 }, { 800, 688, 816, 704 }, { 768, 896, 800, 912 }, { 1152, 912, 1184, 912 }, { 1328, 832, 1296, 848 }, { 1488, 1152, 1488, 1120 }, { 1168, 992, 1200, 992 }, { 1552, 1072, 1504, 1056 }, { 1664, 992, 1632, 992 }, { 512, 544, 528, 528 }, { 496, 688, 464, 688 }, { 400, 528, 384, 512 }, { 688, 544, 656, 512 }, { 784, 486, 752, 480 }, { 928, 384, 928, 336 }, { 1328, 192, 1344, 192 }, { 560, 1024, 544, 976 }, { 640, 976, 608, 944 }, { 752, 1072, 752, 1024 } };
    // Dot offsets in pixels inside the 112-px radar chart drawn by drawRadar.
    this.portCoords = new int[][] { { 20, 45 }, { 27, 47 }, { 13, 54 }, { 14, 59 }, { 42, 36 }, { 33, 43 }, { 50, 34 }, { 49, 48 }, { 72, 47 }, { 80, 42 }, { 90, 60 }, { 74, 52 }, { 94, 55 }, { 101, 53 }, { 33, 26 }, { 32, 35 }, { 22, 26 }, { 42, 27 }, { 49, 25 }, { 57, 20 }, { 82, 8 }, { 34, 53 }, { 40, 50 }, { 51, 56 } };
    // One opening script per hero 0..2, each line a speaker and text pair. drawCityEvent plays the
    // hero's script in state 53 on the first arrival at the home port.
    this.storyDialogs = new String[][][] { { { "罗·贝拉:", "阿尔方索,你真的决定要暂时离开我出去航海?" }, { "阿尔方索:", "你知道,我的家族最近不是很好,家族需要我做出一番事业." }, { "罗·贝拉:", "好吧,既然你决定了我就会支持你,记得常回来看看我,我会为你到圣乔瓦尼·迪·普雷教堂祈祷的." } }, { { "隔壁大叔:", "韩枫啊,还是不要离开自己的家乡吧,外面的世界听说很危险呢." }, { "韩枫:", "我的父母是在风浪中来到这里的,我一定要征服这大海,把我父母的愿望实现." } }, { { "父亲:", "儿子,作为一个男人我支持你的想法,出去了要好好干!" }, { "母亲:", "出门在外要小心." }, { "哈吉:", "知道了,我的名字一定会被全世界的人都知道的." } } };
    // homecoming lines, built but never stored
    (new String[1][])[0] = new String[] { "罗·贝拉:", "你回来了?这次多呆几天再走吧." };
    String[][] homeDialog = { { "父亲:", "儿子最近混的怎么样" }, { "哈吉:", "还不错." } };
    // Greeting per port as a speaker and text pair. Rows holding a single empty string have length
    // 1, which drawCityEvent treats as no greeting.
    this.portGreetings = new String[][] { { "商人:", "今后做生意可是要记得彼此照顾" }, { "女人:", "自己常年在海上航行，会不会觉得孤单呢?" }, { "艺术家:", "最近人们的艺术口味和以前不一样了." }, { "商人:", "听说过东印度公司么?那可是有相当实力的集团." }, { "" }, { "商人:", "有很多外国人住在这里." }, { "商人:", "很多外国的商人都到我们这里做生意." }, { "商人:", "我们这里的葡萄是很有名的酿酒原料." }, { "商人:", "要做生意,就要做大." }, { "商人:", "我们伊斯坦堡可是相当繁华的城市,做生意来这里就没有错." }, { "商人:", "你是从文明的地方来得吧?一看就是有教养的人,这里的特产就是海盗和流氓,海盗汉克斯就是在这里发家致富的." }, { "商人:", "我们这里是充满神话传说的地方!" }, { "商人:", "耶和华的意志管理着世上的一切,航海也不例外." }, { "" }, { "商人:", "在查理王的治理下,伦敦是越来越繁华了!" }, { "商人:", "地中海是世界上最繁华的海域没有错,可是要做大生意还是要把脚步走得更远一些啊!" }, { "" }, { "商人:", "航海没有来过阿姆斯特丹,就不是一个真正的航海家!" }, { "" }, { "妓女:", "欢迎光临!老板可要记得来照顾我们的生意啊.男女不限!" }, { "商人:", "东印度公司的生意还不错." }, { "商人:", "最近的外国人越来越多了,不知道是不是好事……" }, { "小孩:", "快来看外国人啊!" }, { "小孩:", "你一定是从很远的地方过来的吧?以前都没有见过你这样的人呢." } };
    // Line the governor speaks when state 58 first opens in a port. An empty entry makes
    // drawRumorPanel use a shared fallback line.
    this.governorLines = new String[] { "", "如果你要做海盗发财,那么离亚历山大远一点.", "", "", "每一个到热那亚的人都想带走些什么,你想要带走什么呢?", "", "怎么样?威尼斯水城的风光还不错吧!", "", "有眼睛的商人都会在雅典做生意.", "", "如果你要做海盗发财，那么里亚历山大远一点.", "", "", "", "我们英国有最正统的文化,而伦敦就是正统中的正统.", "虽然南特是稍微偏远了一点,可是眼光远大的人自然会发现他的好处.", "", "哼哼，离开一个商人，还会有无数的商人涌向这里", "你不会是一个异教徒吧?有什么话快说!", "", "不要妄图给我的人民传播一些不好的东西", "", "我的城市这几年一直发展的很好，在这里做生意会有赚头的", "" };
    // Sea event chains indexed by seaEvent. Rows 0 to 6 hold three texts shown on successive
    // triggers, and the third one applies the outcome in drawEventDialog. The later rows hold a
    // single text and end at once.
    this.eventTexts = new String[][] { { "货舱里发现了一些老鼠屎！要小心了。", "船上开始出现大量的老鼠洞，船只的耐久度下降了", "船的耐久度下降30％" }, { "货舱里发现了一些老鼠屎！要小心了。", "发现粮食减少了很多，应该是被老鼠偷吃了!", "粮食储备减少30％" }, { "前面的天色看起来像是有风暴要来的样子。", "强烈的风暴使船只的耐久度下降了", "船的耐久度下降50％" }, { "前边的海中好像漂浮着一具尸体。", "有海盗向我们靠近了", "有海盗向我们攻击了" }, { "这片海域好像有海盗出没", "有海盗向我们靠近了", "有海盗向我们攻击了" }, { "最近我们的船只旁边好像有奇怪的东西出没", "发现了一种上半身像人的鱼", "发现了美人鱼" }, { "最近我们的船只旁边好像有奇怪的东西出没", "发现了一个漂流瓶，瓶子里有张记载着奇怪内容的纸条。有些字看不清楚。", "异界的生物用奇异的光袭击了我们，全军阵亡。" }, { "船甲板上发现有些木头已经朽坏了。" }, { "好像有些不干净的东西在船上出没。" }, { "遇到一股顺流，看来我们很快就可以到达目的地了。" } };
    // These 20 names fix the column order of goodsPrices and the length of the cargo arrays.
    this.goodsNames = new String[] { "盐", "洋枪", "葡萄干", "甲胄", "毛织物", "绒毯", "艺术品", "象牙", "陶瓷器", "玻璃", "木材", "铁矿石", "琥珀", "蜡", "牛肉", "莱姆酒", "钻石", "乳酪", "烟草", "黄金" };
    // Port order here sets the row order of every 24-row table in this class (goodsPrices,
    // portGoods, portShipyard, cityPositions, portCoords, governorLines, portGreetings, portStock,
    // portInvestment, visitedPorts), so adding or moving a port means changing all of them together.
    this.portNames = new String[] { "里斯本", "塞尔维亚", "马德拉", "拉斯帕马斯", "热那亚", "瓦伦西亚", "威尼斯", "西拉库萨", "雅典", "伊斯坦堡", "亚历山大", "克里特", "赛普勒斯", "贝鲁特", "伦敦", "南特", "布利斯特", "阿姆斯特丹", "汉堡", "哥本哈根", "斯德哥尔摩", "阿尔及尔", "突尼斯", "的黎波里" };
    this.running = false;
    // Full-screen mode is requested before any drawing, since every layout assumes the whole 176
    // by 208 logical area.
    setFullScreenMode(true);
    this.midlet = midlet;
    this.monthLengths = new int[13];
    this.portInvestment = new int[24];
    this.buyAmounts = new int[5];
    this.sellAmounts = new int[20];
    this.cargoSlots = new int[20];
    this.cargoLoad = new int[20];
    // Every port starts with 300 units of each of its five goods. updateClock restores the same
    // figure at every month change.
    this.portStock = new int[24][5];
    this.soundImages = new Image[2];
    this.shipImages = new Image[5];
    for (int i = 0; i < this.portStock.length; i++) {
      for (int j = 0; j < this.portStock[i].length; j++) {
        this.portStock[i][j] = 300;
      }
    }
    // cargoSlots uses -1 as its end marker. The loop bound is cargoLoad.length because both arrays
    // have 20 entries.
    for (int k = 0; k < this.cargoLoad.length; k++) {
      this.cargoSlots[k] = -1;
    }
    // Needs midlet, soundImages and shipImages set above. buttonImages is created inside
    // loadImages itself.
    loadImages();
    System.out.println("after load");
    Runtime.getRuntime().gc();
    
    // computeDifficulty, pickEnemyShips and spawnPirates all measure the year as an offset from
    // this starting year.
    this.year = 1503;
    this.month = 1;
    this.turnCount = 1;
    this.hour = 8;
    this.minute = 0;
    // days per month, indexed 1..12
    this.monthLengths[1] = 31;
    this.monthLengths[2] = 28;
    this.monthLengths[3] = 31;
    this.monthLengths[4] = 30;
    this.monthLengths[5] = 31;
    this.monthLengths[6] = 30;
    this.monthLengths[7] = 31;
    this.monthLengths[8] = 31;
    this.monthLengths[9] = 30;
    this.monthLengths[10] = 31;
    this.monthLengths[11] = 30;
    this.monthLengths[12] = 31;
    // The player starts with 30000 gold. priceFactor 1000 is the starting value for
    // price scaling.
    this.gold = 30000;
    this.priceFactor = 1000;
    // Width of one CJK glyph in the default font. drawTypewriterText and drawScrollingText divide
    // by it to find characters per line, so it must not be zero.
    this.charWidth = Font.getDefaultFont().stringWidth("字");
    // The game opens on the hero picker. paint draws it, and keyPressed routes keys to
    // handleOptionMenu.
    this.mode = HERO_SELECT;
  }

    /**
     * Places own units and the five enemies on distinct random cells of the 16-by-16 battle grid,
     * and resets the turn counters so that drawPathPhase starts the battle with own unit 0 acting.
     */
    private void initPositions() {
        int placementCount;
        boolean positionTaken = false;

        // Turn state restarts: unit 0 acts, no shot is in flight, and initStage 0 makes
        // drawPathPhase put the cursor on that unit.
        this.targetIndex = 0;
        this.battleState = 0;
        this.initStage = 0;
        // Counts leading fleet entries with a nonzero [0]. activeShips becomes the number of units
        // placed below.
        for (placementCount = 0; placementCount < this.fleet.length && this.fleet[placementCount][0] != 0; placementCount++) {
            ;
        }
        this.activeShips = placementCount;
        this.unitPositions = new int[this.activeShips][3];
        this.enemyUnitPositions = new int[5][3];
        for (int index = 0; index < this.unitPositions.length; index++) {
            while (positionTaken == false) {
                
                // randomBelow(13, ...) returns 0..13, so columns land in 1..14 and own rows in
                // 1..11. The border cells 0 and 15, which moveUnit treats as leaving the field,
                // are never used. Seeds come from the clock, so a retry yields a different cell
                // only once the millisecond has changed.
                this.unitPositions[index][0] = VoyageCanvas.randomBelow(13, System.currentTimeMillis() + index * 1000) + 1;
                this.unitPositions[index][1] = VoyageCanvas.randomBelow(10, System.currentTimeMillis() + index * 2000) + 1;
                // Column 2 is the sprite frame, and x % 2 gives frame 0 or 1.
                this.unitPositions[index][2] = this.unitPositions[index][0] % 2;
                // Only earlier own units are compared, so a clash leaves placementCount below
                // index.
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
            // The flag is shared by both loops and must be false before the next unit's search.
            positionTaken = false;
        }
        // There are always five enemies, one per enemyShips row. Their rows 6..14 overlap own rows
        // 6..11, so each candidate is checked against own units first and then against earlier
        // enemies.
        for (int index = 0; index < this.enemyUnitPositions.length; index++) {
            while (positionTaken == false) {
                this.enemyUnitPositions[index][0] = VoyageCanvas.randomBelow(13, System.currentTimeMillis() + index * 1000) + 1;
                this.enemyUnitPositions[index][1] = VoyageCanvas.randomBelow(8, System.currentTimeMillis() + index * 2000) + 6;
                this.enemyUnitPositions[index][2] = this.enemyUnitPositions[index][0] % 2;
                //verifica nao colisao
                for (placementCount = 0; placementCount < this.activeShips; placementCount++) {
                    if (this.enemyUnitPositions[index][0] == this.unitPositions[placementCount][0]
                            && this.enemyUnitPositions[index][1] == this.unitPositions[placementCount][1]) {
                        break;
                    }
                }
                if (placementCount == this.activeShips) {
                    positionTaken = true;
                }
                // The second scan runs even after a clash with an own unit. The test below keeps
                // the flag only when both scans found no match.
                for (placementCount = 0; placementCount < index; placementCount++) {
                    if (this.enemyUnitPositions[index][0] == this.enemyUnitPositions[placementCount][0]
                            && this.enemyUnitPositions[index][1] == this.enemyUnitPositions[placementCount][1]) {
                        break;
                    }
                }
                if (placementCount == index && positionTaken == true) {
                    positionTaken = true;
                } else {
                    positionTaken = false;
                }
            }
            positionTaken = false;
        }
    }
    /**
     * Reward for a won battle, taken from enemy 0 alone since all five share a type and a cannon:
     * 5 times the ship price plus 5 times the cannon price times the ship's multiplier, then 20%
     * of that sum. Enemy type 1 with cannon 1 gives 8000*5 + 200*10*5 = 50000, so dealAmount is
     * 10000.
     */
    private void computeBattleReward() {
        this.dealAmount = this.shipTypes[this.enemyShips[0][0]][4] * 5;
        this.dealAmount += this.cannonStats[this.enemyShips[0][1]][2] * this.shipTypes[this.enemyShips[0][0]][2] * 5;
        this.dealAmount = this.dealAmount * 20 / 100;
    }
    /**
     * Sets February's length for the current year by the Gregorian rule: divisible by 400 is leap,
     * by 100 is not, by 4 is leap. 1504 gets 29 days, 1600 gets 29 and 1700 gets 28. updateClock
     * calls it right after the year changes, and the value is saved with the game.
     */
    private void updateFebruaryDays() {
        if (this.year % 400 == 0) {
            this.monthLengths[2] = 29;
        } else {
            if (this.year % 4 == 0) {
                if (this.year % 100 == 0) {
                    this.monthLengths[2] = 28;
                } else {
                    this.monthLengths[2] = 29;
                }
            } else {
                this.monthLengths[2] = 28;
            }
        }
    }
    /**
     * Monthly return on port investments, with T the total invested over n ports. One port gives T
     * * 101 / 100, and more ports add T * (n - 1) * 1001 / 1000 on top. Two ports of 5000 each
     * give 10100 + 10010 = 20110. loopStart first counts the ports and then holds the result.
     */
    private int computeMonthlyIncome() {
        int totalCost = 0;
        int loopStart = 0;

        for (int index = 0; index < this.portInvestment.length; index++) {
            if (this.portInvestment[index] != 0) {
                totalCost += this.portInvestment[index];
                loopStart++;
            }
        }
        if (loopStart > 1) {
            loopStart = totalCost * 101 / 100 + totalCost * (loopStart - 1) * 1001 / 1000;
        } else {
            loopStart = totalCost * 101 / 100;
        }
        return loopStart;
    }
    /**
     * Decides whether menu 106 offers an attack row for unit startIndex. unitMenuRows becomes 2
     * when any enemy with hit points left lies within that unit's cannon reach, measured as a
     * Manhattan distance, and 1 otherwise. It must run whenever the acting unit changes.
     */
    private void checkReachability(int startIndex) {
        int targetIndex;

        for (targetIndex = 0; targetIndex < this.enemyUnitPositions.length; targetIndex++) {
            if (this.enemyShips[targetIndex][2] > 0) {
                if (Math.abs(this.unitPositions[startIndex][0] - this.enemyUnitPositions[targetIndex][0])
                        + Math.abs(this.unitPositions[startIndex][1] - this.enemyUnitPositions[targetIndex][1])
                        <= this.cannonStats[this.fleet[startIndex][2]][1]) {
                    break;
                }
            }
        }
        if (targetIndex == this.enemyUnitPositions.length) {
            this.unitMenuRows = 1;
        } else {
            this.unitMenuRows = 2;
        }
    }
    /**
     * Sums four levels into pirateInterval: career plus 1, then 1 to 3 each for gold, battles won
     * and years since 1503. A higher total means fewer days between pirate checks.
     */
    private void computeDifficulty() {
        int goldLevel;
        int bankLevel;
        int dateLevel;

        // Gold below 50000 is level 1, below 200000 level 2, otherwise level 3. battlesWon is
        // graded the same way with 50 and 100.
        if (this.gold < 50000) {
            goldLevel = 1;
        } else if (this.gold < 200000) {
            goldLevel = 2;
        } else {
            goldLevel = 3;
        }
        if (this.battlesWon < 50) {
            bankLevel = 1;
        } else if (this.battlesWon < 100) {
            bankLevel = 2;
        } else {
            bankLevel = 3;
        }
        // Up to 1505 gives level 1, 1506 gives level 2, and later years give level 3.
        if (this.year - 1503 < 3) {
            dateLevel = 1;
        } else if (this.year - 1503 < 4) {
            dateLevel = 2;
        } else {
            dateLevel = 3;
        }
        this.pirateInterval = (this.career + 1 + goldLevel + bankLevel + dateLevel) / 2;
        // Each level is at least 1, so the divisor is zero only when career is -3 or less.
        // With career 0 and all levels 1: (0 + 1 + 3) / 2 = 2, then 100 / 2 / 2 = 25. With all
        // levels 3 the result is 10.
        this.pirateInterval = 100 / this.pirateInterval / 2;
    }
    /**
     * Moves priceFactor after a deal worth dealAmount. Direction 0 (buying) raises it and any
     * other value (selling) lowers it, by 50, 100, 150 or 300 per mille for deals under 5000,
     * under 10000, under 15000 or above. Deals under 1000 change nothing. A 7000 purchase at 1000
     * makes later prices 10% higher until the monthly reset.
     */
    private void adjustPriceFactor(int direction) {
        if (this.dealAmount >= 1000) {
            if (this.dealAmount < 5000) {
                if (direction == 0) {
                    this.priceFactor += 50;
                } else {
                    this.priceFactor -= 50;
                }
            } else if (this.dealAmount < 10000) {
                if (direction == 0) {
                    this.priceFactor += 100;
                } else {
                    this.priceFactor -= 100;
                }
            } else if (this.dealAmount < 15000) {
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
     * off-grid, the box straddles two columns and both must be below passableTileLimit. Steps of 4
     * divide 16, so the boundary is hit exactly while positions stay on multiples of 4.
     */
    private void moveDown() {
        int tempX;
        int tempY;
    
        // The bound keeps the 32-px sprite and one 4-px step above the map's bottom edge. World
        // rows come from (y + 1248 - screenHeight) / 16 and world columns from (x + 1760 -
        // screenWidth) / 16.
        if (this.actorY < this.screenHeight - 32 - 4) {
            tempY = this.actorY;
            tempX = this.actorX;
            // Only when the box's leading edge lies on a row boundary can the next step enter a
            // new row, so tiles are tested only then.
            if ((tempY + 24) % 16 == 0) {
                // With x on the grid the box covers one column. Off the grid it covers that column
                // and the next, which the else branch tests together.
                if ((tempX + 8) % 16 == 0) {
                    if (NavigationMidlet.tileData[(tempY + 1248
                            - this.screenHeight + 24) / 16][(tempX + 1760
                            - this.screenWidth + 8) / 16] < this.passableTileLimit) {
                        this.actorY += 4;
                    }
                } else if (NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 24) / 16][(tempX + 1760
                        - this.screenWidth + 8) / 16] < this.passableTileLimit && NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 24) / 16][(tempX + 1760
                        - this.screenWidth + 8) / 16 + 1] < this.passableTileLimit) {
                    this.actorY += 4;
                }
            } else {
                this.actorY += 4;
            }
        }
    
    }
    /**
     * Moves the actor 4 pixels toward smaller x. When the box's left edge at +8 lies on a tile
     * boundary, the column to its left (index - 1) must be open water. All other steps move
     * freely.
     */
    private void moveLeft() {
        int tempX;
        int tempY;
    
        // Keeps the world x above 4 px, since screenWidth - 1760 is the actorX of the map's left
        // edge.
        if (this.actorX > this.screenWidth - 1760 + 4) {
            tempY = this.actorY;
            tempX = this.actorX;
            if ((tempX + 8) % 16 == 0) {
                // When y is off the row grid the box spans two rows, so both tiles to its left
                // must be open.
                if ((tempY + 8) % 16 == 0) {
                    if (NavigationMidlet.tileData[(tempY + 1248
                            - this.screenHeight + 8) / 16][(tempX + 1760
                            - this.screenWidth + 8) / 16 - 1] < this.passableTileLimit) {
                        this.actorX -= 4;
                    }
                } else if (NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 8) / 16][(tempX + 1760
                        - this.screenWidth + 8) / 16 - 1] < this.passableTileLimit && NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 8) / 16 + 1][(tempX + 1760
                        - this.screenWidth + 8) / 16 - 1] < this.passableTileLimit) {
                    this.actorX -= 4;
                }
            } else {
                this.actorX -= 4;
            }
        }
    
    }
    /**
     * Moves the actor 4 pixels toward larger x. It mirrors moveLeft, using the box edge at +24, and
     * stops below screenWidth - 36.
     */
    private void moveRight() {
        int tempX;
        int tempY;

        // Stops at actorX = screenWidth - 36, which keeps the sprite and one step inside the map's
        // right edge.
        if (this.actorX < this.screenWidth - 32 - 4) {
            tempY = this.actorY;
            tempX = this.actorX;
            if ((tempX + 24) % 16 == 0) {
                if ((tempY + 8) % 16 == 0) {
                    if (NavigationMidlet.tileData[(tempY + 1248
                            - this.screenHeight + 8) / 16][(tempX + 1760
                            - this.screenWidth + 24) / 16] < this.passableTileLimit) {
                        this.actorX += 4;
                    }
                } else if (NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 8) / 16][(tempX + 1760
                        - this.screenWidth + 24) / 16] < this.passableTileLimit && NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 8) / 16 + 1][(tempX + 1760
                        - this.screenWidth + 24) / 16] < this.passableTileLimit) {
                    this.actorX += 4;
                }
            } else {
                this.actorX += 4;
            }
        }
    }
    /**
     * Moves the actor 4 pixels toward smaller y, mirroring moveDown. When the top edge at +8 lies
     * on a row boundary, the row above (index - 1) is tested for one or two columns.
     */
    private void moveUp() {
        int tempX;
        int tempY;

        if (this.actorY > this.screenHeight - 1248 + 4) {//not exposes past map area in y
            tempY = this.actorY;
            tempX = this.actorX;
            if ((tempY + 8) % 16 == 0) {
                if ((tempX + 8) % 16 == 0) {
                    if (NavigationMidlet.tileData[(tempY + 1248
                            - this.screenHeight + 8) / 16 - 1][(tempX + 1760
                            - this.screenWidth + 8) / 16] < this.passableTileLimit) {
                        this.actorY -= 4;
                    }
                } else if (NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 8) / 16 - 1][(tempX + 1760
                        - this.screenWidth + 8) / 16] < this.passableTileLimit && NavigationMidlet.tileData[(tempY + 1248
                        - this.screenHeight + 8) / 16 - 1][(tempX + 1760
                        - this.screenWidth + 8) / 16 + 1] < this.passableTileLimit) {
                    this.actorY -= 4;
                }
            } else {
                this.actorY -= 4;
            }
        }
    }
    /**
     * Called once per in-game day on the world map. foodDays reaching -1 opens state 104, whose
     * dialog ends the game, so a fleet leaving port with 0 days can still sail until the next
     * midnight.
     */
    private void eatDailyFood() {
    
        this.foodDays--;
        if (this.foodDays < 0) {
            this.subState = 104;
        }
    }
    private void tallyTrade(int[] script, int sign) {
        this.tradeQuantity = 0;
        this.dealAmount = 0;
        // Sign 0 maps each slot through portGoods and marks the total up by 10%. Any other sign
        // indexes goodsPrices directly and takes 10% off. script must not be longer than those
        // rows.
        if (sign == 0) {
            for (int index = 0; index < script.length; index++) {
                this.tradeQuantity += script[index];
                // Each term rounds down separately. Buying 10 of column 0 at port 0 (good 0, price
                // 30) at priceFactor 1000 adds 300, and the markup makes the total 330. Selling
                // the same 10 in the else branch gives 270.
                this.dealAmount += script[index]
                        * this.goodsPrices[this.currentPort][this.portGoods[this.currentPort][index]]
                        * this.priceFactor
                        / 1000;
            }
            this.dealAmount = this.dealAmount * 110 / 100;
        } else {
            for (int index = 0; index < script.length; index++) {
                this.tradeQuantity += script[index];
                this.dealAmount += script[index]
                        * this.goodsPrices[this.currentPort][index]
                        * this.priceFactor
                        / 1000;
            }
            this.dealAmount = this.dealAmount * 90 / 100;
        }
    }
    /**
     * Hold capacity of the leading occupied ships minus all cargo carried. A type 1 ship (capacity
     * 100) carrying 40 units leaves 60. Counting stops at the first empty slot, so it relies on
     * occupied slots being packed at the front.
     */
    private int freeHoldSpace() {
        int surplus = 0;
        int fleetWealth = 0;

        for (int index = 0; index < this.fleet.length && this.fleet[index][0] != 0; index++) {
            surplus += this.shipTypes[this.fleet[index][1]][3];
        }
        for (int index = 0; index < this.cargoLoad.length; index++) {
            fleetWealth += this.cargoLoad[index];
        }
        return surplus - fleetWealth;
    }
    /**
     * Runs once per in-game day from updateClock. On days of the month that divide by 5 it steps
     * midlet.currentLevel, and it pauses the midlet when that level's purchased entry is 0. Once
     * currentLevel is 6 or more, or negative, it does nothing. Exceptions are printed and
     * otherwise ignored.
     */
    private final void advanceTimer() {
        try {
            if (this.midlet.currentLevel >= 6) {
                return;
            }
            if (this.midlet.currentLevel < 0) {
                return;
            }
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

        // Same tile test as moveDown, but it reports the step instead of taking it.
        // moveTowardTarget adds the result to movingShipY, so 2 moves the wandering ship two
        // pixels down.
        if (posY < this.screenHeight - shipPadding - landMargin) {
            if ((posY + 24) % 16 == 0) {
                if ((posX + 8) % 16 == 0) {
                    if (NavigationMidlet.tileData[(posY + 1248
                            - this.screenHeight + 24) / 16][(posX + 1760
                            - this.screenWidth + 8) / 16] < this.passableTileLimit) {
                        detected = 2;
                    }
                } else if (NavigationMidlet.tileData[(posY + 1248
                        - this.screenHeight + 24) / 16][(posX + 1760
                        - this.screenWidth + 8) / 16] < this.passableTileLimit && NavigationMidlet.tileData[(posY + 1248
                        - this.screenHeight + 24) / 16][(posX + 1760
                        - this.screenWidth + 8) / 16 + 1] < this.passableTileLimit) {
                    detected = 2;
                }
            } else {
                detected = 2;
            }
        }
    
        return detected;
    }
    /**
     * Draws prefix and then the part of fullText typed so far, at most one line's worth, at
     * (startX, baseY). Callers pass the same text every frame and check confirmState after the
     * call.
     */
    private void drawTypewriterText(Graphics pen, String fullText, String prefix, int maxPasses, int startX, int baseY) {
        String visible = null;//temp sub string to display
        int talkLen;
        int prefixLen;
        Font font;

        // Callers usually leave a 16-px tile clip set, so the clip is widened to the whole screen
        // before any text is drawn.
        pen.setClip(0, 0, this.screenWidth, this.screenHeight);
        font = Font.getDefaultFont();
        prefixLen = font.stringWidth(prefix);
        // characters that fit on one line after the prefix
        talkLen = (this.screenWidth - startX - prefixLen - 4) / this.charWidth;

        // Advances one character every other frame. At the end of the text, stateFrame restarts and
        // confirmState counts finished passes. Both are fields, so the caller resets them before
        // new text.
        if (this.midlet.frameCount % 2 == 0) {
            if (this.stateFrame < fullText.length() - 1) {
                this.stateFrame++;
            } else {
                this.stateFrame = 0;
                this.confirmState++;
                if (this.confirmState >= maxPasses) {
                    // On the finishing frame nothing is drawn, and the caller sees confirmState
                    // reach maxPasses and usually changes subState. drawCityEvent passes the
                    // script length as maxPasses and reads confirmState as the line index, so each
                    // finished pass moves on to the next line.
                    return;
                }
            }
        }
 
        // Shows only the current line-sized chunk. With talkLen 20 and stateFrame 45 this is
        // substring(40, 46).
        visible = fullText.substring((this.stateFrame / talkLen) * talkLen, this.stateFrame + 1);
        // Text is drawn in cyan with top-left anchors, the prefix first and the typed part right
        // after the prefix's measured width. For example, a charWidth of 12 with startX 6 and no
        // prefix gives (176 - 6 - 4) / 12 = 13 characters per line.
        pen.setColor(0, 0xfe, 255);
        pen.drawString(prefix, startX, baseY, Graphics.TOP | Graphics.LEFT);
        pen.drawString(visible, startX + prefixLen, baseY, Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Enemy targetIndex looks for the first own unit within its cannon reach. drawPathPhase uses
     * the result to choose between the attack ring (true) and the move ring (false).
     */
    private boolean findFreeTarget() {
        int index = 0;

        for (index = 0; index < this.activeShips; index++) {
            if (Math.abs(this.enemyUnitPositions[this.targetIndex][0]
                    - this.unitPositions[index][0])
                    + Math.abs(this.enemyUnitPositions[this.targetIndex][1]
                    - this.unitPositions[index][1]) <= this.cannonStats[this.enemyShips[this.targetIndex][1]][1]) {
                break;
            }
        }
        // When no unit is in range, attackedShip equals activeShips, which is past the end of
        // unitPositions. It is meaningful only after a true result.
        this.attackedShip = index;
        return index != this.activeShips;
    }
    /**
     * Moves enemy targetIndex one cell toward the cell just below own unit attackedShip, which
     * findNearestPoint chose.
     */
    private void stepTowardTarget() {
        int rangeMoves;

        // cursorX and cursorY still hold the enemy's starting cell, set by findNearestPoint, so
        // this is how far it has moved this turn. It may keep stepping while that distance is
        // below its cannon reach.
        rangeMoves = Math.abs(this.enemyUnitPositions[this.targetIndex][0] - this.cursorX)
                + Math.abs(this.enemyUnitPositions[this.targetIndex][1] - this.cursorY);
        // The range test measures from the cursor, but the step goes toward unit attackedShip. x is
        // closed first, then y.
        if (rangeMoves < this.cannonStats[this.enemyShips[this.targetIndex][1]][1]) {
            if (this.enemyUnitPositions[this.targetIndex][0] - this.unitPositions[this.attackedShip][0] > 0) {
                this.enemyUnitPositions[this.targetIndex][0]--;
                this.enemyUnitPositions[this.targetIndex][2] = 2 + this.midlet.frameCount % 2;
            } else if (this.enemyUnitPositions[this.targetIndex][0] - this.unitPositions[this.attackedShip][0] < 0) {
                this.enemyUnitPositions[this.targetIndex][0]++;
                this.enemyUnitPositions[this.targetIndex][2] = 0 + this.midlet.frameCount % 2;
            } else if (this.enemyUnitPositions[this.targetIndex][1] - this.unitPositions[this.attackedShip][1] - 1 > 0) {
                this.enemyUnitPositions[this.targetIndex][1]--;
                this.enemyUnitPositions[this.targetIndex][2] = 6 + this.midlet.frameCount % 2;
            } else if (this.enemyUnitPositions[this.targetIndex][1] - this.unitPositions[this.attackedShip][1] - 1 < 0) {
                this.enemyUnitPositions[this.targetIndex][1]++;
                this.enemyUnitPositions[this.targetIndex][2] = 4 + this.midlet.frameCount % 2;
            }
        }
    }
    /**
     * Clears references so they can be collected. Every table is null afterwards, so game methods
     * throw until reloaded. The soundImages, buttonImages and shipImages arrays are kept, and must
     * be non-null here.
     */
    public final void releaseImages() {
        backdropImage = null;
        portTilesImage = null;
        seaTilesImage = null;
        uiStripImage = null;
        digitsImage = null;
        smallDigitsImage = null;

        menuTextImage = null;
        nightImage = null;
        arrowImage = null;
        bannerImage = null;
        soundImages[0] = null;
        soundImages[1] = null;
        compassImage = null;

        for (int index = 0; index < shipImages.length; index++) {
            shipImages[index] = null;
        }
        boatImage = null;
        buttonImages[0] = null;
        buttonImages[1] = null;
        spriteSheet = null;
        dialogImage = null;
        fleet = null;
        enemyShips = null;
        goodsPrices = null;
        portGoods = null;
        portShipyard = null;
        shipTypes = null;
        shipTypeCrew = null;
        cannonStats = null;
        cityPositions = null;
        portCoords = null;
        portStock = null;
        buyAmounts = null;
        sellAmounts = null;
        storyDialogs = null;
        portGreetings = null;
        governorLines = null;
        eventTexts = null;
        goodsNames = null;
        portNames = null;
        System.out.println(java.lang.Runtime.getRuntime().freeMemory());
        java.lang.System.gc(); //force garbage collection
    }
    private void pickEnemyShips() {
        int choice;//used for the ship level selection
        int fleet_type;
        int cannon_type;
        // Seeding from frameCount gives the same choice within one frame. Thresholds shrink as
        // month grows, shifting the odds toward the second option.
        choice = VoyageCanvas.randomBelow(100, this.midlet.frameCount);
        // Example: in year 1503, month 6, a choice from 0..100 below 48 gives ship 0 with cannon
        // 0, and anything else gives ship 1. From 1508 on, every battle uses ship 3 with cannon 3.
        if (this.year - 1503 < 1) {
            if (choice < 60 - this.month * 2) {
                fleet_type = 0;
                cannon_type = 0;
            } else {
                fleet_type = 1;
                cannon_type = 0;
            }
        } else if (this.year - 1503 < 2) {
            if (choice < 50 - this.month * 3) {
                fleet_type = 1;
                cannon_type = 1;
            } else {
                fleet_type = 2;
                cannon_type = 2;
            }
        } else if (this.year - 1503 < 3) {
            if (choice < 70 - this.month) {
                fleet_type = 2;
                cannon_type = 3;
            } else {
                fleet_type = 3;
                cannon_type = 3;
            }
        } else if (this.year - 1503 < 4) {
            if (choice < 50 - this.month) {
                fleet_type = 2;
                cannon_type = 3;
            } else {
                fleet_type = 4;
                cannon_type = 3;
            }
        } else if (this.year - 1503 < 5) {
            if (choice < 30 - this.month) {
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
        // Every enemy gets the same type. [2] starts from shipTypes[type][0], and only entries
        // above 0 count as live elsewhere.
        for (int index = 0; index < this.enemyShips.length; index++) {
            this.enemyShips[index][0] = fleet_type;
            this.enemyShips[index][1] = cannon_type;
            this.enemyShips[index][2] = this.shipTypes[fleet_type][0];
        }
    }
    /**
     * Sets all five enemy rows for a pirate attack from the year and month, sets
     * pirateApproaching, and places the pirate boat on open water near the top-left of the visible
     * window. updateClock calls initPositions just before this.
     */
    private void spawnPirates() {
        int choice;
        int shipType;
        int cannonType;
        int waterZoneY;

        choice = VoyageCanvas.randomBelow(100, this.midlet.frameCount);
        if (this.year - 1503 < 1) {
            if (choice < 30 - this.month * 2) {
                shipType = 0;
                cannonType = 0;
            } else if (choice < 80 - this.month * 3) {
                shipType = 1;
                cannonType = 0;
            } else {
                shipType = 2;
                cannonType = 1;
            }
        } else if (this.year - 1503 < 2) {
            if (choice < 40 - this.month * 2) {
                shipType = 1;
                cannonType = 1;
            } else {
                shipType = 2;
                cannonType = 2;
            }
        } else if (this.year - 1503 < 3) {
            if (choice < 70 - this.month * 3) {
                shipType = 2;
                cannonType = 3;
            } else {
                shipType = 3;
                cannonType = 3;
            }
        } else if (this.year - 1503 < 4) {
            if (choice < 40 - this.month) {
                shipType = 3;
                cannonType = 3;
            } else {
                shipType = 4;
                cannonType = 3;
            }
        } else if ((this.year - 1503 < 8) && (choice >= 20)) {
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
        for (waterZoneY = 0; waterZoneY < this.enemyShips.length; waterZoneY++) {
            this.enemyShips[waterZoneY][0] = shipType;
            this.enemyShips[waterZoneY][1] = cannonType;
            this.enemyShips[waterZoneY][2] = this.shipTypes[shipType][0];

        }
        this.pirateApproaching = true;
        // search downwards for a free 2x2 water area to place the boat
        waterZoneY = 0;
        // Scans down columns startCol + 2 and startCol + 3, starting one row below startRow, for a
        // 2-by-2 block of tiles below passableTileLimit.
        do {
            waterZoneY++;
        
            if (NavigationMidlet.tileData[this.startRow + waterZoneY][this.startCol + 3] < this.passableTileLimit
            && NavigationMidlet.tileData[this.startRow + waterZoneY + 1][this.startCol + 3] < this.passableTileLimit
            && NavigationMidlet.tileData[this.startRow + waterZoneY][this.startCol + 2] < this.passableTileLimit
            && NavigationMidlet.tileData[this.startRow + waterZoneY + 1][this.startCol + 2] < this.passableTileLimit) {
                this.boatOffsetX = (this.startCol + 2) * 16 - 1760 + this.screenWidth;
                this.boatOffsetY = (this.startRow + waterZoneY) * 16 - 1248 + this.screenHeight;
                // -1 ends the loop. Otherwise the search stops after screenHeight / 16 - 3 rows
                // (10 at height 208), and the boat keeps its previous offsets if no block was
                // found.
                waterZoneY = -1;
            }
        } while ((waterZoneY != -1) && (waterZoneY < this.screenHeight / 16 - 3));
    
    }
    /**
     * Advances the sea event each time the ship has travelled far enough. The test uses the change
     * in x + y, so 120 px right and 90 px down (210) triggers, while 100 px right and 100 px up
     * (0) never does.
     */
    private void checkTargetMoved() {
        if (Math.abs(this.actorX + this.actorY - this.eventRefX - this.eventRefY) > 200) {
            // A new chain picks seaEvent only when none is running. Each trigger after that shows
            // the next text of the same row through state 105.
            if (this.eventIndex == -1) {
                this.seaEvent = VoyageCanvas.randomBelow(8, this.midlet.frameCount);
            }
            this.eventIndex++;
            this.subState = 105;
            this.eventRefX = this.actorX;
            this.eventRefY = this.actorY;
        }
    }
    /**
     * Sets the visible tile window from the focus pixel, after updateScrollOffsets has run. While
     * mapOffsetX is above 0 the window starts half a screen left of the focus; at 0, where the
     * map's right edge is showing, it is anchored from its end. On the world map a focus x of 0
     * gives (0 + 1584) / 16 - 5 - 1 = 93, so columns 93 to 105 are drawn.
     */
    private void updateViewBounds(int pixelX, int pixelY, int mapWidth, int mapHeight) {
        if (this.mapOffsetX > 0) {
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
        // Rows follow the same pattern, with screenHeight / 16 + 1 rows where columns use + 2.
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
        // mapOffsetX is the horizontal scroll measured from the right map edge, held in 0..mapWidth
        // - screenWidth. With 176 and 1760: pixelX 88 or more gives 0, -1496 or less gives 1584,
        // and values between give 88 - pixelX.
        if (pixelX >= this.screenWidth / 2) {
            this.mapOffsetX = 0;
        } else if (pixelX < this.screenWidth / 2 && pixelX > 3 * this.screenWidth / 2 - mapWidth) {
            this.mapOffsetX = this.screenWidth / 2 - pixelX;
        } else if (pixelX <= 3 * this.screenWidth / 2 - mapWidth) {
            this.mapOffsetX = mapWidth - this.screenWidth;
        }
        // Vertical scroll works the same way. With height 208 on the 1248-px map, pixelY 104 or
        // more gives 0 and -936 or less gives 1040. On the 512-px battle board the bounds are 88
        // and -248 for x and 104 and -200 for y.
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
        // A new Random per call makes the result depend only on the seed and the bound, so calls
        // seeded with the same frameCount during one frame draw the same number.
        r = new Random(seed);
        return java.lang.Math.abs(r.nextInt() % (value + 1));
    }
    /**
     * Clears the held directions when the canvas is hidden, so a key released in the meantime
     * cannot leave the ship sailing when the canvas returns.
     */
    protected final void hideNotify() {
        this.upHeld = false;
        this.downHeld = false;
        this.leftHeld = false;
        this.rightHeld = false;
    }
    /**
     * Rebuilds cargoSlots as the good ids that have cargo, in id order, and leaves hoveredIndex at
     * the last filled position. Cargo in goods 3 and 7 gives [3, 7, -1, ...] with hoveredIndex 1.
     * It expects hoveredIndex at -1 and cargoSlots already cleared to -1. With no cargo,
     * hoveredIndex becomes 0.
     */
    private void collectSelected() {
        int index;
        int slot = 0;
    
        for (index = 0; index < this.cargoLoad.length; index++) {
            if (this.cargoLoad[index] > 0) {
                this.hoveredIndex++;
                this.cargoSlots[slot] = index;
                slot++;
            }
        }
        if (this.hoveredIndex == -1) {
            this.hoveredIndex = 0;
        }
    }
    /**
     * Resolves a confirm on the attack cursor. A cell beyond the unit's cannon reach returns to
     * the attack cursor, a cell without a live enemy returns to the menu recorded in phase (106 or
     * 107), and a live enemy starts PLAYER_SHOT with targetEnemy set.
     */
    private void checkCellHit() {
        int index;
        if (Math.abs(this.cursorX - this.unitPositions[this.targetIndex][0]) + Math.abs(this.cursorY - this.unitPositions[this.targetIndex][1]) > this.cannonStats[this.fleet[this.targetIndex][2]][1]) {
            this.subState = ATTACK_CURSOR;
        } else {
            for (index = 0; index < this.enemyUnitPositions.length; index++) {
                if ((this.enemyShips[index][2] > 0) && (this.cursorX == this.enemyUnitPositions[index][0]) && (this.cursorY == this.enemyUnitPositions[index][1])) {
                    break;
                }
            }
            if (index == this.enemyUnitPositions.length) {
                this.subState = this.phase;
            } else {
                this.subState = PLAYER_SHOT;
                this.targetEnemy = index;
            }
        }
    }
    /**
     * Picks the dominant axis from (x1, y1) toward (x2, y2): 0 right, 1 left, 2 down, 3 up, with
     * equal gaps counted as horizontal. From (10, 50) to (40, 20) both gaps are 30, so the result
     * is 0. Doubled, it gives the frame pairs actorFrame uses.
     */
    private static int directionTo(int x1, int y1, int x2, int y2) {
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
    /**
     * True when any fleet slot is occupied. Battle end uses it to choose the escape dialog (98)
     * over the LOST ending.
     */
    private boolean hasAnyPlacement() {
        int index;
        for (index = 0; index < this.fleet.length && this.fleet[index][0] == 0; index++) {
        }
        return index != this.fleet.length;
    }
    private boolean isNearMovingShip() {
        // A strict 48-pixel square around the moving ship, not a circle.
        return Math.abs(this.actorX - this.movingShipX) < 48
                && Math.abs(this.actorY - this.movingShipY) < 48;
    }

  // Checks whether the cursor is a valid move target for the selected unit.
  private void checkCollision() {
    // Reach is the Manhattan distance, limited by shipTypes for fleet[targetIndex][1]. A unit at
    // (3,4) with reach 2 can go to (4,5) but not to (5,5).
    if (Math.abs(cursorX - unitPositions[targetIndex][0]) + Math.abs(cursorY - unitPositions[targetIndex][1]) > shipTypes[fleet[targetIndex][1]][1]) {
      subState = 106;
      return;
    }
    int i;
    // A cell holding an enemy with enemyShips[i][2] above zero is refused. Enemies at zero do not
    // block.
    for (i = 0; i < enemyUnitPositions.length; i++)
      if (enemyShips[i][2] > 0 && cursorX == enemyUnitPositions[i][0] && cursorY == enemyUnitPositions[i][1]) break;

    if (i == enemyUnitPositions.length) {
      int j;
      // Own units block only when their fleet slot is in use and their index is below activeShips.
      // The moving unit is included, so its own cell is refused when targetIndex is below
      // activeShips.
      for (j = 0; j < unitPositions.length; j++)
        if (fleet[j][0] != 0 && j < activeShips && cursorX == unitPositions[j][0] && cursorY == unitPositions[j][1]) break;

      if (j == unitPositions.length) {
        moveTargetX = cursorX;
        moveTargetY = cursorY;
        subState = UNIT_MOVE;
      } else {
        subState = 106;
      }
    } else {
      subState = 106;
    }
  }

  // Marks the city the actor is standing near, if any.
  private void findNearbyPort() {
    // nearCity starts false, and currentPort is left unchanged when no city is close.
    nearCity = false;
    // Actor positions become world pixels by adding 1760 - screenWidth and 1248 - screenHeight.
    // The first city whose point lies within 47 px on both axes wins, so table order breaks ties.
    for (int i = 0; i < cityPositions.length; i++)
      if (Math.abs(actorX - screenWidth + 1760 - cityPositions[i][0]) < 48 && Math.abs(actorY - screenHeight + 1248 - cityPositions[i][1]) < 48) {
        currentPort = i;
        nearCity = true;
        return;
      }

  }

  private void checkWinCondition() {
    // Winning sets mode 123. Each map has its own conditions and the city where they must be met:
    // 11, 17 or 10. Any hero other than 0 or 1 uses the last rule.
    if (hero == 0) {
      if (navigatorCertificate && tycoonCertificate && merchantHonor && mermaidCertificate && bottleCertificate && currentPort == 11) mode = WON;
    } else if (hero == 1) {
      if (navigatorCertificate && tycoonCertificate && gold >= 2000000 && currentPort == 17) mode = WON;
    } else if (navigatorCertificate && tycoonCertificate && battlesWon >= 200 && currentPort == 10) mode = WON;
  }

  /**
   * Horizontal picker over 0..last. RIGHT at last falls through to the reset at the end, and LEFT
   * at 0 jumps to last. Confirm in mode 51 or 52 saves the choice as hero or career. In state 71
   * only subState changes, and the selection is kept for the next state.
   */
  private void handleOptionMenu(int gameAction, int keyCode, int last, byte nextState, byte backState) {
    if (gameAction == RIGHT) {
      if (selection != last) {
        selection++;
        return;
      }
    } else
    if (gameAction == LEFT) {
      if (selection == 0) selection = last;
      else selection--;
      return;
    } else
    if (gameAction == FIRE || keyCode == -22 || keyCode == 22) {

      switch (mode) {
        case HERO_SELECT:
          hero = selection;
          break;
        case CAREER_SELECT:
          career = selection;
          break;
      }

      // In state 71 the chosen number (supply days, 0..100) must reach state 89, so selection is
      // not reset on this path.
      if (subState == 71) {
        subState = nextState;
        return;
      }
      mode = nextState;
      selection = 0;
      return;
    } else
    if (keyCode == -21 || keyCode == 21) {
      if (subState == 71) subState = backState;
      else mode = backState;
    } else {
      return;
    }
    selection = 0;
  }

  /**
   * Vertical list over rows 0..last that wraps. Confirm sends row n to state nextState + n: with
   * nextState 65, rows 0 and 1 go to 65 and 66. Outside state 57 the last row goes to backState,
   * and state 62 always does. Back works only in 57 (to 126), 62, 64 and 77.
   */
  private void handleRowMenu(int gameAction, int keyCode, int last, byte nextState, byte backState) {
    if (gameAction == DOWN) {
      if (selection == last) selection = 0;
      else selection++;
    } else
    if (gameAction == UP) {
      if (selection == 0) selection = last;
      else selection--;
    } else
    if (gameAction == FIRE || keyCode == 22 || keyCode == -22) {
      // State 57 maps every row, including the last: rows 0 to 4 open states 58 to 62.
      if (subState == 57) subState = (byte) (nextState + selection);
      else
      if (subState == 62) subState = backState;
      else
      if (selection == last) subState = backState;
      else subState = (byte) (nextState + selection);
      selection = 0;
    } else
    if (keyCode == -21 || keyCode == 21)
      if (subState == 57) {
        subState = 126;
        selection = 0;
      } else
      if (subState == 62 || subState == 77 || subState == 64) {
        subState = nextState;
        selection = 0;
      }
  }

  /**
   * LEFT and RIGHT change the selected good's amount, wrapping between 0 and its stock at
   * currentPort. UP and DOWN move between goods 0..last with wraparound.
   */
  private void handleStatAdjust(int gameAction, int keyCode, int last, byte nextState, byte backState) {
    if (gameAction == RIGHT) {
      // Amounts are capped only by stock here. Gold and hold space are checked after confirm, in
      // state 79.
      if (buyAmounts[selection] == portStock[currentPort][selection]) buyAmounts[selection] = 0;
      else buyAmounts[selection]++;
    } else
    if (gameAction == LEFT) {
      if (buyAmounts[selection] == 0) buyAmounts[selection] = portStock[currentPort][selection];
      else buyAmounts[selection]--;
    } else
    if (gameAction == DOWN) {
      if (selection == last) selection = 0;
      else selection++;
    } else
    if (gameAction == UP) {
      if (selection == 0) selection = last;
      else selection--;
    } else
    if (gameAction == FIRE || keyCode == 22 || keyCode == -22) {
      // tallyTrade prices buyAmounts with the 10% markup before state 79 shows the result.
      tallyTrade(buyAmounts, 0);
      subState = nextState;
      selection = 0;
    } else
    if (keyCode == -21 || keyCode == 21) {
      subState = backState;
      selection = 0;
    }
  }

  /**
   * Sell picker over the cargo rows listed in cargoSlots. LEFT and RIGHT wrap the selected good's
   * sellAmounts entry between 0 and the amount carried, and act only when some cargo is listed.
   * UP, DOWN, confirm and back always act. Amounts are stored by good id, not by row.
   */
  private void handleSlotMenu(int gameAction, int keyCode, int last, byte nextState, byte backState) {
    if (cargoSlots[0] > -1)
      if (gameAction == RIGHT) {
        if (sellAmounts[cargoSlots[selection]] == cargoLoad[cargoSlots[selection]]) sellAmounts[cargoSlots[selection]] = 0;
        else sellAmounts[cargoSlots[selection]]++;
      } else
      if (gameAction == LEFT) if (sellAmounts[cargoSlots[selection]] == 0) sellAmounts[cargoSlots[selection]] = cargoLoad[cargoSlots[selection]];
      else sellAmounts[cargoSlots[selection]]--;
    if (gameAction == DOWN) {
      if (selection == last) selection = 0;
      else selection++;
    } else
    if (gameAction == UP) {
      if (selection == 0) selection = last;
      else selection--;
    } else
    if (gameAction == FIRE || keyCode == 22 || keyCode == -22) {
      // Selling prices sellAmounts by good id, with the 10% discount, for state 80.
      tallyTrade(sellAmounts, 1);
      subState = nextState;
      selection = 0;
      // keyPressed passes hoveredIndex as last, so it is cleared to -1 whenever this menu closes.
      hoveredIndex = -1;
    } else
    if (keyCode == -21 || keyCode == 21) {
      subState = backState;
      selection = 0;
      hoveredIndex = -1;
    }
  }

  /**
   * Vertical list whose confirm keeps selection, so the next screen knows the chosen row: in state
   * 68, row 2 makes confirmSale sell fleet slot 2. The last row leaves with selection reset, and
   * entering state 83 also clears it because 83 is a new list.
   */
  private void handleToggleMenu(int gameAction, int keyCode, int last, byte nextState, byte backState) {
    if (gameAction == DOWN) {
      if (selection == last) selection = 0;
      else selection++;
    } else
    if (gameAction == UP) {
      if (selection == 0) selection = last;
      else selection--;
    } else
    if (gameAction == FIRE || keyCode == 22 || keyCode == -22) {
      if (selection == last) {
        subState = backState;
        selection = 0;
      } else {
        subState = nextState;
      }

      switch(subState) {
      case 83:
        selection = 0;
        break;
      }
    } else
    if (keyCode == -21 || keyCode == 21) {
      subState = backState;
      selection = 0;
    }
  }

  /**
   * The cursor stays within 0..lastX and 0..lastY without wrapping. Only confirm leaves, and back
   * has no effect here.
   */
  private void moveCursor(int gameAction, int keyCode, int lastX, int lastY, byte nextState) {
    if (gameAction == LEFT) {
      if (cursorX > 0) cursorX--;
    } else
    if (gameAction == RIGHT) {
      if (cursorX < lastX) cursorX++;
    } else
    if (gameAction == UP) {
      if (cursorY > 0) cursorY--;
    } else
    if (gameAction == DOWN) {
      if (cursorY < lastY) cursorY++;
    } else
    if (gameAction == FIRE || keyCode == 22 || keyCode == -22) subState = nextState;
  }

  private void handleMapKey(int gameAction, int keyCode) {
    // All map input is ignored while a pirate boat approaches. Direction presses set held flags
    // that keyReleased clears.
    if (pirateApproaching) return;
    if (mode == 55 && subState == 100) {
      if (gameAction == UP) {
        upHeld = true;
      } else
      if (gameAction == DOWN) {
        downHeld = true;
      } else
      if (gameAction == LEFT) {
        leftHeld = true;
      } else
      if (gameAction == RIGHT) {
        rightHeld = true;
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
   * last is 4 in state 126 and 1 in sound state 124. Confirm returns early, so the selection stays
   * unless a case resets it.
   */
  private void handleMainMenu(int gameAction, int keyCode, int last) {
    if (gameAction == DOWN) {
      if (selection != last) {
        selection++;
        return;
      }
    } else
    if (gameAction == UP) {
      if (selection == 0) selection = last;
      else selection--;
      return;
    } else
    if (gameAction == FIRE || keyCode == 22 || keyCode == -22) {
      if (subState == 126) {
        // Rows: 0 resumes the current screen; 1 opens the save message (125), whose dialog saves;
        // 2 stores the current mode in midlet.mode and sets mode 7; 3 opens the sound settings; 4
        // clears running, stops any music and sets mode 2.
        switch (selection) {
          default:
            break;

          case 0:
            if (mode == IN_PORT) subState = 57;
            else
            if (mode == 55) subState = 100;
            break;

          case 1:
            subState = 125;
            selection = 0;
            break;

          case 2:
            if (mode == IN_PORT) midlet.mode = IN_PORT;
            else midlet.mode = 55;
            mode = 7;
            break;

          case 3:
            subState = 124;
            // Preselects the current setting, so the sound panel opens on it.
            if (midlet.soundEnabled) selection = 0;
            else selection = 1;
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
        switch (selection) {
          // Turning sound on starts the tune for the current mode. Both rows return to the pause
          // menu with row 3 highlighted.
          case 0:
            if (!midlet.soundEnabled) {
              midlet.soundEnabled = true;
              if (mode != BATTLE) midlet.playSound("/res/sound/peace.mid", -1);
              else {
                midlet.playSound("/res/sound/battle.mid", -1);
              }
            }
            subState = 126;
            selection = 3;
            break;

          case 1:
            if (midlet.soundEnabled) {
              midlet.stopSound();
              midlet.soundEnabled = false;
            }
            subState = 126;
            selection = 3;
            break;
        }
      return;
    } else
    if (keyCode == -21 || keyCode == 21) {
      // Back resumes the port menu or sailing, the same as row 0.
      if (mode == IN_PORT) subState = 57;
      else
      if (mode == 55) subState = 100;
    } else {
      return;
    }
    selection = 0;
  }

  /**
   * Routes each key by mode and subState. Each call passes the last row index and the states for
   * confirm and back, and those numbers fix which screen each menu row opens.
   */
  protected final void keyPressed(int keyCode) {
    if (!running) return;
    int gameAction = getGameAction(keyCode);
    if (mode == HERO_SELECT) {
      handleOptionMenu(gameAction, keyCode, 2, CAREER_SELECT, (byte) 2);
    } else
    if (mode == CAREER_SELECT) {
      handleOptionMenu(gameAction, keyCode, 2, LOAD_HOME_PORT, HERO_SELECT);
    } else
    if (mode == IN_PORT) {
      switch (subState) {
        case 57:
          handleRowMenu(gameAction, keyCode, 4, (byte) 58, (byte) 57);
          break;

        case 58:
          // The rumor menu ignores keys until the governor's line has finished. Row 0 opens
          // investment (63), row 1 the radar (64), and row 2 returns to 57.
          if (dialogueShown) handleRowMenu(gameAction, keyCode, 2, (byte) 63, (byte) 57);
          break;

        case 59:
          // Row 0 buys goods (65), row 1 sells them (66), and row 2 returns to 57.
          handleRowMenu(gameAction, keyCode, 2, (byte) 65, (byte) 57);
          break;

        case 60:
          // Rows 0 to 3 open ship buying, selling, refitting and repair (67 to 70), and row 4
          // returns to 57.
          handleRowMenu(gameAction, keyCode, 4, (byte) 67, (byte) 57);
          break;

        case 61:
          // Row 0 opens supplies (71), row 1 sailing (72), and row 2 returns to 57.
          handleRowMenu(gameAction, keyCode, 2, (byte) 71, (byte) 57);
          break;

        case 62:
          // drawShipInfo sets activeShips to the ship count minus one, so selection cycles over
          // ships only. Confirm or back returns to 57.
          handleRowMenu(gameAction, keyCode, activeShips, (byte) 57, (byte) 57);
          break;

        case 63:
          // Rows 0 to 3 invest 5000 to 20000 through states 73 to 76, row 4 shows the status
          // screen (77), and row 5 returns to 58.
          handleRowMenu(gameAction, keyCode, 5, (byte) 73, (byte) 58);
          break;

        case 64:
          handleRowMenu(gameAction, keyCode, 0, (byte) 58, (byte) 58);
          break;

        case 65:
          handleStatAdjust(gameAction, keyCode, 4, (byte) 79, (byte) 59);
          break;

        case 66:
          // hoveredIndex is the last listed cargo row, filled by collectSelected on the first
          // draw.
          handleSlotMenu(gameAction, keyCode, hoveredIndex, (byte) 80, (byte) 59);
          break;

        case 67:
          // Rows 0 and 1 buy the yard's two ship types in state 81, with selection kept. Row 2
          // returns to 60.
          handleToggleMenu(gameAction, keyCode, 2, (byte) 81, (byte) 60);
          break;

        case 68:
          // drawFleetList sets activeShips to the ship count, so rows below it are ships and the
          // row equal to it leaves.
          handleToggleMenu(gameAction, keyCode, activeShips, (byte) 82, (byte) 60);
          break;

        case 69:
          handleToggleMenu(gameAction, keyCode, activeShips, (byte) 83, (byte) 60);
          break;

        case 70:
          handleToggleMenu(gameAction, keyCode, activeShips, (byte) 88, (byte) 60);
          break;

        case 71:
          // Selection is the number of supply days, 0 to 100, changed with LEFT and RIGHT.
          handleOptionMenu(gameAction, keyCode, 100, (byte) 89, (byte) 61);
          break;

        case 72:
          // Row 0 leaves port (90), and row 1 returns to 61.
          handleRowMenu(gameAction, keyCode, 1, (byte) 90, (byte) 61);
          break;

        case 124:
          handleMainMenu(gameAction, keyCode, 1);
          break;

        case 126:
          handleMainMenu(gameAction, keyCode, 4);
          break;

        case 83:
          // Row 0 opens cannons (84), row 1 upgrades (85), and row 2 returns to the ship choice
          // (69).
          handleRowMenu(gameAction, keyCode, 2, (byte) 84, (byte) 69);
          break;

        case 84:
          handleToggleMenu(gameAction, keyCode, 2, (byte) 86, (byte) 83);
          break;

        case 85:
          // Rows 0 to 5 buy an upgrade in state 87, and row 6 returns to 83.
          handleToggleMenu(gameAction, keyCode, 6, (byte) 87, (byte) 83);
          break;

        case 77:
          handleRowMenu(gameAction, keyCode, 0, (byte) 63, (byte) 63);
          break;
      }
    } else
    if (mode == BATTLE) {
      switch (subState) {
        case 106:
          // With unitMenuRows 2 the rows are move (108), attack (109) and end turn (112). With 1
          // they are move and end turn. Back does nothing in battle.
          handleRowMenu(gameAction, keyCode, unitMenuRows, (byte) MOVE_CURSOR, (byte) NEXT_UNIT);
          break;

        case 107:
          // After a move, row 0 attacks (109) and row 1 ends the unit's turn (112).
          handleRowMenu(gameAction, keyCode, 1, (byte) ATTACK_CURSOR, (byte) NEXT_UNIT);
          break;

        case MOVE_CURSOR:
          // The cursor spans the whole 16-by-16 grid. Reach is checked only after confirm, in
          // CHECK_MOVE or CHECK_ATTACK.
          moveCursor(gameAction, keyCode, 15, 15, (byte) CHECK_MOVE);
          break;

        case ATTACK_CURSOR:
          moveCursor(gameAction, keyCode, 15, 15, (byte) CHECK_ATTACK);
          break;
      }
    } else
    if (mode == 55) {
      switch (subState) {
        case 100:
          handleMapKey(gameAction, keyCode);
          break;

        case 101:
          // Row 0 checks for a ship to attack (102), row 1 tries to dock (103), and row 2 returns
          // to sailing.
          handleRowMenu(gameAction, keyCode, 2, (byte) 102, (byte) 100);
          break;

        case 124:
          handleMainMenu(gameAction, keyCode, 1);
          break;

        case 126:
          handleMainMenu(gameAction, keyCode, 4);
          break;
      }
    }
  }

  /**
   * Releasing a direction on the map stops movement and leaves the ship on the first frame of that
   * direction's pair. Only states 100, 104 and 105 react.
   */
  protected final void keyReleased(int keyCode) {
    if (mode == 55)
      if (subState == 100 || subState == 104 || subState == 105) {
        switch (getGameAction(keyCode)) {
          default:
            break;

          case UP:
            upHeld = false;
            actorFrame = 6;
            break;

          case DOWN:
            downHeld = false;
            actorFrame = 4;
            break;

          case LEFT:
            leftHeld = false;
            actorFrame = 2;
            break;

          case RIGHT:
            rightHeld = false;
            actorFrame = 0;
            break;
        }
      }
  }

  // Returns -2 when the tile to the left blocks the move, 0 otherwise.
  private int checkBlockedTile(int i, int j) {
    // Result is -2 when x is more than 4 px inside the world's left edge and either x is not on a
    // tile boundary or the left tile is below passableTileLimit. When y is off the row grid the actor
    // spans two rows, so both left tiles must be below it. In every other case the result is 0.
    int k = 0;
    if (i > screenWidth - 1760 + 4 && ((i + 8) % 16 != 0 || ((j + 8) % 16 == 0
        ? NavigationMidlet.tileData[(j + 1248 - screenHeight + 8) / 16][(i + 1760 - screenWidth + 8) / 16 - 1] < passableTileLimit
        : NavigationMidlet.tileData[(j + 1248 - screenHeight + 8) / 16][(i + 1760 - screenWidth + 8) / 16 - 1] < passableTileLimit
        && NavigationMidlet.tileData[(j + 1248 - screenHeight + 8) / 16 + 1][(i + 1760 - screenWidth + 8) / 16 - 1] < passableTileLimit))) k = -2;
    // moveTowardTarget adds the result to movingShipX, so -2 moves the wandering ship two pixels
    // left.
    return k;
  }

  /**
   * Reads record 1 of the "navigation" store in a fixed order, and that order is the record
   * layout. The arrays must already hold at least 20 cargo entries, 24 ports with 5 stock each, a
   * 5 by 5 fleet and 24 flags. The store is opened without being created, so a missing store ends
   * in the catch with currentLevel 0, a new game, as does a short record. Fields read before a failure keep
   * their new values.
   */
  public final void loadGame() {
    try {
      RecordStore recordStore = RecordStore.openRecordStore("navigation", false);
      // Record id 1 is the one saveProgress writes, and a missing record throws into the catch.
      ByteArrayInputStream bis = new ByteArrayInputStream(recordStore.getRecord(1));
      DataInputStream dis = new DataInputStream(bis);
      mode = dis.readByte();
      subState = dis.readByte();
      hero = dis.readInt();
      career = dis.readInt();
      currentPort = dis.readInt();
      year = dis.readInt();
      month = dis.readInt();
      turnCount = dis.readInt();
      hour = dis.readInt();
      minute = dis.readInt();
      totalDays = dis.readInt();
      priceFactor = dis.readInt();
      gold = dis.readInt();
      foodDays = dis.readInt();
      actorX = dis.readInt();
      actorY = dis.readInt();
      actorFrame = dis.readInt();
      battlesWon = dis.readInt();
      movingShipX = dis.readInt();
      movingShipY = dis.readInt();
      movingShipTimer = dis.readInt();
      movingShipFrame = dis.readInt();
      movingShipSide = dis.readInt();
      // February's length is restored, so a leap year survives a reload.
      monthLengths[2] = dis.readInt();
      // Cargo comes first, then each port's investment followed by its five stock values, then the
      // 5 by 5 fleet, matching the interleaved order saveProgress writes.
      for (int i = 0; i < 20; i++)
        cargoLoad[i] = dis.readInt();

      for (int i = 0; i < 24; i++) {
        portInvestment[i] = dis.readInt();
        for (int j = 0; j < 5; j++)
          portStock[i][j] = dis.readInt();

      }

      for (int i = 0; i < 5; i++) {
        for (int j = 0; j < 5; j++)
          fleet[i][j] = dis.readInt();

      }

      cityEventShown = dis.readBoolean();
      navigatorCertificate = dis.readBoolean();
      tycoonCertificate = dis.readBoolean();
      merchantHonor = dis.readBoolean();
      mermaidCertificate = dis.readBoolean();
      bottleCertificate = dis.readBoolean();
      dialogueShown = dis.readBoolean();
      for (int i = 0; i < 24; i++)
        visitedPorts[i] = dis.readBoolean();

      bis.close();
      dis.close();
      recordStore.closeRecordStore();
    } catch (Exception exception) {
      midlet.currentLevel = 0;
      exception.printStackTrace();
    }
  }

  /**
   * Prepares the map for the current mode. Mode 55 loads the world map and picks boatImage from
   * the highest ship type in the leading occupied slots, so types 1 and 3 give shipImages[3]. Any
   * other mode loads the map of currentPort. Each branch releases the resource file afterwards.
   */
  public final void enterMap() {
    if (mode == 55) {
      activeShips = 0;
      for (int i = 0; i < fleet.length && fleet[i][0] != 0; i++)
        if (fleet[i][1] > activeShips) activeShips = fleet[i][1];

      boatImage = shipImages[activeShips];
      midlet.loadResourceFile("worldmap");
      midlet.loadWorldMap(0);
      NavigationMidlet.releaseResources();
      System.gc();
    } else {
      midlet.loadResourceFile("map");
      midlet.loadMap(currentPort);
      NavigationMidlet.releaseResources();
      System.gc();
    }
  }

  /**
   * Loads every shared image by id from the image resource file opened first. An exception is
   * printed and leaves the images after it null.
   */
  private void loadImages() {
    try {
      midlet.loadResourceFile("image");
      backdropImage = NavigationMidlet.loadImage(15);
      portTilesImage = NavigationMidlet.loadImage(14);
      seaTilesImage = NavigationMidlet.loadImage(28);
      uiStripImage = NavigationMidlet.loadImage(3);
      digitsImage = NavigationMidlet.loadImage(12);
      smallDigitsImage = NavigationMidlet.loadImage(13);
      menuTextImage = NavigationMidlet.loadImage(27);
      nightImage = NavigationMidlet.loadImage(0);
      arrowImage = NavigationMidlet.loadImage(6);
      bannerImage = NavigationMidlet.loadImage(2);
      soundImages[0] = NavigationMidlet.loadImage(23);
      soundImages[1] = NavigationMidlet.loadImage(24);
      compassImage = NavigationMidlet.loadImage(25);
      // Ship images take consecutive ids from 18, so more than five would reach id 23, which
      // soundImages[0] uses.
      for (int i = 0; i < shipImages.length; i++) {
        shipImages[i] = NavigationMidlet.loadImage(18 + i);
        System.out.println(i);
        System.out.println(Runtime.getRuntime().freeMemory());
      }

      // buttonImages is created here, unlike soundImages and shipImages, which the constructor
      // allocates before this call.
      buttonImages = new Image[2];
      buttonImages[0] = NavigationMidlet.loadImage(16);
      buttonImages[1] = NavigationMidlet.loadImage(17);
      spriteSheet = NavigationMidlet.loadImage(1);
      dialogImage = NavigationMidlet.loadImage(26);
      NavigationMidlet.releaseResources();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  private void moveUnit() {
    // Runs on odd frames only, so a unit moves one cell every other frame. It closes the x gap
    // before the y gap and steers toward the cell checkCollision stored in moveTargetX and moveTargetY.
    if (midlet.frameCount % 2 == 0) return;
    // Frames 2-3 face left, 0-1 right, 6-7 up and 4-5 down. checkCollision only accepts targets
    // within the unit's reach, so the walk ends there.
    if (unitPositions[targetIndex][0] - moveTargetX > 0) {
      unitPositions[targetIndex][0]--;
      unitPositions[targetIndex][2] = 2 + midlet.frameCount % 2;
      return;
    }
    if (unitPositions[targetIndex][0] - moveTargetX < 0) {
      unitPositions[targetIndex][0]++;
      unitPositions[targetIndex][2] = 0 + midlet.frameCount % 2;
      return;
    }
    if (unitPositions[targetIndex][1] - moveTargetY > 0) {
      unitPositions[targetIndex][1]--;
      unitPositions[targetIndex][2] = 6 + midlet.frameCount % 2;
      return;
    }
    if (unitPositions[targetIndex][1] - moveTargetY < 0) {
      unitPositions[targetIndex][1]++;
      unitPositions[targetIndex][2] = 4 + midlet.frameCount % 2;
      return;
    }
    int i = unitPositions[targetIndex][0];
    int j = unitPositions[targetIndex][1];
    // A destination on the border of the 0..15 grid, the same limits moveCursor allows, goes
    // through removeShip and states 98/99 instead of the target check.
    if (i == 0 || i == 15 || j == 0 || j == 15) {
      removeShip();
      if (activeShips == 0)
        subState = 98;
      else
        subState = 99;
      return;
    }
    int k = 0;
    // Only enemies with enemyShips[k][2] above zero count. The range is a Manhattan distance
    // limited by cannonStats for fleet[targetIndex][2]. An enemy in range leads to 107, none leads
    // to 112.
    for (k = 0; k < enemyUnitPositions.length; k++)
      if (enemyShips[k][2] > 0 && Math.abs(unitPositions[targetIndex][0] - enemyUnitPositions[k][0]) + Math.abs(unitPositions[targetIndex][1] - enemyUnitPositions[k][1]) <= cannonStats[fleet[targetIndex][2]][1]) break;

    if (k == enemyUnitPositions.length)
      subState = NEXT_UNIT;
    else
      subState = 107;
  }

	/**
	 * goalY is a tile row from startRow on, chosen with randomBelow and converted to screen
	 * pixels. goalX is the column right of endCol when movingShipSide is 0, otherwise two columns left
	 * of startCol.
	 */
	private void moveTowardTarget() {
		// goalY is drawn again on every call from the current frameCount, so the row aimed at can
		// change from frame to frame. At height 208, randomBelow(12, ...) gives 0..12 rows below
		// startRow.
		int goalY = (startRow + this.randomBelow(screenHeight / 16
				- 1, this.midlet.frameCount))
				* 16 + screenHeight - 1248;
		int goalX;
		if (this.movingShipSide == 0)
			goalX = (endCol + 1) * 16 + screenWidth - 1760;
		else
			goalX = (startCol - 2) * 16 + screenWidth - 1760;
		
		// The frame is the direction times two plus the frame parity, the same layout actorFrame
		// uses.
		this.movingShipFrame = directionTo(movingShipX, movingShipY,
				goalX, goalY);
		this.movingShipFrame *= 2;
		this.movingShipFrame += this.midlet.frameCount % 2;

		// Each axis steps separately toward the goal, so the path runs diagonally until one
		// coordinate lines up; that axis then stays.
		if (this.movingShipX > goalX)
			this.movingShipX += checkBlockedTile(movingShipX,
					movingShipY);
		else if (this.movingShipX < goalX)
			this.movingShipX += checkWallDown(movingShipX,
					movingShipY);

		if (this.movingShipY > goalY)
			this.movingShipY += verticalStep(movingShipX,
					movingShipY);
		else if (this.movingShipY < goalY)
			this.movingShipY += probeDownward(movingShipX,
					movingShipY);	
	}

	/**
	 * Draws one frame for the current mode and also runs the logic tied to that screen. Setting
	 * running at the end lets keyPressed act only after a frame has been drawn.
	 */
	protected final void paint(Graphics g) {
		// Nothing is drawn or advanced while the midlet is paused, for example after advanceTimer
		// paused it.
		if (this.midlet.paused) {
			return;
		}
		if (mode == HERO_SELECT || mode == CAREER_SELECT) {
			drawCharacterSelect(g);
		} else if (mode == LOAD_HOME_PORT) {
			// Runs once, since mode switches to IN_PORT right after. A hero outside 0–2
			// keeps currentPort and loads no map.
			midlet.loadResourceFile("map");
			if (hero == 0) {
				this.currentPort = 4;
				this.midlet.loadMap(currentPort);
			}
			else if (hero == 1) {
				this.currentPort = 18;
				this.midlet.loadMap(currentPort);
			}
			else if (hero == 2) {
				this.currentPort = 13;
				this.midlet.loadMap(currentPort);
			}
			mode = IN_PORT;
			subState = 53;
		} else if (mode == IN_PORT) {

			// Port maps are drawn whole. Tile code n shows the 16-px column n - 1 of
			// portTilesImage through a clip of that cell.
			for (int i = 0; i < NavigationMidlet.mapData.length; i++) {
				for (int j = 0; j < NavigationMidlet.mapData[i].length; j++) {
					g.setClip(j * 16, i * 16, 16, 16);
					g.drawImage(this.portTilesImage, j * 16
							- (NavigationMidlet.mapData[i][j] - 1) * 16, i * 16,
							20);
				}
			}
			// From hour 20 to hour 5, a strip of nightImage is drawn over each 16-px row.
			if (this.hour < 6 || this.hour > 19) {
				g.setClip(0, 0, screenWidth, screenHeight);// 设置裁剪区域
				for (int i = 0; i < screenHeight / 16; i++)
					g.drawImage(nightImage, 0, 16 * i, 20);
			}

			// The clock runs before the screens, so in-port time passes at one minute per frame
			// while menus are open.
			this.updateClock(g);
			// Until cityEventShown is set, the arrival chain in drawCityEvent replaces the port
			// screens.
			if (!cityEventShown) {
				this.drawCityEvent(g);
			} else {
				drawScene(g);
			}
			// The income box overlays whatever screen is up until its text has finished.
			if (incomeDue) {
				drawIncomeBox(g);
			}
			if (gold > 9999999)
				gold = 9999999;

		} else if (mode == 55) {
			// This is the world view of a 1760 × 1248 px map. mapOffsetX and mapOffsetY scroll it,
			// and only cells between startCol/endCol and startRow/endRow are drawn.
			updateScrollOffsets(actorX, actorY, 1760, 1248);
			updateViewBounds(actorX, actorY, 1760, 1248);

			// Each visible tile is clipped to its cell, and seaTilesImage is shifted so that the
			// tile's code picks its column, as on the port map.
			for (int j = startCol; j < endCol; j++) {
				for (int k = startRow; k < endRow; k++) {
					g.setClip((screenWidth - 1760) + mapOffsetX + j * 16, (screenHeight - 1248) + mapOffsetY + k * 16,
							16, 16);
					g.drawImage(seaTilesImage, (screenWidth - 1760) + mapOffsetX + j * 16
							- (NavigationMidlet.tileData[k][j] - 1) * 16,
							(screenHeight - 1248) + mapOffsetY + k * 16, 20);
				}
			}
			if (this.hour < 6 || this.hour > 19) {
				g.setClip(0, 0, screenWidth, screenHeight);// 设置裁剪区域
				for (int i = 0; i < 13; i++)
					g.drawImage(nightImage, 0, 16 * i, 20);
			}
			this.updateClock(g);
			if (incomeDue) {
				drawIncomeBox(g);
			}
			// The wandering ship is drawn before the player ship, so the player ship stays on top.
			drawMovingShip(g);
			drawActor(g);

			// The first matching subState wins. The front ship shows only when none of these
			// dialogs is up, while the battle indicator below is drawn whenever pirateApproaching holds.
			if (subState == 102) {
				drawAttackCheck(g);
			} else if (subState == DOCKING) {
				drawDocking(g);

			} else if (subState == 101) {

				drawSeaMenu(g);

			} else if (subState == 126) {

				drawMenuBox(g);

			} else if (subState == 124) {

				drawSoundMenu(g);

			} else if (subState == 125) {

				drawSaveResult(g);

			} else if (subState == 104) {

				drawFoodDialog(g);

			} else if (pirateApproaching) {
				drawBattleResult(g);
			}
			else if (subState == 105) {
				drawEventDialog(g);
			}
			if (pirateApproaching) {
				drawBoatSprite(g);
			}

			// checkTargetMoved runs on every map frame, whatever the subState.
			checkTargetMoved();
		} else if (mode == BATTLE) {

			this.drawPathPhase(g);

		} else if (mode == WON) {

			drawVictoryText(g);

		} else if (mode == LOST) {

			drawEndingText(g);

		}

		running = true;
	}

	// 向右移动时检测前方地块是否可通行,可通行返回2
	private int checkWallDown(int x, int y) {
		// Mirrors moveRight's test without moving. moveTowardTarget adds the result to
		// movingShipX.
		int result = 0;
		if (x < screenWidth - 32 - 4
				&& ((x + 24) % 16 != 0 || (((y + 8) % 16 == 0) ? NavigationMidlet.tileData[(y + 1248 - screenHeight + 8) / 16][(x + 1760 - screenWidth + 24) / 16] < passableTileLimit
						: (NavigationMidlet.tileData[(y + 1248 - screenHeight + 8) / 16][(x + 1760
								- screenWidth + 24) / 16] < passableTileLimit
								&& NavigationMidlet.tileData[(y + 1248 - screenHeight + 8) / 16 + 1][(x + 1760 - screenWidth
										+ 24) / 16] < passableTileLimit))))
			result = 2;

		return result;
	}

	/**
	 * Writes the game as one record, in a fixed field order that loadGame reads back in the same
	 * order. drawSaveResult calls it after setting subState back to 57 or 100, so a reload never
	 * reopens the save message.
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
				// mode and subState are stored as single bytes, every number after them as a
				// 4-byte int, and the flags as 1-byte booleans.
				dos.writeByte(mode);
				dos.writeByte(subState);
				dos.writeInt(hero);
				dos.writeInt(career);
				dos.writeInt(currentPort);
				dos.writeInt(year);
				dos.writeInt(month);
				dos.writeInt(turnCount);
				dos.writeInt(hour);
				dos.writeInt(minute);
				dos.writeInt(totalDays);
				dos.writeInt(priceFactor);
				dos.writeInt(gold);
				dos.writeInt(foodDays);
				dos.writeInt(actorX);
				dos.writeInt(actorY);
				dos.writeInt(actorFrame);
				dos.writeInt(battlesWon);
				dos.writeInt(movingShipX);
				dos.writeInt(movingShipY);
				dos.writeInt(movingShipTimer);
				dos.writeInt(movingShipFrame);
				dos.writeInt(movingShipSide);
				dos.writeInt(monthLengths[2]);

				// Requires cargoLoad of at least 20, portInvestment and portStock of at least 24
				// rows of 5, fleet 5 × 5 and visitedPorts 24, or the save stops partway.
				for (int i = 0; i < 20; i++) {
					dos.writeInt(cargoLoad[i]);
				}

				// Each port's investment is written right before its five stock values, the
				// interleaving loadGame repeats.
				for (int i = 0; i < 24; i++) {
					dos.writeInt(portInvestment[i]);
					for (int j = 0; j < 5; j++) {
						dos.writeInt(portStock[i][j]);
					}
				}
				for (int i = 0; i < 5; i++) {
					for (int j = 0; j < 5; j++) {
						dos.writeInt(fleet[i][j]);
					}
				}
				dos.writeBoolean(cityEventShown);
				dos.writeBoolean(navigatorCertificate);
				dos.writeBoolean(tycoonCertificate);
				dos.writeBoolean(merchantHonor);
				dos.writeBoolean(mermaidCertificate);
				dos.writeBoolean(bottleCertificate);
				dos.writeBoolean(dialogueShown);
				for (int i = 0; i < 24; i++) {
					dos.writeBoolean(visitedPorts[i]);
				}

				buffer = bas.toByteArray();

				bas.close();
				dos.close();

			} catch (Exception ex2) {
				// Errors while writing fields are printed here. Errors from the store reach the
				// outer catch, which ignores them.
				ex2.printStackTrace();
			}
			// The store holds only this record. The first save adds it, which makes it record id 1
			// in a new store, and later saves overwrite id 1.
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
	 * activeShips units. Only a distance under 61 counts, and ties keep the lowest index. attackedShip
	 * is left unchanged when no unit is close enough.
	 */
	private void findNearestPoint() {
		int d = 61;
		for (int i = 0; i < activeShips; i++) {
			int m = Math
					.abs(enemyUnitPositions[targetIndex][0]
							- unitPositions[i][0])
					+ Math.abs(enemyUnitPositions[targetIndex][1]
							- unitPositions[i][1] - 1);
			if (m < d) {
				d = m;
				attackedShip = i;
			}
		}
		// The cursor keeps the enemy's starting cell, so stepTowardTarget can measure how far it
		// has moved.
		this.cursorX = enemyUnitPositions[targetIndex][0];
		this.cursorY = enemyUnitPositions[targetIndex][1];
	}

	/**
	 * After the last player unit (index activeShips - 1), the turn passes to the first enemy whose
	 * enemyShips[u][2] is above 0. With none left the fight ends in WON. Otherwise the next
	 * unit gets menu 106, and the fight still ends if no enemy qualifies.
	 */
	private void advanceToNextPoint() {
		if (this.targetIndex >= activeShips - 1) {
			int u = 0;
			while (u < enemyUnitPositions.length && enemyShips[u][2] <= 0)
				u++;
			if (u < enemyUnitPositions.length) {
				this.targetIndex = u;
				this.enemyTurnFrame = 0;
				this.cursorX = enemyUnitPositions[this.targetIndex][0];
				this.cursorY = enemyUnitPositions[this.targetIndex][1];
				subState = ENEMY_TURN;
			} else {
				// WON is used here as a battle subState. drawPathPhase shows drawBattleReward with
				// the dealAmount computed next, and the mode stays BATTLE until that dialog
				// finishes.
				subState = WON;
				computeBattleReward();
			}
		} else {
			battleState = 0;
			this.targetIndex += 1;
			subState = 106;
			this.cursorX = unitPositions[this.targetIndex][0];
			this.cursorY = unitPositions[this.targetIndex][1];
			int u;
			for (u = 0; u < enemyUnitPositions.length && enemyShips[u][2] <= 0; u++)
				;
			if (u >= enemyUnitPositions.length) {
				subState = WON;
				computeBattleReward();
			}
			// The new unit's reach decides whether its menu offers an attack.
			checkReachability(this.targetIndex);
		}
	}

	/**
	 * Looks for the next enemy after targetIndex with enemyShips[u][2] above 0, and past the last
	 * one the turn returns to unit 0. With activeShips at 0 or less the fight ends instead: subState
	 * 98 if hasAnyPlacement, otherwise mode LOST.
	 */
	private void advanceToNextTarget() {
		if (this.targetIndex == enemyUnitPositions.length - 1) {
			// Reached after the last enemy acts. With no own unit left on the board the fight
			// ends; otherwise unit 0 starts the next round.
			if ( activeShips <= 0) {
				if (hasAnyPlacement())
					subState = 98;
				else {
					mode = LOST;
				}
			} else {
				this.targetIndex = 0;
				this.battleState = 0;
				subState = 106;
				this.cursorX = unitPositions[targetIndex][0];
				this.cursorY = unitPositions[targetIndex][1];
				this.enemyTurnFrame = 0;
				checkReachability(this.targetIndex);
			}
		} else {
			// Looks for the next live enemy after the current one, skipping rows with hit points
			// at 0 or below.
			int u = 0;
			for (u = this.targetIndex + 1; u < enemyUnitPositions.length
					&& enemyShips[u][2] <= 0; u++)
				;
			if (u < enemyUnitPositions.length) {
				if ( activeShips <= 0) {
					if (hasAnyPlacement())
						subState = 98;
					else {
						mode = LOST;
					}
				} else {
					this.targetIndex = u;
					this.enemyTurnFrame = 0;
					this.cursorX = enemyUnitPositions[this.targetIndex][0];
					this.cursorY = enemyUnitPositions[this.targetIndex][1];
					subState = ENEMY_TURN;
				}
			} else {
				if ( activeShips <= 0) {
					if (hasAnyPlacement())
						subState = 98;
					else {
						mode = LOST;
					}
				} else {
					this.targetIndex = 0;
					this.battleState = 0;
					subState = 106;
					this.cursorX = unitPositions[targetIndex][0];
					this.cursorY = unitPositions[targetIndex][1];
					this.enemyTurnFrame = 0;
					checkReachability(this.targetIndex);
				}
			}
		}
	}

	/**
	 * A 32 px panel 4 px above the bottom; once confirmed, incomeDue is cleared and the box stops
	 * appearing.
	 */
	private void drawIncomeBox(Graphics g) {
		drawTiledPanel(g, 0, screenHeight - 4 - 32, 176, 32);

		// maxPasses 1 makes confirmState reach 1 as soon as the text has finished, which closes
		// the box.
		this.drawTypewriterText(g, "收到港口投资收益,金额:" + computeMonthlyIncome(), "", 1, 6, screenHeight - 4
				- 23);
		if (this.confirmState == 1) {
			this.incomeDue = false;
			this.confirmState = 0;
		}
	}

	// 以(x, y)为中心绘制菱形范围,tipo为半径
	private void drawTileRing(Graphics g, int range, int frameColumn, int x, int y) {
		// Covers 13 cells for range 2 and 25 for range 3, and any other value draws nothing.
		// frameColumn picks the 32 px column of dialogImage.
		if (range == 2) {
			for (int i = 0; i <= 2; i++) {
				for (int j = 0; j < 5; j++) {
					// Each cell is a 32-px clip on the 512-px board, whose origin is screenWidth -
					// 512 + mapOffsetX. dialogImage is shifted left by frameColumn cells, so
					// drawPathPhase's 1 gives the movement marker and its 0 the attack marker.
					g.setClip((screenWidth - 512) + mapOffsetX + (x - 2 + j) * 32,
							(screenHeight - 512) + mapOffsetY + y * 32, 32, 32);
					g.drawImage(this.dialogImage, (screenWidth - 512) + mapOffsetX + (x - 2 + j - frameColumn) * 32,
							(screenHeight - 512) + mapOffsetY + y * 32, 20);
				}
				for (int j = 0; j < 3; j++) {
					g.setClip((screenWidth - 512) + mapOffsetX + (x - 1 + j) * 32,
							(screenHeight - 512) + mapOffsetY + (y - 1) * 32, 32, 32);
					g.drawImage(this.dialogImage, (screenWidth - 512) + mapOffsetX + (x - 1 + j - frameColumn) * 32,
							(screenHeight - 512) + mapOffsetY + (y - 1) * 32, 20);

					g.setClip((screenWidth - 512) + mapOffsetX + (x - 1 + j) * 32,
							(screenHeight - 512) + mapOffsetY + (y + 1) * 32, 32, 32);
					g.drawImage(this.dialogImage, (screenWidth - 512) + mapOffsetX + (x - 1 + j - frameColumn) * 32,
							(screenHeight - 512) + mapOffsetY + (y + 1) * 32, 20);
				}
				g.setClip((screenWidth - 512) + mapOffsetX + (x) * 32,
						(screenHeight - 512) + mapOffsetY + (y + 2) * 32, 32, 32);
				g.drawImage(this.dialogImage, (screenWidth - 512) + mapOffsetX + (x - frameColumn) * 32,
						(screenHeight - 512) + mapOffsetY + (y + 2) * 32, 20);

				g.setClip((screenWidth - 512) + mapOffsetX + (x) * 32,
						(screenHeight - 512) + mapOffsetY + (y - 2) * 32, 32, 32);
				g.drawImage(this.dialogImage, (screenWidth - 512) + mapOffsetX + (x - frameColumn) * 32,
						(screenHeight - 512) + mapOffsetY + (y - 2) * 32, 20);
			}
		} else if (range == 3) {
			// Range 3 draws rows of 7, 5, 5, 3, 3, 1 and 1 cells, from the centre row outward.
			for (int i = 0; i < 7; i++) {
				g.setClip((screenWidth - 512) + mapOffsetX + (x - 3 + i) * 32,
						(screenHeight - 512) + mapOffsetY + y * 32, 32, 32);
				g.drawImage(this.dialogImage, (screenWidth - 512) + mapOffsetX + (x - 3 + i - frameColumn) * 32,
						(screenHeight - 512) + mapOffsetY + y * 32, 20);
			}
			for (int i = 0; i < 5; i++) {
				g.setClip((screenWidth - 512) + mapOffsetX + (x - 2 + i) * 32,
						(screenHeight - 512) + mapOffsetY + (y - 1) * 32, 32, 32);
				g.drawImage(this.dialogImage, (screenWidth - 512) + mapOffsetX + (x - 2 + i - frameColumn) * 32,
						(screenHeight - 512) + mapOffsetY + (y - 1) * 32, 20);

				g.setClip((screenWidth - 512) + mapOffsetX + (x - 2 + i) * 32,
						(screenHeight - 512) + mapOffsetY + (y + 1) * 32, 32, 32);
				g.drawImage(this.dialogImage, (screenWidth - 512) + mapOffsetX + (x - 2 + i - frameColumn) * 32,
						(screenHeight - 512) + mapOffsetY + (y + 1) * 32, 20);
			}

			for (int i = 0; i < 3; i++) {
				g.setClip((screenWidth - 512) + mapOffsetX + (x - 1 + i) * 32,
						(screenHeight - 512) + mapOffsetY + (y - 2) * 32, 32, 32);
				g.drawImage(this.dialogImage, (screenWidth - 512) + mapOffsetX + (x - 1 + i - frameColumn) * 32,
						(screenHeight - 512) + mapOffsetY + (y - 2) * 32, 20);

				g.setClip((screenWidth - 512) + mapOffsetX + (x - 1 + i) * 32,
						(screenHeight - 512) + mapOffsetY + (y + 2) * 32, 32, 32);
				g.drawImage(this.dialogImage, (screenWidth - 512) + mapOffsetX + (x - 1 + i - frameColumn) * 32,
						(screenHeight - 512) + mapOffsetY + (y + 2) * 32, 20);
			}

			g.setClip((screenWidth - 512) + mapOffsetX + (x) * 32,
					(screenHeight - 512) + mapOffsetY + (y + 3) * 32, 32, 32);
			g.drawImage(this.dialogImage, (screenWidth - 512) + mapOffsetX + (x - frameColumn) * 32,
					(screenHeight - 512) + mapOffsetY + (y + 3) * 32, 20);

			g.setClip((screenWidth - 512) + mapOffsetX + (x) * 32,
					(screenHeight - 512) + mapOffsetY + (y - 3) * 32, 32, 32);
			g.drawImage(this.dialogImage, (screenWidth - 512) + mapOffsetX + (x - frameColumn) * 32,
					(screenHeight - 512) + mapOffsetY + (y - 3) * 32, 20);
		}
	}

	/**
	 * One battle frame: scroll to the cursor, draw the water, run the logic of the current
	 * subState, draw both fleets, then draw the overlay for the same subState. Logic states such
	 * as CHECK_MOVE and NEXT_UNIT finish within one frame and draw nothing themselves.
	 */
	private void drawPathPhase(Graphics g) {
		if (this.initStage == 0) {
			this.cursorX = unitPositions[targetIndex][0];
			this.cursorY = unitPositions[targetIndex][1];
			this.initStage = 1;
		}
		// Cells are 32 px on a 512-px board whose left edge lies at screenWidth - 512. Cursor (3,
		// 4) gives (-240, -176), and updateScrollOffsets then sets offsets 328 and 280, which put
		// that cell at the screen centre (88, 104).
		int cx = this.cursorX * 32 + (screenWidth - 512);
		int cy = this.cursorY * 32 + (screenHeight - 512);

		updateScrollOffsets(cx, cy, 512, 512);
		updateViewBounds(cx, cy, 512, 512);

		// drawWaterTiles uses the 16-px tile window computed just above, 32 tiles across the
		// board.
		this.drawWaterTiles(g, 512, 512);

		if (subState == MOVE_CURSOR) {
			drawTileRing(g, shipTypes[fleet[targetIndex][1]][1], 1,
					unitPositions[targetIndex][0],
					unitPositions[targetIndex][1]);
		} else if (subState == ATTACK_CURSOR) {
			drawTileRing(g, cannonStats[fleet[targetIndex][2]][1], 0,
					unitPositions[targetIndex][0],
					unitPositions[targetIndex][1]);
		} else if (subState == CHECK_MOVE) {
			this.checkCollision();
		} else if (subState == CHECK_ATTACK) {
			this.checkCellHit();
		} else if (subState == UNIT_MOVE) {
			this.moveUnit();
		} else if (subState == NEXT_UNIT) {
			advanceToNextPoint();
		} else if (subState == ENEMY_TURN) {
			// The ring shows attack reach if an own unit is in range and move reach otherwise.
			// findFreeTarget also sets attackedShip for the steps below.
			if (this.findFreeTarget()) {
				drawTileRing(g, cannonStats[enemyShips[targetIndex][1]][1], 0,
						enemyUnitPositions[targetIndex][0],
						enemyUnitPositions[targetIndex][1]);
			} else {
				drawTileRing(g, shipTypes[enemyShips[targetIndex][0]][1], 1,
						enemyUnitPositions[targetIndex][0],
						enemyUnitPositions[targetIndex][1]);
			}
			// enemyTurnFrame counts highlight frames. From 5 on, the enemy animates toward a unit when
			// attackedShip equals activeShips, otherwise it goes to ENEMY_SHOT.
			this.enemyTurnFrame++;

			if (this.enemyTurnFrame >= 5)
				if (attackedShip == activeShips)
					subState = ENEMY_MOVE;
				else {
					subState = ENEMY_SHOT;
					this.battleState = 0;
				}
		} else if (subState == ENEMY_MOVE) {
			// At enemyTurnFrame 5 the nearest unit is picked and it becomes 6. After that there is one
			// step every other frame until it reaches 9, so three steps over about six frames.
			if (this.enemyTurnFrame == 5) {
				this.findNearestPoint();
				this.enemyTurnFrame++;
			} else if (this.enemyTurnFrame == 9) {
				if (this.findFreeTarget()) {
					this.cursorX = enemyUnitPositions[targetIndex][0];
					this.cursorY = enemyUnitPositions[targetIndex][1];
					subState = ENEMY_TURN;
					this.enemyTurnFrame = 0;
				} else {
					this.advanceToNextTarget();
				}
			} else if (this.midlet.frameCount % 2 == 0) {
				// Steps happen on even frames only, each counting one frame toward 9.
				this.enemyTurnFrame++;
				this.stepTowardTarget();
			}
		}

		// Ships are drawn after the logic, so this frame's moves and losses show at once.
		this.drawShips(g, unitPositions, 0);
		this.drawShips(g, enemyUnitPositions, 1);

		if (subState == MOVE_CURSOR) {
			this.drawSprite(g, 1);
		} else if (subState == ATTACK_CURSOR) {
			this.drawSprite(g, 0);
		} else if (subState == PLAYER_SHOT) {
			this.animatePlayerShot(g);
		} else if (subState == ENEMY_SHOT) {
			this.animateEnemyShot(g);
		} else if (subState == 106) {
			this.drawMenuPanel(g);
			// phase records which unit menu was open, so checkCellHit can return to it.
			phase = 106;
		} else if (subState == 107) {
			this.drawSubMenu(g);
			phase = 107;
		} else if (subState == LOST) {
			this.drawWarBox(g);
		} else if (subState == WON) {
			this.drawBattleReward(g);
		}
		// The escape dialogs are checked on their own, so they draw on top of the overlays above.
		if (subState == 99) {
			this.drawFleetEscaped(g);
		} else if (subState == 98) {
			this.drawEscapeSuccess(g);
		}
	}

	private void drawWaterTiles(Graphics g, int mapWidth, int mapHeight) {
		// The water animates in three frames. i advances every 9 frames and (j + k + i) % 3 picks
		// the frame, so the frames shift diagonally across the board; tile (1, 1) shows frame 2
		// during the first nine frames.
		int i = this.midlet.frameCount / 9;
		int j;
		int k;

		for (j = startCol; j < endCol; j++) {
			for (k = startRow; k < endRow; k++) {
				g.setClip((screenWidth - mapWidth) + mapOffsetX + j * 16,
						(screenHeight - mapHeight) + mapOffsetY + k * 16, 16, 16);
				g.drawImage(seaTilesImage, (screenWidth - mapWidth) + mapOffsetX + j * 16
						- ((j + k + i) % 3) * 16,
						(screenHeight - mapHeight) + mapOffsetY + k * 16,
						20);
			}
		}
	}

	/**
	 * Confirming switches to mode LOST.
	 */
	private void drawWarBox(Graphics g) {
		drawTiledPanel(g, 0, screenHeight - 4 - 32, 176, 32);

		this.drawTypewriterText(g, "我们全军覆没!", "", 1, 6, screenHeight
				- 4 - 32 + 7);
		if (this.confirmState == 1) {
			mode = LOST;
		}
	}

	/**
	 * Three 11 px rows at offsets 9, 23 and 37 are cut from menuTextImage by shifting it up in 32 px
	 * steps. The highlight moves 14 px per selection, but sits on the third row whenever
	 * selection equals unitMenuRows.
	 */
	private void drawMenuPanel(Graphics g) {
		drawTiledPanel(g, screenWidth - 48, screenHeight - 57 - 4,
				48, 57);
		g.setClip(screenWidth - 35, screenHeight - 57 - 4 + 9, 48,
				11);
		g.drawImage(this.menuTextImage, screenWidth - 35, screenHeight - 57 - 4
				+ 9 - 35 * 32, 20);

		g.setClip(screenWidth - 35, screenHeight - 57 - 4 + 23, 48,
				11);
		// The second row shows a different label when an attack is offered.
		if (unitMenuRows == 2) {
			g.drawImage(this.menuTextImage, screenWidth - 35, screenHeight - 57
					- 4 + 23 - 1136, 20);
		} else {
			g.drawImage(this.menuTextImage, screenWidth - 35, screenHeight - 57
					- 4 + 23 - 36 * 32, 20);
		}
		g.setClip(screenWidth - 35, screenHeight - 57 - 4 + 37, 48,
				11);
		g.drawImage(this.menuTextImage, screenWidth - 35, screenHeight - 57 - 4
				+ 37 - 3 * 32, 20);

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(163, 144, 118);
		if (this.selection == unitMenuRows)
			g.drawRect(screenWidth - 40, screenHeight - 57 - 4 + 35, 32, 14);
		else
			g.drawRect(screenWidth - 40, screenHeight - 57 - 4 + 7
					+ this.selection * 14, 32, 14);
	}

	/**
	 * Two-row menu for state 107, shown after a move. The highlight steps 14 px per row.
	 */
	private void drawSubMenu(Graphics g) {
		drawTiledPanel(g, screenWidth - 48, screenHeight - 43 - 4,
				48, 43);
		g.setClip(screenWidth - 35, screenHeight - 43 - 4 + 9, 48,
				11);
		g.drawImage(this.menuTextImage, screenWidth - 35, screenHeight - 43 - 4
				+ 9 - 1136, 20);
		g.setClip(screenWidth - 35, screenHeight - 43 - 4 + 23, 48,
				11);
		g.drawImage(this.menuTextImage, screenWidth - 35, screenHeight - 43 - 4
				+ 23 - 3 * 32, 20);

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(163, 144, 118);
		g.drawRect(screenWidth - 40, screenHeight - 43 - 4 + 7
				+ this.selection * 14, 32, 14);
	}

	
	private void drawShipyardMenu(Graphics g) 
	{
		drawMenuTitle(g, 9);
		// The 48-px panel is built by hand from strip frames: a top row, four middle rows and a
		// bottom row drawn at +71.
		g.setClip((screenWidth-48)/2,(screenHeight-48)/2,48,16);
		g.drawImage(uiStripImage,(screenWidth-48)/2-352,(screenHeight-48)/2,20);
		
		for(int i=0;i<4;i++){
			g.setClip((screenWidth-48)/2,(screenHeight-48)/2+(i+1)*16,48,16);
			g.drawImage(uiStripImage,(screenWidth-48)/2-448,(screenHeight-48)/2+(i+1)*16,20);
		}
		
		g.setClip((screenWidth-48)/2,(screenHeight-48)/2+71,48,16);
		g.drawImage(uiStripImage,(screenWidth-48)/2-400,(screenHeight-48)/2+71,20);
		
		g.setClip((screenWidth-48)/2, (screenHeight-48)/2+ 9, 48, 11);
		g.drawImage(menuTextImage, (screenWidth - 24)/2, (screenHeight-48)/2+9-32*1, 20);
		g.setClip((screenWidth-48)/2, (screenHeight-48)/2+ 23, 48, 11);
		g.drawImage(menuTextImage, (screenWidth - 24)/2, (screenHeight-48)/2+23-32*1-16, 20);
		g.setClip((screenWidth-48)/2, (screenHeight-48)/2+ 37, 48, 11);
		g.drawImage(menuTextImage, (screenWidth - 24)/2, (screenHeight-48)/2+37-32*2, 20);
		g.setClip((screenWidth-48)/2, (screenHeight-48)/2+ 51, 48, 11);
		g.drawImage(menuTextImage, (screenWidth - 24)/2, (screenHeight-48)/2+51-32*2-16, 20);
		g.setClip((screenWidth-48)/2, (screenHeight-48)/2+ 65, 48, 11);
		g.drawImage(menuTextImage, (screenWidth - 24)/2, (screenHeight-48)/2+65-32*3, 20);
		g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(163, 144, 118);
		g.drawRect((screenWidth-48)/2+10, (screenHeight-48)/2+7+selection*14, 26, 14);
	}

	
	
	private void animatePlayerShot(Graphics g) {
       
			if(battleState==0){ 
				animStep=8;
				
				//move displacement（x/y）
				if(cursorX-unitPositions[targetIndex][0]>=0){
					dirX=1;
				}
				else{
					dirX=-1;
				} 
				
				if(cursorY-unitPositions[targetIndex][1]>=0){
					dirY=1;
				}
				else{
					dirY=-1;
				}

				// shotLength holds the path length in pixels: 32 per cell in a straight line,
				// 44 when the cells are two steps apart in total, 70 for three steps. Any other
				// distance keeps the previous value.
				if(cursorX==unitPositions[targetIndex][0]){
					unitPositions[targetIndex][2]=0;
					shotLength=Math.abs(cursorY-unitPositions[targetIndex][1])*32;
				}else if(cursorY==unitPositions[targetIndex][1]){
					unitPositions[targetIndex][2]=1;
					shotLength=Math.abs(cursorX-unitPositions[targetIndex][0])*32;
				}
				else if(Math.abs(cursorX-unitPositions[targetIndex][0])+Math.abs(cursorY-unitPositions[targetIndex][1])==2){
					shotLength=44;
				}
				else if(Math.abs(cursorX-unitPositions[targetIndex][0])+Math.abs(cursorY-unitPositions[targetIndex][1])==3){
					shotLength=70;
				}
				
				battleState=1;
			
			}
			
			int temp,temp2;
			// Each offset grows with animStep out of shotLength. One cell across and one down
			// (44) at animStep 8 gives 1*32*8/44 = 5 px on each axis.
			temp=Math.abs(cursorX-unitPositions[targetIndex][0])*32*animStep/shotLength;
			temp2=Math.abs(cursorY-unitPositions[targetIndex][1])*32*animStep/shotLength;
			
			if(animStep<shotLength){				
					g.setClip(screenWidth-512+mapOffsetX+unitPositions[targetIndex][0]*32+8+dirX*temp, screenHeight-512+mapOffsetY+unitPositions[targetIndex][1]*32+10+dirY*temp2, 16, 11);
					g.drawImage(spriteSheet, screenWidth-512+mapOffsetX+unitPositions[targetIndex][0]*32+8+dirX*temp, screenHeight-512+mapOffsetY+unitPositions[targetIndex][1]*32+10+dirY*temp2, 20);
			} else if(animStep==shotLength&&battleState==1) {
					int ep,ed;
					//damage formula
					if(fleet[targetIndex][4]==0){
						ed=cannonStats[fleet[targetIndex][2]][0]*shipTypes[fleet[targetIndex][1]][2]*110/100;
					} else if (fleet[targetIndex][4]==1){
						ed=cannonStats[fleet[targetIndex][2]][0]*shipTypes[fleet[targetIndex][1]][2]*120/100;
					} else{
						ed=cannonStats[fleet[targetIndex][2]][0]*shipTypes[fleet[targetIndex][1]][2];
					}
					// A hit that reaches the remaining value sinks the ship: it goes to the flash
					// branch without subtracting here. The subtraction waits for state 12 and
					// leaves the value at or below zero.
					if(ed>=enemyShips[targetEnemy][2]){
						battleState=6;
					}
					else{
						battleState=2;
						enemyShips[targetEnemy][2]-=ed;
					}
					
			} else if(animStep==shotLength&&battleState<5) {
					g.setClip(screenWidth-512+mapOffsetX+cursorX*32+8, screenHeight-512+mapOffsetY+cursorY*32+10, 16, 11);
					g.drawImage(spriteSheet, screenWidth-512+mapOffsetX+cursorX*32+8-16*(battleState-1), screenHeight-512+mapOffsetY+cursorY*32+10, 20);
					
					if(midlet.frameCount%2==0){
						battleState++;
					}								
			}
			
			if(battleState==5){
				advanceToNextPoint();
				return;
			}else if(battleState>5){ 
				if(midlet.frameCount%2==0){
					battleState++;
				}

				if(battleState==12){ 
					//damage formula
					int ep,ed;
					if(fleet[targetIndex][4]==0){
						ed=cannonStats[fleet[targetIndex][2]][0]*shipTypes[fleet[targetIndex][1]][2]*110/100;
					}
					else if (fleet[targetIndex][4]==1){
						ed=cannonStats[fleet[targetIndex][2]][0]*shipTypes[fleet[targetIndex][1]][2]*120/100;
					}else{
						ed=cannonStats[fleet[targetIndex][2]][0]*shipTypes[fleet[targetIndex][1]][2];
					}
					
					enemyShips[targetEnemy][2]-=ed;
					advanceToNextPoint();
				}
				 
				drawSailTrail(g);
				return;

			}
			
	// Steps by 4 from 8 but snaps to shotLength once within 3, so the equality checks above are
	// reached exactly. For 70 the steps run 8, 12, ... 68, then 70.
	if(animStep<shotLength-3){
		animStep+=4;
	}else{
		animStep=shotLength;
	}
 }

	private void drawGoodsList(Graphics g)
	{
	    drawHud(g, 0);
	
	    g.setClip(28, 37, 35, 11);
	    g.drawImage(menuTextImage, 28, -875, 20);
	    
	    g.setClip(83, 37, 24, 11);
	    g.drawImage(menuTextImage, 83, -891, 20);
	   
	    g.setClip(120, 37, 24, 11);
	    g.drawImage(menuTextImage, 120, -907, 20);

	    for (int j = 0; j <5; j++){
	        g.setClip(28, 53+j*19, 35, 11);
	        g.drawImage(menuTextImage, 28, 53+j*19-(32+portGoods[currentPort][j])*16, 20);
	        // selection/5*5 is the first entry of the page of five holding the selection.
	        // selection 7 shows entries 5 to 9.
	        drawDigits(g, 99,56+j*19,buyAmounts[selection/5*5+j],1);
	        drawDigits(g, 136,56+j*19,goodsPrices[currentPort][portGoods[currentPort][j]]*priceFactor/1000,0);
	    }
	    g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(163, 144, 118);
		g.drawRect(26, 49+selection%5*19, 120, 19);
		
		g.setClip(8,screenHeight-4-32+8, 16, 16);
 		g.drawImage(uiStripImage, 8-portGoods[currentPort][selection]*16, screenHeight-4-32+8, 20);
	}
	
	
	
	
	private void drawGoodsDetail(Graphics g)
	{
		drawHud(g, 2);
		
        if(selection<2){
        	drawSelectedIcon(g);
		}else{
			drawCursorIcon(g);
		}
        g.setClip(26,40,60,11);g.drawImage(menuTextImage, 26, 40-(27+portShipyard[currentPort][0])*16, 20);
        drawDigits(g, 142,42,shipTypes[portShipyard[currentPort][0]][4]*priceFactor/1000,0);
	    drawDigits(g, 50,61,shipTypes[portShipyard[currentPort][0]][0],2);
	    drawDigits(g, 74,61,shipTypes[portShipyard[currentPort][0]][1],2);
	    drawDigits(g, 106,61,shipTypes[portShipyard[currentPort][0]][2],2);
	    drawDigits(g, 142,61,shipTypes[portShipyard[currentPort][0]][3],0);
	    
        g.setClip(26,85,60,11);g.drawImage(menuTextImage, 26, 85-(27+portShipyard[currentPort][1])*16, 20);
        drawDigits(g, 142,87,shipTypes[portShipyard[currentPort][1]][4]*priceFactor/1000,0);
	    drawDigits(g, 50,106,shipTypes[portShipyard[currentPort][1]][0],2);
	    drawDigits(g, 74,106,shipTypes[portShipyard[currentPort][1]][1],2);
	    drawDigits(g, 106,106,shipTypes[portShipyard[currentPort][1]][2],2);
	    drawDigits(g, 142,106,shipTypes[portShipyard[currentPort][1]][3],0);
	   
	    g.setClip((screenWidth-24)/2,130,24,11);
		g.drawImage(menuTextImage, (screenWidth-24)/2, 34, 20);
		
		 g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(163, 144, 118);
		if(selection<2){
	    	g.drawRect(24, 38+selection*45, 126, 33);
		}else{
			g.drawRect(24, 128, 126, 15);
		}
		
	}
	
	
	
	private void drawSellResult(Graphics g)
	{	
		if(dealAmount==0) 
		{
			subState = 59;
			return;
		}
		int i,a;
		a=freeHoldSpace();
        // Capacity is checked before money. The total may take all the gold, as buying a ship
        // may.
        if(tradeQuantity<a) 
        {
			if(dealAmount<=gold)
			{  
				drawTiledPanel(g,0,screenHeight-4-32,176,32);
			    drawTypewriterText(g, "\u5171\u82b1\u8d39\u91d1\u989d\u003a"+dealAmount+"\u002e\u5df2\u6536\u53d6\u6210\u4ea4\u989d\u7684"+"10%"+"\u4e3a\u6e2f\u53e3\u5efa\u8bbe\u8d39\u002e"+ goodsNames[portGoods[currentPort][5]]+"\u662f\u6211\u4eec\u8fd9\u91cc\u7684\u7279\u4ea7\u54c1", "",1,6,screenHeight-4-32+7);
		   
			if(confirmState==1)
			{
			 
				  subState=59;
				  confirmState=0;
				  gold=gold-dealAmount;
	              for(i=0;i<buyAmounts.length;i++){
	            	  cargoLoad[portGoods[currentPort][i]]=cargoLoad[portGoods[currentPort][i]]+buyAmounts[i];
	    			  portStock[currentPort][i]=portStock[currentPort][i]-buyAmounts[i];
	    			  buyAmounts[i]=0;
	    		  }	
	              adjustPriceFactor(0);
			       return;
			}
	    }
	    else 
	    {
		    drawTiledPanel(g,0,screenHeight-4-32,176,32);
	        drawTypewriterText(g, "\u6ca1\u6709\u8db3\u591f\u7684\u4eca\u5e01\uff0c\u8fd8\u662f\u5c11\u4e70\u4e00\u70b9\u5427\u002e", "",1,6,screenHeight-4-32+7);
		    
		   if(confirmState==1)
		   {   
		       subState=65;
	           confirmState=0;
		       return;
	       }
		}
	 }
	else 
	{ 
		drawTiledPanel(g,0,screenHeight-4-32,176,32);
	    drawTypewriterText(g, "\u8d85\u8fc7\u8230\u961f\u88c5\u8f7d\u91cf,\u8bf7\u91cd\u65b0\u9009\u62e9.", "",1,6,screenHeight-4-32+7);
	    if(confirmState==1)
	    {
		    subState=65;
	        confirmState=0;
        }
     }
	}
	
	private void drawBuyShip(Graphics g) 
	{
		drawTiledPanel(g,0,screenHeight-4-32,176,32);
		// Price and slot are recomputed only when stateFrame is 0. Otherwise the earlier dealAmount and
		// dealSlot stay in use.
		if(stateFrame==0) 
		{
			int i=0;
			
			// The index of the first slot with [0]==0 becomes dealSlot and is where a bought ship
			// goes.
			for(i=0;i<fleet.length;i++)
			{
			    if(fleet[i][0]==0) break;
	        }
		    if(i<5)
			{
		        dealAmount= shipTypes[portShipyard[currentPort][selection]][4]*priceFactor/1000*110/100;
		    }
		    dealSlot=i;
		}
		if(dealSlot<5){ 
		if(gold>=dealAmount)
		{
			drawTypewriterText(g, "\u5171\u82b1\u8d39\u91d1\u989d\u003a"+dealAmount+"\u002e\u5df2\u6536\u53d6\u6210\u4ea4\u989d\u7684"+"10%"+"\u4e3a\u6e2f\u53e3\u5efa\u8bbe\u8d39\u002e", "",1,6,screenHeight-4-32+7);
	        
			if(confirmState==1)
			{
			  
	    	    subState=60;
	    	    confirmState=0;
	    	    gold=gold-dealAmount;
	    		adjustPriceFactor(0);
	    		fleet[dealSlot][0]=1;
	    		fleet[dealSlot][1]=portShipyard[currentPort][selection];
	    		fleet[dealSlot][2]=shipTypes[portShipyard[currentPort][selection]][5];
	    		fleet[dealSlot][3]=shipTypes[portShipyard[currentPort][selection]][0];
	    		selection=0;
	    		return;
	        } 
		} 
	    else 
	    {
	    	drawTypewriterText(g, "\u6ca1\u94b1\u5c31\u522b\u6765\u6df7\u0021\u0021\u0021", "",1,6,screenHeight-4-32+7);
	        if(confirmState==1)
	        {   
		        subState=60;
	            confirmState=0;
		        selection=0;
		        return;
	        }
	    }
	}
	else{
		drawTypewriterText(g, "\u4F60\u7684\u8230\u961F\u5DF2\u8FBE\u5230\u6700\u5927\u89C4\u6A21\u002C\u628A\u4E00\u4E9B\u8239\u6362\u6210\u94B1\u540E\u002C\u624D\u80FD\u518D\u4E70\u8239\u002E", "",1,6,screenHeight-4-32+7);
	     if(confirmState==1)
	      {   
		        subState=60;
	            confirmState=0;
		        selection=0;
	      }
	}
	}
	
	
	
	private void drawPortMenu(Graphics g) 
	{
		drawTiledPanel(g,8,8,48,85);
		for(int i=0;i<4;i++){
	        g.setClip(20, 17+i*14, 24, 12);
	        g.drawImage(menuTextImage, 20, 17-(i+7)*16+i*14, 20);
		}
		g.setClip(20, 73, 24, 12);
     	g.drawImage(menuTextImage, 20, -135, 20);
     	g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(163, 144, 118);
		g.drawRect(18, 15+selection*14, 26, 14);
	}
	
	private void drawRumorPanel(Graphics g) 
	{
		drawMenuTitle(g, 7);
		drawTiledPanel(g,(screenWidth-48)/2,(screenHeight-48)/2,48,57);
		g.setClip((screenWidth - 48)/2,(screenHeight-48)/2+ 9, 48, 11);
		g.drawImage(menuTextImage, (screenWidth - 24)/2, (screenHeight-48)/2+9-16*15, 20);
		g.setClip((screenWidth - 48)/2,(screenHeight-48)/2+ 23, 48, 11);
		g.drawImage(menuTextImage, (screenWidth - 35)/2, (screenHeight-48)/2+23-16*14, 20);
		g.setClip((screenWidth - 48)/2,(screenHeight-48)/2+ 37, 48, 11);
		g.drawImage(menuTextImage, (screenWidth - 24)/2, (screenHeight-48)/2+37-32*3, 20);
		g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(163, 144, 118);
		g.drawRect((screenWidth - 48)/2+5, (screenHeight-48)/2+ 7+selection*14, 37, 14);
		if(!dialogueShown)
		{
			drawTiledPanel(g, 0, screenHeight-4-32, 176, 32);
			if(governorLines[currentPort]==""){
				drawTypewriterText(g,"\u73b0\u5728\u7684\u5e74\u8f7b\u4eba\u8fd8\u771f\u662f\u6709\u52c7\u6c14\u554a\u3002","\u603b\u7763\u003a",1,6,screenHeight-4-32+7);
			}else{
				drawTypewriterText(g,governorLines[currentPort],"\u603b\u7763\u003a",1,6,screenHeight-4-32+7);
			}
			if(confirmState==1)
			{ 
				confirmState=0;
				dialogueShown=true;
			}
		}
	}
	
	
	private void drawHarbourMenu(Graphics g) 
	{
		drawMenuTitle(g, 10);
		drawTiledPanel(g,(screenWidth-48)/2,(screenHeight-48)/2,48,57);
		g.setClip((screenWidth-48)/2,(screenHeight-48)/2+ 9, 48, 11);
		g.drawImage(menuTextImage, (screenWidth - 24)/2, (screenHeight-48)/2+9-16*11, 20);
			
		g.setClip((screenWidth-48)/2,(screenHeight-48)/2+ 23, 48, 11);
		g.drawImage(menuTextImage, (screenWidth - 24)/2, (screenHeight-48)/2+23-16*12, 20);
			
		g.setClip((screenWidth-48)/2,(screenHeight-48)/2+ 37, 48, 11);
		g.drawImage(menuTextImage, (screenWidth - 24)/2, (screenHeight-48)/2+37-32*3, 20);
		g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(163, 144, 118);
		g.drawRect((screenWidth-48)/2+10, (screenHeight-48)/2+ 7+selection*14, 26, 14);
	}
	
	private void animateEnemyShot(Graphics g) {
	       
		if(battleState==0){ 
				animStep=8;
				
				if(enemyUnitPositions[targetIndex][0]-unitPositions[attackedShip][0]>=0){
					dirX=-1;
				} else {
					dirX=1;
				} 
				
				if(enemyUnitPositions[targetIndex][1]-unitPositions[attackedShip][1]>=0){
					dirY=-1;
				}else {
					dirY=1;
				}
				
				if(enemyUnitPositions[targetIndex][0]==unitPositions[attackedShip][0]){
					enemyUnitPositions[targetIndex][2]=0;
					shotLength=Math.abs(enemyUnitPositions[targetIndex][1]-unitPositions[attackedShip][1])*32;
				} else if(enemyUnitPositions[targetIndex][1]==unitPositions[attackedShip][1]){
					enemyUnitPositions[targetIndex][2]=1;
					shotLength=Math.abs(enemyUnitPositions[targetIndex][0]-unitPositions[attackedShip][0])*32;
				}
				else if(Math.abs(enemyUnitPositions[targetIndex][0]-unitPositions[attackedShip][0])+Math.abs(enemyUnitPositions[targetIndex][1]-unitPositions[attackedShip][1])==2){
					shotLength=44;
				}
				else if(Math.abs(enemyUnitPositions[targetIndex][0]-unitPositions[attackedShip][0])+Math.abs(enemyUnitPositions[targetIndex][1]-unitPositions[attackedShip][1])==3){
					shotLength=70;
				}
				
				battleState=1;
			
			}
			
			int temp,temp2;
			temp=Math.abs(enemyUnitPositions[targetIndex][0]-unitPositions[attackedShip][0])*32*animStep/shotLength;
			temp2=Math.abs(enemyUnitPositions[targetIndex][1]-unitPositions[attackedShip][1])*32*animStep/shotLength;
			
			if(animStep<shotLength){				
					g.setClip(screenWidth-512+mapOffsetX+enemyUnitPositions[targetIndex][0]*32+8+dirX*temp, screenHeight-512+mapOffsetY+enemyUnitPositions[targetIndex][1]*32+10+dirY*temp2, 16, 11);
					g.drawImage(spriteSheet, screenWidth-512+mapOffsetX+enemyUnitPositions[targetIndex][0]*32+8+dirX*temp, screenHeight-512+mapOffsetY+enemyUnitPositions[targetIndex][1]*32+10+dirY*temp2, 20);
			} else if(animStep==shotLength&&battleState==1) {
					int ep,ed;
					//damage formula
					ed=cannonStats[enemyShips[targetIndex][1]][0]*shipTypes[enemyShips[targetIndex][0]][2];
					if(fleet[attackedShip][3]<=ed){
						battleState=6;
					} else{
						battleState=2;
						fleet[attackedShip][3]-=ed;
					}
					cursorX=unitPositions[attackedShip][0];
					cursorY=unitPositions[attackedShip][1];
			} else if(animStep==shotLength&&battleState<5) {
					g.setClip(screenWidth-512+mapOffsetX+cursorX*32+8, screenHeight-512+mapOffsetY+cursorY*32+10, 16, 11);
					g.drawImage(spriteSheet, screenWidth-512+mapOffsetX+cursorX*32+8-16*(battleState-1), screenHeight-512+mapOffsetY+cursorY*32+10, 20);
					if(midlet.frameCount%2==0){
						battleState++;
					}									
			}
			
			if(battleState==5){
				advanceToNextTarget();
				return;
			}else if(battleState>5){ //flash
				if(midlet.frameCount%2==0){
					battleState++;
				}
				// Clears the slot and lowers activeShips before the fleet is packed.
				if(battleState==12){ 
					// the attacked ship is sunk
					fleet[attackedShip][0]=0;
					activeShips--;
					shiftFleetFrom();
					advanceToNextTarget();
				}
				drawSailTrail(g);
				System.out.println("show enemy attack");
				return;

			}
			
	if(animStep<shotLength-3){
		animStep+=4;
	}else{
		animStep=shotLength;
	}
	
 }

	private void drawEscapeSuccess(Graphics g)
	{ 
		
	    drawTiledPanel(g,0,screenHeight-4-32,176,32);
		     drawTypewriterText(g,"\u6211\u4eec\u771f\u662f\u8d70\u8fd0\u002C\u6CA1\u6709\u88AB\u5E72\u6389\u002C\u5FEB\u9003\u7684\u8FDC\u4E00\u70B9\u002E","",1,6,screenHeight-4-32+7);
		    
		    if(confirmState==1)
		    {    
		    	 compactFleet();
			     confirmState=0;
			     midlet.stopSound();
			     if(midlet.soundEnabled){
				     midlet.playSound("/res/sound/peace.mid", -1);
			     }
			     mode=55;
 	             subState=100;
		    }
	}
	
	
	private void drawFleetEscaped(Graphics g)
	{
	    drawTiledPanel(g,0,screenHeight-4-32,176,32);
		drawTypewriterText(g,"\u4E00\u8258\u8239\u5DF2\u9003\u79BB\u6218\u573A\u002E","",1,6,screenHeight-4-32+7);
		
		if(confirmState==1)
		{
			 advanceToNextPoint();
			 confirmState=0;
	    }
	}

   private void drawEndingText(Graphics graphics) {
      String text;
      // Any career other than 0 or 1 gets the third ending.
      if (this.career == 0) {
         text = "无数的实践证明，想要成为举世闻名的探险家的想法不过是无知少年的一时冲动，你的下场再次证明了这一点。";
      } else if (this.career == 1) {
         text = "这就是充满铜臭味道的商人的下场。";
      } else {
         text = "作恶多端的海盗总是没有好结局，即使从三流小说上都能明白这一点。";
      }
      drawScrollingText(graphics, text);
   }

   // Framed panel built from 16x16 tiles of the panel image strip
   private void drawTiledPanel(Graphics graphics, int x, int y, int width, int height) {
      int cols = width / 16;
      int rows = height / 16;
      graphics.setClip(x, y, 16, 16);
      graphics.drawImage(this.uiStripImage, x - 352, y, 20);
      int stop;
      int start;
      if (width > 32) {
         for(stop = 0; stop < cols - 1; ++stop) {
            graphics.setClip(x + 16 + stop * 16, y, 16, 16);
            graphics.drawImage(this.uiStripImage, x + 16 + stop * 16 - 368, y, 20);
         }
      }

      graphics.setClip(x + width - 16, y, 16, 16);
      graphics.drawImage(this.uiStripImage, x + width - 16 - 384, y, 20);
      if (height > 32) {
         for(stop = 0; stop < rows - 1; ++stop) {
            graphics.setClip(x, y + 16 + stop * 16, 16, 16);
            graphics.drawImage(this.uiStripImage, x - 448, y + 16 + stop * 16, 20);
            if (width > 32) {
               for(start = 0; start < cols - 1; ++start) {
                  graphics.setClip(x + 16 + start * 16, y + 16 + stop * 16, 16, 16);
                  graphics.drawImage(this.uiStripImage, x + 16 + start * 16 - 368 - 96, y + 16 + stop * 16, 20);
               }
            }

            graphics.setClip(x + width - 16, y + 16 + stop * 16, 16, 16);
            graphics.drawImage(this.uiStripImage, x + width - 16 - 384 - 96, y + 16 + stop * 16, 20);
         }
      }

      graphics.setClip(x, y + height - 16, 16, 16);
      graphics.drawImage(this.uiStripImage, x - 400, y + height - 16, 20);
      if (width > 32) {
         for(stop = 0; stop < cols - 1; ++stop) {
            graphics.setClip(x + 16 + stop * 16, y + height - 16, 16, 16);
            graphics.drawImage(this.uiStripImage, x + 16 + stop * 16 - 416, y + height - 16, 20);
         }
      }

      graphics.setClip(x + width - 16, y + height - 16, 16, 16);
      graphics.drawImage(this.uiStripImage, x + width - 16 - 432, y + height - 16, 20);
   }

   private void drawInvestDialog(Graphics graphics, int amount) {
	   drawTiledPanel(graphics, 0, this.screenHeight - 4 - 32, 176, 32);
      if (this.portInvestment[this.currentPort] + amount > 200000) {
    	  drawTypewriterText(graphics, "对本城市的投资已经到达最大限额！", "", 1, 6, this.screenHeight - 4 - 32 + 7);
         if (this.confirmState == 1) {
            this.subState = 58;
            this.confirmState = 0;
         }
      } else if (this.gold >= amount) {
    	  drawTypewriterText(graphics, "您已成功投资,投资额:" + amount + ",将每月获得本城市的一笔投资回报.", "", 1, 6, this.screenHeight - 4 - 32 + 7);
         if (this.confirmState == 1) {
            this.subState = 58;
            this.confirmState = 0;
            this.gold -= amount;
            this.portInvestment[this.currentPort] += amount;
         }
      } else {
    	  drawTypewriterText(graphics, "您的资金不足,欢迎您将来投资,最近日本附近海盗混的不错,说句没有技术含量的话:兄弟,投奔他们吧", "", 1, 6, this.screenHeight - 4 - 32 + 7);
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
      graphics.drawImage(this.menuTextImage, (this.screenWidth - 24) / 2, -216, 20);
      graphics.setClip((this.screenWidth - 35) / 2, 123, 35, 11);
      graphics.drawImage(this.menuTextImage, (this.screenWidth - 35) / 2, -133, 20);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(163, 144, 118);
      if (this.selection < 4) {
         graphics.drawRect((this.screenWidth - 50) / 2, 34 + this.selection * 16, 50, 16);
      } else {
         graphics.drawRect((this.screenWidth - 50) / 2, 100 + (this.selection - 4) * 19, 50, 19);
      }

   }

   private void drawInvestStatus(Graphics graphics) {
	   drawHud(graphics, 20);
      drawCursorIcon(graphics);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0, 254, 255);
      graphics.drawString("对本城市已投资:", 28, 40, 20);
      graphics.drawString("还可以投资:", 28, 87, 20);
      drawDigits(graphics, 144, 69, this.portInvestment[this.currentPort], 0);
      drawDigits(graphics, 144, 116, 200000 - this.portInvestment[this.currentPort], 0);
   }

   private void drawSailMenu(Graphics graphics) {
      if (this.fleet[0][0] == 0) {
    	  drawTiledPanel(graphics, 0, this.screenHeight - 4 - 32, 176, 32);
    	  drawTypewriterText(graphics, "没有船还想出海,你想作鲨鱼的点心吗!", "", 1, 6, this.screenHeight - 4 - 32 + 7);
         if (this.confirmState == 1) {
            this.subState = 61;
            this.confirmState = 0;
         }

      } else {
         int stringWidth = 0;
         int weeks = this.foodDays;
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
         graphics.drawRect(31, 88 + this.selection * 31, 114, 22);
      }
   }

   private void drawReturnToMap(Graphics graphics) {
	   drawTiledPanel(graphics, 0, this.screenHeight - 4 - 32, 176, 32);
	   drawTypewriterText(graphics, "欢迎再度光临!", "", 1, 6, this.screenHeight - 4 - 32 + 7);
      if (this.confirmState == 1) {
         this.confirmState = 0;
         this.midlet.loadResourceFile("worldmap");
         this.midlet.loadWorldMap(0);
         this.actorX = this.cityPositions[this.currentPort][2] + this.screenWidth - 1760;
         this.actorY = this.cityPositions[this.currentPort][3] + this.screenHeight - 1248;
         this.activeShips = 0;
         int i = 0;

         // the map sprite follows the best ship in the fleet
         while(i < this.fleet.length && this.fleet[i][0] != 0) {
            if (this.fleet[i][1] > this.activeShips) {
               this.activeShips = this.fleet[i][1];
            }

            ++i;
         }

         this.boatImage = this.shipImages[this.activeShips];
         this.mode = 55;
         this.subState = 100;
         this.cityEventShown = false;
         this.dialogueShown = false;
         this.computeDifficulty();
         this.eventRefX = this.actorX;
         this.eventRefY = this.actorY;
      }

   }

   private void drawMenuBox(Graphics graphics) {
	   drawTiledPanel(graphics, (this.screenWidth - 64) / 2, (this.screenHeight - 48) / 2, 64, 64 + 21);
      graphics.setClip((this.screenWidth - 64) / 2, (this.screenHeight - 48) / 2 + 9, 64, 11);
      graphics.drawImage(this.menuTextImage, (this.screenWidth - 48) / 2, (this.screenHeight - 48) / 2 + 9 - 272, 20);
      graphics.setClip((this.screenWidth - 64) / 2, (this.screenHeight - 48) / 2 + 23, 64, 11);
      graphics.drawImage(this.menuTextImage, (this.screenWidth - 48) / 2, (this.screenHeight - 48) / 2 + 23 - 288, 20);
      graphics.setClip((this.screenWidth - 64) / 2, (this.screenHeight - 48) / 2 + 37, 64, 11);
      graphics.drawImage(this.menuTextImage, (this.screenWidth - 48) / 2, (this.screenHeight - 48) / 2 + 37 - 1056, 20);
      graphics.setClip((this.screenWidth - 64) / 2, (this.screenHeight - 48) / 2 + 51, 64, 11);
      graphics.drawImage(this.menuTextImage, (this.screenWidth - 48) / 2, (this.screenHeight - 48) / 2 + 51 - 1072, 20);
      graphics.setClip((this.screenWidth - 64) / 2, (this.screenHeight - 48) / 2 + 65, 64, 11);
      graphics.drawImage(this.menuTextImage, (this.screenWidth - 48) / 2, (this.screenHeight - 48) / 2 + 65 - 304, 20);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(163, 144, 118);
      graphics.drawRect((this.screenWidth - 64) / 2 + 6, (this.screenHeight - 48) / 2 + 7 + this.selection * 14, 50, 14);
   }

   private void drawMovingShip(Graphics graphics) {
      // movingShipTimer is a per-frame timer with three phases. It waits until screenWidth * 3 / 8
      // frames (66 at width 176), picks a spawn point on exactly that frame, then moves the boat.
      if (this.movingShipTimer < this.screenWidth * 3 / 8) {
         ++this.movingShipTimer;
      } else if (this.movingShipTimer == this.screenWidth * 3 / 8) {
         ++this.movingShipTimer;
         // look for open water below the start row or above the end row
         if (this.midlet.frameCount % 2 == 0) {
            int i = 0;
            do {
               ++i;
               if (NavigationMidlet.tileData[this.startRow + i][this.startCol] < this.passableTileLimit) {
                  this.movingShipX = this.startCol * 16 - 1760 + this.screenWidth - 8;
                  this.movingShipY = (this.startRow + i) * 16 - 1248 + this.screenHeight - 8;
                  this.movingShipSide = 0;
                  return;
               }
            } while (i < this.screenHeight / 16 - 3);
         } else {
            int i = 0;
            do {
               ++i;
               if (NavigationMidlet.tileData[this.endRow - i][this.endCol] < this.passableTileLimit) {
                  this.movingShipX = this.endCol * 16 - 1760 + this.screenWidth - 8;
                  this.movingShipY = (this.endRow - i) * 16 - 1248 + this.screenHeight - 8;
                  this.movingShipSide = 1;
                  return;
               }
            } while (i < this.screenHeight / 16 - 3);
         }
      } else {
         ++this.movingShipTimer;
         this.moveTowardTarget();
         graphics.setClip(this.mapOffsetX + this.movingShipX, this.mapOffsetY + this.movingShipY, 32, 32);
         // movingShipFrame picks the 32 px frame within the boat strip.
         graphics.drawImage(this.boatImage, this.mapOffsetX + this.movingShipX - this.movingShipFrame * 32, this.mapOffsetY + this.movingShipY, 20);
         if (this.movingShipTimer > this.screenWidth * 3 / 8 + 24) {
            if ((this.movingShipX + 1760 - this.screenWidth) / 16 < this.startCol || (this.movingShipX + 1760 - this.screenWidth) / 16 > this.endCol) {
               this.movingShipTimer = 0;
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

      for(int i = 0; i < this.portCoords.length; ++i) {
         if (this.visitedPorts[i]) {
            graphics.fillRect(this.portCoords[i][0] + (this.screenWidth - 112) / 2, this.portCoords[i][1] + 47, 2, 2);
         }
      }

      graphics.setColor(255, 0, 0);
      graphics.fillRect(this.portCoords[this.currentPort][0] - this.midlet.frameCount % 3 + (this.screenWidth - 112) / 2, this.portCoords[this.currentPort][1] - this.midlet.frameCount % 3 + 47, 2 + this.midlet.frameCount % 3 * 2, 2 + this.midlet.frameCount % 3 * 2);
   }

   private void drawSeaMenu(Graphics graphics) {
	   drawTiledPanel(graphics, this.screenWidth - 48, this.screenHeight - 57 - 4, 48, 57);
      graphics.setClip(this.screenWidth - 35, this.screenHeight - 57 - 4 + 9, 48, 11);
      graphics.drawImage(this.menuTextImage, this.screenWidth - 35, this.screenHeight - 57 - 4 + 9 - 1088, 20);
      graphics.setClip(this.screenWidth - 35, this.screenHeight - 57 - 4 + 23, 48, 11);
      graphics.drawImage(this.menuTextImage, this.screenWidth - 35, this.screenHeight - 57 - 4 + 23 - 1104, 20);
      graphics.setClip(this.screenWidth - 35, this.screenHeight - 57 - 4 + 37, 48, 11);
      graphics.drawImage(this.menuTextImage, this.screenWidth - 35, this.screenHeight - 57 - 4 + 37 - 96, 20);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(163, 144, 118);
      graphics.drawRect(this.screenWidth - 40, this.screenHeight - 57 - 4 + 7 + this.selection * 14, 32, 14);
   }

   private void drawFoodDialog(Graphics graphics) {
	   drawTiledPanel(graphics, 0, this.screenHeight - 4 - 32, 176, 32);
	   drawTypewriterText(graphics, "粮食吃光了!我们快挂了!", "船员:", 1, 6, this.screenHeight - 4 - 32 + 7);
      if (this.confirmState == 1) {
         this.mode = LOST;
      }

   }

   private void drawDigits(Graphics graphics, int x, int y, int number, int alignment) {
      int length = 0;

      do {
         graphics.setClip(x - length * 8, y, 8, 8);
         graphics.drawImage(this.digitsImage, x - number % 10 * 8 - length * 8, y, 20);
         ++length;
      } while((number /= 10) != 0);

      if (alignment == 1) {
         graphics.setClip(x - length * 8, y, 8, 8);
         graphics.drawImage(this.digitsImage, x - 88 - length * 8, y, 20);
      } else if (alignment == 2) {
         graphics.setClip(x + 8, y, 8, 8);
         graphics.drawImage(this.digitsImage, x - 80 + 8, y, 20);
      }

   }

   private void drawBoatSprite(Graphics graphics) {
      graphics.setClip(this.boatOffsetX + this.mapOffsetX, this.boatOffsetY + this.mapOffsetY, 32, 32);
      graphics.drawImage(this.shipImages[3], this.boatOffsetX + this.mapOffsetX, this.boatOffsetY + this.mapOffsetY, 20);
   }

   private void drawBattleResult(Graphics graphics) {
	   drawTiledPanel(graphics, 0, this.screenHeight - 4 - 32, 176, 32);
	   drawTypewriterText(graphics, "严肃点,我们是海盗,打劫了!", "", 1, 6, this.screenHeight - 4 - 32 + 7);
      if (this.confirmState == 1) {
         this.confirmState = 0;
         this.pirateApproaching = false;
         this.mode = BATTLE;
         this.subState = 106;
         this.midlet.stopSound();
         if (this.midlet.soundEnabled) {
            this.midlet.playSound("/res/sound/battle.mid", -1);
         }

         this.checkReachability(0);
      }

   }

   private void drawScene(Graphics graphics) {
      if (this.subState == 57) {
         this.drawPortMenu(graphics);
      } else if (this.subState == 58) {
         this.drawRumorPanel(graphics);
      } else if (this.subState == 59) {
         this.drawTradeMenu(graphics);
      } else if (this.subState == 60) {
         this.drawShipyardMenu(graphics);
      } else if (this.subState == 61) {
         this.drawHarbourMenu(graphics);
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
         this.drawFleetList(graphics);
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
         this.drawUpgradeMenu(graphics);
      } else if (this.subState == 87) {
         this.confirmHullUpgrade(graphics);
      } else if (this.subState == 70) {
         this.drawRepairList(graphics);
      } else if (this.subState == 88) {
         this.confirmRepair(graphics);
      } else if (this.subState == 71) {
         this.drawSupplyScreen(graphics);
      } else if (this.subState == 89) {
         this.drawResupply(graphics);
      } else if (this.subState == 72) {
         this.drawSailMenu(graphics);
      } else if (this.subState == 90) {
         this.drawReturnToMap(graphics);
      } else if (this.subState == 126) {
         this.drawMenuBox(graphics);
      } else if (this.subState == 124) {
         this.drawSoundMenu(graphics);
      } else if (this.subState == 125) {
         this.drawSaveResult(graphics);
      }
   }

   private void drawSelectedIcon(Graphics graphics) {
      graphics.setClip(0, this.screenHeight - 4 - 32, 32, 32);
      graphics.drawImage(this.shipImages[this.portShipyard[this.currentPort][this.selection]], 0 - this.midlet.frameCount / 5 % 8 * 32, this.screenHeight - 4 - 32, 20);
   }

   private void drawItemIcon(Graphics graphics) {
      graphics.setClip(0, this.screenHeight - 4 - 32, 32, 32);
      graphics.drawImage(this.shipImages[this.fleet[this.selection][1]], 0 - this.midlet.frameCount / 5 % 8 * 32, this.screenHeight - 4 - 32, 20);
   }

   private void drawEventDialog(Graphics graphics) {
	   drawTiledPanel(graphics, 0, this.screenHeight - 4 - 32, 176, 32);
	   drawTypewriterText(graphics, this.eventTexts[this.seaEvent][this.eventIndex], "水手:", 1, 6, this.screenHeight - 4 - 32 + 7);
      // The outcome is applied only on the third text (eventIndex 2). Setting eventIndex to -1
      // ends the event. Events above 6 only close the dialog.
      if (this.confirmState == 1) {
         this.subState = 100;
         if (this.seaEvent > 6) {
            this.eventIndex = -1;
         } else if (this.eventIndex == 2) {
            this.eventIndex = -1;
            if (this.seaEvent == 0) {
               for(int i = 0; i < this.fleet.length; ++i) {
                  this.fleet[i][3] = this.fleet[i][3] * 70 / 100;
               }
            } else if (this.seaEvent == 1) {
               this.foodDays = this.foodDays * 70 / 100;
            } else if (this.seaEvent == 2) {
               for(int i = 0; i < this.fleet.length; ++i) {
                  this.fleet[i][3] = this.fleet[i][3] * 50 / 100;
               }
            } else if (this.seaEvent == 3 || this.seaEvent == 4) {
               // Events 3 and 4 start a battle. Positions, reachability and units are set up
               // before switching to the battle mode. The current sound is stopped before the
               // battle music starts.
               this.initPositions();
               this.checkReachability(0);
               this.pickEnemyShips();
               this.mode = BATTLE;
               this.subState = 106;
               this.midlet.stopSound();
               if (this.midlet.soundEnabled) {
                  this.midlet.playSound("/res/sound/battle.mid", -1);
               }
            } else if (this.seaEvent == 5) {
               this.mermaidCertificate = true;
            } else if (this.seaEvent == 6) {
               this.bottleCertificate = true;
            }
         }

         this.confirmState = 0;
      }

   }

    private void drawShipSelect(Graphics g) {
        drawHud(g, 4);
        // draw ship menu
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0, 0xfe, 0xff);
        g.drawString(
                "\u9009\u62e9\u8981\u6539\u9020\u7684\u8239\u003f", 38, screenHeight - 4 - 32 + 7,
                Graphics.LEFT | Graphics.TOP);

        int i;
        for (i = 0; i < fleet.length; i++) {
            if (fleet[i][0] == 0) {
                break;
            }

            // icon
            g.setClip(32, 30 + i * 21, 60, 11);
            // menuTextImage holds 16-pixel strips stacked vertically. Shifting by index*16 under an
            // 11-pixel clip shows strip type + 27.
            g.drawImage(this.menuTextImage, 32, 30 + i * 21 - (fleet[i][1] + 27) * 16, Graphics.LEFT | Graphics.TOP);
            // hit points
            drawDigits(g, 136, 41 + i * 21,
                    shipTypes[fleet[i][1]][0], 0);
            drawDigits(
                    g, 96, 41 + i * 21, fleet[i][3], 2);
        }
        // The chosen row is kept in dealSlot, the ship index that confirmCannonPurchase and
        // confirmHullUpgrade write to.
        dealSlot = selection;
        // This is the row count. A selection equal to it means the action entry below the last
        // ship.
        activeShips = i;
        if (selection < activeShips) {
            drawItemIcon(g);
        } else {
            drawCursorIcon(g);
        }
        g.setClip((screenWidth - 24) / 2, 30 + i * 21, 60, 11);
        g.drawImage(this.menuTextImage, (screenWidth - 24) / 2, 30 + i * 21 - 96, Graphics.LEFT | Graphics.TOP);
        // focus
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xa3, 0x90, 0x76);
        if (selection < i) { // row selected
            g.drawRect(31, 29 + selection * 21, 114, 21);
        } else { // action selected
            g.drawRect(31, 29 + selection * 21, 114, 13);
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
        // portShipyard row; row 2 is the action entry.
        g.drawImage(this.menuTextImage, 26, 52 - (22 + portShipyard[currentPort][2]) * 16, Graphics.LEFT | Graphics.TOP);
        g.setClip(26, 87, 60, 11);
        g.drawImage(this.menuTextImage, 26, 87 - (22 + portShipyard[currentPort][3]) * 16, Graphics.LEFT | Graphics.TOP);
        g.setClip((screenWidth - 24) / 2, 122, 24, 11);
        g.drawImage(this.menuTextImage, (screenWidth - 24) / 2, 26, Graphics.LEFT | Graphics.TOP);
        // price
        drawDigits(g, 142, 55, cannonStats[portShipyard[currentPort][2]][2] * shipTypes[portShipyard[currentPort][2]][2]
                * priceFactor / 1000 * 110 / 100, 0);
        drawDigits(g, 142, 90, cannonStats[portShipyard[currentPort][3]][2] * shipTypes[portShipyard[currentPort][3]][2]
                * priceFactor / 1000 * 110 / 100, 0);
        // focus
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xa3, 0x90, 0x76);
        g.drawRect(24, 50 + selection * 35, 128, 15);
        //icon
        g.setClip(0, screenHeight - 4 - 32, 32, 32);
        if (selection < 2) { // row selected
            g.drawImage(bannerImage, 0 - (6 + portShipyard[currentPort][selection + 2]) * 32, screenHeight - 4 - 32, Graphics.LEFT | Graphics.TOP);
        } else { // action selected
            drawCursorIcon(g);
        }
    }

    private void confirmCannonPurchase(Graphics g) {
        drawTiledPanel(g, 0, screenHeight - 4 - 32, 176, 32);
        // The price is computed only while stateFrame is 0. Otherwise the amount left in dealAmount
        // from an earlier frame is both shown and charged.
        if (stateFrame == 0) { //confirmation panel
            dealAmount = cannonStats[portShipyard[currentPort][selection + 2]][2] * shipTypes[portShipyard[currentPort][selection + 2]][2];
            dealAmount = dealAmount * priceFactor / 1000 * 110 / 100;
        }
        if (dealAmount <= gold) {
            drawTypewriterText(g, "\u5df2\u66f4\u6362\u65b0\u70ae\u002e\u5171\u82b1\u8d39\u91d1\u989d\u003a" + dealAmount
                    + ".\u5df2\u6536\u53d6\u6210\u4ea4\u989d\u768410%\u4e3a\u6e2f\u53e3\u5efa\u8bbe\u8d39.", "", 1, 6, screenHeight - 4 - 32 + 7);
            // confirmState 1 commits the purchase. Resetting confirmState and selection and
            // setting subState to 60 in the same step means gold is deducted on one frame only.
            if (confirmState == 1) {
                gold -= dealAmount;
                // dealSlot is the ship index recorded by drawShipSelect. Menu rows 0 and 1 map to
                // portShipyard columns 2 and 3 through selection + 2.
                fleet[dealSlot][2] = portShipyard[currentPort][selection + 2];
                adjustPriceFactor(0);
                subState = 60;
                confirmState = selection = 0;
            }
        } else { // no gold
            drawTypewriterText(g, "\u5c0f\u8349\u002c\u519b\u706b\u5546\u662f\u5403\u7d20\u7684\u0021\u4e0b\u6b21\u94b1\u4e0d\u591f\u5c31\u5e9f\u4e86\u4f60\u0021", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 60;
                confirmState = selection = 0;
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
        g.drawImage(this.menuTextImage, (screenWidth - 24) / 2 - 24, -292, Graphics.LEFT | Graphics.TOP);
        g.setClip((screenWidth - 24) / 2, 87, 24, 11);
        g.drawImage(this.menuTextImage, (screenWidth - 24) / 2 - 24, -873, Graphics.LEFT | Graphics.TOP);
        // name
        g.setClip((screenWidth - 24) / 2, 114, 24, 11);
        g.drawImage(this.menuTextImage, (screenWidth - 24) / 2, 18, Graphics.LEFT | Graphics.TOP);

        // focus
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xa3, 0x90, 0x76);
        g.drawRect(31, 58 + selection * 27, 114, 15);
    }

    private void drawUpgradeMenu(Graphics g) {
        drawHud(g, 4);
        // draw upgrade menu
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0, 0xfe, 0xff);
        switch (selection) {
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
            g.drawImage(this.menuTextImage, 26, 34 + i * 17 - (60 + i) * 16, Graphics.LEFT | Graphics.TOP);
            // price
            if (i % 2 == 0) {
                drawDigits(g, 142, 37 + i * 17, 2000 * priceFactor / 1000 * 110 / 100, 0);
            } else {
                drawDigits(g, 142, 37 + i * 17, 5000 * priceFactor / 1000 * 110 / 100, 0);
            }
        }
        g.setClip((screenWidth - 24) / 2, 34 + i * 17, 60, 11);
        g.drawImage(this.menuTextImage, (screenWidth - 24) / 2, 34 + i * 17 - 96, Graphics.LEFT | Graphics.TOP);
        // focus
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xa3, 0x90, 0x76);
        g.drawRect(24, 32 + selection * 17, 128, 15);
        //bottom
        g.setClip(0, screenHeight - 4 - 32, 32, 32);
        if (selection < 6) { // row selected
            g.drawImage(bannerImage, 0 - selection * 32, screenHeight - 4 - 32, Graphics.LEFT | Graphics.TOP);
        } else { // action selected
            drawCursorIcon(g);
        }
    }

    private void confirmHullUpgrade(Graphics g) {
        drawTiledPanel(g, 0, screenHeight - 4 - 32, 176, 32);
        if (stateFrame == 0) { //confirmation panel
            if (selection % 2 == 0) {
                dealAmount = 2000 * priceFactor / 1000 * 110 / 100;
            } else {
                dealAmount = 5000 * priceFactor / 1000 * 110 / 100;
            }
        }
        if (dealAmount <= gold) {
            drawTypewriterText(g, "\u5df2\u66f4\u6362\u8239\u9996\u002e\u5171\u82b1\u8d39\u91d1\u989d\u003a" + dealAmount
                    + ".\u5df2\u6536\u53d6\u6210\u4ea4\u989d\u768410%\u4e3a\u6e2f\u53e3\u5efa\u8bbe\u8d39.", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                gold -= dealAmount;
                fleet[dealSlot][4] = selection;
                if (selection == 2) {
                    fleet[dealSlot][3] += shipTypes[fleet[dealSlot][1]][0] * 10 / 100;
                } else if (selection == 3) {
                    fleet[dealSlot][3] += shipTypes[fleet[dealSlot][1]][0] * 20 / 100;
                }
                adjustPriceFactor(0);
                subState = 60;
                confirmState = selection = 0;
            }
        } else {
            drawTypewriterText(g, "\u94b1\u5c31\u662f\u5b9e\u529b\u002c\u4f60\u8fd8\u5ae9\u7740\u5462\u0021", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 60;
                confirmState = selection = 0;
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
            g.drawImage(this.menuTextImage, 32, 30 + i * 21 - (fleet[i][1] + 27) * 16, Graphics.LEFT | Graphics.TOP);
            // repair price and maximum hit points
            if (fleet[i][4] == 2) {
                if (fleet[i][3] < shipTypes[fleet[i][1]][0] * 110 / 100) {
                    drawDigits(g, 136, 33 + i * 21,
                            (shipTypes[fleet[i][1]][0] * 110 / 100 - fleet[i][3]) * shipTypes[fleet[i][1]][4]
                            / (shipTypes[fleet[i][1]][0] * 110 / 100) * priceFactor / 1000 * 110 / 100 / 10, 0);
                } else {
                    drawDigits(g, 136, 33 + i * 21, 0, 0);
                }
                drawDigits(g, 136, 41 + i * 21,
                        shipTypes[fleet[i][1]][0] * 110 / 100, 0);
            } else if (fleet[i][4] == 3) {
                if (fleet[i][3] < shipTypes[fleet[i][1]][0] * 120 / 100) {
                    drawDigits(g, 136, 33 + i * 21,
                            (shipTypes[fleet[i][1]][0] * 120 / 100 - fleet[i][3]) * shipTypes[fleet[i][1]][4]
                            / (shipTypes[fleet[i][1]][0] * 120 / 100) * priceFactor / 1000 * 110 / 100 / 10, 0);
                } else {
                    drawDigits(g, 136, 33 + i * 21, 0, 0);
                }
                drawDigits(g, 136, 41 + i * 21,
                        shipTypes[fleet[i][1]][0] * 120 / 100, 0);
            } else {
                if (fleet[i][3] < shipTypes[fleet[i][1]][0]) {
                    drawDigits(g, 136, 33 + i * 21,
                            (shipTypes[fleet[i][1]][0] - fleet[i][3]) * shipTypes[fleet[i][1]][4] / shipTypes[fleet[i][1]][0]
                            * priceFactor / 1000 * 110 / 100 / 10, 0);
                    drawDigits(g, 136, 41 + i * 21,
                            shipTypes[fleet[i][1]][0], 0);
                } else {
                    drawDigits(g, 136, 33 + i * 21, 0, 0);
                    drawDigits(g, 136, 41 + i * 21,
                            shipTypes[fleet[i][1]][0], 0);
                }
            }

            // current hit points
            drawDigits(g, 96, 41 + i * 21, fleet[i][3], 2);
        }
        dealSlot = selection;
        activeShips = i;
        if (selection < activeShips) {
            drawItemIcon(g);
        } else {
            drawCursorIcon(g);
        }
        g.setClip((screenWidth - 24) / 2, 30 + i * 21, 60, 11);
        g.drawImage(this.menuTextImage, (screenWidth - 24) / 2, 30 + i * 21 - 96, Graphics.LEFT | Graphics.TOP);
        // focus
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xa3, 0x90, 0x76);
        if (selection < i) { // row selected
            g.drawRect(31, 29 + selection * 21, 114, 21);
        } else { // action selected
            g.drawRect(31, 29 + selection * 21, 114, 13);
        }
    }

    private void confirmRepair(Graphics g) {
        drawTiledPanel(g, 0, screenHeight - 4 - 32, 176, 32);
        if (stateFrame == 0) { //confirmation panel
            if (fleet[selection][4] == 2) {
                dealAmount = (shipTypes[fleet[selection][1]][0] * 110 / 100 - fleet[selection][3])
                        * shipTypes[fleet[selection][1]][4] / (shipTypes[fleet[selection][1]][0] * 110 / 100) * priceFactor / 1000 * 110 / 100;
            } else if (fleet[selection][4] == 3) {
                dealAmount = (shipTypes[fleet[selection][1]][0] * 120 / 100 - fleet[selection][3])
                        * shipTypes[fleet[selection][1]][4] / (shipTypes[fleet[selection][1]][0] * 120 / 100) * priceFactor / 1000 * 110 / 100;
            } else {
                dealAmount = (shipTypes[fleet[selection][1]][0] - fleet[selection][3])
                        * shipTypes[fleet[selection][1]][4] / shipTypes[fleet[selection][1]][0] * priceFactor / 1000 * 110 / 100;
            }
        }
        // Any positive repair cost is charged as one fiftieth of the raw amount, but never less
        // than 100: a raw 8000 charges 160, a raw 550 charges 100. It is scaled once, on the
        // frame that computed it. A ship at or above its cap costs zero, as the repair list shows,
        // and takes the no-repair branch.
        if (stateFrame == 0 && dealAmount > 0) {
            dealAmount = dealAmount / 50 > 100 ? dealAmount / 50 : 100;
        } else if (dealAmount < 0) {
            dealAmount = 0;
        }
        if (dealAmount == 0) { //no need of repair
            drawTypewriterText(g, "\u597d\u8239\u8fd8\u4fee\u002c\u62ff\u6211\u4eec\u5f00\u6dae\u5417\u0021\u5c0f\u5fc3\u4f60\u7684\u8239\u0021", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 60;
                confirmState = selection = 0;
            }
        } else if (dealAmount <= gold) {
            drawTypewriterText(g, "\u8239\u5df2\u4fee\u597d\u002e\u5171\u82b1\u8d39\u91d1\u989d\u003a" + dealAmount
                    + ".\u5df2\u6536\u53d6\u6210\u4ea4\u989d\u768410%\u4e3a\u6e2f\u53e3\u5efa\u8bbe\u8d39.", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                gold -= dealAmount;
                if (fleet[selection][4] == 2) {
                    fleet[selection][3] = shipTypes[fleet[selection][1]][0] * 110 / 100;
                } else if (fleet[selection][4] == 3) {
                    fleet[selection][3] = shipTypes[fleet[selection][1]][0] * 120 / 100;
                } else {
                    fleet[selection][3] = shipTypes[fleet[selection][1]][0];
                }
                adjustPriceFactor(0);
                subState = 60;
                confirmState = selection = 0;
            }
        } else { // no gold
            drawTypewriterText(g, "\u94b1\u4e0d\u591f\u002c\u4f60\u5f88\u5feb\u5c31\u4f1a\u88ab\u706d\u7684\u0021", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 60;
                confirmState = selection = 0;
            }
        }
    }

    private void drawCursorIcon(Graphics g) {
        g.setClip(0, screenHeight - 4 - 32, 32, 32);
        g.drawImage(backdropImage, 0 - hero * 32, screenHeight - 4 - 32, Graphics.LEFT | Graphics.TOP);
    }

    private void drawItemList(Graphics g) {
        drawHud(g, 1);
        // column headers
        g.setClip(28, 37, 35, 11);
        g.drawImage(this.menuTextImage, 28, -875, Graphics.LEFT | Graphics.TOP);
        g.setClip(83, 37, 24, 11);
        g.drawImage(this.menuTextImage, 83, -891, Graphics.LEFT | Graphics.TOP);
        g.setClip(120, 37, 24, 11);
        g.drawImage(this.menuTextImage, 120, -907, Graphics.LEFT | Graphics.TOP);
        // A negative hoveredIndex makes collectSelected run before cargoSlots is read.
        if (hoveredIndex < 0) {
            collectSelected();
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
            if (cargoSlots[selection / 5 * 5 + i] < 0) {
                break;
            }

            // icon
            g.setClip(28, 53 + i * 19, 35, 11);
            // Icons come from strip 32 + good id. The price column is goodsPrices[port][good]
            // scaled by priceFactor per mille, with no 10% markup.
            g.drawImage(this.menuTextImage, 28, 53 + i * 19 - (32 + cargoSlots[selection / 5 * 5 + i]) * 16, Graphics.LEFT | Graphics.TOP);
            // count
            drawDigits(
                    g, 99, 56 + i * 19,
                    sellAmounts[cargoSlots[selection
                    / 5 * 5 + i]],
                    1);
            // price
            drawDigits(g, 136, 56 + i * 19,
                    goodsPrices[
                    currentPort][
                    cargoSlots[selection / 5 * 5 + i]]
                    * priceFactor / 1000, 0);
        }

        // uiStripImage frames are 16 pixels wide and indexed by good id.
        if (cargoSlots[selection] > -1) {
            g.setClip(8, screenHeight - 4 - 32 + 8, 16, 16);
            g.drawImage(uiStripImage, 8 - cargoSlots[selection] * 16, screenHeight - 4 - 32 + 8, Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xa3, 0x90, 0x76);
        g.drawRect(26, 49 + selection % 5 * 19, 120, 19);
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
            g.drawImage(this.menuTextImage, 32, 30 + i * 21 - (fleet[i][1] + 27) * 16, Graphics.LEFT | Graphics.TOP);
            // maximum hit points
            drawDigits(g, 136, 41 + i * 21,
                    shipTypes[fleet[i][1]][0], 0);
            // current hit points
            drawDigits(g, 96, 41 + i * 21, fleet[i][3], 2);
        }
        activeShips = i;

        if (selection < activeShips) {
            drawItemIcon(g);
        } else {
            drawCursorIcon(g);
        }
        g.setClip((screenWidth - 24) / 2, 30 + i * 21, 60, 11);
        g.drawImage(this.menuTextImage, (screenWidth - 24) / 2, 30 + i * 21 - 96, Graphics.LEFT | Graphics.TOP);
        // focus
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xa3, 0x90, 0x76);
        if (selection < i) { // row selected
            g.drawRect(31, 29 + selection * 21, 114, 21);
        } else { // action selected
            g.drawRect(31, 29 + selection * 21, 114, 13);
        }
    }

    private void confirmSale(Graphics g) {
        drawTiledPanel(g, 0, screenHeight - 4 - 32, 176, 32);
        if (stateFrame == 0) { //confirmation panel
            capacityLeft = freeHoldSpace() - shipTypes[fleet[selection][1]][3];
            if (capacityLeft >= 0) {
                // Sale value is the hull value scaled by current over maximum hit points, plus the
                // price of its fitted cannons, plus 2000 for an even upgrade index or 5000 for an odd one.
                // The sum is then scaled by priceFactor per mille and cut by 10%. Example:
                // 1000*150/200 = 750, +300, +5000 for index 3 = 6050; at priceFactor 1000 that
                // gives 5445.
                dealAmount = shipTypes[fleet[selection][1]][4] * fleet[selection][3] / shipTypes[fleet[selection][1]][0];
                dealAmount += cannonStats[fleet[selection][2]][2] * shipTypes[fleet[selection][1]][2];
                if (fleet[selection][4] > -1) {
                    dealAmount = dealAmount + (2000 + fleet[selection][4] % 2 * 3000);
                }
                dealAmount = dealAmount * priceFactor / 1000 * 90 / 100;
            }
        }

        if (capacityLeft >= 0) {
            drawTypewriterText(g, "\u5171\u83b7\u5f97\u91d1\u989d\u003a" + dealAmount
                    + ".\u5df2\u6536\u53d6\u6210\u4ea4\u989d\u768410%\u4e3a\u6e2f\u53e3\u5efa\u8bbe\u8d39.", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                gold += dealAmount;
                fleet[selection][0] = 0;
                removeSelectedShip();
                adjustPriceFactor(1);
                subState = 60;
                confirmState = selection = 0;
            }
        } else {
            drawTypewriterText(g, "\u5356\u6389\u6b64\u8239\u4f1a\u4f7f\u8239\u961f\u8d85\u8f7d\u002c\u5356\u6389\u4e9b\u4e1c\u897f\u5148\u002e", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 60;
                confirmState = selection = 0;
            }
        }
    }

    private void drawTradeIncome(Graphics canvas) {
        if (dealAmount == 0) {
            subState = 59;
        } else {
            drawTiledPanel(canvas, 0, screenHeight - 4 - 32, 176, 32);
            drawTypewriterText(canvas, "共获得金额:" + dealAmount + ".已收取成交额的10%为港口建设费.", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 59;
                confirmState = 0;
                gold += dealAmount;
                System.out.println(currentPort);
                for(int i = 0; i < 5; i++){
                    // Sold amounts go back into this port's stock. portGoods maps each of the
                    // port's five goods to a cargo slot. This must run before the loop below
                    // zeroes sellAmounts.
                    portStock[currentPort][i] += sellAmounts[portGoods[currentPort][i]];
                }
                for(int i = 0; i < sellAmounts.length; i++){
                    cargoLoad[i] -= sellAmounts[i];
                    sellAmounts[i] = 0;
                    cargoSlots[i] = -1;
                }
                adjustPriceFactor(1);
            }
        }
    }

    private void drawSaveResult(Graphics canvas) {
        drawTiledPanel(canvas, 0, screenHeight - 4 - 32, 176, 32);
        drawTypewriterText(canvas, "进度已成功保存!", "", 1, 6, screenHeight - 4 - 32 + 7);
        if (confirmState == 1) {
            if (mode == IN_PORT) {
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
        // Characters per line. With the 176-px width and a charWidth of 16 this gives (176 -
        // 16) / 16 = 10. charWidth must not be zero.
        int textLength = (screenWidth - 16) / charWidth;

        // confirmState is the number of revealed lines and stateFrame is the scroll step, so both
        // must start at zero. A new line is added every fourth step, and 4 steps of 5 px equal the
        // 20-px line spacing, so revealing keeps pace with the scroll.
        if (stateFrame % 4 == 0) {
            if (text.length() > confirmState * textLength) {
                confirmState++;
            }
        }
        if (midlet.frameCount % 2 == 0) {
            stateFrame++;
        }
        surface.setClip(0, 0, screenWidth, screenHeight);
        surface.setColor(0, 0, 0);
        surface.fillRect(0, 0, screenWidth, screenHeight);
        surface.setColor(0, 254, 255);
        int j;
        for (j = 0; j < confirmState; j++) {
            int lineY = screenHeight - 5 * stateFrame + 20 * j;

            String s;
            if (textLength * j < text.length() - textLength) {
                s = text.substring(textLength * j, textLength * (j + 1));
            } else {
                s = text.substring(textLength * j, text.length());
            }
            surface.drawString(s, 8, lineY, 20);
        }

        // j now equals confirmState, so this tests the slot below the last revealed line. With
        // empty text no line is revealed, and the screen ends once 5 * stateFrame passes
        // screenHeight.
        if (screenHeight - 5 * stateFrame + 20 * j < 0) {
            mode = 2;
            midlet.stopSound();
        }

    }

    private void drawSprite(Graphics surface, int pos) {
        surface.setClip(0, 0, screenWidth, screenHeight);
        // Map tile position: 32 px per cursor cell, shifted by the scroll offsets mapOffsetX and
        // mapOffsetY. Anchor 20 is TOP | LEFT.
        surface.drawImage(buttonImages[pos], mapOffsetX - 512 + screenWidth + cursorX * 32, screenHeight - 512 + mapOffsetY + cursorY * 32, 20);
    }

    private void drawSoundMenu(Graphics surface) {
        surface.setClip(0, 0, screenWidth, screenHeight + 16);
        if(selection == 0){
            surface.drawImage(soundImages[0], (screenWidth - 55) / 2, (screenHeight - 58) / 2, 20);
        } else {
            surface.drawImage(soundImages[1], (screenWidth - 55) / 2, (screenHeight - 58) / 2, 20);
        }

    }

    private void drawSailTrail(Graphics g) {

        if (battleState == 7) {
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 1, screenHeight - 512 + mapOffsetY + cursorY * 32 + 17, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 1 - 16, screenHeight - 512 + mapOffsetY + cursorY * 32 + 17, 20);
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 14, screenHeight - 512 + mapOffsetY + cursorY * 32 + 21, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 14 - 16, screenHeight - 512 + mapOffsetY + cursorY * 32 + 21, 20);
            return;
        }
        if (battleState == 8) {
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 21, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 21 - 16, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 20);
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 4, screenHeight - 512 + mapOffsetY + cursorY * 32 + 5, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 4 - 16, screenHeight - 512 + mapOffsetY + cursorY * 32 + 5, 20);
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 0, screenHeight - 512 + mapOffsetY + cursorY * 32 + 17, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 0 - 32, screenHeight - 512 + mapOffsetY + cursorY * 32 + 17, 20);
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 9, screenHeight - 512 + mapOffsetY + cursorY * 32 + 21, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 9 - 32, screenHeight - 512 + mapOffsetY + cursorY * 32 + 21, 20);

            return;
        }
        if (battleState == 9) {
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 0, screenHeight - 512 + mapOffsetY + cursorY * 32 + 17, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 0 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 17, 20);
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 8, screenHeight - 512 + mapOffsetY + cursorY * 32 + 21, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 8 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 21, 20);

            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 4, screenHeight - 512 + mapOffsetY + cursorY * 32 + 7, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 4 - 32, screenHeight - 512 + mapOffsetY + cursorY * 32 + 7, 20);
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 19, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 19 - 32, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 20);

            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 12, screenHeight - 512 + mapOffsetY + cursorY * 32 + 13, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 12 - 16, screenHeight - 512 + mapOffsetY + cursorY * 32 + 13, 20);
            return;
        }
        if (battleState == 10) {
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 17, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 17 - 32, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 20);
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 3, screenHeight - 512 + mapOffsetY + cursorY * 32 + 5, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 3 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 5, 20);

            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 15, screenHeight - 512 + mapOffsetY + cursorY * 32 + 7, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 15 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 7, 20);
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 6, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 6 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 20);
            return;
        }
        if (battleState == 11) {
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 3, screenHeight - 512 + mapOffsetY + cursorY * 32 + 9, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 3 - 16, screenHeight - 512 + mapOffsetY + cursorY * 32 + 9, 20);
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 14, screenHeight - 512 + mapOffsetY + cursorY * 32 + 3, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 14 - 16, screenHeight - 512 + mapOffsetY + cursorY * 32 + 3, 20);

            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 8, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 8 - 32, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 20);
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 13, screenHeight - 512 + mapOffsetY + cursorY * 32 + 15, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 13 - 32, screenHeight - 512 + mapOffsetY + cursorY * 32 + 15, 20);

            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 6, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 6 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 20);
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 13, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 13 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 19, 20);

            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 18, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 18 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 16, 20);
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 17, screenHeight - 512 + mapOffsetY + cursorY * 32 + 8, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 17 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 8, 20);

            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 8, screenHeight - 512 + mapOffsetY + cursorY * 32 + 6, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 8 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 6, 20);
            g.setClip(mapOffsetX - 512 + screenWidth + cursorX * 32 + 1, screenHeight - 512 + mapOffsetY + cursorY * 32 + 15, 16, 11);
            g.drawImage(spriteSheet, mapOffsetX - 512 + screenWidth + cursorX * 32 + 1 - 48, screenHeight - 512 + mapOffsetY + cursorY * 32 + 15, 20);
        }

    }

    private void drawActor(Graphics surface) {
        if (upHeld) {
            actorFrame = 6 + midlet.frameCount % 2;
            moveUp();
        } else if (downHeld) {
            actorFrame = 4 + midlet.frameCount % 2;
            moveDown();
        } else if (leftHeld) {
            actorFrame = 2 + midlet.frameCount % 2;
            moveLeft();
        } else if (rightHeld) {
            actorFrame = 0 + midlet.frameCount % 2;
            moveRight();
        }
        surface.setClip(mapOffsetX + actorX, mapOffsetY + actorY, 32, 32);
        // boatImage is a row of 32-px frames, offset by actorFrame * 32.
        surface.drawImage(boatImage, mapOffsetX + actorX - actorFrame * 32, mapOffsetY + actorY, 20);
    }


    private void drawCharacterSelect(Graphics surface) {
        surface.setColor(4, 1, 17);
        surface.fillRect(0, 0, screenWidth, screenHeight);
        drawTiledPanel(surface, 16, 16, 144, 128);
        for (int i = 0; i < 3; i++) {
            surface.setClip(32 + i * 42, 32, 32, 32);
            surface.drawImage(backdropImage, 32 + i * 42 - i * 32, 32, 20);
            surface.setClip(32 + i * 42, 96, 32, 32);
            surface.drawImage(backdropImage, 32 + i * 42 - (i + 3) * 32, 96, 20);
        }
        surface.setColor(255, 0, 0);
        surface.setClip(0, 0, screenWidth, screenHeight);
        if (mode == HERO_SELECT) {
            // Mode 51 highlights selection in the top row. Mode 52 highlights hero on top
            // and selection below.
            surface.drawRect(30 + selection * 42, 30, 35, 35);
            surface.drawString("选择人物", (screenWidth - 68) / 2, 152, 20);
            if(selection == 0){
                surface.drawString("阿尔方索", (screenWidth - 68) / 2, 176, 20);
            }else if(selection == 1){
                surface.drawString("韩枫", (screenWidth - 34) / 2, 176, 20);
            }else{
                surface.drawString("哈吉", (screenWidth - 34) / 2, 176, 20);
            }
        } else if (mode == CAREER_SELECT) {
            surface.drawRect(30 + hero * 42, 30, 35, 35);
            surface.drawRect(30 + selection * 42, 94, 35, 35);
            surface.drawString("选择任务", (screenWidth - 68) / 2, 152, 20);
            if(selection == 0){
                surface.drawString("航海家", (screenWidth - 52) / 2, 176, 20);
            }else if(selection == 1){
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
        // menuTextImage is a vertical strip of 16-px rows. Shifting the image up by row * 16 inside
        // an 11-px clip shows one row.
        g.drawImage(menuTextImage, (screenWidth - 60) / 2, 35 - (fleet[selection][1] + 27) * 16, 20);
        for(int i = 0; i < 5; i++){
            g.setClip(32, 64 + i * 16, 36, 11);
            g.drawImage(menuTextImage, 32, -768, 20);
        }
        capacityLeft = 0;
        for(int i = 0; i < cargoLoad.length; i++){
            capacityLeft += cargoLoad[i];
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0, 254, 255);
        int k = 0;
        for (; k < fleet.length; k++) {
            if (fleet[k][0] == 0) {
                break;
            }
            cargoTypeCount++;
        }

        if (cargoTypeCount > 0) {
            activeShips = cargoTypeCount - 1;
        } else {
            activeShips = 0;
        }

        if (cargoTypeCount > 0) {
            g.drawString("总载重:" + capacityLeft + ".船号:" + (selection + 1), 38, screenHeight - 20 - 3, 20);
            drawItemIcon(g);
            g.setClip(96, 64, 48, 11);
            if(fleet[selection][4] > -1){
                g.drawImage(menuTextImage, 96, 64 - (fleet[selection][4] + 60) * 16, 20);
            }
            g.setClip(96, 80, 48, 11);
            g.drawImage(menuTextImage, 96, 80 - (fleet[selection][2] + 22) * 16, 20);
            drawDigits(g, 136, 96, cannonStats[fleet[selection][2]][1], 0);
            drawDigits(g, 120, 96, cannonStats[fleet[selection][2]][0], 2);
            if(fleet[selection][4] == 2 || fleet[selection][4] == 3){
                drawDigits(g, 136, 112, shipTypes[fleet[selection][1]][0] * (110 + (fleet[selection][4] - 2) * 10) / 100, 0);
            } else {
                drawDigits(g, 136, 112, shipTypes[fleet[selection][1]][0], 0);
            }
            drawDigits(g, 96, 112, fleet[selection][3], 2);
            if(fleet[selection][4] == 4 || fleet[selection][4] == 5){
                drawDigits(g, 136, 128, shipTypes[fleet[selection][1]][3] * (110 + (fleet[selection][4] - 4) * 10) / 100, 0);
            } else {
                drawDigits(g, 136, 128, shipTypes[fleet[selection][1]][3], 0);
            }

        } else {
            g.drawString("穷鬼!船哪里去了!", 32, screenHeight - 20 - 3, 20);
            drawCursorIcon(g);
        }

    }

    /**
     * titleRow selects the menuTextImage row used as the screen title.
     */
    private void drawHud(Graphics g, int titleRow) {

        drawTiledPanel(g, 16, 12, 144, 144);
        drawTiledPanel(g, 64, 0, 48, 28);
        drawTiledPanel(g, 0, 172, 32, 32);
        drawTiledPanel(g, 32, 172, 144, 32);

        for (int i = 0; i < 8; i++) {
            g.setClip(32 + i * 16, 156, 16, 16);
            g.drawImage(uiStripImage, 32 + i * 16 - 464, 156, 20);
        }
        g.setClip(16, 156, 16, 16);
        g.drawImage(uiStripImage, -304, 156, 20);
        g.setClip(88, 156, 16, 16);
        g.drawImage(uiStripImage, -248, 156, 20);

        drawDigits(g, 80, 160, gold, 0);
        g.setClip(76, 9, 24, 11);
        g.drawImage(menuTextImage, 76, 9 - titleRow * 16, 20);

    }
    private void drawVictoryText(Graphics surface) {

        String introText = null;
        // career 0 and 1 choose the first two texts. Any other value chooses the third.
        if (career == 0) {
            introText = "几百年后的世界上流传着一些探险家的传奇，新大陆的发现，新航路的建立，世界繁荣的到来都与他们有关。而你，就是这些光辉耀眼的名字中最闪亮的那一个。";
        } else if (career == 1) {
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
        // On this screen selection holds the supply days and foodDays the remaining days.
        drawDigits(surface, (screenWidth - 24) / 2, 70, selection, 1);
        surface.setClip(0, 0, screenWidth, screenHeight);
        surface.drawString("剩余天数:", (screenWidth - 54) / 2, 90, 20);
        drawDigits(surface, (screenWidth - 24) / 2, 120, foodDays, 1);
    }

    // Resupply at port: cost depends on crew of every ship, the amount bought and the price rate.
    private void drawResupply(Graphics graphics) {
        if (stateFrame == 0) {
            int crew = 0;
            for (int index = 0; index < fleet.length && fleet[index][0] != 0; index++) {
                crew += shipTypeCrew[fleet[index][1]];
            }
            // The price is computed only on the first frame, so it stays fixed while the dialog is
            // shown. priceFactor is per mille. For example, 100 crew, 10 units and rate 1000 give
            // 100*5*10*1000/1000 = 5000. Integer division can round small totals to 0. For
            // example, 1 crew, 1 unit and rate 100 give 500/1000 = 0.
            dealAmount = crew * 5 * selection * priceFactor / 1000;
        }
        if (dealAmount == 0) {
            subState = 61;
            selection = 0;
            return;
        }
        drawTiledPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
        if (dealAmount <= gold) {
            if (foodDays < 2825) {
                drawTypewriterText(graphics,
                        new StringBuffer().append("\u5171\u82b1\u8d39\u91d1\u989d:").append(dealAmount)
                        .append("\u8865\u7ed9\u5df2\u88c5\u8239,\u6b22\u8fce\u518d\u5ea6\u5149\u4e34!").toString(), "",
                        1, 6, screenHeight - 4 - 32 + 7);
                if (confirmState == 1) {
                    gold -= dealAmount;
                    foodDays += selection;
                    adjustPriceFactor(0);
                    subState = 61;
                    confirmState = 0;
                    selection = 0;
                    return;
                }
            } else {
                drawTypewriterText(graphics, "\u8865\u7ed9\u5df2\u6ee1,\u4f60\u53ef\u4ee5\u653e\u5fc3\u7684\u51fa\u822a\u4e86!", "", 1,
                        6, screenHeight - 4 - 32 + 7);
                if (confirmState == 1) {
                    subState = 61;
                    confirmState = 0;
                    selection = 0;
                    return;
                }
            }
        } else {
            drawTypewriterText(graphics,
                    "\u5c31\u8fd9\u4e48\u70b9\u94b1!\u4f60\u60f3\u5403\u9738\u738b\u9910\u5417!\u672c\u5e97\u4e0d\u6b22\u8fce\u4f60!",
                    "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 61;
                confirmState = 0;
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
            drawTiledPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
            if (storyDialogs[hero][confirmState][0].equals(heroName)) {
                drawTypewriterText(graphics, storyDialogs[hero][confirmState][1], heroName, storyDialogs[hero].length, 4,
                        screenHeight - 4 - 32 + 7);
            } else {
                drawTypewriterText(graphics, storyDialogs[hero][confirmState][1], storyDialogs[hero][confirmState][0],
                        storyDialogs[hero].length, 4, screenHeight - 4 - 32 + 7);
            }
            if (confirmState >= storyDialogs[hero].length) {
                subState = 127;
                confirmState = 0;
                visitedPorts[currentPort] = true;
                return;
            }
        } else if (!visitedPorts[currentPort]) {
            if (portGreetings[currentPort].length < 2) {
                visitedPorts[currentPort] = true;
                return;
            }
            drawTiledPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
            drawTypewriterText(graphics, portGreetings[currentPort][1], portGreetings[currentPort][0], 1, 4,
                    screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                visitedPorts[currentPort] = true;
                confirmState = 0;
                return;
            }
        } else {
            if (currentPort == 7) {
                int visited = 0;
                for (int index = 0; index < visitedPorts.length; index++) {
                    if (visitedPorts[index]) {
                        visited++;
                    }
                }
                if (visited > 19) {
                    drawTiledPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
                    drawTypewriterText(graphics,
                            "\u5df2\u7ecf\u53bb\u8fc7\u90a3\u4e48\u591a\u57ce\u5e02\u4e86\uff0c\u4f60\u7684\u786e\u662f\u4e2a\u5927\u822a\u6d77\u5bb6\u3002\u83b7\u5f97\u8bc1\u4e66\uff1a\u540d\u526f\u5176\u5b9e\u7684\u822a\u6d77\u5bb6!",
                            "\u5546\u4eba\uff1a", 1, 4, screenHeight - 4 - 32 + 7);
                    if (confirmState == 1) {
                        cityEventShown = true;
                        navigatorCertificate = true;
                        subState = 57;
                        confirmState = 0;
                        return;
                    }
                    return;
                }
                cityEventShown = true;
                subState = 57;
                return;
            }
            if (currentPort == 22 && hero == 0 && gold >= 500000) {
                drawTiledPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
                drawTypewriterText(graphics,
                        "\u4f60\u5df2\u7ecf\u662f\u4e00\u4e2a\u6210\u719f\u7684\u7537\u4eba\u4e86\uff0c\u53ef\u4ee5\u8ba8\u8001\u5a46\u4e86",
                        "\u7236\u4eb2\uff1a", 1, 4, screenHeight - 4 - 32 + 7);
                if (confirmState == 1) {
                    cityEventShown = true;
                    subState = 57;
                    confirmState = 0;
                    return;
                }
            } else if (currentPort == 21 && fleet[4][0] == 1) {
                drawTiledPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
                drawTypewriterText(graphics,
                        "\u6709\u8fd9\u4e48\u591a\u8239\u53ea\u7684\u4eba\uff0c\u4e00\u770b\u5c31\u662f\u4e2a\u5927\u4e1a\u4e3b\u3002\u83b7\u5f97\u8bc1\u4e66\uff1a\u5927\u4e1a\u4e3b!",
                        "\u5f53\u5730\u4eba\uff1a", 1, 4, screenHeight - 4 - 32 + 7);
                if (confirmState == 1) {
                    cityEventShown = true;
                    tycoonCertificate = true;
                    subState = 57;
                    confirmState = 0;
                    return;
                }
            } else {
                if (currentPort == 6) {
                    int visited = 0;
                    for (int index = 0; index < visitedPorts.length; index++) {
                        if (visitedPorts[index]) {
                            visited++;
                        }
                    }
                    if (visited < 8) {
                        drawTiledPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
                        drawTypewriterText(graphics,
                                "\u521a\u5f00\u59cb\u505a\u751f\u610f\u5c31\u6765\u5a01\u5c3c\u65af\u4e86\uff0c\u771f\u662f\u61c2\u5f97\u4eab\u53d7\u7684\u4eba\u554a",
                                "\u5546\u4eba\uff1a", 1, 4, screenHeight - 4 - 32 + 7);
                        if (confirmState == 1) {
                            cityEventShown = true;
                            subState = 57;
                            confirmState = 0;
                            return;
                        }
                        return;
                    }
                    cityEventShown = true;
                    subState = 57;
                    return;
                }
                if (currentPort == 13 && hero == 2 && gold >= 1000000) {
                    int visited = 0;
                    for (int index = 0; index < visitedPorts.length; index++) {
                        if (visitedPorts[index]) {
                            visited++;
                        }
                    }
                    if (visited > 21) {
                        drawTiledPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
                        drawTypewriterText(graphics,
                                "\u513f\u5b50\u6df7\u7684\u4e0d\u9519\u5417!\u4e0d\u6127\u662f\u6211\u7684\u597d\u513f\u5b50",
                                "\u7236\u4eb2\uff1a", 1, 4, screenHeight - 4 - 32 + 7);
                        if (confirmState == 1) {
                            cityEventShown = true;
                            subState = 57;
                            confirmState = 0;
                            return;
                        }
                        return;
                    }
                    cityEventShown = true;
                    subState = 57;
                    return;
                }
                if (currentPort == 17 && gold >= 2000000) {
                    drawTiledPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
                    drawTypewriterText(graphics, "\u4f60\u5c31\u662f\u6211\u4eec\u5546\u754c\u7684\u9a84\u50b2\uff01",
                            "\u5546\u4eba\uff1a", 1, 4, screenHeight - 4 - 32 + 7);
                    if (confirmState == 1) {
                        cityEventShown = true;
                        merchantHonor = true;
                        subState = 57;
                        confirmState = 0;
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
        if (subState >= 51 && subState <= 123) {
            if (midlet.frameCount % 1 == 0) {
                if (mode == 55) {
                    minute += 10;
                } else if (mode == IN_PORT) {
                    minute++;
                }
                if (minute >= 60) {
                    minute = 0;
                    hour++;
                    if (hour == 24) {
                        hour = 0;
                        turnCount++;
                        totalDays++;
                        advanceTimer();
                        if (mode == 55) {
                            eatDailyFood();
                        }
                        // Pirates can appear only on every pirateInterval-th day, only in mode 55,
                        // and only when the frame count modulo 4 is 0, 1 or 2. pirateInterval must
                        // not be zero.
                        if (totalDays % pirateInterval == 0 && midlet.frameCount % 4 <= 2 && !pirateApproaching
                                && mode == 55) {
                            initPositions();
                            spawnPirates();
                        }
                        if (turnCount == monthLengths[month] + 1) {
                            turnCount = 1;
                            month++;
                            // computeMonthlyIncome is called twice. Money is added even when it is
                            // negative, but the profit flag is set only for a positive result.
                            gold += computeMonthlyIncome();
                            if (computeMonthlyIncome() > 0) {
                                incomeDue = true;
                            }
                            priceFactor = 1000;
                            for (int city = 0; city < portStock.length; city++) {
                                for (int goods = 0; goods < portStock[city].length; goods++) {
                                    portStock[city][goods] = 300;
                                }
                            }
                            if (month == 13) {
                                month = 1;
                                year++;
                                updateFebruaryDays();
                                computeDifficulty();
                            }
                        }
                    }
                }
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            drawNumber(graphics, screenWidth - 8, 0, year, 0);
            drawNumber(graphics, screenWidth - 48, 0, month, 2);
            drawNumber(graphics, screenWidth - 72, 0, turnCount, 2);
            drawNumber(graphics, screenWidth - 8, 10, minute, 0);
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
        do {
            graphics.setClip(x - digit * 8, y, 8, 8);
            graphics.drawImage(digitsImage, x - value % 10 * 8 - digit * 8, y, 20);
            digit++;
        } while ((value /= 10) != 0);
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
        graphics.drawImage(menuTextImage, (screenWidth - 24) / 2, 6 - titleIndex * 16, 20);
    }

    private void drawAttackCheck(Graphics graphics) {
        if (stateFrame == 0) {
            enemyInRange = isNearMovingShip();
        }
        if (!enemyInRange) {
            drawTiledPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
            drawTypewriterText(graphics, "\u8239\u957f,\u653b\u51fb\u8303\u56f4\u5185\u597d\u50cf\u6ca1\u6709\u8239\u5440!", "", 1, 6,
                    screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 100;
                confirmState = 0;
                return;
            }
        } else {
            initPositions();
            pickEnemyShips();
            mode = BATTLE;
            subState = 106;
            pirateApproaching = false;
            checkReachability(0);
            midlet.stopSound();
            if (midlet.soundEnabled) {
                midlet.playSound("/res/sound/battle.mid", -1);
            }
        }
    }

    private void drawDocking(Graphics graphics) {
        if (stateFrame == 0) {
            findNearbyPort();
        }
        if (nearCity) {
            drawTiledPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
            drawTypewriterText(graphics, new StringBuffer().append(portNames[currentPort]).append(",\u6b22\u8fce\u4f60!").toString(),
                    "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                midlet.loadResourceFile("map");
                midlet.loadMap(currentPort);
                mode = IN_PORT;
                if (visitedPorts[currentPort]) {
                    subState = 57;
                } else {
                    subState = 127;
                }
                confirmState = 0;
                checkWinCondition();
                return;
            }
        } else {
            drawTiledPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
            drawTypewriterText(graphics, "\u9644\u8fd1\u6ca1\u6709\u6e2f\u53e3\u505c\u9760", "", 1, 6, screenHeight - 4 - 32 + 7);
            if (confirmState == 1) {
                subState = 100;
                confirmState = 0;
            }
        }
    }

    private void drawBattleReward(Graphics graphics) {
        drawTiledPanel(graphics, 0, screenHeight - 4 - 32, 176, 32);
        drawTypewriterText(graphics,
                new StringBuffer().append("\u6211\u4eec\u5f88\u5a01\u731b,\u5171\u83b7\u5f97\u91d1\u5e01:").append(dealAmount)
                .toString(), "\u8239\u957f:", 1, 6, screenHeight - 4 - 32 + 7);
        // The reward, set elsewhere in dealAmount, is credited only when the dialog is
        // confirmed.
        if (confirmState == 1) {
            gold += dealAmount;
            battlesWon++;
            computeDifficulty();
            mode = 55;
            subState = 100;
            confirmState = 0;
            midlet.stopSound();
            if (midlet.soundEnabled) {
                midlet.playSound("/res/sound/peace.mid", -1);
            }
        }
    }

    // Draws the own ships (side 0) or the enemy ships (side 1) with a marker and their strength below.
    private void drawShips(Graphics graphics, int[][] positions, int side) {
        for (int ship = 0; ship < positions.length; ship++) {
            int digit = 0;
            if (side == 0) {
                // Own ships are drawn only up to activeShips, which relies on occupied slots being
                // at the front.
                if (ship > activeShips - 1) {
                    return;
                }
            } else if (side == 1 && enemyShips[ship][2] <= 0) {
                continue;
            }
            graphics.setClip(screenWidth - 512 + mapOffsetX + positions[ship][0] * 32,
                    screenHeight - 512 + mapOffsetY + positions[ship][1] * 32, 32, 32);
            int strength;
            if (side == 0) {
                strength = fleet[ship][3];
                graphics.setColor(0, 255, 255);
                graphics.fillRect(screenWidth - 512 + mapOffsetX + positions[ship][0] * 32 + 27,
                        screenHeight - 512 + mapOffsetY + positions[ship][1] * 32, 5, 5);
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
    private void drawTradeMenu(Graphics graphics) {
        drawMenuTitle(graphics, 8);
        drawTiledPanel(graphics, (screenWidth - 48) / 2, (screenHeight - 48) / 2, 48, 57);
        graphics.setClip((screenWidth - 48) / 2, (screenHeight - 48) / 2 + 9, 48, 11);
        graphics.drawImage(menuTextImage, (screenWidth - 24) / 2, (screenHeight - 48) / 2 + 9, 20);
        graphics.setClip((screenWidth - 48) / 2, (screenHeight - 48) / 2 + 23, 48, 11);
        graphics.drawImage(menuTextImage, (screenWidth - 24) / 2, (screenHeight - 48) / 2 + 23 - 16, 20);
        graphics.setClip((screenWidth - 48) / 2, (screenHeight - 48) / 2 + 37, 48, 11);
        graphics.drawImage(menuTextImage, (screenWidth - 24) / 2, (screenHeight - 48) / 2 + 37 - 96, 20);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(163, 144, 118);
        graphics.drawRect((screenWidth - 48) / 2 + 10, (screenHeight - 48) / 2 + 7 + selection * 14, 26, 14);
    }

    // Moves all occupied fleet slots to the front.
    private void compactFleet() {
        // Each occupied slot is swapped into the first free slot, which keeps ship order and moves
        // empty slots to the back. For example, [A, empty, B] becomes [A, B, empty].
        // unitPositions is not touched.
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
        // Later ships are copied down over attackedShip, together with their positions. This
        // stops at the first empty successor or at activeShips, and each vacated slot is marked
        // empty.
        for (int slot = attackedShip; slot < fleet.length - 1 && fleet[slot + 1][0] != 0; slot++) {
            if (slot >= activeShips) {
                return;
            }
            for (int field = 0; field < fleet[slot].length; field++) {
                fleet[slot][field] = fleet[slot + 1][field];
            }
            for (int field = 0; field < unitPositions[slot].length; field++) {
                unitPositions[slot][field] = unitPositions[slot + 1][field];
            }
            fleet[slot + 1][0] = 0;
        }
    }

    // Removes a ship from the fleet by swapping it to the end of the occupied slots.
    private void removeShip() {
        activeShips--;
        for (int slot = targetIndex; slot < fleet.length - 1; slot++) {
            if (fleet[slot + 1][0] == 0) {
                return;
            }
            for (int field = 0; field < fleet[slot].length; field++) {
                int value = fleet[slot][field];
                fleet[slot][field] = fleet[slot + 1][field];
                fleet[slot + 1][field] = value;
            }
            for (int field = 0; field < unitPositions[slot].length; field++) {
                int value = unitPositions[slot][field];
                unitPositions[slot][field] = unitPositions[slot + 1][field];
                unitPositions[slot + 1][field] = value;
            }
        }
    }

    private void removeSelectedShip() {
        // Later ships are copied over the selected slot, and each vacated slot is marked empty.
        // Positions and activeShips are left unchanged.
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
        if (y > screenHeight - 1248 + 4 && ((y + 8) % 16 != 0 || ((x + 8) % 16 == 0
                ? NavigationMidlet.tileData[(y + 1248 - screenHeight + 8) / 16 - 1][(x + 1760 - screenWidth + 8) / 16] < passableTileLimit
                : NavigationMidlet.tileData[(y + 1248 - screenHeight + 8) / 16 - 1][(x + 1760 - screenWidth + 8) / 16] < passableTileLimit
                && NavigationMidlet.tileData[(y + 1248 - screenHeight + 8) / 16 - 1][(x + 1760 - screenWidth + 8) / 16 + 1] < passableTileLimit))) {
            step = -2;
        }
        return step;
    }
}
