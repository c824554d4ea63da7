/*
 * Calls the game's rule methods directly on one shared game. Each test resets gold, price factor,
 * cargo and fleet first, calls a drawing or rule method by reflection, and reads the fields it
 * changed. Confirmation screens are run as a dialog already accepted, and the game is then put
 * back on the in-game menu (126) so its thread never runs that screen by itself. Tests that change
 * other fields set them back, since later tests share the same game.
 */
package navigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of play, called on one game in port 4 whose in-game menu is open, so that its
 * clock stands still.
 */
public class RulesTest {

    /**
     * Shared by every test in the class: built once and stopped after the last test.
     */
    private static Handset h;
    private static Graphics g;

    @BeforeClass
    public static void start() throws Exception {
        h = new Handset().menu().inPort(0);
        h.press("SOFT1");
        // An off-screen graphics of 176 by 208 for the methods that need one.
        g = Image.createImage(176, 208).getGraphics();
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    @Before
    public void freshFleetAndPurse() throws Exception {
        h.set("gold", 30000);
        h.set("priceFactor", 1000);
        h.set("cargoLoad", new int[20]);
        // One ship of 150 hit points in row 0 and four empty rows, each with -1 in column 4 where
        // no refit was bought.
        h.set("fleet", new int[][] {{1, 0, 0, 150, -1}, {0, 0, 0, 0, -1}, {0, 0, 0, 0, -1}, {0, 0, 0, 0, -1},
                {0, 0, 0, 0, -1}});
    }

    /** Runs a confirmation screen's frame with its dialog confirmed, then closes the screen again. */
    private int confirmed(String screen, Object... more) throws Exception {
        // Frame 0 with confirmState 1 acts as a dialog the player has just accepted.
        h.set("stateFrame", 0);
        h.set("confirmState", 1);
        Object[] args = new Object[more.length + 1];
        args[0] = g;
        System.arraycopy(more, 0, args, 1, more.length);
        h.call(screen, args);
        // The state the screen left is the result; resetting to 126 stops the game's next frame
        // from running that screen.
        int after = h.game().subState;
        h.game().subState = 126;
        return after;
    }

    /** What the screen shows after one drawing call: paint, or the screen's own method. */
    private int[] shown(String method) throws Exception {
        Image screen = Image.createImage(176, 208);
        h.call(method, screen.getGraphics());
        int[] pixels = new int[176 * 208];
        screen.getRGB(pixels, 0, 176, 0, 0, 176, 208);
        return pixels;
    }

    @Test
    public void paintDrawsEachStateWithItsOwnScreen() throws Exception {
        h.set("cityEventShown", true);
        h.set("dialogueShown", true);
        h.set("boatImage", ((Image[]) h.get("shipImages"))[0]);
        h.table("fleet")[1][0] = 1;
        Object[][] screens = {{54, 57, "drawPortMenu"}, {54, 59, "drawTradeMenu"}, {54, 61, "drawHarbourMenu"},
                {54, 62, "drawShipInfo"}, {54, 63, "drawInvestMenu"}, {54, 65, "drawGoodsList"},
                {54, 67, "drawGoodsDetail"}, {54, 68, "drawFleetList"}, {54, 69, "drawShipSelect"},
                {54, 70, "drawRepairList"}, {54, 71, "drawSupplyScreen"}, {54, 72, "drawSailMenu"},
                {54, 77, "drawInvestStatus"}, {54, 83, "drawPartSelect"}, {54, 84, "drawCannonBuy"},
                {54, 85, "drawUpgradeMenu"}, {54, 126, "drawMenuBox"}, {55, 101, "drawSeaMenu"},
                {55, 126, "drawMenuBox"}};
        try {
            for (int i = 0; i < screens.length; i++) {
                h.set("selection", 1);
                h.game().mode = ((Integer) screens[i][0]).byteValue();
                h.game().subState = ((Integer) screens[i][1]).byteValue();
                // The same pixels from paint and from the screen's own method show that paint
                // draws that screen for that mode and state.
                assertArrayEquals(screens[i][2].toString(), shown((String) screens[i][2]), shown("paint"));
            }
        } finally {
            // Restored even when an assert fails, so the other tests keep a still clock.
            h.game().mode = 54;
            h.game().subState = 126;
        }
    }

    @Test
    public void buyingChecksTheHoldBeforeTheMoney() throws Exception {
        h.set("buyAmounts", new int[] {60, 0, 0, 0, 0});
        // Tallies 60 units in buy slot 0, while the hold has room for only 50.
        h.call("tallyTrade", h.get("buyAmounts"), 0);
        assertEquals(60, h.i("tradeQuantity"));
        assertEquals(50, h.call("freeHoldSpace"));
        h.set("gold", 10);
        // The purchase is refused because the hold is too small, and it stays in the goods list
        // (65); gold is untouched even though 10 gold would not pay.
        assertEquals(65, confirmed("drawSellResult"));
        assertEquals(10, h.i("gold"));

        h.set("buyAmounts", new int[] {3, 0, 0, 0, 2});
        h.call("tallyTrade", h.get("buyAmounts"), 0);
        // 3 at 100 plus 2 at 46 is 392; plus 10% this is 431 after integer division.
        assertEquals((3 * 100 + 2 * 46) * 110 / 100, h.i("dealAmount"));
        // The hold now fits, so this refusal comes from having only 10 gold.
        assertEquals(65, confirmed("drawSellResult"));
        assertEquals(10, h.i("gold"));

        h.set("gold", 30000);
        assertEquals(59, confirmed("drawSellResult"));
        assertEquals(30000 - 431, h.i("gold"));
        // Slots 0 and 4 of this port's list land as goods 4 and 17 in the hold, and the 5 units
        // leave 45 free.
        assertEquals(3, ((int[]) h.get("cargoLoad"))[4]);
        assertEquals(2, ((int[]) h.get("cargoLoad"))[17]);
        assertEquals(45, h.call("freeHoldSpace"));
        assertArrayEquals(new int[5], (int[]) h.get("buyAmounts"));
    }

    @Test
    public void investmentIsCappedAndNeedsTheMoney() throws Exception {
        int[] invested = (int[]) h.get("portInvestment");
        invested[4] = 200000;
        // 200000 is the cap, so 5000 more is refused.
        assertEquals(58, confirmed("drawInvestDialog", 5000));
        assertEquals(30000, h.i("gold"));
        invested[4] = 195000;
        // 195000 plus 20000 would pass the cap, so the whole sum is refused rather than cut to
        // 5000.
        assertEquals(58, confirmed("drawInvestDialog", 20000));
        assertEquals(195000, invested[4]);
        assertEquals(30000, h.i("gold"));
        invested[4] = 0;
        h.set("gold", 4999);
        // 4999 gold is too little for 5000, while 5000 is enough and leaves 0.
        confirmed("drawInvestDialog", 5000);
        assertEquals(0, invested[4]);
        h.set("gold", 5000);
        confirmed("drawInvestDialog", 5000);
        assertEquals(5000, invested[4]);
        assertEquals(0, h.i("gold"));
    }

    @Test
    public void shipyardPricesFollowHullCannonsUpgradesAndThePriceFactor() throws Exception {
        int[][] fleet = h.table("fleet");
        fleet[0] = new int[] {1, 0, 2, 75, 3};
        fleet[1] = new int[] {1, 1, 0, 400, -1};
        h.set("selection", 0);
        confirmed("confirmSale");
        // Sale price: 2000 scaled by hit points 75 of 150 gives 1000, plus 300 * 5 = 1500, plus
        // 5000, less 10%, for 6750.
        assertEquals((2000 * 75 / 150 + 300 * 5 + 5000) * 90 / 100, h.i("dealAmount"));
        assertEquals(30000 + 6750, h.i("gold"));
        // A deal of 5000 to 9999 moves the factor by 100, here down to 900 for a sale.
        assertEquals(900, h.i("priceFactor"));
        // The sold row is removed and the next ship moves up into row 0.
        assertEquals(1, h.table("fleet")[0][1]);

        h.set("cargoLoad", new int[] {60, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        fleet = h.table("fleet");
        fleet[1] = new int[] {1, 0, 0, 150, -1};
        // With 60 goods in the hold the sale is refused: the ship stays and the gold is still
        // 36750.
        confirmed("confirmSale");
        assertEquals(1, h.table("fleet")[0][0]);
        assertEquals(36750, h.i("gold"));

        h.set("priceFactor", 1000);
        fleet[0] = new int[] {1, 4, 0, 0, 3};
        int gold = h.i("gold");
        h.set("stateFrame", 0);
        h.set("confirmState", 0);
        h.call("confirmRepair", g);
        h.set("stateFrame", 5); // a later frame of the same dialog is the one confirmed
        h.set("confirmState", 1);
        h.call("confirmRepair", g);
        h.game().subState = 126;
        // The repair brings hit points to 1200 * 120 / 100 = 1440 for this ship with refit 3, and
        // charges 90000 plus 10%, divided by 50, that is 1980.
        assertEquals(1200 * 120 / 100, h.table("fleet")[0][3]);
        assertEquals(90000 * 110 / 100 / 50, h.i("dealAmount"));
        assertEquals(gold - 1980, h.i("gold"));
        fleet[0][3] = 1430;
        h.set("priceFactor", 1000);
        confirmed("confirmRepair");
        // 10 missing hit points cost 100, and a ship at full strength costs 0.
        assertEquals(100, h.i("dealAmount"));
        confirmed("confirmRepair");
        assertEquals(0, h.i("dealAmount"));
        fleet[0] = new int[] {1, 0, 0, 180, 2}; // the hull refit 2 bought twice: above its cap of 165
        gold = h.i("gold");
        confirmed("confirmRepair");
        // Hit points above the cap are neither charged for nor lowered.
        assertEquals(gold, h.i("gold"));
        assertEquals(180, h.table("fleet")[0][3]);

        h.set("dealSlot", 0);
        h.set("selection", 0);
        h.set("priceFactor", 1000);
        gold = h.i("gold");
        confirmed("confirmCannonPurchase");
        // A cannon costs 300 * 14 plus 10%, that is 4620.
        assertEquals(300 * 14 * 110 / 100, h.i("dealAmount"));
        assertEquals(2, h.table("fleet")[0][2]);
        assertEquals(gold - 4620, h.i("gold"));

        h.set("selection", 3);
        h.set("priceFactor", 1000);
        fleet[0] = new int[] {1, 1, 0, 100, -1};
        confirmed("confirmHullUpgrade");
        // Upgrade 3 costs 5500 and adds 20% of 400, that is 80 hit points, to the ship's 100.
        assertEquals(5500, h.i("dealAmount"));
        assertEquals(3, h.table("fleet")[0][4]);
        assertEquals(100 + 400 * 20 / 100, h.table("fleet")[0][3]);
    }

    @Test
    public void eachDealMovesThePriceFactorByItsSize() throws Exception {
        // Each pair is a deal size and the step it gives: nothing under 1000, 50 from 1000, 100
        // from 5000, 150 from 10000 and 300 from 15000.
        int[][] steps = {{999, 0}, {1000, 50}, {4999, 50}, {5000, 100}, {10000, 150}, {15000, 300}};
        for (int i = 0; i < steps.length; i++) {
            h.set("dealAmount", steps[i][0]);
            h.set("priceFactor", 1000);
            h.call("adjustPriceFactor", 0);
            assertEquals(1000 + steps[i][1], h.i("priceFactor"));
            // Argument 0 raises the factor and 1 lowers it; the second lowering takes it from 1000
            // down to 1000 minus the step.
            h.call("adjustPriceFactor", 1);
            h.call("adjustPriceFactor", 1);
            assertEquals(1000 - steps[i][1], h.i("priceFactor"));
        }
    }

    @Test
    public void monthlyIncomeIsTheInvestmentWithItsInterest() throws Exception {
        h.set("portInvestment", new int[24]);
        assertEquals(0, h.call("computeMonthlyIncome"));
        ((int[]) h.get("portInvestment"))[4] = 10000;
        assertEquals(10100, h.call("computeMonthlyIncome"));
        ((int[]) h.get("portInvestment"))[9] = 200;
        // With 10000 in port 4 and 200 in port 9 the result is 10302 + 10210 = 20512.
        assertEquals(10200 * 101 / 100 + 10200 * 1001 / 1000, h.call("computeMonthlyIncome"));
    }

    @Test
    public void februaryFollowsTheGregorianLeapYears() throws Exception {
        // 1504 and 1600 are leap years and 1503 and 1700 are not, because a century year is a leap
        // year only when divisible by 400.
        int[][] years = {{1503, 28}, {1504, 29}, {1600, 29}, {1700, 28}};
        for (int i = 0; i < years.length; i++) {
            h.set("year", years[i][0]);
            h.call("updateFebruaryDays");
            assertEquals(years[i][1], ((int[]) h.get("monthLengths"))[2]);
        }
        // Back to 1503 so that February has 28 days again for later tests.
        h.set("year", 1503);
        h.call("updateFebruaryDays");
    }

    @Test
    public void pirateIntervalShrinksWithCareerMoneyBattlesAndYears() throws Exception {
        // Each case gives career, gold, battles won, year and the expected interval; here 25, 12
        // and 8.
        Object[][] cases = {{0, 30000, 0, 1503, 25}, {1, 50000, 50, 1506, 12}, {2, 200000, 100, 1507, 8}};
        for (int i = 0; i < cases.length; i++) {
            h.set("career", cases[i][0]);
            h.set("gold", cases[i][1]);
            h.set("battlesWon", cases[i][2]);
            h.set("year", cases[i][3]);
            h.call("computeDifficulty");
            assertEquals(cases[i][4], h.get("pirateInterval"));
        }
        // Gold is reset before every test; these other fields are set back here.
        h.set("career", 0);
        h.set("battlesWon", 0);
        h.set("year", 1503);
    }

    @Test
    public void eventsOnTheWayApplyTheirOutcomeOnTheThirdText() throws Exception {
        h.set("foodDays", 10);
        // Each row gives an event, the food after it and the hit points after it. Event 1 takes
        // food from 10 to 7 and leaves 150 hit points, event 2 halves them to 75, and the others
        // change neither.
        int[][] outcomes = {{1, 7, 150}, {2, 7, 75}, {5, 7, 75}, {6, 7, 75}, {8, 7, 75}};
        for (int i = 0; i < outcomes.length; i++) {
            h.set("seaEvent", outcomes[i][0]);
            // Events above 6 start at their first text and the others at their third, where the
            // outcome applies; either way the dialog ends at sea (100) with no event left.
            h.set("eventIndex", outcomes[i][0] > 6 ? 0 : 2);
            assertEquals(100, confirmed("drawEventDialog"));
            assertEquals(-1, h.i("eventIndex"));
            assertEquals(outcomes[i][1], h.i("foodDays"));
            assertEquals(outcomes[i][2], h.table("fleet")[0][3]);
        }
        // Two of these events grant certificates, which are cleared again for later tests.
        assertTrue((Boolean) h.get("mermaidCertificate"));
        assertTrue((Boolean) h.get("bottleCertificate"));
        h.set("mermaidCertificate", false);
        h.set("bottleCertificate", false);
    }

    @Test
    public void saveAndLoadKeepEveryFieldOfTheRecord() throws Exception {
        // The ints the record keeps; each is set to 100 plus its index, so a field read into
        // another's place fails.
        String[] ints = {"hero", "career", "currentPort", "year", "month", "turnCount", "hour", "minute",
                "totalDays", "priceFactor", "gold", "foodDays", "actorX", "actorY", "actorFrame", "battlesWon",
                "movingShipX", "movingShipY", "movingShipTimer", "movingShipFrame", "movingShipSide"};
        String[] flags = {"cityEventShown", "navigatorCertificate", "tycoonCertificate", "merchantHonor",
                "mermaidCertificate", "bottleCertificate", "dialogueShown"};
        Object[] kept = new Object[ints.length];
        for (int i = 0; i < ints.length; i++) {
            kept[i] = h.get(ints[i]);
            h.set(ints[i], 100 + i);
        }
        for (int i = 0; i < flags.length; i++) {
            h.set(flags[i], i % 2 == 0);
        }
        ((int[]) h.get("monthLengths"))[2] = 29;
        ((int[]) h.get("cargoLoad"))[19] = 7;
        ((int[]) h.get("portInvestment"))[23] = 8;
        // The last cell of each array and table is used, so a record that stops short fails.
        h.table("portStock")[23][4] = 9;
        h.table("fleet")[4][4] = 10;
        ((boolean[]) h.get("visitedPorts"))[23] = true;
        h.call("saveProgress");

        for (int i = 0; i < ints.length; i++) {
            h.set(ints[i], 0);
        }
        for (int i = 0; i < flags.length; i++) {
            h.set(flags[i], i % 2 != 0);
        }
        ((int[]) h.get("monthLengths"))[2] = 28;
        // Fresh arrays replace the ones that were saved, so the checks below see only what
        // loadGame wrote.
        h.set("cargoLoad", new int[20]);
        h.set("portInvestment", new int[24]);
        h.set("portStock", new int[24][5]);
        h.set("fleet", new int[5][5]);
        h.set("visitedPorts", new boolean[24]);
        h.call("loadGame");

        for (int i = 0; i < ints.length; i++) {
            assertEquals(ints[i], 100 + i, h.i(ints[i]));
            // Once checked, each int goes back to its value from before the test.
            h.set(ints[i], kept[i]);
        }
        for (int i = 0; i < flags.length; i++) {
            assertEquals(flags[i], i % 2 == 0, h.get(flags[i]));
        }
        assertEquals(29, ((int[]) h.get("monthLengths"))[2]);
        assertEquals(7, ((int[]) h.get("cargoLoad"))[19]);
        assertEquals(8, ((int[]) h.get("portInvestment"))[23]);
        assertEquals(9, h.table("portStock")[23][4]);
        assertEquals(10, h.table("fleet")[4][4]);
        assertTrue(((boolean[]) h.get("visitedPorts"))[23]);
        // Loading leaves the game in port mode on the in-game menu, and not paused.
        assertEquals(54, h.game().mode);
        assertEquals(126, h.game().subState);
        assertFalse(h.midlet.paused);
    }
}
