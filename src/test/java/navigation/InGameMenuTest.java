/*
 * Walks every row of the in-game menu in port, opened with SOFT1, checking the state or screen of
 * each row and that the menu keeps its row between presses.
 */
package navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The in-game menu. */
public class InGameMenuTest extends GameTest {

    @Test
    public void inGameMenuContinuesSavesHelpsSwitchesSoundAndExits() throws Exception {
        h = new Handset().menu().inPort(0);
        h.press("SOFT1");
        assertEquals(126, h.game().subState);
        h.press("SELECT");
        assertEquals(57, h.game().subState);

        // The second row saves: state 125 while it writes, then back to the port with one record
        // in the "navigation" store.
        h.press("SOFT1", "DOWN", "SELECT");
        assertEquals(125, h.game().subState);
        h.await(() -> h.game().subState == 57, 200);
        assertEquals(1, h.emulator.getRecordStoreManager().openRecordStore("navigation", false).getNumRecords());

        h.press("SOFT1", "DOWN", "DOWN", "SELECT");
        h.await(() -> h.shown() instanceof InfoForm, 20);
        assertEquals(1, ((InfoForm) h.shown()).mode);
        h.press("SOFT1");
        h.await(() -> h.shown() == h.game(), 20);
        assertEquals(54, h.game().mode);

        // The menu comes back on its help row, so one DOWN reaches 124, where DOWN, SELECT turns
        // sound off and returns to the menu.
        h.press("DOWN", "SELECT");
        assertEquals(124, h.game().subState);
        h.press("DOWN", "SELECT");
        assertFalse(h.midlet.soundEnabled);
        assertEquals(126, h.game().subState);

        h.press("DOWN", "SELECT");
        // The last row ends the game and shows the main menu again.
        h.await(() -> h.game() == null && h.shown() == h.midlet.menuCanvas, 50);
        assertEquals(2, h.midlet.menuCanvas.state);
        assertTrue(h.midlet.state == 1);
    }
}
