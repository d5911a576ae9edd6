/*
 * Builds the subscriber check screen with every check route failing, waits until it gives up, and
 * then checks its end state: retry shown, spinner hidden, a connection toast, no subscriber flag
 * and nothing started.
 */
package mobile.earthlinktele.com.cinemana_androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import java.time.Duration;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The subscriber gate stays in force; the check routes resolve nowhere here. */
@RunWith(RobolectricTestRunner.class)
public class StartGateTest {

    @Test
    public void gateEndsOnRetryButtonAndToastOpeningNothing() throws Exception {
        EarthlinkCheckerActivity activity = Robolectric.buildActivity(EarthlinkCheckerActivity.class).setup().get();
        View retry = activity.findViewById(R.id.retryButton);
        // Advances the main looper 250 ms per step to get through the pauses between tries. It
        // sleeps 20 ms of real time so background requests can finish, and gives up after 10 s of
        // wall time.
        for (long end = System.currentTimeMillis() + 10000; retry.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));   // the 1 s pauses between tries
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(3, activity.getCheckEtlCount());                                // 4 requests made
        assertEquals(activity.getString(R.string.msg_check_internet_connection), ShadowToast.getTextOfLatestToast());
        // Giving up leaves the subscriber flag false, starts no screen and keeps this one open so
        // the retry button can be used.
        assertFalse(PrefsManager.INSTANCE.isEarthlinkSubscriber(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
