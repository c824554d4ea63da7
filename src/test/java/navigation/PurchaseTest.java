/*
 * Checks the purchase gate. An unpaid game is stopped on its fifth day by the notice screen, which
 * moves between asking and failing until the player buys or exits.
 */
package navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

/** The purchase check stays in force. */
public class PurchaseTest extends GameTest {

    private NoticeScreen notice() {
        return h.shown() instanceof NoticeScreen ? (NoticeScreen) h.shown() : null;
    }

    /** Plays a new, unpaid game in port into its fifth day, where the purchase check stops it. */
    private void playIntoTheFifthDay() throws Exception {
        h = new Handset().menu().inPort(0);
        // At 23:59 of day 4 the next frame begins day 5, which is where the check stops the game.
        h.set("turnCount", 4);
        h.set("hour", 23);
        h.set("minute", 59);
        h.await(() -> notice() != null, 20);
    }

    @Test
    public void anUnpaidLevelStopsTheGameOnTheFifthDayAndTheSmsAnswersUnpaid() throws Exception {
        playIntoTheFifthDay();
        assertTrue(h.midlet.paused);
        assertEquals(5, notice().mode);
        assertEquals(1, h.midlet.currentLevel);
        int frame = h.midlet.frameCount;

        // SOFT2 is the buy command; it ends on the failure screen (6) with nothing bought, both in
        // memory and in the first int of the "navbuy" record.
        h.press("SOFT2");
        h.await(() -> notice().mode == 6, 20);
        assertEquals(0, h.midlet.purchased[0]);
        byte[] record = h.emulator.getRecordStoreManager().openRecordStore("navbuy", false).getRecord(1);
        assertEquals(0, new DataInputStream(new ByteArrayInputStream(record)).readInt());
        h.press("SOFT2");
        h.await(() -> notice().mode == 5, 20);
        // The frame count has not moved, so the game stayed paused the whole time.
        assertEquals(frame, h.midlet.frameCount);

        h.press("SOFT1");
        assertTrue(h.midlet.exiting);
    }

    @Test
    public void aLevelThatTheTestMarksPaidResumesPlay() throws Exception {
        playIntoTheFifthDay();

        h.midlet.purchased[0] = 1;
        h.midlet.player = null; // as when the handset could make no player
        // The success screen is shown directly; its SOFT2 play command starts the game again.
        h.midlet.display.setCurrent(new NoticeScreen(h.midlet, 4, true));
        h.await(() -> notice().mode == 4, 20);
        h.press("SOFT2");
        h.await(() -> h.shown() == h.game(), 20);
        assertFalse(h.midlet.paused);
        int minute = h.i("minute");
        h.frames(3);
        // The minute moving within three frames shows the clock runs again.
        assertTrue(h.i("minute") != minute);
    }
}
