/*
 * Starts the MIDlet with an expiry date of yesterday added to its descriptor, then checks that
 * multi-player stays off, that its menu item leads to state 20, and that a key brings back the
 * menu's commands.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Calendar;

import org.junit.Test;

/** A descriptor whose two-player date lies before today. */
public class ExpiredTest extends MidletHost {

    @Test
    public void multiPlayerShowsExpiredAndAKeyReturns() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar months count from 0, hence the +1, so that March is written as 3.
        startAtMenu(jadWith("ExpY: " + yesterday.get(Calendar.YEAR) + "\nExpM: " + (yesterday.get(Calendar.MONTH) + 1)
                + "\nExpD: " + yesterday.get(Calendar.DAY_OF_MONTH) + "\n"));
        assertFalse(midlet.MultiActive);
        menu(1);
        assertEquals(20, midlet.canvas.GameState);
        key(javax.microedition.lcdui.Canvas.KEY_NUM5);
        assertEquals("SELECT EXIT", labels());
    }
}
