/*
 * Plays MULTI PLAYER against the lobby process from stubs/. The opponent is an in-test client that
 * joins the lobby and gateway over HTTP with the MIDlet's own Messages builders, then polls. The
 * tests run in name order on one MIDlet, and the lobby is started on first need and shared. The
 * last test stops the lobby to check the case of no server.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** MULTI PLAYER against the stand-in lobby and gateway, the opponent being a client that sends what the MIDlet sends. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TwoPlayerTest extends MidletHost {

    static Process lobby;

    @BeforeClass
    public static void startMidlet() throws Exception {
        startAtMenu(JAD);
    }

    @AfterClass
    public static void stopLobby() {
        if (lobby != null) {
            lobby.destroy();
        }
    }

    /**
     * Starts the lobby with the service message WELCOME PILOTS only if none is running yet.
     */
    static void lobbyUp() throws Exception {
        if (lobby == null) {
            lobby = lobby("WELCOME PILOTS");
        }
    }

    /** From the menu through the name entry and the network notice to the connecting screen. */
    static void connect(int nameKey) {
        // Item 1 opens the name entry in state 12, and one arrow changes the name. CONTINUE leads
        // to the notice in state 11, and a key then starts connecting in state 13.
        menu(1);
        waitFor("ENTER NAME", () -> midlet.canvas.GameState == 12);
        action(nameKey);
        command("CONTINUE");
        assertEquals(11, midlet.canvas.GameState);
        key(Canvas.KEY_NUM5);
        assertEquals(13, midlet.canvas.GameState);
    }

    /** The other player: joins the lobby, connects to the gateway and polls, as Connection and Sender do. */
    static class Opponent {
        final String url;
        byte[] globalId = new byte[6];
        byte[] token = new byte[16];
        byte[] midletId;
        int midletScore = -1;
        volatile boolean polling = true;

        Opponent(String name) throws Exception {
            url = "http://127.0.0.1:" + lobbyPort() + "/TWP_REQ";
            byte[] joined = post(Messages.getLobbyConnectionRequest(midlet.SETTINGS[2], name, new byte[32]));
            // The id and token come from the last 50 bytes of the answer: 6 bytes at offset 28 and
            // 16 bytes at offset 34 within them. With a 120-byte answer, for example, they start
            // at 98 and 104.
            int at = joined.length - 50;
            System.arraycopy(joined, at + 28, globalId, 0, 6);
            System.arraycopy(joined, at + 34, token, 0, 16);
            post(Messages.getGatewayConnectionRequest(globalId, token));
        }

        /** Polls until paired, then answers the MIDlet's score with its own. */
        void play(int score) {
            new Thread(() -> {
                try {
                    while (polling) {
                        byte[] in = post(Messages.resumeConnection(token));
                        // One answer may hold several messages, each with its type in its second
                        // byte, and the step chosen by that type moves to the next message. An
                        // unknown type ends the loop by jumping past the end; for example, type
                        // 0x20 at 0 followed by type 0x8A at 10 gives steps of 10 and 7.
                        for (int at = 0; at + 1 < in.length; ) {
                            int type = in[at + 1] & 0xff;
                            if (type == 0x61) {
                                // The MIDlet's two-byte id at offsets 24 and 25 is used to
                                // subscribe to its messages.
                                midletId = new byte[] {in[at + 24], in[at + 25]};
                                post(cat(Messages.resumeConnection(token), Messages.getClientSubscribe(midletId)));
                            } else if (type == 0x20) {
                                // Scores are big-endian 16-bit values, both read and sent; for
                                // example, 1000 travels as 0x03 and 0xE8.
                                midletScore = (in[at + 8] & 0xff) << 8 | (in[at + 9] & 0xff);
                                byte[] value = {(byte) (score >> 8), (byte) score};
                                post(cat(Messages.resumeConnection(token), Messages.sendStreamObjectInt(value)));
                            }
                            at += type == 0x61 ? 150 : type == 0x20 ? 10 : type == 0x8A ? 7 : in.length;
                        }
                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    // A failure ends the polling thread, after which the test fails on a waitFor
                    // timeout.
                    throw new RuntimeException(e);
                }
            }).start();
        }

        byte[] post(byte[] body) throws Exception {
            // Each post opens its own HTTP connection, and the answer is read until the stream
            // ends.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[512];
                for (int n; (n = in.read(b)) > 0; ) {
                    answer.write(b, 0, n);
                }
            }
            return answer.toByteArray();
        }

        /**
         * Puts the resume message in front of a subscribe or score message so that both go in one
         * post.
         */
        static byte[] cat(byte[] a, byte[] b) {
            byte[] both = new byte[a.length + b.length];
            System.arraycopy(a, 0, both, 0, a.length);
            System.arraycopy(b, 0, both, a.length, b.length);
            return both;
        }
    }

    @Test
    public void aTimedGameIsWonOrLostOnTheExchangedScores() throws Exception {
        lobbyUp();
        connect(Canvas.DOWN);
        assertEquals("BAA", midlet.canvas.PLAYER_NAME[0]);
        Opponent opponent = new Opponent("BBB");
        opponent.play(1000);
        // The pairing order is not fixed, so either name may be player A.
        waitFor("the game", () -> midlet.canvas.GameState == 2);
        String players = midlet.con.pA.playerName + " VS " + midlet.con.pB.playerName;
        assertTrue(players, players.equals("BAA VS BBB") || players.equals("BBB VS BAA"));
        assertTrue(midlet.con.serviceMessage.startsWith("WELCOME PILOTS"));
        assertEquals(45000, midlet.canvas.GAME_DURATION);
        waitFor("a point", () -> midlet.canvas.INT_SCORE > 0, 40000);
        // Moving GAME_END_TIME to now ends the 45-second game once a point has been scored.
        midlet.canvas.GAME_END_TIME = System.currentTimeMillis();
        waitFor("the scores", () -> midlet.canvas.REMOTE_SCORE == 1000 && midlet.Sendercycle.scoreInfoReceived, 30000);
        opponent.polling = false;
        assertEquals(14, midlet.canvas.GameState);
        // The opponent received the MIDlet's score, the MIDlet received 1000, and the MIDlet's
        // score is stored at Scores[5] under BAA.
        assertEquals(midlet.canvas.INT_SCORE, opponent.midletScore);
        assertEquals(midlet.canvas.INT_SCORE, midlet.Scores[5]);
        assertEquals("BAA", midlet.HighScoreNames[5]);
        command("QUIT");
        waitFor("the menu", () -> midlet.canvas.GameState == 0);
        menu(1);
        waitFor("ENTER NAME", () -> midlet.canvas.GameState == 12);
        // The name entered earlier is offered again on the next name entry.
        assertEquals("BAA", midlet.canvas.PLAYER_NAME[0]);
        command("CONTINUE");
        command("QUIT");
    }

    @Test
    public void bAnOpponentThatQuitsIsShownAsDisconnected() throws Exception {
        lobbyUp();
        connect(Canvas.UP);
        Opponent opponent = new Opponent("CCC");
        opponent.play(0);
        waitFor("the game", () -> midlet.canvas.GameState == 2);
        // Once polling stops, the MIDlet is expected to reach state 14 within 30 seconds with
        // opponent_disconnected set.
        opponent.polling = false;
        waitFor("the opponent's leave", () -> midlet.canvas.GameState == 14, 30000);
        assertTrue(midlet.Sendercycle.opponent_disconnected);
        command("QUIT");
    }

    @Test
    public void cWithNoOpponentIn30SecondsTheSearchEnds() throws Exception {
        lobbyUp();
        connect(Canvas.UP);
        // With no Opponent created, the MIDlet waits in connectionState 0 until the search gives
        // up with noOpponent set.
        waitFor("LOOKING FOR OPPONENT", () -> midlet.con.connectionState == 0);
        waitFor("OPPONENT NOT FOUND", () -> midlet.con.disconnected, 40000);
        assertTrue(midlet.con.noOpponent);
        key(Canvas.KEY_NUM5);
        assertTrue(midlet.canvas.GameState == 0 || midlet.canvas.GameState == 8); // the menu or its legend
    }

    @Test
    public void dWithNoServerAKeyReturnsToTheMenu() throws Exception {
        // Stopping the shared lobby leaves nothing listening on the port; noOpponent stays false,
        // which sets this case apart from the search timeout.
        stopLobby();
        lobby = null;
        connect(Canvas.UP);
        waitFor("UNABLE TO CONNECT", () -> midlet.con.disconnected);
        assertTrue(!midlet.con.noOpponent);
        key(Canvas.KEY_NUM5);
        assertEquals(0, midlet.canvas.GameState);
        assertEquals("SELECT EXIT", labels());
    }
}
