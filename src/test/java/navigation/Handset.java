/*
 * Drives the real game inside MicroEmulator. A test builds a Handset and takes it through the main
 * menu and into port with menu, newGame, inPort and sail. From there it presses buttons and waits
 * on the game's frame counter. Game state is read and written by reflection on the game screen's
 * private fields and methods, so a test can set up a scene directly and assert on the result.
 * Waits count the midlet's own frameCount, which the game thread advances.
 */
package navigation;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts NavigationMidlet in MicroEmulator's headless device, on org.microemu.app.Headless's own
 * emulator with the start's device description, and presses the handset's buttons as a player does.
 */
final class Handset {

    final Common emulator;
    final NavigationMidlet midlet;

    Handset() throws Exception {
        this(null, false);
    }

    /**
     * Starts the game; with a handset given, on that handset's record stores. paid first writes
     * this test's own "navbuy" record with every level bought.
     */
    Handset(Handset before, boolean paid) throws Exception {
        // The emulator is taken from Headless's private field, so Headless's own setup is used.
        emulator = (Common) field(Headless.class, "emulator").get(new Headless());
        // Record stores live in memory, so each Handset starts with none unless it shares
        // another's.
        emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--usesystemclassloader",
                "--device", "org/microemu/device/default/navigation.xml", "navigation.NavigationMidlet"})),
                null, J2SEDevice.class);
        if (before != null) {
            // Sharing the manager lets a later Handset see the saves of an earlier, stopped one.
            emulator.setRecordStoreManager(before.emulator.getRecordStoreManager());
        }
        if (paid) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Seven ints in all: six bought flags of 1, then the current level 0.
            for (int level = 0; level < 6; level++) {
                out.writeInt(1);
            }
            out.writeInt(0); // the current level
            RecordStore store = emulator.getRecordStoreManager().openRecordStore("navbuy", true);
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
        // The stores are prepared before the MIDlet starts, so its first read already sees them.
        emulator.initMIDlet(true);
        midlet = (NavigationMidlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Presses and releases buttons of the device: UP, DOWN, LEFT, RIGHT, SELECT, SOFT1, SOFT2. */
    void press(String... names) throws Exception {
        // Each press holds the button for one frame and then waits one more frame after release,
        // so a press costs two frames.
        for (int i = 0; i < names.length; i++) {
            hold(names[i], 1);
        }
    }

    /** Holds a button down for n frames. */
    void hold(String name, int n) throws Exception {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        J2SEButton button = null;
        // The last button with the name wins; an unknown name passes null to the input method.
        for (Object b : DeviceFactory.getDevice().getButtons()) {
            if (((J2SEButton) b).getName().equals(name)) {
                button = (J2SEButton) b;
            }
        }
        input.buttonPressed(button, '\0');
        frames(n);
        input.buttonReleased(button, '\0');
        frames(1);
    }

    /** Waits for the game's own thread to run n more frames. */
    void frames(int n) throws InterruptedException {
        // Polls every 10 ms and gives up after 20n+20 polls, about 200 ms per frame plus 200 ms,
        // without failing, so a stalled game simply ends the wait.
        int end = midlet.frameCount + n;
        for (int i = 0; i < 20 * n + 20 && midlet.frameCount < end; i++) {
            Thread.sleep(10);
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Waits up to maxFrames frames for the condition, then one frame more; fails the test when
     * the condition does not come.
     */
    void await(Condition c, int maxFrames) throws Exception {
        // The deadline is wall time, 80 ms per frame plus 2 s, so it also runs out while the game
        // draws no frames.
        long end = System.currentTimeMillis() + 80L * maxFrames + 2000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                // The message gives the mode and subState, or -1 for each when no game screen is
                // up.
                throw new AssertionError("timed out; mode " + (game() == null ? -1 : game().mode)
                        + ", subState " + (game() == null ? -1 : game().subState));
            }
            Thread.sleep(10);
        }
        frames(1); // the paint that met the condition may still be writing the rest of its step
    }

    /** Skips the splash screens' wait and waits for the main menu to take keys. */
    Handset menu() throws Exception {
        // The splash wait ends once the counter reaches 40, so setting it there skips the wait.
        midlet.frameCount = 40;
        await(() -> midlet.menuCanvas != null && midlet.menuCanvas.state == 2
                && ((Boolean) field(MenuCanvas.class, "ready").get(midlet.menuCanvas)).booleanValue(), 200);
        return this;
    }

    /** New game from the main menu's first row: hero and career picked with RIGHT and SELECT. */
    Handset newGame(int hero, int career) throws Exception {
        press("SELECT");
        // Mode 51 is the hero pick; mode 54 with state 53 is the home port's story.
        await(() -> game() != null && game().running && game().mode == 51, 100);
        for (int i = 0; i < hero; i++) {
            press("RIGHT");
        }
        press("SELECT");
        for (int i = 0; i < career; i++) {
            press("RIGHT");
        }
        press("SELECT");
        await(() -> game().mode == 54 && game().subState == 53, 50);
        return this;
    }

    /** New game, with the home port's story marked told, up to the port menu (57). */
    Handset inPort(int hero) throws Exception {
        newGame(hero, 0);
        ((boolean[]) get("visitedPorts"))[i("currentPort")] = true;
        set("stateFrame", 0);
        set("confirmState", 0);
        // With the home port marked visited and the dialog counters at zero, arrival state 127
        // leads straight to the port menu (57) without the story.
        game().subState = 127;
        await(() -> game().subState == 57, 50);
        return this;
    }

    /** With 30 days of food, from the port menu through the harbour's sail row (72) out to sea. */
    Handset sail() throws Exception {
        set("foodDays", 30);
        // Three DOWNs and SELECT open the harbour, DOWN, SELECT picks its sail row, and the last
        // SELECT leaves; 100 is the sea.
        press("DOWN", "DOWN", "DOWN", "SELECT", "DOWN", "SELECT", "SELECT");
        await(() -> game().mode == 55 && game().subState == 100, 100);
        return this;
    }

    /** Puts the ship at a world map pixel, and the sea events' reference point with it. */
    void moveShipTo(int mapX, int mapY) throws Exception {
        set("actorX", mapX + 176 - 1760);
        set("actorY", mapY + 208 - 1248);
        set("eventRefX", get("actorX"));
        set("eventRefY", get("actorY"));
    }

    VoyageCanvas game() {
        return midlet.gameScreen;
    }

    /** Reads a field of the game screen. */
    Object get(String name) throws Exception {
        return field(VoyageCanvas.class, name).get(game());
    }

    int i(String name) throws Exception {
        return ((Integer) get(name)).intValue();
    }

    int[][] table(String name) throws Exception {
        return (int[][]) get(name);
    }

    void set(String name, Object value) throws Exception {
        field(VoyageCanvas.class, name).set(game(), value);
    }

    /**
     * setAccessible lets the tests reach private members; the lookup is by name on the given class
     * only, not its superclasses.
     */
    static Field field(Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Calls a method of the game screen. */
    Object call(String name, Object... args) throws Exception {
        // Calls the first declared method with a matching name and argument count, and invoke
        // unboxes the arguments. Which overload wins when two share a count is not fixed, since
        // getDeclaredMethods has no set order.
        for (Method m : VoyageCanvas.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(game(), args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    Displayable shown() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    void stop() {
        // Quitting goes through the midlet's quit, as the notice screen's exit command does.
        midlet.quit();
    }
}
