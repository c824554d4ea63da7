/*
 * Runs the menu screen as a state machine that the midlet's loop thread repaints every tick. The
 * screen moves through a splash of two images, a slide-in intro, the main menu and a sound on/off
 * submenu. keyPressed only changes state, selectedIndex and midlet flags. paint draws the current
 * state and also advances the splash and the intro, loading images as it goes. Choices that leave
 * the menu only set state to 4–7 or call quit, and the midlet loop reads that value to swap
 * screens.
 */
package navigation;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas{
    
    /**
     * Values handled here: 1 splash, 8 intro animation, 2 main menu, 3 sound submenu. Values 4 to
     * 7 are written by menu choices and acted on by the midlet loop; paint draws nothing for them.
     */
    public byte state;
    private Image images[];
    /**
     * Main menu row, kept in 0..5 and wrapping at both ends. In state 3 it holds 0 for sound on
     * and 1 for off. paint also uses it to scroll the menu strip.
     */
    private int selectedIndex;
    /**
     * X position of the part sliding in during state 8; it starts at canvasWidth and is reset
     * between phases.
     */
    private int offsetX;
    /**
     * Intro step within state 8, run in the order 0, 1, 2.
     */
    private int phase;
    /**
     * Counts menu repaints in state 2; unlike the midlet's frameCount, nothing in this class
     * resets it.
     */
    private int frameCount;
    private int canvasWidth = 176;
    private int canvasHeight = 204;
    private Image soundImages[];
    /**
     * Gate for keyPressed. It is false during the splash and intro and set when the intro ends.
     * Choosing start or load clears it, so no further keys act while the midlet swaps screens.
     */
    private boolean ready = false;
    public NavigationMidlet midlet;
    /**
     * Progress through a hidden key sequence: DOWN raises it from 0 to 1, then 7 raises 1 to 2,
     * then 3 raises it to 3 and sets midlet.unlocked. Further 3s go past 3 without unlocking
     * again, and choosing menu row 4 resets it.
     */
    private int pressCount;

   // 构造函数
    public MenuCanvas(NavigationMidlet nm) {
        // Loads the "image" blob but only the two splash images. paint replaces them with the menu
        // images once the splash ends, and the blob stays loaded until then.
        frameCount = 0;
        midlet = nm;
        super.setFullScreenMode(true);
        state = 1;
        images = new Image[5];
        soundImages = new Image[2];
        nm.loadResourceFile("image");
        // 装入启动图片
        images[0] = NavigationMidlet.loadImage(4);
        images[1] = NavigationMidlet.loadImage(5);
    }
    
    protected final void hideNotify() {
    }

    protected final void keyPressed(int key) {
        if (!ready) {
            return;
        }
        // getGameAction maps whatever key the device assigns to DOWN, UP or FIRE; raw key codes
        // are compared separately below.
        int gameAction = super.getGameAction(key);
        // 主菜单
        if (state == 2) {
            // 下
            if (gameAction == Canvas.DOWN) {
                // Example: DOWN at row 5 wraps to 0, and UP at row 0 wraps to 5.
                if (selectedIndex == 5) {
                    selectedIndex = 0;
                } else {
                    selectedIndex++;
                }
                if (pressCount < 1) {
                    pressCount++;
                }
            } // 上
            else if (gameAction == Canvas.UP) {
                if (selectedIndex == 0) {
                    selectedIndex = 5;
                } else {
                    selectedIndex--;
                }
            } // 确认
            else if ((gameAction == Canvas.FIRE)
                    || (key == 22)
                    || (key == -22)) {
                switch (selectedIndex) {
                    // Clearing ready blocks input while the loop sees state 4 and releases the
                    // menu to build the game screen; currentLevel is reset to 0 first.
                    case 0:
                        ready = false;
                        state = 4;
                        midlet.currentLevel = 0;
                        break;
                    case 1:
                        // State 5 makes the loop build the game screen and call its loadGame and
                        // enterMap before showing it.
                        ready = false;
                        state = 5;
                        break;
                    case 2:
                        // Opens the sound submenu with the current setting highlighted: 0 when
                        // sound is on, 1 when off.
                        state = 3;
                        if (midlet.soundEnabled) {
                            selectedIndex = 0;
                        } else {
                            selectedIndex = 1;
                        }
                        break;
                    case 3:
                        state = 6;
                        break;
                    case 4:
                        // State 7 makes the loop show the about form; pressCount is reset, so the
                        // key sequence must start over.
                        state = 7;
                        pressCount = 0;
                        break;
                    case 5:
                        // Exit ends the MIDlet directly from the key handler, without going
                        // through the loop's state checks.
                        midlet.quit();
                        break;
                }
            } else if (key == Canvas.KEY_NUM3) {
                // A 3 counts only once the DOWN and 7 steps are done, and the unlock happens
                // exactly when the count reaches 3.
                if (pressCount >= 2) {
                    pressCount++;
                }
                if (pressCount == 3) {
                    midlet.unlocked = true;
                }
            } else if ((key == Canvas.KEY_NUM7) && (pressCount == 1)) {
                // A 7 counts only right after the first DOWN, so the order of the keys matters.
                pressCount++;
            }
        } // 声音
        else if (state == 3) {
            // DOWN switches sound off and stops the current player at once. Pressing it again
            // while already off only moves the highlight.
            if (gameAction == Canvas.DOWN) {
                if (midlet.soundEnabled) {
                    midlet.stopSound();
                    midlet.soundEnabled = false;
                }
                selectedIndex = 1;
            } else if (gameAction == Canvas.UP) {
                // UP sets the flag before calling playSound, because playSound returns without
                // playing while sound is off. The menu track then loops with a count of -1.
                if (!midlet.soundEnabled) {
                    midlet.soundEnabled = true;
                    midlet.playSound("/res/sound/battle.mid", -1);
                }
                selectedIndex = 0;
            } else if ((gameAction == FIRE)
                    || (key == 21)
                    || (key == 22)
                    || (key == -21)
                    || (key == -22)) {
                // Leaving the submenu returns to the main menu with row 2, the sound entry,
                // highlighted.
                selectedIndex = 2;
                state = 2;
            }
        } 
    } 

    /** 画面    */
    protected final void paint(Graphics graphics) {
        // The splash is timed by the midlet's loop counter, which ticks about every 80 ms. Frames
        // below 20 clear to white and draw the first image centred (anchor 3 is HCENTER|VCENTER).
        // Frames 20–39 draw the second image over it without clearing.
        if (state == 1) {
            if (midlet.frameCount < 20) {
                graphics.setClip(0, 0, 176, 208);
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, 176, 208);
                graphics.drawImage(images[0], canvasWidth / 2, canvasHeight / 2, 3);
            } else if (midlet.frameCount < 40) {
                graphics.drawImage(images[1], canvasWidth / 2, canvasHeight / 2, 3);
            } else {
                // From frame 40 this runs once, because state 8 is set at the end. The splash
                // images are dropped before the five menu images and two sound indicators are
                // loaded. The blob is then released, so loadImage returns null until it is loaded
                // again.
                images[0] = null;
                images[1] = null;
                System.gc();
                for (int i = 0; i < 5; i++) {
                    images[i] = NavigationMidlet.loadImage(7 + i);
                }
                soundImages[0] = NavigationMidlet.loadImage(23);
                soundImages[1] = NavigationMidlet.loadImage(24);
                NavigationMidlet.releaseResources();
                midlet.playSound("/res/sound/battle.mid", -1);
                offsetX = canvasWidth;
                state = 8;
            }
        } else if (state == 8) {
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(images[0], 0, 0, 20);
            // Phase 0 slides images[1] in from the right edge by 16 px per frame: 176, 160, … 0.
            // The next step, -16, ends the phase after 12 frames and sets -160 for the next part.
            if (phase == 0) {
                graphics.drawImage(images[1], offsetX, 9, 20);
                offsetX -= 16;
                if (offsetX < 0) {
                    offsetX = -160;
                    phase = 1;
                }
            } else if (phase == 1) {
                // Phase 1 slides images[2] in from the left while images[1] is drawn at rest.
                // Going up from -160 by 16, the first value past (176-126)/2 = 25 is 32, reached
                // after 12 frames; -147 is then set for phase 2.
                graphics.drawImage(images[2], offsetX, 53, 20);
                offsetX += 16;
                if (offsetX > (canvasWidth - 126) / 2) {
                    offsetX = -147;
                    phase = 2;
                }
                graphics.drawImage(images[1], 0, 9, Graphics.LEFT | Graphics.TOP);
            } else if (phase == 2) {
                // Phase 2 moves images[3] and the menu strip together from -147. The first value
                // past (176-147)/2 = 14 is 29, reached after 11 frames, which ends the intro and
                // enables input.
                graphics.drawImage(images[2], 25, 53, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(images[1], 0, 9, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(images[3], offsetX, 165, Graphics.LEFT | Graphics.TOP);
                // The clip is a window 11 px high at y 176, so only one 16-px row of images[4]
                // shows; shifting the image up by selectedIndex*16 chooses which row.
                graphics.setClip(
                        offsetX + 51 - 7, 176, 71, 11);
                graphics.drawImage(
                        images[4], offsetX + 51 - 4, 176 - selectedIndex * 16, 20);
                offsetX += 16;
                if (offsetX > (canvasWidth - 147) / 2) {
                    state = 2;
                    ready = true;
                }
            }
        } else if (state == 2) {
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(images[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(images[2], 25, 53, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(images[1], 0, 9, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(images[3], 15, 165, Graphics.LEFT | Graphics.TOP);
            // Example: selectedIndex 3 draws the strip at y 176-48 = 128, so its fourth 16-px row
            // falls into the window at 176.
            graphics.setClip(66, 176, 65, 11);
            graphics.drawImage(
                    images[4], 66, 176 - selectedIndex * 16, Graphics.LEFT | Graphics.TOP);
            // ready is also set here once this canvas has drawn the menu more than 10 times. This
            // covers menus entered without the intro, such as after loadGameImages, where nothing
            // else sets ready.
            frameCount++;
            if (frameCount > 10) {
                ready = true;
            }
        } 
        else if (state == 3) {
            // The submenu draws the background and title images and then one indicator:
            // soundImages[0] for sound on, [1] for off, matching selectedIndex.
            graphics.drawImage(images[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(images[2], 25, 53, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(images[1], 0, 9, Graphics.LEFT | Graphics.TOP);
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            if (selectedIndex == 0) {
                graphics.drawImage(soundImages[0], 70, 134, Graphics.LEFT | Graphics.TOP);
            } else {
                graphics.drawImage(soundImages[1], 70, 134, Graphics.LEFT | Graphics.TOP);
            }
        } 
    }
 /**
  * Loads the menu image set directly and jumps to state 2, skipping splash and intro. It needs the
  * blob the constructor loaded and releases it afterwards. Input waits until the state-2 repaint
  * counter passes 10.
  */
 public final void loadGameImages() {
        state = 2;
        int i = 0;
        for(;i<5;i++){
            images[i] = NavigationMidlet.loadImage(i + 7);
        }
        
        soundImages[0] = NavigationMidlet.loadImage(23);
        soundImages[1] = NavigationMidlet.loadImage(24);
        NavigationMidlet.releaseResources();
        System.gc();
    }
    
    /**
     * Drops every menu image reference so the memory can be reclaimed before the game screen is
     * built. Drawing the menu again needs loadGameImages or a new canvas.
     */
    public final void releaseImages() {
        int i;
        for (i = 0; i < 5; i++) {
            images[i] = null;
        }
        for (i = 0; i < 2; i++) {
            soundImages[i] = null;
        }
    }
}
