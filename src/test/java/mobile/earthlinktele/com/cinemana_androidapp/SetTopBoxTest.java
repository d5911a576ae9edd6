/*
 * Drives the app's set-top box features against BoxStub, which is started before each test and
 * stopped after it, with discovery using the WifiManager from BoxHost.loopbackWifi. Each test
 * works through real activities built by Robolectric and then polls with waitFor until the stub's
 * recorded commands, HTTP requests or cursor datagrams show the expected traffic. The tests cover
 * four flows: discovery, sending a video from its info page, the remote control screen and the air
 * mouse. The remote test also checks that the volume and subtitle size saved in PrefsManager come
 * back on a fresh remote.
 */
package mobile.earthlinktele.com.cinemana_androidapp;

import static mobile.earthlinktele.com.cinemana_androidapp.BoxHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import boxstub.BoxStub;
import com.hss01248.notifyutil.NotifyUtil;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import mediastub.MediaServer;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.AirMouse;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.CBoxController;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.VideoInfoActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.CBoxClient;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.DiscoveryClient;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.DiscoveryServerInfo;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WServices;
import org.belrivik.cinemana.player.Quality;
import org.belrivik.cinemana.player.VideoFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The set-top box jobs against the box stand-in (stubs/server/boxstub). */
@RunWith(RobolectricTestRunner.class)
public class SetTopBoxTest {
    /**
     * The Robolectric application, used for prefs, string lookups and system services in every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        // Discovery is handed this manager. Every test starts with a running box, and tests stop
        // it themselves to check the no-box paths.
        wifi = BoxHost.loopbackWifi();
        BoxStub.start();
    }

    @After
    public void tearDown() {
        // Also runs after tests that already stopped the box themselves.
        BoxStub.stop();
    }

    @Test
    public void discoveryFindsTheBoxAndNothingWithoutOne() {
        // Exactly one server must answer the box token, carrying the stub's name, the loopback
        // address and port 5500.
        List<DiscoveryServerInfo> found = DiscoveryClient.INSTANCE.findServer(wifi, DiscoveryClient.CBOX_TOKEN);
        assertEquals(1, found.size());
        assertEquals(BoxStub.NAME, found.get(0).getName());
        assertEquals("127.0.0.1", found.get(0).getIp());
        assertEquals(5500, found.get(0).getPort());

        // With the box gone the search still returns, but empty and only after waiting; the bounds
        // of at least 1900 ms and under 3000 ms pin that wait to about two seconds.
        BoxStub.stop();
        long start = System.currentTimeMillis();
        assertTrue(DiscoveryClient.INSTANCE.findServer(wifi, DiscoveryClient.CBOX_TOKEN).isEmpty());
        long took = System.currentTimeMillis() - start;
        assertTrue("took " + took, took >= 1900 && took < 3000);
    }

    @Test
    public void playIconSendsTheVideoToTheBox() throws Exception {
        // The device and the media server are prepared before the info page is built.
        Host.device();
        MediaServer.start();
        MediaServer.reset();
        // what the Home box row does once a box is found and its bind box is ticked
        NotifyUtil.init(app);
        // With the bind flag set, the play icon sends the video to the box instead of opening a
        // player, which is why no activity may start (checked below).
        PrefsManager.INSTANCE.setCBoxBind(app, true);
        Intent intent = new Intent(app, VideoInfoActivity.class)
                .putExtra(VideoInfoActivity.Companion.getS_VIDEO_MODEL_KEY(), BoxHost.movie105());
        VideoInfoActivity activity = Robolectric.buildActivity(VideoInfoActivity.class, intent).setup().get();
        View playIcon = activity.findViewById(R.id.startExoPlayer);
        // The play icon is enabled only after the page has finished loading, so clicking earlier
        // would do nothing.
        waitFor(playIcon::isEnabled, 10000);

        playIcon.performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending happens off the main thread, so the one notification is the signal that it
        // finished. By then the stub must hold "player#open#105", where 105 is the number of the
        // movie105 model.
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1, 8000);
        assertTrue(BoxStub.commands().contains("player#open#105"));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Echoes of Babylon", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.video_sent_to_cbox), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The icon stays enabled after sending, so the second click below reaches the same code
        // path.
        assertTrue(playIcon.isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // no box answers: the connection toast
        BoxStub.stop();
        // With the stub stopped the send fails, and the only result is the connection toast; the
        // notification count stays at 1.
        playIcon.performClick();
        waitFor(() -> app.getString(R.string.msg_ckeck_connection).equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void remoteDrivesTheBox() throws Exception {
        // Two qualities are inserted, 240p first; the remote still lists 720p before 240p (checked
        // below), so the order comes from the remote and not from insertion.
        VideoFile file = new VideoFile();   // as TranscodedFilesCallback fills it
        file.qualities.put(VideoFile.Resolution.RESOLUTION_240P, new Quality(VideoFile.Resolution.RESOLUTION_240P, "240p", "u240"));
        file.qualities.put(VideoFile.Resolution.RESOLUTION_720P, new Quality(VideoFile.Resolution.RESOLUTION_720P, "720p", "u720"));
        Intent intent = new Intent(app, CBoxController.class)
                .putExtra(CBoxController.Companion.getSVideoModel_key(), BoxHost.movie105())
                .putExtra(CBoxController.Companion.getSVideoFile_key(), file);
        CBoxController activity = Robolectric.buildActivity(CBoxController.class, intent).setup().get();
        View controls = activity.findViewById(R.id.controllersLL);
        waitFor(() -> controls.getVisibility() == View.VISIBLE, 8000);
        // The remote opens the video and then asks for its duration before it shows the controls,
        // and these must be its first two commands.
        assertEquals(Arrays.asList("player#open#105", "player#duration"), BoxStub.commands().subList(0, 2));

        // seek to the middle: the box moves there and the bar and clock follow its position
        SeekBar bar = activity.findViewById(R.id.videoSeekBar);
        // The comment above calls 500 the middle, so the bar runs to 1000. The box is told
        // 2700000, which is 500/1000 of a 5400000 ms (90 minute) duration, and the elapsed clock
        // should read 45:xx.
        drag(bar, 500);
        waitFor(() -> BoxStub.commands().contains("player#seek#2700000"), 3000);
        // Advances the main looper by 5 s so the remote's timed work runs on the main thread; the
        // bar must then sit between 500 and 504, following the box's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        TextView elapsed = activity.findViewById(R.id.elapsedTime);
        waitFor(() -> elapsed.getText().toString().startsWith("45:"), 15000);
        assertTrue("bar at " + bar.getProgress(), bar.getProgress() >= 500 && bar.getProgress() < 505);
        assertEquals(View.VISIBLE, controls.getVisibility());

        ViewGroup qualities = activity.findViewById(R.id.qualityTextLL);
        assertEquals(2, qualities.getChildCount());
        assertEquals("720p", ((TextView) qualities.getChildAt(0)).getText().toString());
        assertEquals("240p", ((TextView) qualities.getChildAt(1)).getText().toString());
        // Clicks the 720p entry, then play/pause twice (sent as pause and then play), forward and
        // backward. Volume progress 7 is sent as 0.7, and subtitle progress 10 is sent as 35.
        qualities.getChildAt(0).performClick();
        activity.findViewById(R.id.playPauseButton).performClick();
        activity.findViewById(R.id.playPauseButton).performClick();
        activity.findViewById(R.id.forwardButton).performClick();
        activity.findViewById(R.id.backwardButton).performClick();
        drag(activity.findViewById(R.id.soundSeekBar), 7);
        drag(activity.findViewById(R.id.subtitleSeekBar), 10);
        waitFor(() -> BoxStub.commands().containsAll(Arrays.asList("player#pause", "player#play", "player#forward",
                "player#backward", "player#volume#0.7", "player#subtitle#35", "player#quality#720p")), 3000);
        // Volume is saved as the bar's progress (7), but the subtitle size is saved as the value
        // sent to the box (35), not as the bar's 10.
        assertEquals(7, PrefsManager.INSTANCE.getLastSelectedVolume(app));
        assertEquals(35, PrefsManager.INSTANCE.getLastSelectedSubtitleSizeCBox(app));

        // Stop both sends the close command and finishes the remote.
        activity.findViewById(R.id.stopButton).performClick();
        waitFor(() -> BoxStub.commands().contains("player#close"), 3000);
        assertTrue(activity.isFinishing());

        // the saved volume and subtitle size come back on the next remote
        CBoxController next = Robolectric.buildActivity(CBoxController.class).setup().get();
        assertEquals(7, ((SeekBar) next.findViewById(R.id.soundSeekBar)).getProgress());
        assertEquals(10, ((SeekBar) next.findViewById(R.id.subtitleSeekBar)).getProgress());
        assertEquals("35", ((TextView) next.findViewById(R.id.subtitleSizeValue)).getText().toString());
    }

    @Test
    public void airMouseTurnsTheCursorOnAndMovesIt() throws Exception {
        Host.device();
        new WServices(app);                                         // the shared client the app's screens build first
        CBoxClient.Companion.instance(app).setCBoxIP("127.0.0.1"); // as Home does with the box it found
        AirMouse activity = Robolectric.buildActivity(AirMouse.class).setup().get();
        // On start, AirMouse asks the box for its screen size; it is ready once the width matches
        // the stub. By then the only HTTP request must be the cursor-on GET.
        waitFor(() -> activity.getScreenWidth$cinemana_androidapp() == BoxStub.SCREEN_WIDTH, 8000);
        assertEquals(BoxStub.SCREEN_HEIGHT, activity.getScreenHeight$cinemana_androidapp());
        assertEquals(Arrays.asList("GET /?cursor-on=true&"), BoxStub.requests());

        View pad = activity.findViewById(R.id.touch_pad);
        long now = SystemClock.uptimeMillis();
        // A touch at (100, 50) in the pad's own coordinates. On a 480×270 pad, for example, the
        // expected position would be 100·1920/480 = 400 and 50·1080/270 = 200, giving "400#200",
        // with fractions cut off by the int cast.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 50f, 0));
        // the pad's own coordinates, scaled to the box's screen
        String position = (int) (100f * 1920 / pad.getWidth()) + "#" + (int) (50f * 1080 / pad.getHeight());
        activity.findViewById(R.id.click_button).performClick();
        // containsAll checks only that the "x#y" entry, the scaled position and a click all
        // arrived, not their order.
        waitFor(() -> BoxStub.cursor().containsAll(Arrays.asList("x#y", position, "click")), 3000);

        // each datagram's socket is closed once it is sent
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) activity.findViewById(R.id.click_button).performClick();
        // The first click plus fifty more makes 51. Descriptor growth must stay under 25, so
        // sockets cannot pile up one per click.
        waitFor(() -> Collections.frequency(BoxStub.cursor(), "click") == 51, 3000);
        assertTrue(new File("/proc/self/fd").list().length < open + 25);
    }

    /**
     * Replays a user drag: start tracking, the new progress, then stop tracking, so code that acts
     * when tracking stops sees the final progress.
     */
    private static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }
}
