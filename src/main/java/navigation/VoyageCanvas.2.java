package navigation;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class VoyageCanvas
  extends Canvas
{
  private int screenHeight;
  private int animFrame;
  private int menuIndex;
  private int weaponTier;
  private int[] goldPrices;
  private int[][] goodsTable;
  private int[] cargo;
  private int[][] cityDistances;
  private int[][] cannonTable;
  private int[][] cannonStats;
  private int capturedCount;
  private int[] counters;
  private int menuOffset;
  private String[] labels;
  private int[][] cargoTable;
  private int battleChoice;
  private int fleetScale;
  private int year;
  private int[] portStatus;
  public boolean running;
  private String[] goodsNames;
  private int[] cargoLoad;
  private int hoveredIndex;
  public NavigationMidlet midlet;
  private int coins;
  private int gold;
  private int trackedStat;
  private int[][] portStock;
  private String[] portNames;
  private int[][] portCoords;
  private int[][] cityPositions;
  private String[][] merchantDialogs;
  private int[][] damageTable;
  private int priceFactor;
  private String[][][] storyDialogs;
  private String[][] eventTexts;
  private int[] cargoSlots;
  private int[] cargoAmounts;
  private Image[] shipImages;
  private int[][] fleet;
  private Image[] arrowImages;
  public byte mode;
  private boolean[] flags;
  private int bounty;
  
  public VoyageCanvas(NavigationMidlet midlet)
  {
    // The height is fixed at 208 instead of being read from the canvas after full-screen mode is
    // set.
    this.screenHeight = 208;
    this.weaponTier = 4;
    this.animFrame = 25;
    // A value of -1 means nothing is chosen or hovered yet.
    this.battleChoice = -1;
    this.hoveredIndex = -1;
    this.flags = new boolean[24];
    // There are five rows, matching the five shipImages, cargo and cargoTable entries. Every row
    // starts with -1 in its last column.
    this.fleet = new int[][] { { 1, 0, 0, 150, -1 }, { 0, 3, 4, 11, -1 }, { 0, 3, 4, 11, -1 }, { 0, 3, 4, 10, -1 }, { 0, 0, 0, 0, -1 } };
    this.cargoTable = new int[][] { { 4, 4, 100 }, { 4, 4, 100 }, { 4, 4, 100 }, { 4, 4, 100 }, { 4, 4, 100 } };
    // There are 24 rows, one per port, and 20 columns, one per entry of goodsNames in that order.
    this.damageTable = new int[][] { { 30, 150, 43, 120, 126, 400, 350, 267, 157, 25, 80, 197, 123, 15, 69, 52, 425, 51, 76, 283 }, { 30, 150, 45, 120, 113, 400, 312, 273, 146, 26, 83, 196, 131, 16, 73, 56, 382, 38, 73, 278 }, { 37, 170, 50, 125, 90, 352, 324, 253, 158, 21, 76, 185, 122, 35, 65, 43, 364, 39, 86, 264 }, { 37, 170, 55, 130, 95, 350, 325, 250, 157, 22, 72, 187, 125, 36, 64, 42, 368, 42, 85, 265 }, { 30, 200, 37, 135, 100, 369, 310, 261, 156, 26, 60, 203, 96, 17, 74, 40, 376, 46, 79, 286 }, { 30, 180, 36, 137, 80, 371, 326, 265, 165, 27, 63, 198, 93, 16, 76, 39, 386, 35, 68, 291 }, { 30, 200, 42, 145, 112, 342, 356, 263, 186, 28, 69, 195, 96, 21, 63, 35, 367, 38, 75, 283 }, { 25, 200, 45, 143, 113, 351, 346, 267, 178, 27, 68, 185, 97, 25, 72, 37, 375, 30, 71, 274 }, { 40, 170, 41, 151, 125, 356, 300, 273, 196, 30, 71, 187, 103, 14, 72, 39, 396, 40, 70, 273 }, { 40, 170, 39, 161, 136, 200, 390, 263, 200, 39, 65, 206, 104, 17, 68, 43, 412, 50, 66, 300 }, { 45, 200, 31, 125, 146, 215, 326, 273, 173, 25, 63, 187, 93, 13, 75, 46, 378, 42, 60, 276 }, { 30, 180, 29, 142, 145, 221, 345, 265, 163, 27, 67, 193, 86, 10, 61, 49, 371, 46, 64, 286 }, { 42, 210, 26, 123, 136, 234, 316, 263, 152, 24, 62, 196, 80, 19, 81, 38, 381, 43, 68, 284 }, { 40, 200, 27, 131, 137, 235, 313, 262, 143, 26, 62, 201, 81, 21, 80, 37, 375, 49, 62, 272 }, { 25, 180, 29, 146, 98, 310, 381, 278, 153, 15, 57, 200, 108, 24, 51, 55, 402, 55, 76, 281 }, { 20, 180, 34, 152, 101, 220, 382, 256, 136, 17, 58, 192, 112, 24, 56, 57, 378, 58, 82, 275 }, { 20, 180, 32, 153, 92, 212, 371, 259, 134, 18, 59, 187, 137, 25, 40, 58, 368, 61, 90, 268 }, { 25, 200, 36, 149, 85, 241, 364, 271, 130, 20, 62, 183, 136, 27, 43, 59, 384, 65, 96, 289 }, { 25, 200, 38, 161, 81, 251, 328, 278, 136, 23, 63, 180, 146, 29, 46, 61, 401, 68, 99, 296 }, { 25, 220, 40, 162, 86, 236, 321, 273, 138, 26, 57, 186, 137, 32, 52, 66, 386, 53, 101, 305 }, { 30, 250, 42, 181, 87, 291, 356, 269, 139, 25, 50, 196, 138, 36, 61, 71, 398, 68, 112, 300 }, { 30, 225, 25, 135, 96, 225, 361, 268, 142, 27, 53, 215, 115, 14, 63, 42, 350, 43, 86, 276 }, { 30, 215, 25, 136, 97, 234, 312, 274, 145, 26, 59, 218, 123, 15, 65, 46, 362, 46, 80, 268 }, { 35, 225, 25, 138, 103, 261, 317, 281, 151, 37, 80, 231, 142, 23, 71, 48, 371, 44, 79, 250 } };
    // There are 24 rows, one per port, and every value falls in 0..19, so each one can index
    // goodsNames or a damageTable column.
    this.cannonTable = new int[][] { { 0, 1, 2, 13, 17, 1 }, { 1, 2, 3, 4, 13, 3 }, { 2, 7, 8, 15, 19, 7 }, { 2, 7, 8, 12, 18, 7 }, { 4, 6, 7, 13, 17, 6 }, { 0, 1, 4, 9, 13, 4 }, { 4, 9, 14, 15, 17, 15 }, { 3, 9, 15, 17, 18, 17 }, { 6, 7, 9, 13, 18, 6 }, { 5, 7, 11, 13, 19, 5 }, { 2, 5, 9, 13, 17, 18 }, { 5, 12, 13, 15, 18, 13 }, { 2, 6, 10, 12, 16, 12 }, { 0, 6, 8, 18, 19, 18 }, { 0, 3, 4, 9, 11, 9 }, { 0, 1, 6, 10, 14, 0 }, { 0, 9, 10, 11, 14, 14 }, { 0, 8, 9, 14, 15, 8 }, { 4, 8, 10, 11, 14, 11 }, { 4, 8, 10, 11, 17, 11 }, { 0, 4, 8, 10, 11, 10 }, { 7, 10, 15, 16, 18, 16 }, { 2, 3, 10, 13, 18, 2 }, { 0, 2, 5, 17, 19, 19 } };
    this.cityDistances = new int[][] { { 3, 4, 2, 3 }, { 1, 2, 1, 2 }, { 0, 1, 0, 1 }, { 0, 1, 0, 1 }, { 3, 4, 2, 3 }, { 0, 1, 0, 1 }, { 1, 2, 1, 2 }, { 0, 1, 0, 1 }, { 1, 2, 1, 2 }, { 3, 4, 3, 4 }, { 1, 2, 1, 2 }, { 0, 1, 0, 1 }, { 0, 1, 0, 1 }, { 0, 1, 0, 1 }, { 1, 2, 1, 2 }, { 0, 1, 0, 1 }, { 0, 1, 0, 1 }, { 3, 4, 2, 3 }, { 1, 2, 1, 2 }, { 0, 1, 0, 1 }, { 1, 2, 1, 2 }, { 0, 1, 0, 1 }, { 0, 1, 0, 1 }, { 0, 1, 0, 1 } };
    // There are five rows, in step with goldPrices and cannonStats, which also have five entries
    // each.
    this.goodsTable = new int[][] { { 150, 2, 5, 50, 2000, 0 }, { 400, 2, 10, 100, 8000, 0 }, { 800, 3, 14, 150, 24000, 1 }, { 1000, 3, 20, 250, 78000, 1 }, { 1200, 3, 17, 400, 90000, 1 } };
    this.goldPrices = new int[] { 10, 15, 20, 30, 40 };
    this.cannonStats = new int[][] { { 2, 2, 100 }, { 4, 2, 200 }, { 6, 3, 300 }, { 8, 3, 400 }, { 10, 3, 600 } };
    this.cityPositions = new int[][] { { 368, 848, 320, 832 }, { 400, 912, 432, 928 }, { 192, 1056, 160, 1008 }, { 240, 1152, 208, 1120 }, { 736, 736, 704, 752 }, { 496, 880, 528, 880 }, { 800, 688, 816, 704 }, { 768, 896, 800, 912 }, { 1152, 912, 1184, 912 }, { 1328, 832, 1296, 848 }, { 1488, 1152, 1488, 1120 }, { 1168, 992, 1200, 992 }, { 1552, 1072, 1504, 1056 }, { 1664, 992, 1632, 992 }, { 512, 544, 528, 528 }, { 496, 688, 464, 688 }, { 400, 528, 384, 512 }, { 688, 544, 656, 512 }, { 784, 486, 752, 480 }, { 928, 384, 928, 336 }, { 1328, 192, 1344, 192 }, { 560, 1024, 544, 976 }, { 640, 976, 608, 944 }, { 752, 1072, 752, 1024 } };
    this.portCoords = new int[][] { { 20, 45 }, { 27, 47 }, { 13, 54 }, { 14, 59 }, { 42, 36 }, { 33, 43 }, { 50, 34 }, { 49, 48 }, { 72, 47 }, { 80, 42 }, { 90, 60 }, { 74, 52 }, { 94, 55 }, { 101, 53 }, { 33, 26 }, { 32, 35 }, { 22, 26 }, { 42, 27 }, { 49, 25 }, { 57, 20 }, { 82, 8 }, { 34, 53 }, { 40, 50 }, { 51, 56 } };
    this.storyDialogs = new String[][][] { { { "罗·贝拉:", "阿尔方索,你真的决定要暂时离开我出去航海?" }, { "阿尔方索:", "你知道,我的家族最近不是很好,家族需要我做出一番事业." }, { "罗·贝拉:", "好吧,既然你决定了我就会支持你,记得常回来看看我,我会为你到圣乔瓦尼·迪·普雷教堂祈祷的." } }, { { "隔壁大叔:", "韩枫啊,还是不要离开自己的家乡吧,外面的世界听说很危险呢." }, { "韩枫:", "我的父母是在风浪中来到这里的,我一定要征服这大海,把我父母的愿望实现." } }, { { "父亲:", "儿子,作为一个男人我支持你的想法,出去了要好好干!" }, { "母亲:", "出门在外要小心." }, { "哈吉:", "知道了,我的名字一定会被全世界的人都知道的." } } };
    // homecoming lines, built but never stored
    (new String[1][])[0] = new String[] { "罗·贝拉:", "你回来了?这次多呆几天再走吧." };
    String[][] homeDialog = { { "父亲:", "儿子最近混的怎么样" }, { "哈吉:", "还不错." } };
    // There is one entry per port. A few entries hold a lone empty string, so they have length 1
    // instead of a speaker and a line.
    this.merchantDialogs = new String[][] { { "商人:", "今后做生意可是要记得彼此照顾" }, { "女人:", "自己常年在海上航行，会不会觉得孤单呢?" }, { "艺术家:", "最近人们的艺术口味和以前不一样了." }, { "商人:", "听说过东印度公司么?那可是有相当实力的集团." }, { "" }, { "商人:", "有很多外国人住在这里." }, { "商人:", "很多外国的商人都到我们这里做生意." }, { "商人:", "我们这里的葡萄是很有名的酿酒原料." }, { "商人:", "要做生意,就要做大." }, { "商人:", "我们伊斯坦堡可是相当繁华的城市,做生意来这里就没有错." }, { "商人:", "你是从文明的地方来得吧?一看就是有教养的人,这里的特产就是海盗和流氓,海盗汉克斯就是在这里发家致富的." }, { "商人:", "我们这里是充满神话传说的地方!" }, { "商人:", "耶和华的意志管理着世上的一切,航海也不例外." }, { "" }, { "商人:", "在查理王的治理下,伦敦是越来越繁华了!" }, { "商人:", "地中海是世界上最繁华的海域没有错,可是要做大生意还是要把脚步走得更远一些啊!" }, { "" }, { "商人:", "航海没有来过阿姆斯特丹,就不是一个真正的航海家!" }, { "" }, { "妓女:", "欢迎光临!老板可要记得来照顾我们的生意啊.男女不限!" }, { "商人:", "东印度公司的生意还不错." }, { "商人:", "最近的外国人越来越多了,不知道是不是好事……" }, { "小孩:", "快来看外国人啊!" }, { "小孩:", "你一定是从很远的地方过来的吧?以前都没有见过你这样的人呢." } };
    // There is one line per port, and the empty string marks a port with none.
    this.labels = new String[] { "", "如果你要做海盗发财,那么离亚历山大远一点.", "", "", "每一个到热那亚的人都想带走些什么,你想要带走什么呢?", "", "怎么样?威尼斯水城的风光还不错吧!", "", "有眼睛的商人都会在雅典做生意.", "", "如果你要做海盗发财，那么里亚历山大远一点.", "", "", "", "我们英国有最正统的文化,而伦敦就是正统中的正统.", "虽然南特是稍微偏远了一点,可是眼光远大的人自然会发现他的好处.", "", "哼哼，离开一个商人，还会有无数的商人涌向这里", "你不会是一个异教徒吧?有什么话快说!", "", "不要妄图给我的人民传播一些不好的东西", "", "我的城市这几年一直发展的很好，在这里做生意会有赚头的", "" };
    this.eventTexts = new String[][] { { "货舱里发现了一些老鼠屎！要小心了。", "船上开始出现大量的老鼠洞，船只的耐久度下降了", "船的耐久度下降30％" }, { "货舱里发现了一些老鼠屎！要小心了。", "发现粮食减少了很多，应该是被老鼠偷吃了!", "粮食储备减少30％" }, { "前面的天色看起来像是有风暴要来的样子。", "强烈的风暴使船只的耐久度下降了", "船的耐久度下降50％" }, { "前边的海中好像漂浮着一具尸体。", "有海盗向我们靠近了", "有海盗向我们攻击了" }, { "这片海域好像有海盗出没", "有海盗向我们靠近了", "有海盗向我们攻击了" }, { "最近我们的船只旁边好像有奇怪的东西出没", "发现了一种上半身像人的鱼", "发现了美人鱼" }, { "最近我们的船只旁边好像有奇怪的东西出没", "发现了一个漂流瓶，瓶子里有张记载着奇怪内容的纸条。有些字看不清楚。", "异界的生物用奇异的光袭击了我们，全军阵亡。" }, { "船甲板上发现有些木头已经朽坏了。" }, { "好像有些不干净的东西在船上出没。" }, { "遇到一股顺流，看来我们很快就可以到达目的地了。" } };
    // These 20 names fix the column order of damageTable and the length of the cargo arrays.
    this.goodsNames = new String[] { "盐", "洋枪", "葡萄干", "甲胄", "毛织物", "绒毯", "艺术品", "象牙", "陶瓷器", "玻璃", "木材", "铁矿石", "琥珀", "蜡", "牛肉", "莱姆酒", "钻石", "乳酪", "烟草", "黄金" };
    // Port order here sets the row order of every 24-row table in this class (damageTable,
    // cannonTable, cityDistances, cityPositions, portCoords, labels, merchantDialogs, portStock,
    // portStatus, flags), so adding or moving a port means changing all of them together.
    this.portNames = new String[] { "里斯本", "塞尔维亚", "马德拉", "拉斯帕马斯", "热那亚", "瓦伦西亚", "威尼斯", "西拉库萨", "雅典", "伊斯坦堡", "亚历山大", "克里特", "赛普勒斯", "贝鲁特", "伦敦", "南特", "布利斯特", "阿姆斯特丹", "汉堡", "哥本哈根", "斯德哥尔摩", "阿尔及尔", "突尼斯", "的黎波里" };
    this.running = false;
    setFullScreenMode(true);
    this.midlet = midlet;
    // The array has length 13 so that months can use indices 1..12 directly. Index 0 is left out
    // of the month table.
    this.counters = new int[13];
    this.portStatus = new int[24];
    this.cargo = new int[5];
    this.cargoAmounts = new int[20];
    this.cargoSlots = new int[20];
    this.cargoLoad = new int[20];
    this.portStock = new int[24][5];
    this.arrowImages = new Image[2];
    this.shipImages = new Image[5];
    // Every port starts with 300 in each of its five columns.
    for (int i = 0; i < this.portStock.length; i++) {
      for (int j = 0; j < this.portStock[i].length; j++) {
        this.portStock[i][j] = 300;
      }
    }
    // The loop bound comes from cargoLoad but it writes cargoSlots, so the two arrays must stay
    // the same length (both 20 here). -1 marks a slot that holds no goods index.
    for (int k = 0; k < this.cargoLoad.length; k++) {
      this.cargoSlots[k] = -1;
    }
    // Images are loaded before the collection request, so the temporary data from loading can be
    // reclaimed before play starts.
    loadImages();
    System.out.println("after load");
    Runtime.getRuntime().gc();
    
    this.bounty = 1503;
    this.trackedStat = 1;
    this.capturedCount = 1;
    this.year = 8;
    this.coins = 0;
    // days per month, indexed 1..12
    this.counters[1] = 31;
    // February is always 28 here, whatever the year.
    this.counters[2] = 28;
    this.counters[3] = 31;
    this.counters[4] = 30;
    this.counters[5] = 31;
    this.counters[6] = 30;
    this.counters[7] = 31;
    this.counters[8] = 31;
    this.counters[9] = 30;
    this.counters[10] = 31;
    this.counters[11] = 30;
    this.counters[12] = 31;
    // The player starts with 30000 gold and no coins. priceFactor 1000 is the starting value for
    // price scaling.
    this.gold = 30000;
    this.priceFactor = 1000;
    // This stores the pixel width of one CJK glyph in the default font, so anything scaled by it
    // follows the device font rather than a fixed size.
    this.fleetScale = Font.getDefaultFont().stringWidth("字");
    this.mode = 51;
  }
}
