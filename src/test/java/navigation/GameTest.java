/*
 * Base for tests that each build one Handset in h; the After hook quits its midlet so that no game
 * thread outlives the test.
 */
package navigation;

import org.junit.After;

/** A test that plays one game at a time; each test's game is stopped after it. */
public abstract class GameTest {

    protected Handset h;

    @After
    public void stopGame() {
        if (h != null) {
            h.stop();
        }
    }
}
