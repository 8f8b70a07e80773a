/*
 * Starts the MIDlet under the headless emulator in this JVM and keeps it in a static field for the
 * test classes. Its helpers press keys, fire soft-key commands, select list items, and read the
 * current screen's title, commands and first text item. Most helpers pause after acting so that
 * the MIDlet's threads can react, and waitFor polls a condition every 50 ms until a deadline.
 * Other helpers read the descriptor's lobby port, write descriptors with extra properties, and
 * launch the lobby process.
 */
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator, headless, in this JVM (one MIDlet a JVM), and works it
 * as a user does: keys, soft-key commands and list selections on the current screen.
 */
class MidletHost {

    /**
     * This path is relative to the working directory; jadWith and lobbyPort read the file from
     * there as well.
     */
    static final String JAD = "MeteorStorm.jad";
    static MeteorStorm midlet;

    static MeteorStorm start(String jad) {
        System.setProperty("java.awt.headless", "true");
        // The emulator runs on its own thread so that this thread can go on polling for the
        // MIDlet.
        new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--propertiesjad", jad, "MeteorStorm"})).start();
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof MeteorStorm);
        midlet = (MeteorStorm) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /** Starts the MIDlet and skips the four splash screens with a key each. */
    static MeteorStorm startAtMenu(String jad) {
        start(jad);
        waitFor("the splash", () -> current() instanceof SplashScreen);
        while (current() instanceof SplashScreen) {
            key(Canvas.KEY_NUM5);
            pause(200);
        }
        // GameState 0 on the canvas is the state that the other helpers treat as the menu.
        waitFor("the menu", () -> current() == midlet.canvas && midlet.canvas.GameState == 0);
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        // The 150 ms pause gives the MIDlet time to react before the caller checks anything.
        pause(150);
    }

    static void action(int gameAction) {
        key(midlet.canvas.getKeyCode(gameAction));
    }

    static Vector<?> commands() {
        try {
            // getCommands is looked up among Displayable's declared methods and made accessible,
            // so it can be called whatever its access.
            java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            return (Vector<?>) m.invoke(current());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String labels() {
        StringBuilder b = new StringBuilder();
        for (Object c : commands()) {
            // Labels are joined with single spaces in the order of the vector; for example, SELECT
            // then EXIT gives "SELECT EXIT".
            b.append(b.length() == 0 ? "" : " ").append(((Command) c).getLabel());
        }
        return b.toString();
    }

    static void command(String label) {
        for (Object c : commands()) {
            if (((Command) c).getLabel().equals(label)) {
                // The screen is captured before the task is queued, so the command goes to the
                // screen that offered it even if the current screen changes meanwhile.
                Displayable screen = current();
                onEventThread(() -> display().commandAction((Command) c, screen));
                pause(150);
                return;
            }
        }
        throw new AssertionError("no " + label + " on " + current() + ", only " + labels());
    }

    /** Runs on the emulator's event thread, as its keys and paints do, and waits for it. */
    static void onEventThread(Runnable r) {
        // callSerially queues the task after pending events, and get blocks until it has run or 20
        // seconds pass; a timeout or failure becomes a RuntimeException.
        FutureTask<Void> task = new FutureTask<>(r, null);
        Display.getDisplay(midlet).callSerially(task);
        try {
            task.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void select(int index) {
        List list = (List) current();
        // Unlike command, select calls commandAction directly on the test thread.
        list.setSelectedIndex(index, true);
        display().commandAction(List.SELECT_COMMAND, list);
        pause(150);
    }

    static String text() {
        // Expects a Form whose first item is a StringItem; any other screen fails with a
        // ClassCastException.
        return ((StringItem) ((Form) current()).get(0)).getText();
    }

    /** Opens a menu item (0 to 5) with the arrow keys and FIRE. */
    static void menu(int item) {
        waitFor("the menu", () -> midlet.canvas.GameState == 0);
        int marker;
        // Starting from the third item, for example, UP reaches the second item, then the first,
        // then wraps to the last, where SY grows and the loop stops; the following DOWN wraps back
        // to the first item.
        do { // up to the last item, where the selection marker wraps down
            marker = midlet.canvas.SY;
            action(Canvas.UP);
        } while (midlet.canvas.SY < marker);
        action(Canvas.DOWN);
        for (int i = 0; i < item; i++) {
            action(Canvas.DOWN);
        }
        action(Canvas.FIRE);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, 20000);
    }

    static void waitFor(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The failure message reports the game state and the screen at the moment of the
            // timeout.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what + " in state " + midlet.canvas.GameState + " on " + current());
            }
            pause(50);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether a live thread is in the run method of the class. */
    static boolean running(String className) {
        // Every frame is checked, not only the top one, so a thread inside a call made from run
        // still counts.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(className) && frame.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The descriptor with more properties, in a temporary file. */
    static String jadWith(String properties) throws Exception {
        File jad = File.createTempFile("MeteorStorm", ".jad");
        jad.deleteOnExit();
        // The properties are appended after the file's whole text, so the file must end with a
        // line break for the first new property to start its own line.
        Files.write(jad.toPath(), (new String(Files.readAllBytes(new File(JAD).toPath())) + properties).getBytes());
        return jad.getPath();
    }

    static int lobbyPort() throws Exception {
        for (String line : Files.readAllLines(new File(JAD).toPath())) {
            if (line.startsWith("LbsPort:")) {
                // The value follows the eight characters "LbsPort:" and is trimmed; for example,
                // "LbsPort: 9000" gives 9000.
                return Integer.parseInt(line.substring(8).trim());
            }
        }
        throw new AssertionError("no LbsPort");
    }

    /** Starts the stand-in lobby and gateway from stubs/ as the README does, on the descriptor's port. */
    static Process lobby(String... serviceMessage) throws Exception {
        // Runs stubs/LobbyServer.java with this JVM's java command, passing the lobby port first
        // and any service message words after it.
        java.util.List<String> command = new java.util.ArrayList<>(java.util.Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "stubs/LobbyServer.java", "" + lobbyPort()));
        command.addAll(java.util.Arrays.asList(serviceMessage));
        Process p = new ProcessBuilder(command).inheritIO().start();
        // The lobby counts as up once a TCP connect to the port succeeds; each probe socket is
        // closed at once.
        waitFor("the lobby", () -> {
            try (Socket s = new Socket("127.0.0.1", lobbyPort())) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        return p;
    }
}
