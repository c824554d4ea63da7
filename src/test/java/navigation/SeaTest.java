/*
 * Drives the game through a Handset harness to check sailing: the ship stopping at land, food used
 * per day, the sea menu's outcomes, events on the route and pirate attacks. Each test goes from
 * the menu into port 0 and sails. It then writes named game fields directly, presses keys, waits
 * with await for a state change, and asserts on mode and subState codes.
 */
package navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** At sea. */
public class SeaTest extends GameTest {

    @Test
    public void sailingMovesTheShipUntilLandAndEachDayEatsFood() throws Exception {
        h = new Handset().menu().inPort(0).sail();
        int x = h.i("actorX");
        h.hold("RIGHT", 6);
        assertTrue(h.i("actorX") > x);
        // the view follows on the paint after the move, which may come after the frame count
        h.await(() -> 176 / 2 - h.i("actorX") == h.i("mapOffsetX"), 5);

        // One column past the ship's, using the same offset expression as the later assertion;
        // filling every row of that column builds a wall whatever row the ship is on.
        int land = (h.i("actorX") + 1760 - 176 + 24) / 16 + 1;
        for (int row = 0; row < NavigationMidlet.tileData.length; row++) {
            NavigationMidlet.tileData[row][land] = 4;
        }
        h.hold("RIGHT", 12);
        // The ship must halt exactly where that expression equals the land column's first pixel,
        // land * 16.
        assertEquals(land * 16, h.i("actorX") + 1760 - 176 + 24);

        int day = h.i("turnCount");
        // Setting the clock just before midnight lets the day roll over within the wait; one
        // rollover should leave 29 food days.
        h.set("hour", 23);
        h.set("minute", 50);
        h.await(() -> h.i("turnCount") == day + 1, 20);
        assertEquals(29, h.i("foodDays"));
    }

    @Test
    public void seaMenuFindsNoShipNoPortThenDocksAtAPortInReach() throws Exception {
        h = new Handset().menu().inPort(0).sail();
        // With the ship's x pushed to 5000, the first choice passes through 102 and returns to 100
        // in mode 55.
        h.set("movingShipX", 5000);
        h.press("SOFT2");
        assertEquals(101, h.game().subState);
        h.press("SELECT");
        assertEquals(102, h.game().subState);
        h.await(() -> h.game().subState == 100, 200);
        assertEquals(55, h.game().mode);

        // DOWN picks the second entry; here it gives 103 and returns, while at the next position
        // it docks at port 8.
        h.moveShipTo(1000, 300);
        h.press("SOFT2", "DOWN", "SELECT");
        assertEquals(103, h.game().subState);
        h.await(() -> h.game().subState == 100, 200);
        assertEquals(55, h.game().mode);

        h.moveShipTo(1152, 912);
        h.press("SOFT2", "DOWN", "SELECT");
        h.await(() -> h.game().mode == 54, 200);
        assertEquals(8, h.i("currentPort"));
    }

    @Test
    public void eventsOnTheWayDamageTheShipsAndPiratesAttack() throws Exception {
        h = new Handset().menu().inPort(0).sail();
        h.set("eventIndex", 1);
        h.set("seaEvent", 0);
        // A reference 300 units behind the ship fires the queued event within five frames.
        h.set("eventRefX", h.i("actorX") - 300);
        h.await(() -> h.game().subState == 105, 5);
        h.await(() -> h.game().subState == 100, 200);
        assertEquals(105, h.table("fleet")[0][3]);
        // An eventIndex of -1 shows the event was used up.
        assertEquals(-1, h.i("eventIndex"));

        h.set("eventIndex", 1);
        h.set("seaEvent", 3);
        h.set("eventRefX", h.i("actorX") - 300);
        h.await(() -> h.game().mode == 56, 200);
        assertEquals(106, h.game().subState);
    }

    @Test
    public void piratesComeOnTheirDayBlockTheMapAndStartABattle() throws Exception {
        h = new Handset(null, true).menu().inPort(0).sail();
        h.set("pirateInterval", 1);
        // At most ten nights, so the test fails rather than loops if pirates never come.
        for (int night = 0; night < 10 && !(Boolean) h.get("pirateApproaching"); night++) {
            h.set("hour", 23);
            h.set("minute", 50);
            h.frames(2);
        }
        assertTrue((Boolean) h.get("pirateApproaching"));
        int y = h.i("actorY");
        h.hold("UP", 3);
        // While pirates approach, holding UP leaves actorY unchanged.
        assertEquals(y, h.i("actorY"));
        h.await(() -> h.game().mode == 56, 200);
        assertEquals(106, h.game().subState);
        assertFalse((Boolean) h.get("pirateApproaching"));
    }
}
