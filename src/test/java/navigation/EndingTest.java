/*
 * Reaches each ending through its trigger, then jumps the ending's scroll to its end and checks
 * that the game closes and the main menu comes back.
 */
package navigation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The endings. */
public class EndingTest extends GameTest {

    /** Lets the scrolling text of an ending run out, then waits for the main menu. */
    private void scrollsToTheMenu(int mode) throws Exception {
        h.await(() -> h.game().mode == mode, 200);
        h.frames(4);
        // Setting the frame counter far ahead ends the scrolling text at once.
        h.set("stateFrame", 200);
        h.await(() -> h.game() == null && h.shown() == h.midlet.menuCanvas, 100);
        assertEquals(2, h.midlet.menuCanvas.state);
    }

    @Test
    public void enteringTheTargetPortWithItsConditionsWins() throws Exception {
        h = new Handset().menu().inPort(1).sail();
        h.set("navigatorCertificate", true);
        h.set("tycoonCertificate", true);
        h.set("gold", 2000000);
        h.moveShipTo(688, 544);
        // SOFT2 opens the sea menu, and DOWN, SELECT enters the port at the ship; with both
        // certificates and 2000000 gold this leads to ending 123.
        h.press("SOFT2", "DOWN", "SELECT");
        scrollsToTheMenu(123);
    }

    @Test
    public void foodRunningOutEndsTheGame() throws Exception {
        h = new Handset().menu().inPort(0).sail();
        h.set("foodDays", 0);
        h.set("hour", 23);
        // At 23:50 with no food, midnight is ten frames away and leads through state 104 to ending
        // 122.
        h.set("minute", 50);
        h.await(() -> h.game().subState == 104, 20);
        scrollsToTheMenu(122);
    }
}
