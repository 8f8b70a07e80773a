/*
 * Works the HIGH SCORES list of one shared MIDlet through the local board, score upload and the
 * global tables. The tests run in name order and share the MIDlet and its record stores. The first
 * test runs with no lobby. The second test starts the lobby from stubs/ and uploads scores, and
 * the third test reads those scores back through a relay socket that splits each answer and can
 * strip its Content-Length.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** HIGH SCORES: the local board, UPLOAD scores and GLOBAL highscores from the stand-in lobby. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HighScoreOptionsTest extends MidletHost {

    /**
     * The upload test starts this process and later tests keep using it; it is destroyed once,
     * after all the tests.
     */
    static Process lobby;

    @BeforeClass
    public static void startMidlet() {
        startAtMenu(JAD);
    }

    @AfterClass
    public static void stopLobby() {
        lobby.destroy();
    }

    /**
     * Checks the title before returning, so that a wrong screen fails here rather than at a later
     * select.
     */
    static List highScores() {
        menu(3);
        assertEquals("High Score Options", current().getTitle());
        return (List) current();
    }

    /**
     * Stands between the MIDlet and the lobby on 127.0.0.1:port: one request a connection, and
     * each answer comes in two parts 300 ms apart, without its length where asked.
     */
    static ServerSocket relay(int port, boolean withLength) throws Exception {
        // Port 0 lets the system pick a free port, which the caller reads back with getLocalPort.
        ServerSocket relay = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (!relay.isClosed()) {
                try (Socket client = relay.accept(); Socket lobby = new Socket("127.0.0.1", port)) {
                    byte[][] request = message(client.getInputStream());
                    lobby.getOutputStream().write(request[0]);
                    lobby.getOutputStream().write(request[1]);
                    byte[][] answer = message(lobby.getInputStream());
                    // With withLength false, the Content-Length line is removed, so the MIDlet
                    // must read the body until the connection closes; Connection: close is added
                    // before the blank line that ends the head.
                    String head = new String(answer[0]).replaceAll("(?i)(content-length: \\d+\r\n)", withLength ? "$1" : "");
                    OutputStream out = client.getOutputStream();
                    out.write(head.replace("\r\n\r\n", "\r\nConnection: close\r\n\r\n").getBytes());
                    // At most eight body bytes go first and the rest follow 300 ms later, so a
                    // reader that takes a single read as the whole body gets a short table.
                    int first = Math.min(8, answer[1].length);
                    out.write(answer[1], 0, first);
                    out.flush();
                    pause(300);
                    out.write(answer[1], first, answer[1].length - first);
                } catch (Exception e) {
                    // the relay was closed
                }
            }
        }).start();
        return relay;
    }

    /** An HTTP message: its head up to the blank line, and as much body as its Content-Length gives. */
    static byte[][] message(InputStream in) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // Reads one byte at a time so that nothing past the blank line is consumed; a stream that
        // ends first throws EOFException.
        while (!head.toString().endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) {
                throw new java.io.EOFException();
            }
            head.write(b);
        }
        java.util.regex.Matcher length = java.util.regex.Pattern.compile("(?i)content-length: (\\d+)").matcher(head.toString());
        // With no Content-Length header, the body is taken as empty.
        byte[] body = new byte[length.find() ? Integer.parseInt(length.group(1)) : 0];
        new DataInputStream(in).readFully(body);
        return new byte[][] {head.toByteArray(), body};
    }

    /** Marks the fifth single-player entry and the fifth 45-second entry for upload. */
    static void mark() {
        midlet.Scores[4] = 77;
        midlet.HighScoreNames[4] = "ABC";
        midlet.intUPLOAD[4] = 1;
        midlet.Scores[9] = 55;
        midlet.HighScoreNames[9] = "XYZ";
        midlet.intUPLOAD[9] = 1;
    }

    /** GLOBAL highscores, game length and type chosen by as many selects, then VIEW. */
    static String view(int lengthSelects, int typeSelects) {
        // On the options list, item 1 opens the global screen, where item 0 steps the length, item
        // 1 steps the type and item 2 is VIEW. For example, view(1, 2) gives 00:45 and goes from
        // GLOBAL LEADERS through PERSONAL BEST to PERSONAL SCORES.
        highScores();
        select(1);
        for (int i = 0; i < lengthSelects; i++) {
            select(0);
        }
        for (int i = 0; i < typeSelects; i++) {
            select(1);
        }
        select(2);
        String shown = text();
        command("BACK");
        return shown;
    }

    @Test
    public void aWithTheLobbyDown() {
        // With no lobby, the local board opens, an upload with nothing marked says so, and an
        // upload of marked entries fails but keeps their marks.
        highScores();
        select(0);
        assertEquals("HIGHSCORES", current().getTitle());
        command("BACK");

        highScores();
        select(2);
        assertEquals("Sorry, there are no new scores to be uploaded.", text());
        command("BACK");

        mark();
        highScores();
        select(2);
        assertEquals("upload failed. please try again later.", text());
        command("BACK");
        assertEquals(1, midlet.intUPLOAD[4]);

        assertEquals("Failed connecting to Lobby. please try again later.", view(0, 0));
    }

    @Test
    public void bUploadThenViewTheGlobalTables() throws Exception {
        lobby = lobby();
        mark();
        highScores();
        select(2);
        assertTrue(text().startsWith("upload successful."));
        command("BACK");
        // A successful upload clears the marks in the UPLOAD record store.
        assertEquals("0", Recorder.LoadRecordset("UPLOAD", 20)[4]);
        assertEquals("0", Recorder.LoadRecordset("UPLOAD", 20)[9]);

        String leaders = view(0, 0);
        assertTrue(leaders, leaders.startsWith("Single Player \nABC 77"));
        assertTrue(view(1, 2).startsWith("45 Seconds game \nXYZ 55"));
        // The 90 Seconds table holds no scores, so only the heading and padding spaces are shown.
        assertTrue(view(2, 0).startsWith("90 Seconds game \n   "));

        // the screen's choices, and BACK a screen at a time
        List options = highScores();
        select(1);
        assertEquals("Game Length : Single Player", options.getString(0));
        assertEquals("Type : GLOBAL LEADERS", options.getString(1));
        select(0);
        select(1);
        assertEquals("Game Length : 00:45", options.getString(0));
        assertEquals("Type : PERSONAL BEST", options.getString(1));
        select(1);
        assertEquals("Type : PERSONAL SCORES", options.getString(1));
        command("BACK");
        assertEquals("LOCAL highscores", options.getString(0));
        command("BACK");
        assertTrue(current() == midlet.canvas);
    }

    @Test
    public void cTheTablesComeWholeInPartsAndWithoutALength() throws Exception {
        // portnum is a private field, so it is set through reflection to make the MIDlet connect
        // to the relay.
        java.lang.reflect.Field port = MeteorStorm.class.getDeclaredField("portnum");
        port.setAccessible(true);
        // Runs once with Content-Length and once without it; each pass gets its own relay, which
        // is closed after the view so that its accept loop ends.
        for (boolean withLength : new boolean[] {true, false}) {
            ServerSocket relay = relay(lobbyPort(), withLength);
            port.setInt(midlet, relay.getLocalPort());
            String leaders = view(0, 0);
            relay.close();
            assertTrue(leaders, leaders.startsWith("Single Player \nABC 77"));
        }
    }
}
