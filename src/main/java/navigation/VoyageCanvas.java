package navigation;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/*
 * Canvas of the voyage trading game: game state fields, with the port, goods,
 * price and dialogue tables set up in the constructor.
 */
public final class VoyageCanvas extends Canvas {
    private int keyCode;
    private int screenHeight;
    private int animFrame;
    private int screenWidth = 176;
    private int keyState;
    private byte actionResult;
    private Image cargoIcons;
    private int titleHeight;
    private int oldKeyState;
    private int[] equipTimer;
    private int[][] equipBuy;
    private Image digits;
    private int dialogueIndex;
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
    private int mapChoice;
    private int enemyMaxHp;
    private boolean warning;
    private boolean showWin;
    private boolean night;
    private int scrollX;
    private int scrollY;
    private int skyAlpha;
    private boolean hasBoss;
    private int[] cargoCounts;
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
    public NavigationMidlet midlet;
    private int infoIndex;
    private int gridStep;
    private int nightCounter;
    private int menuDamping;
    private int maxShips;
    private int wallRatio;
    private int currentBroadside;
    private boolean showEvent;
    private Image actorImage;
    private Image buttonImage;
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
    private int mapOffsetX;
    private boolean fadingOut;
    private boolean saveReady;
    private int portInfoY;
    private int heroIndex;
    private Image[] tileImages;
    public byte mode;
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

    public VoyageCanvas() {
        // The screen size is fixed at 176 by 208 through screenWidth and screenHeight. It is not
        // read from the Canvas, so layout math assumes exactly this size.
        screenHeight = 208;
        titleHeight = 4;
        animFrame = 25;
        // Starting at -1 keeps these outside every valid index, so nothing counts as selected or
        // hovered until a real index is stored.
        selIndex = -1;
        menuHover = -1;
        // One flag per port, so the length matches the 24 entries of portNames.
        battleStatus = new boolean[24];
        // Five rows of five values. The last column is -1 in every row, and the final row is
        // otherwise all zeros.
        leader = new int[][]{{1, 0, 0, 150, -1}, {0, 3, 4, 11, -1}, {0, 3, 4, 11, -1}, {0, 3, 4, 10, -1}, {0, 0, 0, 0, -1}};
        // Five rows, all starting with the same values {4, 4, 100}.
        treasure = new int[][]{{4, 4, 100}, {4, 4, 100}, {4, 4, 100}, {4, 4, 100}, {4, 4, 100}};
        // Twenty-four rows of twenty values, one row per entry of portNames and one column per
        // entry of targetNames, so it reads as battleDamage[port][good]. Adding a port or a good
        // means adding a row or a column here too, or lookups go out of bounds.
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
        // One row per port, in portNames order. The first five values of each row are distinct,
        // ascending and within 0 to 19, so each is a valid targetNames index. The sixth value
        // always repeats one of those five; for example, row {2, 7, 8, 15, 19, 7} ends with 7. Any
        // new row has to keep both rules.
        priceAdjust = new int[][]{{0, 1, 2, 13, 17, 1}, {1, 2, 3, 4, 13, 3}, {2, 7, 8, 15, 19, 7}, {2, 7, 8, 12, 18, 7},
                {4, 6, 7, 13, 17, 6}, {0, 1, 4, 9, 13, 4}, {4, 9, 14, 15, 17, 15}, {3, 9, 15, 17, 18, 17},
                {6, 7, 9, 13, 18, 6}, {5, 7, 11, 13, 19, 5}, {2, 5, 9, 13, 17, 18}, {5, 12, 13, 15, 18, 13},
                {2, 6, 10, 12, 16, 12}, {0, 6, 8, 18, 19, 18}, {0, 3, 4, 9, 11, 9}, {0, 1, 6, 10, 14, 0},
                {0, 9, 10, 11, 14, 14}, {0, 8, 9, 14, 15, 8}, {4, 8, 10, 11, 14, 11}, {4, 8, 10, 11, 17, 11},
                {0, 4, 8, 10, 11, 10}, {7, 10, 15, 16, 18, 16}, {2, 3, 10, 13, 18, 2}, {0, 2, 5, 17, 19, 19}};
        // One row per port. Each row is two pairs, and each pair goes up by exactly one: {a, a+1,
        // b, b+1}. For example, {3, 4, 2, 3} has a = 3 and b = 2.
        equipBonus = new int[][]{{3, 4, 2, 3}, {1, 2, 1, 2}, {0, 1, 0, 1}, {0, 1, 0, 1}, {3, 4, 2, 3}, {0, 1, 0, 1},
                {1, 2, 1, 2}, {0, 1, 0, 1}, {1, 2, 1, 2}, {3, 4, 3, 4}, {1, 2, 1, 2}, {0, 1, 0, 1}, {0, 1, 0, 1},
                {0, 1, 0, 1}, {1, 2, 1, 2}, {0, 1, 0, 1}, {0, 1, 0, 1}, {3, 4, 2, 3}, {1, 2, 1, 2}, {0, 1, 0, 1},
                {1, 2, 1, 2}, {0, 1, 0, 1}, {0, 1, 0, 1}, {0, 1, 0, 1}};
        // equipBuy, equipTimer and equipItem have five rows each and are read in parallel, so they
        // must grow together. Across the rows, equipTimer goes up from 10 to 40 and the last
        // column of equipItem goes up from 100 to 600.
        equipBuy = new int[][]{{150, 2, 5, 50, 2000, 0}, {400, 2, 10, 100, 8000, 0}, {800, 3, 14, 150, 24000, 1},
                {1000, 3, 20, 250, 78000, 1}, {1200, 3, 17, 400, 90000, 1}};
        equipTimer = new int[]{10, 15, 20, 30, 40};
        equipItem = new int[][]{{2, 2, 100}, {4, 2, 200}, {6, 3, 300}, {8, 3, 400}, {10, 3, 600}};
        // One row of four values per port, in portNames order, so there are 24 rows. The values
        // are read as two coordinate pairs.
        portLatitude = new int[][]{{368, 848, 320, 832}, {400, 912, 432, 928}, {192, 1056, 160, 1008}, {240, 1152, 208, 1120},
                {736, 736, 704, 752}, {496, 880, 528, 880}, {800, 688, 816, 704}, {768, 896, 800, 912},
                {1152, 912, 1184, 912}, {1328, 832, 1296, 848}, {1488, 1152, 1488, 1120}, {1168, 992, 1200, 992},
                {1552, 1072, 1504, 1056}, {1664, 992, 1632, 992}, {512, 544, 528, 528}, {496, 688, 464, 688},
                {400, 528, 384, 512}, {688, 544, 656, 512}, {784, 486, 752, 480}, {928, 384, 928, 336},
                {1328, 192, 1344, 192}, {560, 1024, 544, 976}, {640, 976, 608, 944}, {752, 1072, 752, 1024}};
        // One pair per port, 24 rows in portNames order, parallel to portLatitude.
        shipSprite = new int[][]{{20, 45}, {27, 47}, {13, 54}, {14, 59}, {42, 36}, {33, 43}, {50, 34}, {49, 48}, {72, 47},
                {80, 42}, {90, 60}, {74, 52}, {94, 55}, {101, 53}, {33, 26}, {32, 35}, {22, 26}, {42, 27}, {49, 25},
                {57, 20}, {82, 8}, {34, 53}, {40, 50}, {51, 56}};
        // Three scripts. Each is a list of {speaker, line} pairs, and a script may have two or
        // three pairs. Readers should take each script's length from its own array.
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
        // Despite its name, this holds one dialogue line per port, 24 entries in portNames order.
        // Most entries are {speaker, text} pairs, but some are the one-element {""}. Any reader
        // must check the length before taking index 1.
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
        // One entry per port, 24 in portNames order, and many entries are empty strings. Keep the
        // count at 24 so port indexes stay in range.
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
        // Ten events. The first seven have three lines each, and the last three have a single
        // line. Code that steps through an event's lines has to use that row's own length, not a
        // fixed 3.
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
        // Twenty goods. This count sets the column count of battleDamage and the 0 to 19 range
        // used in priceAdjust.
        targetNames = new String[]{"\u76d0", "\u6d0b\u67aa", "\u8461\u8404\u5e72", "\u7532\u80c4", "\u6bdb\u7ec7\u7269",
                "\u7ed2\u6bef", "\u827a\u672f\u54c1", "\u8c61\u7259", "\u9676\u74f7\u5668", "\u73bb\u7483",
                "\u6728\u6750", "\u94c1\u77ff\u77f3", "\u7425\u73c0", "\u8721", "\u725b\u8089", "\u83b1\u59c6\u9152",
                "\u94bb\u77f3", "\u4e73\u916a", "\u70df\u8349", "\u9ec4\u91d1"};
        // Twenty-four ports. This count sets the row count of battleDamage, priceAdjust,
        // equipBonus, portLatitude, shipSprite, prices and tipTexts, and the length of
        // battleStatus.
        portNames = new String[]{"\u91cc\u65af\u672c", "\u585e\u5c14\u7ef4\u4e9a", "\u9a6c\u5fb7\u62c9",
                "\u62c9\u65af\u5e15\u9a6c\u65af", "\u70ed\u90a3\u4e9a", "\u74e6\u4f26\u897f\u4e9a",
                "\u5a01\u5c3c\u65af", "\u897f\u62c9\u5e93\u8428", "\u96c5\u5178", "\u4f0a\u65af\u5766\u5821",
                "\u4e9a\u5386\u5c71\u5927", "\u514b\u91cc\u7279", "\u8d5b\u666e\u52d2\u65af", "\u8d1d\u9c81\u7279",
                "\u4f26\u6566", "\u5357\u7279", "\u5e03\u5229\u65af\u7279", "\u963f\u59c6\u65af\u7279\u4e39",
                "\u6c49\u5821", "\u54e5\u672c\u54c8\u6839", "\u65af\u5fb7\u54e5\u5c14\u6469",
                "\u963f\u5c14\u53ca\u5c14", "\u7a81\u5c3c\u65af", "\u7684\u9ece\u6ce2\u91cc"};
        // The canvas is built in the stopped state. running is public, so whatever owns the canvas
        // decides when it starts.
        running = false;
    }

}
