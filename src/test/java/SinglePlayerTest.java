/*
 * Plays single-player games on one shared MIDlet and record store, with the tests run in name
 * order. Rather than waiting for random play, the tests write the game's fields directly. quiet
 * clears the field, then a test loads a meteor or power-up where it wants one and waits for the
 * effect. The pause test leaves a save that the continue test relies on, so the order matters.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** SINGLE PLAYER: play, game over and the high-score table, pause and save, a saved game continued. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SinglePlayerTest extends MidletHost {

    /**
     * The shared MIDlet's canvas, taken once after start.
     */
    static gameCanvas game;

    @BeforeClass
    public static void startMidlet() {
        startAtMenu(JAD);
        game = midlet.canvas;
    }

    /** SINGLE PLAYER from the menu, up to the end of READY and GO. */
    static void play() {
        menu(0);
        // Waits for GameState 2 with READY and GO over, so that quiet acts on a round that is
        // already running.
        waitFor("the game", () -> game.GameState == 2 && !game.READY_GO);
        quiet();
    }

    /** Parks the meteors high above the screen and holds the power-ups back, so that only what a test sets happens. */
    static void quiet() {
        for (int i = 0; i < game.TOTAL_METEORS; i++) {
            // The arguments are X, Y, Xspeed and Yspeed. Each meteor gets its own column 1 + 20 *
            // i at Y -1000 with no speed; meteor 3, for example, sits at X 61.
            game.Meteors[i].LoadMeteor(1 + 20 * i, -1000, 0, 0);
            game.Meteors[i].isExists = true;
            game.Meteors[i].DEAD = false;
        }
        game.Pup.DestroyPowerUp();
        game.Pup.NEXT_CHECK = Long.MAX_VALUE;
    }

    static void hold(int gameAction, String what, BooleanSupplier until) {
        // The key stays down while waiting, so moving or firing continues until the condition
        // holds.
        display().keyPressed(game.getKeyCode(gameAction));
        waitFor(what, until);
        display().keyReleased(game.getKeyCode(gameAction));
        pause(200);
    }

    /** A meteor falls on the ship; without a shield the ship explodes and the round restarts. */
    static void hit() {
        // With zero speed, the meteor stays on the ship's position; the 300 ms pause lets the game
        // register the hit.
        game.Meteors[0].LoadMeteor(game.You.X, game.You.Y, 0, 0);
        pause(300);
    }

    static void gameOver(int score) {
        // With no shield and one life, the next hit ends the game, and the score set here is the
        // one the high-score check sees.
        game.You.SHIELD = 0;
        game.INT_LIVES = 1;
        game.INT_SCORE = score;
        hit();
        waitFor("GAME OVER", () -> game.GameState == 4);
        assertEquals("CONTINUE", labels());
        command("CONTINUE");
    }

    @Test
    public void aTheShipMovesFiresAndScoresByTheRules() {
        play();
        assertEquals(3, game.INT_LIVES);
        assertEquals(1, game.INT_LEVEL);
        display().keyPressed(game.getKeyCode(Canvas.LEFT));
        // Keeping LEFT down a further 300 ms at X 0 checks that the ship does not go past the
        // edge.
        waitFor("the left edge", () -> game.You.X == 0);
        pause(300);
        assertEquals(0, game.You.X);
        display().keyReleased(game.getKeyCode(Canvas.LEFT));
        // The right edge is the screen width minus the ship image's width.
        hold(Canvas.RIGHT, "the right edge", () -> game.You.X == game.w - game.imgShip.getWidth());
        // KEY_NUM4 also moves the ship left, away from the right edge.
        display().keyPressed(Canvas.KEY_NUM4);
        pause(300);
        display().keyReleased(Canvas.KEY_NUM4);
        assertTrue(game.You.X < game.w - game.imgShip.getWidth());

        // a meteor shot scores 2, one that passes scores 1
        game.Meteors[1].LoadMeteor(game.You.X, 20, 0, 0);
        // With the meteor straight above the ship, holding FIRE scores 2, and firing uses up
        // cells.
        hold(Canvas.FIRE, "the shot", () -> game.INT_SCORE == 2);
        assertTrue(game.You.INT_CELL < 10);
        // A meteor at the bottom edge moving down passes at once and is worth 1 point, taking the
        // score from 2 to 3.
        game.Meteors[2].LoadMeteor(50, game.h, 0, 1);
        waitFor("the pass", () -> game.INT_SCORE == 3);

        // the laser stops when its cells run out
        hold(Canvas.FIRE, "empty cells", () -> game.You.INT_CELL == 0);
        // With no cells left, pressing FIRE leaves FIRE false.
        display().keyPressed(game.getKeyCode(Canvas.FIRE));
        pause(300);
        assertFalse(game.You.FIRE);
        display().keyReleased(game.getKeyCode(Canvas.FIRE));

        // a level every 50 points, and faster meteors with it
        game.INT_SCORE = 49;
        game.Meteors[3].LoadMeteor(70, game.h, 0, 1);
        waitFor("level 2", () -> game.INT_LEVEL == 2);
        assertEquals(100, game.INT_NEXTLEVEL);
        // The passed meteor re-enters above the screen, and its Yspeed of at least 3 shows that
        // meteors are faster at level 2.
        waitFor("a new meteor", () -> game.Meteors[3].Y < 0);
        assertTrue(game.Meteors[3].Yspeed >= 3);
        command("QUIT");
    }

    @Test
    public void bHitsPowerUpsAndTheShield() {
        play();
        // The first hit costs a life, taking lives from 3 to 2, and the ship returns for the next
        // round.
        hit();
        assertEquals(2, game.INT_LIVES);
        waitFor("the next round", () -> game.You.isExists && !game.READY_GO);
        quiet();

        // Dropped on the ship one after another, the four types together restore a life, give a
        // shield, fill the cells to 20 and blow up every meteor.
        int[] types = {1, 2, 3, 4};
        for (int type : types) {
            game.Pup.LoadPowerUp(game.You.X, game.You.Y - 2, type);
            waitFor("power-up " + type, () -> !game.Pup.isExists);
        }
        assertEquals(3, game.INT_LIVES);
        assertEquals(1, game.You.SHIELD);
        assertEquals(20, game.You.INT_CELL);
        // Every parked meteor is worth 2, so with 10 meteors the score would reach 20.
        waitFor("the power bomb", () -> game.INT_SCORE == 2 * game.TOTAL_METEORS);

        // a power bomb while every meteor is still exploding goes off once
        for (int i = 0; i < game.TOTAL_METEORS; i++) {
            game.Meteors[i].DestroyMeteor();
        }
        game.Pup.LoadPowerUp(game.You.X, game.You.Y - 2, 4);
        waitFor("power-up 4", () -> !game.Pup.isExists);
        pause(200);
        // POWER_BOMB is false afterwards, so the bomb did not stay armed.
        assertFalse(game.You.POWER_BOMB);

        // the shield takes the next hit
        quiet();
        // The shield from the power-up absorbs this hit: the ship survives, SHIELD drops to 0 and
        // lives stay at 3.
        hit();
        assertTrue(game.You.isExists);
        assertEquals(0, game.You.SHIELD);
        assertEquals(3, game.INT_LIVES);
        command("QUIT");
    }

    @Test
    public void cGameOverEntersANewHighScoreAndTheBoardShowsIt() {
        play();
        gameOver(42);
        assertEquals(6, game.GameState);
        // This key sequence on the name entry leaves the name BAC, as the board check below shows.
        int[] keys = {Canvas.DOWN, Canvas.FIRE, Canvas.UP, Canvas.RIGHT, Canvas.RIGHT, Canvas.DOWN, Canvas.DOWN, Canvas.LEFT, Canvas.DOWN};
        for (int k : keys) {
            action(k);
        }
        command("END");
        assertEquals("HIGHSCORES", current().getTitle());
        // 42 beats the empty table, so it takes first place while the second line still shows ---
        // : 0.
        assertTrue(text(), text().startsWith("SINGLE PLAYER \n1- BAC : 42\n2- --- : 0"));
        assertEquals("BACK ERASE ALL", labels());

        // ERASE ALL asks first: NO keeps the tables, YES resets them
        command("ERASE ALL");
        assertEquals("YES NO", labels());
        command("NO");
        assertEquals(42, midlet.Scores[0]);
        command("ERASE ALL");
        command("YES");
        assertTrue(text().startsWith("SINGLE PLAYER \n1- --- : 0"));
        // YES resets the first entry of the Names, Scores and UPLOAD stores to ---, 0 and 0.
        assertEquals("[---, 0, 0]", java.util.Arrays.asList(Recorder.LoadRecordset("Names", 20)[0], Recorder.LoadRecordset("Scores", 20)[0], Recorder.LoadRecordset("UPLOAD", 20)[0]).toString());
        command("BACK");

        // a score that beats no entry goes back to the menu
        play();
        // After the reset, a score of 0 beats no entry, so game over returns to the menu.
        gameOver(0);
        assertEquals(0, game.GameState);
    }

    @Test
    public void dPauseSaveAndResume() {
        play();
        game.INT_SCORE = 17;
        command("PAUSE");
        // In state 7, meteors stop moving: a meteor loaded now keeps its Y.
        assertEquals(7, game.GameState);
        assertEquals("RESUME SAVE", labels());
        game.Meteors[5].LoadMeteor(150, -500, 0, 5);
        int y = game.Meteors[5].Y;
        pause(300);
        assertEquals(y, game.Meteors[5].Y);
        command("SAVE");
        // SAVE writes the score at index 2 of the SaveGame store.
        assertEquals("17", Recorder.LoadRecordset("SaveGame", 33)[2]);
        command("RESUME");
        assertEquals(2, game.GameState);

        // the host pauses the MIDlet: the running game is saved and paused
        game.INT_SCORE = 23;
        // Calling pauseApp through the emulator's MIDlet access plays the host pausing the MIDlet.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertEquals(7, game.GameState);
        assertEquals("23", Recorder.LoadRecordset("SaveGame", 33)[2]);
        command("RESUME");
        command("QUIT");
    }

    @Test
    public void eASavedGameContinuesWhereItWas() {
        // the game that the pause test saved; NO starts afresh
        menu(0);
        // When a save exists, SINGLE PLAYER first asks YES or NO in state 10.
        assertEquals(10, game.GameState);
        assertEquals("YES NO", labels());
        command("NO");
        waitFor("the game", () -> game.GameState == 2 && !game.READY_GO);
        assertEquals(0, game.INT_SCORE);
        // losing the fresh game leaves the save
        gameOver(0);
        // Index 1 of SaveGame is still 1 after the fresh game is lost, so the save remains.
        assertEquals("1", Recorder.LoadRecordset("SaveGame", 33)[1]);
        menu(0);
        command("NO");
        waitFor("the game", () -> game.GameState == 2 && !game.READY_GO);
        quiet();
        // Known values are set so that SAVE and a later YES can be checked field by field.
        game.You.LoadPlayer(40, 7, 1);
        game.INT_SCORE = 130;
        game.INT_LIVES = 2;
        game.Meteors[4].LoadMeteor(33, -500, 1, 2);
        game.Pup.LoadPowerUp(60, -400, 3);
        command("PAUSE");
        command("SAVE");
        command("RESUME");
        command("QUIT");

        menu(0);
        command("YES");
        waitFor("the game", () -> game.GameState == 2);
        assertEquals(40, game.You.X);
        assertEquals(7, game.You.INT_CELL);
        assertEquals(1, game.You.SHIELD);
        assertEquals(130, game.INT_SCORE);
        assertEquals(2, game.INT_LIVES);
        // 130 points gives level 3, with the next level at 150.
        assertEquals(3, game.INT_LEVEL);
        assertEquals(150, game.INT_NEXTLEVEL);
        assertEquals(33, game.Meteors[4].X);
        assertEquals(1, game.Meteors[4].Xspeed);
        assertEquals(2, game.Meteors[4].Yspeed);
        assertEquals(3, game.Pup.TYPE);
        assertTrue(game.Pup.isExists);

        // finishing the game clears the save
        waitFor("the game", () -> !game.READY_GO);
        quiet();
        gameOver(130);
        command("END");
        command("BACK");
        // Finishing the game sets index 1 of SaveGame to 0, and SINGLE PLAYER stops asking to
        // continue.
        assertEquals("0", Recorder.LoadRecordset("SaveGame", 33)[1]);
        menu(0);
        assertTrue(game.GameState != 10);
        waitFor("the game", () -> game.GameState == 2);
        command("QUIT");
    }
}
