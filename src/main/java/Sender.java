/*
 * Polls a gateway over HTTP on its own thread, opening a fresh POST connection every WAIT_TIME
 * milliseconds until connection reaches 3. Each round resumes the session with gasSecret. It then
 * sends either a one-time subscribe to the opponent's client or, once GAMEOVER is set, the local
 * score exactly once. It reads the reply, which pollBuffer consumes message by message while
 * updating public flags such as FINAL, scoreInfoRemote and opponent_disconnected. Setting
 * DisconnectMe makes the next round send a disconnect instead of reading. After game over the loop
 * also disconnects once both scores have crossed, or after 30 seconds; GAMEOVER itself is never
 * set inside this class.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class Sender extends Thread {

    static byte counter = (byte) 0;
    static Integer rec;
    private String scoreMessage = "";
    private final int WAIT_TIME = 3000;
    private byte[] inbuffer;
    private HttpConnection mgwConnection;
    private InputStream mgwInputStream;
    private OutputStream mgwOutputStream;
    String mgwUrl;
    byte[] gasSecret;
    private long timeStart = 0;
    private long timeElapse = 0;
    public boolean noScore = false;
    private boolean SubscribeClient = true;
    /**
     * Holds the count of unparsed bytes in inbuffer; pollBuffer reads and shrinks this count
     * instead of using the array's length.
     */
    int length;
    /**
     * Connection state: 1 and 2 keep the run loop going and 3 ends it. It starts at 1, becomes 2
     * on the timeout and becomes 3 on a disconnect or an error.
     */
    int connection = 1;
    public int scoreInfo = 0;
    public int scoreInfoRemote = 0;
    public boolean scoreInfoReceived = false;
    public boolean disconnected = false;
    public boolean opponent_disconnected = false;
    public boolean DisconnectMe = false;
    public boolean GAMEOVER = false;
    public boolean FINAL = false;
    public boolean FINALSEND = false;
    public MeteorStorm parent;

    public Sender(String mgwUrl, byte[] gasSecret, MeteorStorm mS) {
        this.parent = mS;
        this.gasSecret = gasSecret;
        this.mgwUrl = mgwUrl;
    }

    public void run() {
        timeStart = System.currentTimeMillis();
        while (connection == 1 || connection == 2) {
            timeElapse = System.currentTimeMillis() - timeStart;
            // timeStart is reset after every round until GAMEOVER, so this limit can only fire 30
            // seconds after game over, and it then forces a disconnect within this same round.
            if (timeElapse > 30000) {
                noScore = true;
                connection = 2;
                DisconnectMe = true;
            }
            try {
                mgwConnection = (HttpConnection) Connector.open(mgwUrl);
                mgwConnection.setRequestMethod(HttpConnection.POST);
                mgwOutputStream = mgwConnection.openOutputStream();

                // Every request starts with the resume message, because each round uses a new
                // connection.
                mgwOutputStream.write(Messages.resumeConnection(gasSecret));

                if (SubscribeClient) {
                    System.out.println("sending subscribe to client request");
                    // If pA's first ID byte equals the local one, pB is the opponent, otherwise pA
                    // is; only the first byte is compared.
                    if (parent.con.pA.gasClientID[0] == parent.con.localID[0]) {
                        mgwOutputStream.write(Messages.getClientSubscribe(parent.con.pB.gasClientID));
                    } else {
                        mgwOutputStream.write(Messages.getClientSubscribe(parent.con.pA.gasClientID));
                    }
                    SubscribeClient = false;
                } else if (GAMEOVER & !FINALSEND) {
                    FINALSEND = true;
                    scoreInfo = parent.canvas.INT_SCORE;
                    System.out.println("sending score");
                    mgwOutputStream.write(Messages.sendStreamObjectInt(sendInt()));
                    scoreInfo = 0;
                }

                if (!DisconnectMe) {
                    mgwInputStream = mgwConnection.openInputStream();
                    inbuffer = Connection.readResponse(mgwConnection, mgwInputStream);
                    length = inbuffer.length;
                    if (length > 0) {
                        while(length > 0){
                            System.out.println("length : " + length);
                            int before = length;
                            inbuffer = pollBuffer(inbuffer);
                            // Parsing stops when the buffer had fewer than two bytes (null) or a
                            // call consumed nothing, which is how unhandled messages end this loop
                            // instead of spinning.
                            if (inbuffer == null || length >= before) {
                                length = 0;
                            }
                        }
                    }
                } else {
                    // A disconnecting round sends disconnectMe and skips reading the reply;
                    // connection 3 then ends the loop after the sleep.
                    connection = 3;
                    mgwOutputStream.write(Messages.disconnectMe());
                    mgwOutputStream.flush();
                    System.out.println("disconnect me");
                }

                if (!GAMEOVER) {
                    timeStart = System.currentTimeMillis();
                }

            } catch (Exception e) {
                // Any I/O failure ends the loop and is reported to callers through disconnected.
                disconnected = true;
                connection = 3;
                System.out.println("Error in sender run! : " + e);
            } finally {
                try {
                    // A disconnecting round opens no input stream, so only the output stream and
                    // the connection are closed.
                    if (DisconnectMe) {
                        if (mgwOutputStream != null) {
                            mgwOutputStream.close();
                        }
                        if (mgwConnection != null) {
                            mgwConnection.close();
                        }
                    } else {
                        if (mgwOutputStream != null) {
                            mgwOutputStream.close();
                        }
                        if (mgwInputStream != null) {
                            mgwInputStream.close();
                        }
                        if (mgwConnection != null) {
                            mgwConnection.close();
                        }
                    }
                } catch (Exception e) {
                    disconnected = true;
                    connection = 3;
                    System.err.println("Error in sender run close: " + e);
                    // A failure while closing ends the thread at once, skipping the sleep.
                    return;
                }
            }
            try {
                Thread.sleep(WAIT_TIME);
                // FINAL means the opponent's score has arrived and FINALSEND means ours was sent.
                // With both set, one more connection sends the disconnect, and connection 3 ends
                // the loop.
                if (FINAL && FINALSEND) {
                    mgwConnection = (HttpConnection) Connector.open(mgwUrl);
                    mgwConnection.setRequestMethod(HttpConnection.POST);
                    mgwOutputStream = mgwConnection.openOutputStream();
                    mgwOutputStream.write(Messages.resumeConnection(gasSecret));
                    connection = 3;
                    mgwOutputStream.write(Messages.disconnectMe());
                    mgwOutputStream.flush();
                    mgwOutputStream.close();
                    mgwConnection.close();
                    DisconnectMe = true;
                    System.out.println("closed");
                }
            } catch (Exception e) {
                System.err.println("Sleep error!");
            }
        }
    }

    public int byteToInt(byte b) {
        // Masks off sign extension so bytes read as 0 to 255: (byte) 0x8A, which is -118, becomes
        // 138, which the case 138 label needs.
        return b & 0xFF;
    }

    public byte[] sendInt() {
        System.out.println("Generating score info!");
        // Packs only the low 16 bits of the score, big-endian: 1234 (0x04D2) becomes {0x04, 0xD2},
        // and any higher bits are dropped.
        byte[] attributes = new byte[2];
        attributes[1] = (byte) (scoreInfo & 0xFF);
        attributes[0] = (byte) ((scoreInfo >>> 8) & 0xFF);
        return attributes;
    }

    public byte[] pollBuffer(byte[] pollBuffer) {

        int key1;
        int key2;

        try {
            // A buffer shorter than two bytes throws here and returns null, which the caller
            // treats as the end of parsing.
            key1 = byteToInt(pollBuffer[0]);
            key2 = byteToInt(pollBuffer[1]);

            System.out.println("" + key2);
        } catch (Exception e) {
            System.out.println("Buffer messed up!");
            return null;
        }

        if (length == 0) {
            return pollBuffer;
        }


        switch (key1) {
            case 65:
                switch (key2) {
                    case 32:
                        // Each message case first checks that length covers the message's fixed
                        // size; a short buffer sets length to 0 so the caller stops.
                        if (length < 8) {
                            length = 0;
                            return pollBuffer;
                        }
                        System.out.println("Clearing gwStreamObjectNotification");
                        System.out.println(pollBuffer[7]);
                        // Byte 7 holds the stream object type. Only type 2, the score, is
                        // consumed; any other type returns the buffer untouched, so parsing stops.
                        switch (pollBuffer[7]) {
                            case 2:
                                if (length < 10) {
                                    length = 0;
                                    return pollBuffer;
                                }
                                FINAL = true;
                                System.out.println("Received score info!");
                                byte[] tempBuffer = new byte[length - 10];
                                byte[] tempStats = new byte[2];
                                // The two score bytes go into the low half of a zeroed four-byte
                                // array so readInt decodes them as an unsigned big-endian value:
                                // 0x04, 0xD2 gives 1234, mirroring the packing in sendInt.
                                byte[] temp = new byte[4];
                                for (int i = 0; i < 2; i++) {
                                    tempStats[i] = pollBuffer[8 + i];
                                    System.out.println("tempStats[" + i + "]: " + tempStats[i]);
                                }
                                for (int i = 0; i < 4; i++) {
                                    temp[i] = 0;
                                }
                                temp[2] = tempStats[0];
                                temp[3] = tempStats[1];
                                try {
                                    ByteArrayInputStream bais = new ByteArrayInputStream(temp);
                                    DataInputStream in = new DataInputStream(bais);
                                    scoreInfoRemote = in.readInt();
                                    System.out.println("The converted number: " + scoreInfoRemote);
                                } catch (Exception exc) {
                                }
                                scoreInfoReceived = true;
                                // Copies the bytes after this 10-byte message into a new buffer,
                                // which becomes the input of the next pollBuffer call.
                                for (int i = 0; i < length - 10; i++) {
                                    tempBuffer[i] = pollBuffer[10 + i];
                                }
                                length = length - 10;
                                return tempBuffer;
                        }
                        break;
                    case 95:
                        if (length < 6) {
                            length = 0;
                            return pollBuffer;
                        }
                        System.out.println("Clearing gwClientDisconnectNotification");
                        byte[] tempBuffer = new byte[length - 6];
                        // The opponent has left, so connection 3 ends the run loop after the
                        // current round.
                        connection = 3;
                        opponent_disconnected = true;
                        for (int i = 0; i < length - 6; i++) {
                            tempBuffer[i] = pollBuffer[6 + i];
                        }
                        length = length - 6;
                        return tempBuffer;
                    case 138:
                        if (length < 7) {
                            length = 0;
                            return pollBuffer;
                        }
                        System.out.println("Clearing gwCommandConfirm");
                        // The 7-byte confirmation carries nothing used here and is only skipped.
                        byte[] tempBuffer1 = new byte[length - 7];
                        for (int i = 0; i < length - 7; i++) {
                            tempBuffer1[i] = pollBuffer[7 + i];
                        }
                        length = length - 7;
                        return tempBuffer1;
                    default:
                        break;
                }
                break;
            case 1:
                // Returned without consuming anything, so the caller's no-progress check ends
                // parsing.
                return pollBuffer;
            default:
                System.err.println("Unknown message in pollbuffer!");
                // An unknown message discards the rest of the reply by zeroing it and setting
                // length to 0.
                for (int i = 0; i < length; i++) {
                    pollBuffer[i] = 0;
                }
                length = 0;
                return pollBuffer;
        }
        return pollBuffer;
    }
}
