/*
 * Tests the main menu through key presses on a fresh emulator per test. Its rows run new game,
 * continue, sound, help, about, exit, and the cursor wraps, so UP from the first row reaches exit.
 * The key sequences below depend on that order.
 */
package navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/** The main menu. */
public class MainMenuTest extends GameTest {

    @Test
    public void startShowsTheSplashScreensThenTheMainMenu() throws Exception {
        h = new Handset();
        h.await(() -> h.shown() == h.midlet.menuCanvas, 10);
        // State 1 is the splash. It gives way to state 8 once frameCount reaches 40, and then to
        // the menu, state 2.
        assertEquals(1, h.midlet.menuCanvas.state);
        h.await(() -> h.midlet.frameCount >= 40 && h.midlet.menuCanvas.state == 8, 60);
        h.await(() -> h.midlet.menuCanvas.state == 2, 60);
        assertSame(h.midlet.menuCanvas, h.shown());
    }

    @Test
    public void newGamePicksHeroAndCareerThenTellsTheStoryInTheHomePort() throws Exception {
        h = new Handset().menu();
        h.press("SELECT");
        h.await(() -> h.game() != null && h.game().running, 100);
        // SOFT1 on the hero pick leaves the game and brings the menu back.
        h.press("SOFT1");
        h.await(() -> h.game() == null && h.midlet.menuCanvas != null, 50);
        h.menu().press("SELECT");
        h.await(() -> h.game() != null && h.game().running, 100);
        // Two RIGHTs and a LEFT leave hero 1; the career pick that follows is mode 52.
        h.press("RIGHT", "RIGHT", "LEFT", "SELECT");
        assertEquals(52, h.game().mode);
        assertEquals(1, h.i("hero"));
        h.press("RIGHT", "RIGHT", "SELECT");
        assertEquals(2, h.i("career"));
        h.await(() -> h.game().subState == 53, 10);
        // Hero 1's home port is 18; the story there ends on the port menu with the port marked
        // visited.
        assertEquals(18, h.i("currentPort"));
        h.await(() -> h.game().subState == 57, 400);
        assertTrue(((boolean[]) h.get("visitedPorts"))[18]);
        assertEquals(54, h.game().mode);
    }

    @Test
    public void continueAfterARestartLoadsTheSavedGame() throws Exception {
        h = new Handset().menu().inPort(2);
        h.set("gold", 12345);
        // Saves through the in-game menu's second row; a new Handset on the same record stores
        // then continues from it.
        h.press("SOFT1", "DOWN", "SELECT");
        h.await(() -> h.game().subState == 57, 100);
        h.stop();
        h = new Handset(h, false).menu();
        h.press("DOWN", "SELECT");
        h.await(() -> h.game() != null && h.game().running, 100);
        assertEquals(54, h.game().mode);
        assertEquals(57, h.game().subState);
        // Hero 2 starts in port 13, and the loaded gold and hero show the record was read back.
        assertEquals(13, h.i("currentPort"));
        assertEquals(12345, h.i("gold"));
        assertEquals(2, h.i("hero"));
    }

    @Test
    public void continueWithoutASaveStartsANewGameOnLevelZero() throws Exception {
        h = new Handset().menu();
        // With no save, continue resets the level to 0 and opens the hero pick, mode 51.
        h.midlet.currentLevel = 3;
        h.press("DOWN", "SELECT");
        h.await(() -> h.game() != null && h.game().running, 100);
        assertEquals(51, h.game().mode);
        assertEquals(0, h.midlet.currentLevel);
    }

    @Test
    public void soundIsSwitchedWithUpAndDown() throws Exception {
        h = new Handset().menu();
        // State 3 is the sound setting: DOWN turns sound off, UP turns it on, and SELECT goes
        // back.
        h.press("DOWN", "DOWN", "SELECT");
        assertEquals(3, h.midlet.menuCanvas.state);
        h.press("DOWN");
        assertFalse(h.midlet.soundEnabled);
        h.press("UP");
        assertTrue(h.midlet.soundEnabled);
        h.press("SELECT");
        assertEquals(2, h.midlet.menuCanvas.state);
    }

    /** Opens a form from the main menu with the given keys, then goes back with BACK. */
    private void showsAndGoesBack(String title, String... keys) throws Exception {
        h = new Handset().menu();
        h.press(keys);
        h.await(() -> h.shown() instanceof InfoForm, 10);
        assertEquals(title, ((InfoForm) h.shown()).getTitle());
        h.press("SOFT1");
        h.await(() -> h.shown() == h.midlet.menuCanvas, 10);
        assertEquals(2, h.midlet.menuCanvas.state);
    }

    @Test
    public void helpShowsTheHelpFormAndBackReturnsToTheMenu() throws Exception {
        // Help is three rows up from the first, wrapping through exit and about.
        showsAndGoesBack("游戏说明", "UP", "UP", "UP", "SELECT");
    }

    @Test
    public void aboutShowsTheAboutFormAndBackReturnsToTheMenu() throws Exception {
        showsAndGoesBack("关于", "UP", "UP", "SELECT");
    }

    @Test
    public void exitQuits() throws Exception {
        h = new Handset().menu();
        // UP wraps to exit; quitting sets exiting and clears the game thread.
        h.press("UP", "SELECT");
        assertTrue(h.midlet.exiting);
        assertEquals(null, h.midlet.thread);
    }
}
