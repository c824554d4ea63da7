/*
 * Plays each port screen from the port menu with real key presses, using hero 0 in port 4 with
 * 30000 gold. Each test checks the gold, stock, fleet and position that each deal leaves. Every
 * action passes through its own confirmation state and then returns to its screen, which the tests
 * await before reading results.
 */
package navigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** In port. Hero 0 starts in port 4. */
public class PortTest extends GameTest {

    @Test
    public void governorTakesAnInvestmentAndShowsItsStatusAndTheMap() throws Exception {
        h = new Handset().menu().inPort(0);
        h.press("SELECT");
        assertEquals(58, h.game().subState);
        h.await(() -> (Boolean) h.get("dialogueShown"), 200);
        // The dialogue's second row invests 10000, leaving 20000 gold.
        h.press("SELECT", "DOWN", "SELECT");
        assertEquals(74, h.game().subState);
        h.await(() -> h.game().subState == 58, 200);
        assertEquals(20000, h.i("gold"));
        assertEquals(10000, ((int[]) h.get("portInvestment"))[4]);
        // Two UPs wrap to the status row, 77; SELECT, UP, SELECT then returns to the governor, 58.
        h.press("SELECT", "UP", "UP", "SELECT");
        assertEquals(77, h.game().subState);
        h.press("SELECT", "UP", "SELECT");
        assertEquals(58, h.game().subState);
        h.press("DOWN", "SELECT");
        // The row below shows the map, 64, which SOFT1 closes.
        assertEquals(64, h.game().subState);
        h.press("SOFT1");
        assertEquals(58, h.game().subState);
    }

    @Test
    public void tradeBuysGoodsIntoTheHoldAndSellsThemBack() throws Exception {
        h = new Handset().menu().inPort(0);
        // Three RIGHTs buy 3 of port 4's first goods at 100 each plus 10%, 330 gold, from a stock
        // of 300.
        h.press("DOWN", "SELECT", "SELECT", "RIGHT", "RIGHT", "RIGHT", "SELECT");
        assertEquals(79, h.game().subState);
        h.await(() -> h.game().subState == 59, 200);
        assertEquals(30000 - 330, h.i("gold"));
        assertEquals(3, ((int[]) h.get("cargoLoad"))[4]);
        assertEquals(297, h.table("portStock")[4][0]);
        // Selling one back pays 100 less 10%, that is 90, and returns it to the stock.
        h.press("DOWN", "SELECT", "RIGHT", "SELECT");
        assertEquals(80, h.game().subState);
        h.await(() -> h.game().subState == 59, 200);
        assertEquals(30000 - 330 + 90, h.i("gold"));
        assertEquals(2, ((int[]) h.get("cargoLoad"))[4]);
        assertEquals(298, h.table("portStock")[4][0]);
    }

    @Test
    public void shipyardBuysRefitsRepairsAndSellsShips() throws Exception {
        h = new Handset().menu().inPort(0);
        h.set("gold", 200000);
        // The first ship costs 85800, and a deal of 15000 or more raises the price factor by 300,
        // to 1300.
        h.press("DOWN", "DOWN", "SELECT", "SELECT", "SELECT");
        assertEquals(81, h.game().subState);
        h.await(() -> h.game().subState == 60, 200);
        assertArrayEquals(new int[] {1, 3, 1, 1000}, java.util.Arrays.copyOf(h.table("fleet")[1], 4));
        assertEquals(200000 - 85800, h.i("gold"));
        assertEquals(1300, h.i("priceFactor"));

        h.press("DOWN", "DOWN", "SELECT", "DOWN", "SELECT", "SELECT", "DOWN", "SELECT");
        assertEquals(86, h.game().subState);
        h.await(() -> h.game().subState == 60, 200);
        assertEquals(3, h.table("fleet")[1][2]);
        // This refit sets ship 1's column 2 to 3. It costs 400 * 20 = 8000, raised to 10400 by
        // factor 1300 and then by 10% to 11440.
        assertEquals(114200 - 400 * 20 * 1300 / 1000 * 110 / 100, h.i("gold"));

        h.press("DOWN", "DOWN", "SELECT", "SELECT", "DOWN", "SELECT", "DOWN", "DOWN", "SELECT");
        assertEquals(87, h.game().subState);
        h.await(() -> h.game().subState == 60, 200);
        // The flagship's hull refit 2 raises its hit points to 165.
        assertEquals(2, h.table("fleet")[0][4]);
        assertEquals(165, h.table("fleet")[0][3]);

        // Repairing from 100 back to 165 costs 100 gold here.
        h.table("fleet")[0][3] = 100;
        int gold = h.i("gold");
        h.press("DOWN", "DOWN", "DOWN", "SELECT", "SELECT");
        assertEquals(88, h.game().subState);
        h.await(() -> h.game().subState == 60, 200);
        assertEquals(165, h.table("fleet")[0][3]);
        assertEquals(gold - 100, h.i("gold"));

        gold = h.i("gold");
        int factor = h.i("priceFactor");
        h.press("DOWN", "SELECT", "DOWN", "SELECT");
        assertEquals(82, h.game().subState);
        h.await(() -> h.game().subState == 60, 200);
        assertEquals(0, h.table("fleet")[1][0]);
        // Selling ship 1 pays back 78000 plus the 8000 refit at the current factor, less 10%.
        assertEquals(gold + (78000 + 400 * 20) * factor / 1000 * 90 / 100, h.i("gold"));
    }

    @Test
    public void harbourSuppliesByTheCrewAndSetsSailFromThePort() throws Exception {
        h = new Handset().menu().inPort(0);
        // Five RIGHTs buy 5 days of food, charged 10 * 5 * 5 = 250.
        h.press("DOWN", "DOWN", "DOWN", "SELECT", "SELECT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "SELECT");
        assertEquals(89, h.game().subState);
        h.await(() -> h.game().subState == 61, 200);
        assertEquals(5, h.i("foodDays"));
        assertEquals(30000 - 10 * 5 * 5, h.i("gold"));
        h.press("DOWN", "SELECT", "SELECT");
        h.await(() -> h.game().mode == 55 && h.game().subState == 100, 100);
        // Leaving puts the ship at port 4's map pixel (704, 752), stored with the same offsets
        // that moveShipTo uses.
        assertEquals(704 + 176 - 1760, h.i("actorX"));
        assertEquals(752 + 208 - 1248, h.i("actorY"));
    }

    @Test
    public void shipInfoBrowsesTheFleet() throws Exception {
        h = new Handset().menu().inPort(0);
        h.table("fleet")[1][0] = 1;
        h.press("UP", "SELECT");
        assertEquals(62, h.game().subState);
        // With two ships, DOWN steps from 0 to 1 and then wraps back to 0.
        h.press("DOWN");
        assertEquals(1, h.i("selection"));
        h.press("DOWN");
        assertEquals(0, h.i("selection"));
        h.press("SELECT");
        assertEquals(57, h.game().subState);
    }

    @Test
    public void arrivalGreetsAndAwardsTheNavigatorCertificate() throws Exception {
        h = new Handset().menu().inPort(0).sail();
        boolean[] visited = (boolean[]) h.get("visitedPorts");
        for (int port = 0; port < 20; port++) {
            // Every port but 7 is visited, so arriving there completes the 20 and earns the
            // navigator certificate.
            visited[port] = port != 7;
        }
        h.moveShipTo(768, 896);
        // SOFT2 opens the sea menu, and its second row enters the port at the ship; 127 is the
        // arrival state.
        h.press("SOFT2", "DOWN", "SELECT");
        h.await(() -> h.game().mode == 54, 200);
        assertEquals(7, h.i("currentPort"));
        assertEquals(127, h.game().subState);
        h.await(() -> visited[7], 200);
        h.await(() -> (Boolean) h.get("cityEventShown"), 200);
        assertTrue((Boolean) h.get("navigatorCertificate"));
        assertEquals(57, h.game().subState);
    }
}
