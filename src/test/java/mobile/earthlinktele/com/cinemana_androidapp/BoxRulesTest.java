package mobile.earthlinktele.com.cinemana_androidapp;

import static mobile.earthlinktele.com.cinemana_androidapp.BoxHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import boxstub.BoxStub;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.CBoxController;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.CBoxClient;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.CBoxUDPClient;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.DiscoveryClient;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.DiscoveryServerInfo;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.Utils;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WServices;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.belrivik.cinemana.player.VideoFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the box jobs rest on: command strings, reply parsing, the broadcast address, stringForTime. */
@RunWith(RobolectricTestRunner.class)
public class BoxRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The loopback WifiManager from setUp, passed to discovery and to the cursor sender.
     */
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        wifi = BoxHost.loopbackWifi();
    }

    @Test
    public void boxClientsSendTheirCommandStrings() throws Exception {
        BoxStub.start();
        try {
            VideoModel model = new VideoModel();
            model.setNb("42");
            CBoxUDPClient udp = CBoxUDPClient.Companion.instance(app);
            udp.open(model);
            udp.seek(1500);
            udp.subtitle(35);
            udp.volume(0.5f);
            udp.quality("480p");
            udp.play();
            udp.pause();
            udp.forward();
            udp.backward();
            udp.close();
            // The stub's record is checked as a set, so the order the commands arrive in is not
            // asserted; the wait gives the UDP sends up to 3 s.
            waitFor(() -> BoxStub.commands().containsAll(Arrays.asList("player#open#42", "player#seek#1500",
                    "player#subtitle#35", "player#volume#0.5", "player#quality#480p", "player#play", "player#pause",
                    "player#forward", "player#backward", "player#close")), 3000);

            Host.device();
            new WServices(app);
            CBoxClient http = CBoxClient.Companion.instance(app);
            http.setCBoxIP("127.0.0.1");
            // The HTTP address is the box IP on port 5500, and the true form adds the /? that
            // query commands are appended to.
            assertEquals("http://127.0.0.1:5500/?", http.getCBoxAddress(true));
            assertEquals("http://127.0.0.1:5500", http.getCBoxAddress(false));
            Callback ignore = new Callback() {
                public void onFailure(Call call, IOException e) {
                }

                public void onResponse(Call call, Response response) {
                    response.close();
                }
            };
            http.seek(1500, ignore);
            http.playPause(ignore);
            http.volume("0.5", ignore);
            // Cursor positions go over UDP. The stub is expected to record an x#y line and the
            // point as 12#40, with the fractions of 12.7 and 40.2 dropped.
            http.sendMousePosition(12.7f, 40.2f, wifi);
            // Seek and volume go out as JSON POST bodies with string values, and play-pause as a
            // GET query.
            waitFor(() -> BoxStub.requests().containsAll(Arrays.asList("POST {\"control_seek_position\":\"1500\"}",
                    "GET /?play-pause=&", "POST {\"volume\":\"0.5\"}"))
                    && BoxStub.cursor().containsAll(Arrays.asList("x#y", "12#40")), 3000);
        } finally {
            // The stub is stopped even when a wait fails, so it does not outlive this test.
            BoxStub.stop();
        }
    }

    @Test
    public void boxClientsParseReplies() throws Exception {
        AtomicReference<String> reply = new AtomicReference<>("none");
        try (ScriptedBox box = new ScriptedBox(command -> {
            if (command.startsWith("discovery#"))   // malformed first, then one good, then a second from the same sender
                return Arrays.asList("discovery#Bad", "discovery#Box-2#port", "discovery#Box-3#5501\n", "discovery#Box-4#5502");
            // The blank first reply must be skipped, so time hands the callback the second reply
            // without its newline.
            if (command.equals("player#time")) return Arrays.asList("  \n", "player#time#77\n");
            if (command.startsWith("player#open#")) return Collections.singletonList(command);
            return Collections.emptyList();
        })) {
            // Only Box-3 on port 5501 is kept. Bad has no port, Box-2's port is not a number, the
            // trailing newline after 5501 is stripped, and Box-4 comes from the same sender as
            // Box-3.
            List<DiscoveryServerInfo> found = DiscoveryClient.INSTANCE.findServer(wifi, DiscoveryClient.CBOX_TOKEN);
            assertEquals(1, found.size());
            assertEquals("Box-3", found.get(0).getName());
            assertEquals(5501, found.get(0).getPort());

            CBoxUDPClient udp = CBoxUDPClient.Companion.instance(app);
            udp.time(1000, data -> reply.set(data));
            waitFor(() -> !"none".equals(reply.get()), 3000);
            assertEquals("player#time#77", reply.get());

            reply.set("none");
            long start = System.currentTimeMillis();
            udp.duration(1000, data -> reply.set(data));   // no answer
            waitFor(() -> !"none".equals(reply.get()), 3000);
            // With no reply the callback gets null, and not before the 1000 ms timeout has passed.
            assertNull(reply.get());
            assertTrue(System.currentTimeMillis() - start >= 1000);

            // overlapping requests each read their own reply: close waits unanswered while open is answered
            AtomicReference<String> closed = new AtomicReference<>("none");
            udp.close(1000, data -> closed.set(data));
            // The 200 ms pause makes sure close is already waiting when open is sent.
            Thread.sleep(200);
            reply.set("none");
            VideoModel model = new VideoModel();
            model.setNb("42");
            udp.open(model, 1000, data -> reply.set(data));
            waitFor(() -> !"none".equals(closed.get()) && !"none".equals(reply.get()), 3000);
            assertEquals("player#open#42", reply.get());
            assertNull(closed.get());
        }
    }

    @Test
    public void controllerTakesOnlyAPlausibleDuration() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Durations are in ms: 0, then 60,000,000 (1,000 minutes), then 7,200,000 (2 hours).
        List<String> durations = Arrays.asList("player#duration#0", "player#duration#60000000", "player#duration#7200000");
        try (ScriptedBox box = new ScriptedBox(command -> {
            if (command.startsWith("player#open#")) return Collections.singletonList(command);
            // Each duration request takes the next answer, and from the third request on the
            // 2-hour answer repeats.
            if (command.equals("player#duration")) return Collections.singletonList(durations.get(Math.min(asked.getAndIncrement(), 2)));
            if (command.equals("player#time")) return Collections.singletonList("player#time#0");
            return Collections.emptyList();
        })) {
            Intent intent = new Intent(app, CBoxController.class)
                    .putExtra(CBoxController.Companion.getSVideoModel_key(), BoxHost.movie105())
                    .putExtra(CBoxController.Companion.getSVideoFile_key(), new VideoFile());
            CBoxController activity = Robolectric.buildActivity(CBoxController.class, intent).setup().get();
            View controls = activity.findViewById(R.id.controllersLL);
            waitFor(() -> controls.getVisibility() == View.VISIBLE, 10000);
            // The controls may show only after exactly three duration requests, which means the
            // first two answers were turned down.
            assertEquals(3, asked.get());
            activity.findViewById(R.id.stopButton).performClick();
        }
    }

    @Test
    public void broadcastAddressFromDhcp() throws Exception {
        // DhcpInfo keeps addresses as little-endian ints
        assertEquals("127.255.255.255", Utils.INSTANCE.getBroadcastAddress(BoxHost.wifi(0x0100007F, 0x000000FF)).getHostAddress());
        assertEquals("127.1.255.255", Utils.INSTANCE.getBroadcastAddress(BoxHost.wifi(0x0302017F, 0x0000FFFF)).getHostAddress());
        assertEquals("192.0.2.255", Utils.INSTANCE.getBroadcastAddress(BoxHost.wifi(0x0A0200C0, 0x00FFFFFF)).getHostAddress());
        // An all-ones mask leaves no host bits, so the broadcast address is the address itself.
        assertEquals("192.0.2.10", Utils.INSTANCE.getBroadcastAddress(BoxHost.wifi(0x0A0200C0, 0xFFFFFFFF)).getHostAddress());
    }

    @Test
    public void stringForTimeFormats() {
        CBoxController controller = Robolectric.buildActivity(CBoxController.class).setup().get();
        assertEquals("00:00", controller.stringForTime(0));
        // Milliseconds are cut to whole seconds, so 59999 shows 00:59, not 01:00.
        assertEquals("00:59", controller.stringForTime(59999));
        assertEquals("01:05", controller.stringForTime(65000));
        assertEquals("59:59", controller.stringForTime(3599999));
        // Hours appear only from one hour up and are not padded: 3725000 ms is 3725 s, or 1 h 2
        // min 5 s, shown as 1:02:05.
        assertEquals("1:02:05", controller.stringForTime(3725000));
        assertEquals("10:00:00", controller.stringForTime(36000000));
    }

    /** A box on UDP 5500 that answers each loopback datagram with the replies its script gives. */
    private static final class ScriptedBox implements AutoCloseable {
        /**
         * The box's UDP port is bound as the object is created, so a second ScriptedBox, or
         * anything else already on that port, makes construction throw.
         */
        private final DatagramSocket socket = new DatagramSocket(DiscoveryClient.CBOX_UDP_PORT);

        ScriptedBox(Function<String, List<String>> script) throws IOException {
            Thread t = new Thread(() -> {
                // One 512-byte buffer is reused for every receive; a longer datagram is cut to 512
                // bytes.
                byte[] buffer = new byte[512];
                while (!socket.isClosed()) {
                    // When close shuts the socket, the blocked receive throws, and the loop ends
                    // on its next check.
                    try {
                        DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                        socket.receive(p);
                        // Only loopback senders get replies.
                        if (!p.getAddress().isLoopbackAddress()) continue;
                        // Each reply goes back as its own datagram to the sender's address and
                        // port, in list order; an empty list sends nothing.
                        for (String r : script.apply(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8))) {
                            byte[] data = r.getBytes(StandardCharsets.UTF_8);
                            socket.send(new DatagramPacket(data, data.length, p.getSocketAddress()));
                        }
                    } catch (IOException e) {
                        // closed
                    }
                }
            });
            // A daemon thread, so one left blocked in receive cannot keep the JVM alive.
            t.setDaemon(true);
            t.start();
        }

        /**
         * Closing the socket also wakes the blocked receive, so the thread stops.
         */
        public void close() {
            socket.close();
        }
    }
}
