/*
 * Starts MainActivity with MediaServer stopped so each of the five home rows shows its retry
 * button. It then restarts the server, presses every retry and waits until each row holds its
 * expected number of items. After that it checks that a featured item opens SeriesActivity and
 * that picking week and then month in the popular row's period menu reloads that row. The three
 * arrays are parallel: index i pairs a retry button with its row and that row's expected size.
 */
package mobile.earthlinktele.com.cinemana_androidapp.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.ListView;
import mediastub.MediaServer;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.*;
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.HomePage;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home rows fail while the stand-in is down, retry fills them, the period menu reloads. */
@RunWith(RobolectricTestRunner.class)
public class HomeRowsTest {
    /**
     * Same order as ROWS and SIZES, so one index names one home row in all three.
     */
    static final int[] RETRY = {R.id.featuredRetryButton, R.id.newlyAddedRetryButton, R.id.popularRetryButton,
            R.id.popularForeignRetryButton, R.id.popularArabicRetryButton};
    static final int[] ROWS = {R.id.featuredRV, R.id.newlyAddedRV, R.id.popularRV,
            R.id.popularForeignSeriesRV, R.id.popularArabicSeriesRV};
    /**
     * Expected sizes of each row's adapter list, which Ui.items says can hold sorting and
     * page-number rows as well as videos.
     */
    static final int[] SIZES = {5, 10 + 4, 4, 1, 3};

    @Test
    public void rowsRetryAndReloadByPeriod() throws Exception {
        Ui.standIn();
        MediaServer.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HomePage) home = f.getView();
        // An effectively final copy, because the lambdas below cannot capture home, which the loop
        // reassigns.
        View page = home;
        Host.waitFor(() -> {
            for (int id : RETRY) if (page.findViewById(id).getVisibility() != View.VISIBLE) return false;
            return true;
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // subscribers only, once

        MediaServer.start();
        for (int id : RETRY) page.findViewById(id).performClick();
        Host.waitFor(() -> {
            for (int i = 0; i < ROWS.length; i++) if (Ui.items(page, ROWS[i]).size() != SIZES[i]) return false;
            return true;
        });
        assertEquals("Blue Falcon", Ui.items(page, R.id.popularRV).get(3).getEnTitle());   // today
        Ui.shown(page.findViewById(R.id.featuredRV), 1).findViewById(R.id.videoItemLL).performClick();   // Palm Street
        Ui.opened(SeriesActivity.class);

        View menu = page.findViewById(R.id.popularHeader).findViewById(R.id.btn_expand_toggle);
        // Menu position 0 is today, already loaded, so the loop picks positions 1 and 2.
        for (int period = 1; period <= 2; period++) {   // today, week, month
            menu.performClick();
            // The popup's content is nested ViewGroups; following each first child reaches the
            // ListView whose item click chooses the period.
            ViewGroup popup = (ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
            while (!(popup instanceof ListView)) popup = (ViewGroup) popup.getChildAt(0);
            ((ListView) popup).performItemClick(null, period, 0);
            // Week yields 7 items and month 8, and Blue Falcon is at index 1 in both.
            int size = period == 1 ? 7 : 8;
            Host.waitFor(() -> Ui.items(page, R.id.popularRV).size() == size);
            assertEquals("Blue Falcon", Ui.items(page, R.id.popularRV).get(1).getEnTitle());
        }
    }
}
