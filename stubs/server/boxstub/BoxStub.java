// A small stand-in for the set-top box (CBox) the app drives, written for this app's box clients
// (DiscoveryClient, CBoxUDPClient, CBoxClient): only the commands and answers they use. It answers
// loopback senders only, and records what it received so tests can see commands reach it.
package boxstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * start() binds UDP 5500 on the wildcard address (the app broadcasts there: discovery and
 * player#... commands, answered unicast to the sender), HTTP on 127.0.0.1:5500 (CBoxClient's
 * commands; cursor-on answers the screen size) and UDP 127.0.0.1:5600 (cursor positions, clicks).
 * stop() frees the ports. The player has one open video of DURATION_MS whose position advances
 * while playing and is moved by seek.
 */
public final class BoxStub {
    public static final int PORT = 5500;
    public static final int CURSOR_PORT = 5600;
    public static final String TOKEN = "cinemana-cbox";
    public static final String NAME = "CBox-1";
    public static final long DURATION_MS = 5400000;
    public static final int SCREEN_WIDTH = 1920;
    public static final int SCREEN_HEIGHT = 1080;

    private static DatagramSocket udp;
    private static DatagramSocket cursor;
    private static HttpServer http;
    private static final List<String> commands = new ArrayList<>();
    private static final List<String> requests = new ArrayList<>();
    private static final List<String> cursorPackets = new ArrayList<>();

    private static String video;
    private static boolean playing;
    private static long position;
    private static long since;

    private BoxStub() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("box stand-in on UDP *:" + PORT + ", HTTP 127.0.0.1:" + PORT + ", UDP 127.0.0.1:" + CURSOR_PORT);
        Thread.currentThread().join();
    }

    public static synchronized void start() throws IOException {
        if (udp != null) return;
        commands.clear();
        requests.clear();
        cursorPackets.clear();
        video = null;
        playing = false;
        position = 0;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        udp = new DatagramSocket(PORT);
        cursor = new DatagramSocket(CURSOR_PORT, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, PORT), 10);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        listen(udp, true);
        listen(cursor, false);
    }

    public static synchronized void stop() {
        if (udp == null) return;
        udp.close();
        cursor.close();
        http.stop(0);
        udp = null;
        cursor = null;
        http = null;
    }

    /** UDP datagrams received on 5500, as sent. */
    public static List<String> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** HTTP requests received: "GET /?query" or "POST <body>". */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** UDP datagrams received on 5600, as sent. */
    public static List<String> cursor() {
        synchronized (cursorPackets) {
            return new ArrayList<>(cursorPackets);
        }
    }

    private static void listen(final DatagramSocket socket, final boolean commandPort) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[512];
                while (!socket.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(packet);
                        if (!packet.getAddress().isLoopbackAddress()) continue;
                        String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
                        if (!commandPort) {
                            synchronized (cursorPackets) {
                                cursorPackets.add(text);
                            }
                            continue;
                        }
                        synchronized (commands) {
                            commands.add(text);
                        }
                        String reply = answer(text);
                        if (reply != null) {
                            byte[] data = reply.getBytes(StandardCharsets.UTF_8);
                            socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
                        }
                    } catch (IOException e) {
                        if (!socket.isClosed()) e.printStackTrace();
                    }
                }
            }
        }, "box-stand-in-" + socket.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    /** The reply to one command, or null for the commands the box does not answer. */
    static synchronized String answer(String command) {
        String[] f = command.split("#");
        if (f[0].equals("discovery"))
            return f.length == 2 && f[1].equals(TOKEN) ? "discovery#" + NAME + "#" + PORT : null;
        if (!f[0].equals("player") || f.length < 2) return null;
        long now = System.currentTimeMillis();
        switch (f[1]) {
            case "open":
                video = f.length > 2 ? f[2] : "";
                position = 0;
                since = now;
                playing = true;
                return command;
            case "duration":
                return "player#duration#" + (video == null ? 0 : DURATION_MS);
            case "time":
                return "player#time#" + position(now);
            case "seek":
                position = Math.min(Long.parseLong(f[2]), DURATION_MS);
                since = now;
                return null;
            case "pause":
                position = position(now);
                playing = false;
                return null;
            case "play":
                since = now;
                playing = video != null;
                return null;
            case "close":
                video = null;
                playing = false;
                position = 0;
                return "player#close";
            default:
                return null;
        }
    }

    private static long position(long now) {
        return playing ? Math.min(position + now - since, DURATION_MS) : position;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String line;
        if ("POST".equals(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            line = "POST " + new String(body.toByteArray(), StandardCharsets.UTF_8);
        } else {
            line = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                    + "?" + exchange.getRequestURI().getRawQuery();
        }
        synchronized (requests) {
            requests.add(line);
        }
        String reply = line.contains("cursor-on=true")
                ? "{\"screen_width\":\"" + SCREEN_WIDTH + "\",\"screen_height\":\"" + SCREEN_HEIGHT + "\"}"
                : "{}";
        byte[] data = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
