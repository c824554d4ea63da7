/*
 * Checks the day rollover in port. The clock is set to a minute before midnight, the game's own
 * frames carry it across, and then the calendar, the gold and the other monthly and yearly values
 * are read.
 */
package navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The game clock in port, one minute a frame: the month and year roll, with leap Februaries. */
public class ClockTest extends GameTest {

    /** Sets the clock to 23:59 of the given day and waits for the next day. */
    private void midnight(int year, int month, int day) throws Exception {
        h.set("year", year);
        h.set("month", month);
        h.set("turnCount", day);
        h.set("hour", 23);
        h.set("minute", 59);
        // One frame adds one minute, so midnight comes within a few frames.
        h.await(() -> h.i("hour") == 0, 10);
    }

    @Test
    public void monthsPayTheInvestmentAndResetPricesAndYearsSetFebruaryAndTheInterval() throws Exception {
        // A paid handset, so the fifth-day purchase check never stops the clock.
        h = new Handset(null, true).menu().inPort(0);
        ((int[]) h.get("portInvestment"))[4] = 10000;
        h.set("priceFactor", 1300);
        h.table("portStock")[4][0] = 5;
        h.set("pirateInterval", 99);
        h.set("foodDays", 3);
        int gold = h.i("gold");

        midnight(1503, 12, 31);
        assertEquals(1504, h.i("year"));
        assertEquals(1, h.i("month"));
        assertEquals(1, h.i("turnCount"));
        // The 10000 invested in port 4 pays 10000 plus 1%, that is 10100, on the new month.
        assertEquals(gold + 10100, h.i("gold"));
        assertTrue((Boolean) h.get("incomeDue"));
        assertEquals(1000, h.i("priceFactor"));
        // On the new month the port stock and the price factor go back to 300 and 1000.
        assertEquals(300, h.table("portStock")[4][0]);
        assertEquals(29, ((int[]) h.get("monthLengths"))[2]);
        assertEquals(25, h.i("pirateInterval"));

        midnight(1504, 2, 28);
        assertEquals(29, h.i("turnCount"));
        midnight(1504, 2, 29);
        assertEquals(3, h.i("month"));
        assertEquals(1, h.i("turnCount"));
        midnight(1504, 4, 30);
        assertEquals(5, h.i("month"));
        // Food is not eaten in port: three midnights leave the 3 days untouched.
        assertEquals(3, h.i("foodDays"));
    }
}
