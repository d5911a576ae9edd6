package mobile.earthlinktele.com.cinemana_androidapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.util.function.BooleanSupplier;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.CBoxClient;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.CBoxUDPClient;
import org.robolectric.RuntimeEnvironment;

/** The host's part for the box: a Wi-Fi on loopback and, as in a fresh app process, no box clients yet. */
public final class BoxHost {
    private BoxHost() {
    }

    /** Wi-Fi at 127.0.0.1 / 255.0.0.0 (little-endian ints, as Android keeps them): broadcasts go to 127.255.255.255. */
    public static WifiManager loopbackWifi() throws Exception {
        WifiManager wm = wifi(0x0100007F, 0x000000FF);
        // the box clients are app-wide singletons: start each test as a fresh process would
        Field f = CBoxUDPClient.class.getDeclaredField("instance");
        f.setAccessible(true);
        CBoxUDPClient old = (CBoxUDPClient) f.get(null);
        if (old != null) ((DatagramSocket) old.getClientSocket$cinemana_androidapp()).close();
        f.set(null, null);
        CBoxClient.Companion.setInstance(null);
        return wm;
    }

    public static WifiManager wifi(int ip, int mask) {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = ip;
        dhcp.netmask = mask;
        shadowOf(wm).setDhcpInfo(dhcp);
        return wm;
    }

    public static VideoModel movie105() {
        VideoModel m = new VideoModel();
        m.setNb("105");
        m.setKind("1");
        m.setEnTitle("Echoes of Babylon");
        m.setArTitle("أصداء بابل");
        m.setImgObjUrl("http://media.example/images/105.png");
        m.setImgThumbObjUrl("http://media.example/images/105.png");
        m.setImgMediumThumbObjUrl("http://media.example/images/105.png");
        return m;
    }

    /** Runs the main looper until the condition holds, failing after timeoutMs. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met in " + timeoutMs + " ms");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
