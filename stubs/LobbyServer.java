// Stand-in for the game's lobby server and its gateway, which are not part of this project and
// are not rebuilt here. It speaks only what Connection, Sender and Messages send and read, both
// roles at /TWP_REQ on one port of 127.0.0.1:
//   java stubs/LobbyServer.java PORT [SERVICE_MESSAGE]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LobbyServer {

    static final long SILENCE_MS = 10000;

    // a lobby session, made by a join and named by its token
    static class Session {
        int game;
        String name;
        String userId;
    }

    // a client connected to the gateway
    static class Client {
        Session session;
        byte[] id;
        Client opponent;
        boolean paired;
        long lastSeen;
        ByteArrayOutputStream queue = new ByteArrayOutputStream();
    }

    static class Score {
        int game;
        String name;
        String userId;
        int score;
    }

    final SecureRandom random = new SecureRandom();
    final int port;
    final String serviceMessage;
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Client> clients = new HashMap<>();
    final List<Score> scores = new ArrayList<>();
    int nextClientId = 1;

    LobbyServer(int port, String serviceMessage) {
        this.port = port;
        this.serviceMessage = serviceMessage;
    }

    public static void main(String[] args) throws Exception {
        LobbyServer lobby = new LobbyServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), lobby.port), 0);
        server.createContext("/TWP_REQ", lobby::handle);
        server.start();
        System.out.println("lobby and gateway on 127.0.0.1:" + args[0]);
    }

    void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        byte[] answer;
        synchronized (this) {
            dropSilentClients();
            answer = body.length < 2 ? new byte[0] : body[0] == 0x01 ? lobby(body) : gateway(body);
        }
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    byte[] lobby(byte[] m) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (m[1] & 0xff) {
            case 0x08: { // join
                Session s = new Session();
                s.game = m[12];
                s.userId = key(Arrays.copyOfRange(m, 20, 52));
                s.name = new String(m, 52, 3);
                byte[] token = new byte[16];
                random.nextBytes(token);
                sessions.put(key(token), s);
                if (serviceMessage != null) {
                    byte[] note = new byte[84];
                    note[0] = 0x01;
                    note[1] = (byte) 0xA0;
                    byte[] textBytes = serviceMessage.getBytes();
                    System.arraycopy(textBytes, 0, note, 4, Math.min(textBytes.length, 79));
                    out.write(note, 0, note.length);
                }
                byte[] confirm = new byte[50];
                confirm[0] = 0x01;
                confirm[1] = 0x0C;
                confirm[22] = 127;
                confirm[25] = 1;
                confirm[26] = (byte) port;
                confirm[27] = (byte) (port >> 8);
                byte[] globalId = new byte[6];
                random.nextBytes(globalId);
                System.arraycopy(globalId, 0, confirm, 28, 6);
                System.arraycopy(token, 0, confirm, 34, 16);
                out.write(confirm, 0, confirm.length);
                break;
            }
            case 0x50: { // score report
                Session s = sessions.get(key(Arrays.copyOfRange(m, 4, 20)));
                if (s != null) {
                    Score score = new Score();
                    score.game = s.game;
                    score.name = s.name;
                    score.userId = s.userId;
                    score.score = (m[20] & 0xff) | (m[21] & 0xff) << 8 | (m[22] & 0xff) << 16 | (m[23] & 0xff) << 24;
                    scores.add(score);
                }
                break;
            }
            case 0x54: { // high scores
                byte[] table = new byte[392];
                table[0] = 0x01;
                table[1] = 0x58;
                List<Score> rows = highScores(m[12], key(Arrays.copyOfRange(m, 20, 52)), m[52]);
                for (int i = 0; i < rows.size() && i < 6; i++) {
                    byte[] row = (rows.get(i).name + " " + rows.get(i).score).getBytes();
                    System.arraycopy(row, 0, table, 8 + i * 64, Math.min(row.length, 30));
                }
                out.write(table, 0, table.length);
                break;
            }
        }
        return out.toByteArray();
    }

    // 0 the user's own scores, 1 everyone's best, 2 the user's best; highest first
    List<Score> highScores(int game, String userId, int type) {
        List<Score> rows = new ArrayList<>();
        for (Score s : scores) {
            if (s.game == game && (type == 1 || s.userId.equals(userId))) {
                rows.add(s);
            }
        }
        rows.sort((a, b) -> b.score - a.score);
        if (type == 0) {
            return rows;
        }
        List<Score> best = new ArrayList<>();
        for (Score s : rows) {
            boolean seen = false;
            for (Score b : best) {
                seen |= b.name.equals(s.name) && b.userId.equals(s.userId);
            }
            if (!seen) {
                best.add(s);
            }
        }
        return type == 2 ? best.subList(0, Math.min(1, best.size())) : best;
    }

    byte[] gateway(byte[] m) {
        Client client = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at + 2 <= m.length && m[at] == 0x41) {
            switch (m[at + 1] & 0xff) {
                case 0x00: { // connect
                    Session s = sessions.get(key(Arrays.copyOfRange(m, at + 10, at + 26)));
                    if (s != null) {
                        client = new Client();
                        client.session = s;
                        client.id = new byte[] {(byte) nextClientId, 1};
                        nextClientId = nextClientId % 255 + 1;
                        client.lastSeen = System.currentTimeMillis();
                        clients.put(key(Arrays.copyOfRange(m, at + 10, at + 26)), client);
                        byte[] confirm = {0x41, 0x01, 0, 0, 0, 0, client.id[0], client.id[1]};
                        out.write(confirm, 0, confirm.length);
                    }
                    at += 26;
                    break;
                }
                case 0x04: // resume: the client's poll
                    client = clients.get(key(Arrays.copyOfRange(m, at + 4, at + 20)));
                    if (client != null) {
                        client.lastSeen = System.currentTimeMillis();
                        pair(client);
                    }
                    at += 20;
                    break;
                case 0x5C: // subscribe
                    if (client != null) {
                        client.queue.write(new byte[] {0x41, (byte) 0x8A, 0, 0, 0, 0, 0}, 0, 7);
                    }
                    at += 6;
                    break;
                case 0x1A: { // stream object
                    int size = (m[at + 4] & 0xff) << 8 | (m[at + 5] & 0xff);
                    if (client != null && client.opponent != null) {
                        byte[] note = new byte[8 + size];
                        note[0] = 0x41;
                        note[1] = 0x20;
                        note[4] = client.id[0];
                        note[5] = client.id[1];
                        note[6] = (byte) (size >> 8);
                        note[7] = (byte) size;
                        System.arraycopy(m, at + 6, note, 8, size);
                        client.opponent.queue.write(note, 0, note.length);
                    }
                    at += 6 + size;
                    break;
                }
                case 0x02: // disconnect me
                    if (client != null) {
                        drop(client);
                    }
                    at += 2;
                    break;
                default:
                    at = m.length;
            }
        }
        if (client != null && clients.containsValue(client)) {
            out.write(client.queue.toByteArray(), 0, client.queue.size());
            client.queue.reset();
        }
        return out.toByteArray();
    }

    // two connected clients that wait for the same game play each other
    void pair(Client client) {
        if (client.paired) {
            return;
        }
        for (Client other : clients.values()) {
            if (other != client && !other.paired && other.session.game == client.session.game) {
                client.paired = other.paired = true;
                client.opponent = other;
                other.opponent = client;
                byte[] members = new byte[150];
                members[0] = 0x41;
                members[1] = 0x61;
                System.arraycopy(other.id, 0, members, 6, 2);
                System.arraycopy(other.session.name.getBytes(), 0, members, 8, 3);
                System.arraycopy(client.id, 0, members, 24, 2);
                System.arraycopy(client.session.name.getBytes(), 0, members, 26, 3);
                client.queue.write(members, 0, 150);
                other.queue.write(members, 0, 150);
                return;
            }
        }
    }

    void dropSilentClients() {
        long now = System.currentTimeMillis();
        for (Client c : new ArrayList<>(clients.values())) {
            if (now - c.lastSeen > SILENCE_MS) {
                drop(c);
            }
        }
    }

    void drop(Client client) {
        clients.values().remove(client);
        if (client.opponent != null) {
            byte[] note = {0x41, 0x5F, 0, 0, client.id[0], client.id[1]};
            client.opponent.queue.write(note, 0, note.length);
            client.opponent.opponent = null;
        }
    }

    static String key(byte[] token) {
        return Arrays.toString(token);
    }
}
