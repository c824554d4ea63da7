/*
 * Drives the game from one background thread that wakes every 80 ms, reads the state fields of the
 * menu canvas and the game canvas, and swaps the displayed screen. Each swap frees one screen's
 * images before building the next. Images and map bytes come from a single resource blob:
 * loadResourceFile reads an offset table and the data, loadImage, loadMap and loadWorldMap cut
 * entries out of it, and releaseResources drops it. Purchase flags and the current level persist
 * in one record, music plays through a single MIDI player set up on short-lived threads, and a
 * purchase message is sent on its own thread and reported through a NoticeScreen.
 */
package navigation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class NavigationMidlet extends MIDlet implements Runnable, PlayerListener {

    /**
     * Loop stage: 0 shows the menu, 1 watches menuCanvas and 2 watches gameScreen. No loop branch
     * handles 99 or -99, set while a dialog is shown, so the loop only ticks until state is set
     * again elsewhere, such as by showMenu.
     */
    public int state;
    /**
     * Game mode kept here and written back into gameScreen.mode by resumeGame.
     */
    public byte mode;
    public boolean unlocked;
    public boolean paused;
    public int currentLevel;
    /**
     * One flag per level, indexed by currentLevel-1 and set to 1 once bought; saved together with
     * currentLevel.
     */
    public int purchased[] = {0, 0, 0, 0, 0, 0};  // 购买记录
    /**
     * Outcome of the last purchase send: raised on success and lowered on failure, then checked
     * and reset to 0 by the send thread.
     */
    private int counter;
    Display display;
    public VoyageCanvas gameScreen;
    public InfoForm dialogScreen;
    public boolean soundEnabled;
    public int soundLoops;
    /**
     * 13 rows of 11 bytes, filled by loadMap.
     */
    public static byte mapData[][] = new byte[13][11];
    public MenuCanvas menuCanvas;
    public Player player;
    private PlayerListener playerListener;
    /**
     * Raw bytes of the currently loaded resource file; null after releaseResources.
     */
    public static byte imageData[] = null;
    /**
     * One pair per entry: start offset in imageData and length in bytes.
     */
    private static int imageOffsets[][] = null;
    private static int imageCount;
    public String soundResource;
    /**
     * 78 rows of 110 bytes, filled by loadWorldMap.
     */
    public static byte[][] tileData = new byte[78][110];
    public boolean exiting;
    public Thread thread;
    /**
     * Loop tick counter. The menu splash times itself by it, and it triggers a garbage collection
     * every tenth tick.
     */
    public int frameCount;
    private NoticeScreen currentScreen;
    public NavigationMidlet midlet;

    /**
     * Save data is loaded before the menu canvas is built. The loop thread starts last with state
     * 0, so its first tick shows the menu.
     */
    public NavigationMidlet() {

        soundEnabled = true;
        soundResource = null;
        gameScreen = null;
        menuCanvas = null;
        dialogScreen = null;
        currentScreen = null;
        paused = false;
        display = Display.getDisplay(this);
        loadSaveData();
        midlet = this;
        playerListener = this;
        midlet.menuCanvas = new MenuCanvas(midlet);
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Sets exiting so the loop stops after this tick, then shows notice screen 5.
     */
    public final void showExitNotice() {
        exiting = true;
        currentScreen = new NoticeScreen(midlet, 5);
        display.setCurrent(currentScreen);
    }
    //事务读取数据项函数

    public final void loadSaveData() {
        // Reads record 1 as six ints for purchased followed by currentLevel, 28 bytes in all. If
        // anything fails, for instance the store not existing on first run since it is opened
        // without create, saveData writes the current values so the record exists next time.
        try {
            RecordStore dataRecord = RecordStore.openRecordStore("navbuy", false);
            ByteArrayInputStream bis = new ByteArrayInputStream(dataRecord.getRecord(1));
            DataInputStream dis = new DataInputStream(bis);
            for (int i = 0; i < purchased.length; i++) {
                purchased[i] = dis.readInt();
            }
            currentLevel = dis.readInt();
            bis.close();
            dis.close();
            dataRecord.closeRecordStore();
        } catch (Exception e) {
            //如果读取失败
            saveData();
            e.printStackTrace();
        }
    }

    protected void startApp() throws MIDletStateChangeException {
    }

    protected void destroyApp(boolean b) throws MIDletStateChangeException {
    }

    /**
     * Returns null for an index outside the table or when decoding throws. After releaseResources
     * the table is gone, so calls land in the catch and also give null.
     */
    public static Image loadImage(int index) {
        Image result = null;
        try {
            if (index < 0 || index >= imageCount) {
                return null;
            }
            result = Image.createImage(
                    imageData, imageOffsets[index][0], imageOffsets[index][1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the table header: an int total size, which allocates imageData, then a char entry
     * count, then one char length per entry. Start offsets are running sums; for example, lengths
     * 100 and 50 give entries (0,100) and (100,50). The data bytes themselves are read by the
     * caller afterwards.
     */
    public static void readImageTable(DataInputStream input) {
        try {
            int dataCount = input.readInt();
            imageData = new byte[dataCount];
            imageCount = input.readChar();
            imageOffsets = new int[imageCount][2];
            int imageAddress = 0;
            for (int i = 0; i < imageCount; i++) {
                imageOffsets[i][0] = imageAddress;
                imageOffsets[i][1] = input.readChar();
                imageAddress += imageOffsets[i][1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies entry id row by row into mapData: row i, column k comes from start + i*11 + k, so row
     * 2 column 3 is start+25. It then releases the blob, so another loadResourceFile is needed
     * before the next image or map read.
     */
    public final void loadMap(int id) {
        try {
            for (int i = 0; i < mapData.length; i++) {
                for (int k = 0; k < mapData[i].length; k++) {
                    mapData[i][k] = imageData[imageOffsets[id][0] + i * mapData[i].length + k];
                }
            }
            releaseResources();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Works like loadMap but fills tileData, reading 78*110 = 8580 bytes with a row stride of 110,
     * and also releases the blob.
     */
    public final void loadWorldMap(int id) {
        try {
            for (int i = 0; i < tileData.length; i++) {
                for (int k = 0; k < tileData[i].length; k++) {
                    tileData[i][k] = imageData[imageOffsets[id][0] + i * tileData[i].length + k];
                }
            }
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the platform to open the page, then quits whether or not the request succeeded.
     */
    public final void openWebsite() {
        String url = "http://wap.game-portal.example";
        try {
            midlet.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        quit();
    }

    protected void pauseApp() {
    }

    /**
     * The resource and loop count are recorded even when sound is off. Player setup runs on a new
     * thread so realize and prefetch don't hold up the caller; any error there is ignored.
     */
    public final void playSound(final String s, final int i) {
        soundResource = s;
        soundLoops = i;
        if (!soundEnabled) {
            return;
        }

        Thread sound = new Thread() {

            public final void run() {
                try {
                    if (player != null) {
                        // A player that is still playing is left alone and the new track is not
                        // started. This is why the transitions call stopSound before playSound.
                        if (player.getState() == Player.STARTED) {
                            return;
                        }
                        if (player.getState() == Player.PREFETCHED) {
                            player.deallocate();
                        }
                        player.removePlayerListener(getPlayerListener(midlet));
                        player.close();
                        player = null;
                    }
                    InputStream midiStream = getClass().getResourceAsStream(soundResource);
                    player = Manager.createPlayer(midiStream, "audio/midi");
                    // Moves the new player through UNREALIZED, REALIZED and PREFETCHED before
                    // starting it; a loop count of -1 repeats the track indefinitely.
                    if (player.getState() == Player.UNREALIZED) {
                        player.realize();
                    }
                    if (player.getState() == Player.REALIZED) {
                        player.prefetch();
                    }
                    player.addPlayerListener(getPlayerListener(midlet));
                    player.setLoopCount(soundLoops);
                    if (player.getState() == Player.PREFETCHED) {
                        player.start();
                    }
                    midiStream.close();
                } catch (Exception error) {
                }
            }
        };
        sound.start();
    }

    /**
     * When the audio device becomes available again, restarts the midlet's current player field
     * rather than the argument; every exception is swallowed.
     */
    public void playerUpdate(Player player, String event, Object eventData) {
        try {
            if (event == PlayerListener.DEVICE_AVAILABLE) {
                System.out.println("replay");
                this.player.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Setting exiting ends the run loop after its current tick. destroyApp does nothing here, and
     * notifyDestroyed ends the MIDlet.
     */
    public final void quit() {
        exiting = true; thread = null;
        try {
          destroyApp(true); notifyDestroyed();
        }catch(Exception e) {};
    }

    /**
     * Drops the blob and its table so the memory can be collected. Any image, map or tile read
     * after this needs loadResourceFile first.
     */
    public static void releaseResources() {
        imageData = null;
        imageOffsets = null;
        System.gc();
    }
    /**
     * 读取/res/下的资源文件及其图片索引表
     */
    public final void loadResourceFile(String dataPath) {
        // Reads /res/<name>.out. The table must come first because it allocates imageData at the
        // declared size; readFully then fills exactly that many bytes.
        try {
            DataInputStream dataInput = new DataInputStream(
                    getClass().getResourceAsStream("/res/" + dataPath + ".out"));
            readImageTable(dataInput); dataInput.readFully(imageData); dataInput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tick runs one step for the current stage and then sleeps 80 ms, until exiting is set.
     */
    public void run() {
        while (!exiting) {
            if (!paused) {
                if (state == 0) {
                    display.setCurrent(menuCanvas);
                    state = 1;
                } else if (state == 1) {
                    // Clears the display and releases the menu images and canvas before creating
                    // the game canvas, so the images of both screens are never held at once. It
                    // then switches to the game music.
                    if (this.menuCanvas.state == 4) {
                        display.setCurrent(null);
                        if (soundEnabled) {
                            stopSound();
                        }
                        menuCanvas.releaseImages();
                        menuCanvas = null;
                        System.gc();
                        System.out.println(Runtime.getRuntime().freeMemory() + "free menu");
                        gameScreen = new VoyageCanvas(this);
                        state = 2;
                        display.setCurrent(gameScreen);
                        if (soundEnabled) {
                            playSound("/res/sound/peace.mid", -1);
                        }
                    } else if (this.menuCanvas.state == 5) {
                        // Uses the same teardown, then has the new game canvas call loadGame and
                        // enterMap before it is shown.
                        if (soundEnabled) {
                            stopSound();
                        }
                        display.setCurrent(null);
                        menuCanvas.releaseImages();
                        System.gc();
                        menuCanvas = null;
                        System.gc();
                        gameScreen = new VoyageCanvas(this);
                        gameScreen.loadGame();
                        gameScreen.enterMap();
                        state = 2;
                        display.setCurrent(gameScreen);
                        if (soundEnabled) {
                            playSound("/res/sound/peace.mid", -1);
                        }
                    } // 帮助
                    else if (this.menuCanvas.state == 6) {
                        dialogScreen = new InfoForm(midlet, 0);
                        display.setCurrent(dialogScreen);
                        state = 99;
                    } // 关于
                    else if (this.menuCanvas.state == 7) {
                        dialogScreen = new InfoForm(midlet, 0, 0);
                        display.setCurrent(dialogScreen);
                        state = 99;
                    } // 访问网站
                    else if (this.menuCanvas.state == 10) {
                        openWebsite();
                        state = 99;
                    } else {
                        // Any other menu state, including splash and intro, just repaints, and the
                        // repaints are what advance them.
                        menuCanvas.repaint();
                    }
                } else if (state == 2) {
                    // 退出
                    if (this.gameScreen.mode == 2) {
                        // Game mode 2 returns to the menu. The game canvas is freed, a new
                        // MenuCanvas reloads the blob, and loadGameImages skips straight to the
                        // menu.
                        display.setCurrent(null);
                        if (soundEnabled) {
                            stopSound();
                        }
                        gameScreen.releaseImages();
                        gameScreen = null;
                        System.gc();
                        System.out.println(Runtime.getRuntime().freeMemory() + "free game");
                        menuCanvas = new MenuCanvas(midlet);
                        menuCanvas.loadGameImages();
                        if (soundEnabled) { // 播放音乐
                            playSound("/res/sound/battle.mid", -1);
                        }
                        display.setCurrent(menuCanvas);
                        state = 1;
                    } // 结束
                    else if (this.gameScreen.mode == 7) {
                        // Game mode 7 shows InfoForm 1 and parks the loop at -99.
                        display.setCurrent(null);
                        dialogScreen = new InfoForm(midlet, 1);
                        display.setCurrent(dialogScreen);
                        state = -99;
                    } else {
                        gameScreen.repaint();
                    }
                }
                // Example: ticks 9, 19 and 29 each trigger a collection.
                if ((frameCount % 10) == 9) {
                    System.gc();
                }
                frameCount++;
                // Resets the counter once it reaches Integer.MAX_VALUE.
                if (frameCount >= Integer.MAX_VALUE) {
                    frameCount = 0;
                }
            } // 暂停
            else {
                // A pause ends the loop: the music stops, exiting is set and the exit notice is
                // shown. restartGame is what starts a new loop thread.
                if (soundEnabled) {
                    stopSound();
                }
                exiting = true;
                showExitNotice();
            }

            try {
                Thread.sleep(80L);
            } catch (Exception e) {
                System.out.println("thread.sleep");
            }
        }
    }
    //事务保存数据项函数

    public final void saveData() {
        // Writes the six purchase ints and then currentLevel into one record. It adds a record
        // when the store does not hold exactly one, and otherwise overwrites record 1. On first
        // run the added record gets id 1, which loadSaveData reads. Failures are ignored.
        try {
            RecordStore dataRecord = RecordStore.openRecordStore("navbuy", true);
            byte record[] = null;
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                for (int i = 0; i < purchased.length; i++) {
                    dos.writeInt(purchased[i]);
                }
                dos.writeInt(currentLevel);
                System.out.println("Write successful");
                record = bos.toByteArray();
                bos.close();
                dos.close();
            } catch (Exception e) {
            }
            if (dataRecord.getNumRecords() != 1) {
                dataRecord.addRecord(record, 0, record.length);
            } else {
                dataRecord.setRecord(1, record, 0, record.length);
            }
            dataRecord.closeRecordStore();
        } catch (Exception error) {
        }
    }

    /**
     * Sends the purchase text on its own thread. The counter goes up on success and down on
     * failure. At 1 or more, the flag for currentLevel is set and saved, which needs currentLevel
     * between 1 and 6, and notice 4 is shown; otherwise notice 6 is shown. Either way the counter
     * is reset to 0.
     */
    public final void sendBuyMessage() {
        Thread msg = new Thread() {

            public final void run() {
                String sendPort = "sms://4321";
                MessageConnection conn = null;
                TextMessage msg = null;
                try {
                    conn = (MessageConnection) Connector.open(sendPort);
                    msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
                    msg.setPayloadText("SERVICE_CODE_PLACEHOLDER");
                    conn.send(msg);
                    incrementCounter(midlet);
                } catch (Exception e) {
                    decrementCounter(midlet);
                }
                if (getCounter(midlet) >= 1) {
                    if (purchased[(currentLevel - 1)] != 1) {
                        purchased[(currentLevel - 1)] = 1;
                    }
                    System.out.print("\n buyID = " + purchased[currentLevel - 1]);
                    saveData();
                    setCurrentScreen(midlet, new NoticeScreen(midlet, 4, true));
                    display.setCurrent(getCurrentScreen(midlet));
                    setCounter(midlet, 0);
                } else {
                    setCurrentScreen(midlet, new NoticeScreen(midlet, 6, false));
                    display.setCurrent(getCurrentScreen(midlet));
                    setCounter(midlet, 0);
                }
            }
        };
        msg.start();
    }

    // 继续游戏
    public final void resumeGame() {
        // Puts the saved mode back into the game canvas and shows it; stage 2 makes the loop watch
        // it again.
        gameScreen.mode = mode;
        display.setCurrent(gameScreen);
        state = 2;
    }

    // 重来
    public final void restartGame() {
        // The old loop has ended after a pause, so paused and exiting are cleared before a new
        // loop thread starts. A stopped player sits in PREFETCHED, so it is resumed directly
        // rather than recreated.
        thread = null;
        paused = false;
        exiting = false;
        thread = new Thread(this);
        thread.start();
        if ((soundEnabled) && (player != null) && (player.getState() == Player.PREFETCHED)) {
            try {
                player.start();
            } catch (Exception e) {
            }
        }
        Display.getDisplay(this).setCurrent(gameScreen);
        state = 2;
    }

    // 主菜单
    public final void showMenu() {
        // Menu state 2 shows the menu without splash or intro, and stage 1 makes the loop repaint
        // it.
        menuCanvas.state = 2;
        display.setCurrent(menuCanvas);
        state = 1;
    }

    /**
     * Only stops playback; the player stays allocated so restartGame can start it again.
     */
    public final void stopSound() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * These static accessors let the anonymous thread classes read and write the midlet's private
     * fields.
     */
    static PlayerListener getPlayerListener(NavigationMidlet midlet) {
        return midlet.playerListener;
    }

    static int getCounter(NavigationMidlet midlet) {
        return midlet.counter;
    }

    static int setCounter(NavigationMidlet midlet, int count) {
        midlet.counter = count;
        return count;
    }

    static int incrementCounter(NavigationMidlet midlet) {
        // Returns the value from before the change, as post-increment does; the send thread
        // ignores the result.
        return midlet.counter++;
    }

    static int decrementCounter(NavigationMidlet midlet) {
        return midlet.counter--;
    }

    static NoticeScreen getCurrentScreen(NavigationMidlet midlet) {
        return midlet.currentScreen;
    }

    static NoticeScreen setCurrentScreen(NavigationMidlet midlet, NoticeScreen current) {
        midlet.currentScreen = current;
        return current;
    }
}
