/*
 * Runs real battles in the emulator. The helper sails out, moves the roaming ship onto the
 * player's square to start a fight, and trims the enemies down to one. Each test then moves units
 * with the cursor and reads hit points, gold and the fleet table to check damage, sinking, rewards
 * and escape.
 */
package navigation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A battle, and the rules of its damage, sinking and escape. */
public class BattleTest extends GameTest {

    /**
     * At sea with more ships behind the first, attacks the moving ship; only enemy 0 stays afloat,
     * with hp.
     */
    private void battle(int hp, int[]... ships) throws Exception {
        h = new Handset().menu().inPort(0);
        for (int i = 0; i < ships.length; i++) {
            // Rows 1 and on take the extra ships; row 0 keeps the flagship that the new game gave.
            h.table("fleet")[i + 1] = ships[i];
        }
        h.sail();
        // With the roaming ship on the player's own square and a long timer, SOFT2 and then SELECT
        // open the battle, mode 56.
        h.set("movingShipX", h.get("actorX"));
        h.set("movingShipY", h.get("actorY"));
        h.set("movingShipTimer", 200);
        h.press("SOFT2", "SELECT");
        h.await(() -> h.game().mode == 56, 20);
        for (int enemy = 0; enemy < 5; enemy++) {
            // Enemies 1 to 4 get 0 hit points, so only enemy 0 counts as afloat.
            h.table("enemyShips")[enemy][2] = enemy == 0 ? hp : 0;
        }
    }

    private void place(String side, int index, int x, int y) throws Exception {
        h.table(side)[index][0] = x;
        h.table(side)[index][1] = y;
    }

    @Test
    public void shipMovesAttacksAndSinksTheLastEnemyForAReward() throws Exception {
        battle(10);
        place("unitPositions", 0, 5, 5);
        place("enemyUnitPositions", 0, 8, 5);
        h.set("cursorX", 5);
        h.set("cursorY", 5);
        // SELECT picks the unit under the cursor, RIGHT moves it one square and SELECT confirms,
        // so its x goes from 5 to 6.
        h.press("SELECT", "RIGHT", "SELECT");
        h.await(() -> h.game().subState == 107, 50);
        assertEquals(6, h.table("unitPositions")[0][0]);

        int[] enemy = h.table("enemyShips")[0].clone();
        // The reward is a fifth of the enemy's value: 5 times its hull type's column 4, plus 5
        // times its cannon's column 2 times its hull type's column 2.
        int reward = (h.table("shipTypes")[enemy[0]][4] * 5
                + h.table("cannonStats")[enemy[1]][2] * h.table("shipTypes")[enemy[0]][2] * 5) * 20 / 100;
        int gold = h.i("gold");
        h.press("SELECT", "RIGHT", "RIGHT", "SELECT");
        h.await(() -> h.i("battleState") > 5, 50); // a hit of all its 10 hit points sinks it
        h.await(() -> h.game().subState == 123, 100);
        // The sunk enemy keeps 0 in the table; as it was the last, the battle returns to sea (55)
        // with the reward paid and one win counted.
        assertEquals(10 - 2 * 5, h.table("enemyShips")[0][2]);
        h.await(() -> h.game().mode == 55, 200);
        assertEquals(gold + reward, h.i("gold"));
        assertEquals(1, h.i("battlesWon"));
    }

    @Test
    public void refitRaisesHitsEnemiesFireAndSinkAndEscapesLeave() throws Exception {
        battle(100);
        int[][] fleet = h.table("fleet");
        // With hull refit 1 on the flagship the hit becomes 2 * 5 * 120 / 100 = 12, so 100 falls
        // to 88.
        fleet[0][4] = 1;
        place("unitPositions", 0, 5, 5);
        place("enemyUnitPositions", 0, 7, 5);
        // Reachability is computed again because the units were moved directly in the table.
        h.call("checkReachability", 0);
        h.set("cursorX", 5);
        h.set("cursorY", 5);
        h.press("DOWN", "SELECT", "RIGHT", "RIGHT", "SELECT");
        h.await(() -> h.table("enemyShips")[0][2] < 100, 50);
        assertEquals(100 - 2 * 5 * 120 / 100, h.table("enemyShips")[0][2]);

        h.stop();
        // Second battle with three ships: the middle one has 1 hit point and stands next to enemy
        // 1, and the third has 800 and stands next to enemy 0.
        battle(100, new int[] {1, 1, 0, 1, -1}, new int[] {1, 2, 1, 800, -1});
        place("unitPositions", 0, 1, 1);
        place("unitPositions", 1, 5, 5);
        place("unitPositions", 2, 9, 9);
        place("enemyUnitPositions", 0, 9, 10);
        place("enemyUnitPositions", 1, 5, 6);
        h.table("enemyShips")[1][2] = 100;
        int hit = 2 * h.table("shipTypes")[h.table("enemyShips")[0][0]][2];
        h.set("cursorX", 1);
        h.set("cursorY", 1);
        // Ship 0 moves left off its square to escape; after state 99 the active count drops from 3
        // to 2.
        h.press("SELECT", "LEFT", "SELECT");
        h.await(() -> h.game().subState == 99, 50);
        h.await(() -> h.game().subState == 106, 100);
        assertEquals(2, h.i("activeShips"));
        // Selecting row unitMenuRows hands the turn to the enemies, whose fire sinks the 1-point
        // ship and takes hit from the 800-point one.
        h.set("selection", h.get("unitMenuRows"));
        h.press("SELECT");
        h.await(() -> h.game().subState == 106 && h.i("targetIndex") == 0, 300);
        assertEquals(1, h.i("activeShips"));
        assertEquals(800 - hit, h.table("fleet")[0][3]);
        // Fleet row 0 now holds the 800-point ship's values, so its column 1 reads 2.
        assertEquals(2, h.table("fleet")[0][1]);

        place("unitPositions", 0, 1, 1);
        h.set("cursorX", 1);
        h.set("cursorY", 1);
        h.press("SELECT", "LEFT", "SELECT");
        // The last ship escapes the same way, but through state 98 rather than 99, and the game
        // goes back to sea.
        h.await(() -> h.game().subState == 98, 50);
        h.await(() -> h.game().mode == 55, 100);
        assertEquals(2, h.table("fleet")[0][1]);
        assertEquals(1, h.table("fleet")[1][0]);
        // The sunk ship's row is gone: row 0 keeps the ship with column 1 of 2, and row 1 a ship
        // with values 1 and 0.
        assertEquals(0, h.table("fleet")[1][1]);
    }
}
