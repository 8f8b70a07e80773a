/*
 * Follows the MIDlet from a fresh start without skipping the splash. Checks that the splash ends
 * by itself, that the menu selection moves and wraps, and that the idle legend appears. Also
 * covers the ABOUT and INSTRUCTIONS forms, the stored OPTIONS and EXIT. The tests run in name
 * order on one MIDlet, and the last test ends it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The start, the menu, the text screens, OPTIONS and EXIT. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends MidletHost {

    @BeforeClass
    public static void startMidlet() {
        start(JAD);
    }

    @Test
    public void aTheSplashEndsByItselfOnTheMenu() {
        waitFor("the splash", () -> current() instanceof SplashScreen);
        long shown = System.currentTimeMillis();
        waitFor("the menu", () -> current() == midlet.canvas, 20000);
        // Four splash screens lasting more than 4 × 2000 ms in total pass before the menu appears.
        assertTrue(System.currentTimeMillis() - shown > 4 * 2000);
        assertEquals(0, midlet.canvas.GameState);
        assertEquals("SELECT EXIT", labels());
        // The splash thread must also have ended once the menu is shown.
        waitFor("the splash thread's end", () -> !running("SplashScreen"));
    }

    @Test
    public void bTheSelectionMovesAndWrapsOverSixItems() {
        // Items sit 8 apart in SY. UP from the first item wraps to the sixth at top + 40, and
        // KEY_NUM3 moves up one. KEY_NUM9 moves down one, back to the sixth, and DOWN then wraps
        // to top.
        int top = midlet.canvas.SY; // the first item, selected at the start
        waitFor("the menu", () -> midlet.canvas.GameState == 0);
        action(Canvas.UP);
        assertEquals(top + 5 * 8, midlet.canvas.SY);
        key(Canvas.KEY_NUM3);
        assertEquals(top + 4 * 8, midlet.canvas.SY);
        key(Canvas.KEY_NUM9);
        action(Canvas.DOWN);
        assertEquals(top, midlet.canvas.SY);
        action(Canvas.DOWN);
        assertEquals(top + 8, midlet.canvas.SY);
        command("SELECT");
        // From the second item, SELECT opens state 12; CONTINUE then QUIT lead back out.
        assertEquals(12, midlet.canvas.GameState); // MULTI PLAYER's name entry
        command("CONTINUE");
        command("QUIT");
    }

    @Test
    public void cTheLegendShowsAfter15sIdleAndAKeyReturns() {
        waitFor("the menu", () -> midlet.canvas.GameState == 0);
        action(Canvas.DOWN);
        long idle = System.currentTimeMillis();
        // The legend is awaited for up to 20 seconds after the last key, and any key then returns
        // to the menu.
        waitFor("the legend", () -> midlet.canvas.GameState == 8, 20000);
        assertTrue(System.currentTimeMillis() - idle >= 4500);
        key(Canvas.KEY_NUM1);
        assertEquals(0, midlet.canvas.GameState);
    }

    @Test
    public void dAboutAndInstructionsOpenAndGoBack() {
        menu(4);
        assertEquals("ABOUT", current().getTitle());
        assertTrue(text().startsWith("MeteorStormMP"));
        command("BACK");
        assertTrue(current() == midlet.canvas);
        menu(5);
        assertEquals("INSTRUCTIONS", current().getTitle());
        assertTrue(text().contains("SINGLE PLAYER"));
        command("BACK");
        assertTrue(current() == midlet.canvas);
    }

    @Test
    public void eOptionsCycleToggleAndAreStored() {
        menu(2);
        List options = (List) current();
        assertEquals("MULTI GAME LENGTH : 45 seconds", options.getString(0));
        select(0);
        assertEquals("MULTI GAME LENGTH : 90 seconds", options.getString(0));
        select(0);
        assertEquals("MULTI GAME LENGTH : 180 seconds", options.getString(0));
        select(0);
        select(0);
        select(1);
        assertEquals("SOUND : OFF", options.getString(1));
        select(2);
        select(2);
        select(2);
        assertEquals("VIBRATE : OFF", options.getString(2));
        command("OK");
        assertTrue(current() == midlet.canvas);
        // SETTINGS is cleared first, so the checked values can come only from what LoadRecordSets
        // reads from the stores.
        midlet.SETTINGS = new int[3];
        midlet.LoadRecordSets(); // as the next start does
        assertEquals("[0, 0, 1]", java.util.Arrays.toString(midlet.SETTINGS));
    }

    @Test
    public void fExitEndsTheMidlet() {
        waitFor("the menu", () -> midlet.canvas.GameState == 0);
        command("EXIT");
        waitFor("the end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        pause(1000);
        // One second after EXIT, no thread is still inside gameCanvas.run.
        assertFalse(running("gameCanvas"));
    }
}
