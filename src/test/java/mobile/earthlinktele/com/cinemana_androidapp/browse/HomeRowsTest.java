package mobile.earthlinktele.com.cinemana_androidapp.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.MainActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.SeriesActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.HomePage;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import mediastub.MediaServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J5: the home rows fail while the stand-in is down, retry fills them, the period menu reloads. */
@RunWith(RobolectricTestRunner.class)
public class HomeRowsTest {
    static final int[] RETRY = {R.id.featuredRetryButton, R.id.newlyAddedRetryButton, R.id.popularRetryButton,
            R.id.popularForeignRetryButton, R.id.popularArabicRetryButton};
    static final int[] ROWS = {R.id.featuredRV, R.id.newlyAddedRV, R.id.popularRV,
            R.id.popularForeignSeriesRV, R.id.popularArabicSeriesRV};

    @Test
    public void rowsRetryAndReloadByPeriod() throws Exception {
        Host.device();
        MediaServer.start();
        MediaServer.reset();
        MediaServer.stop();
        PrefsManager.INSTANCE.setAppLanguage(RuntimeEnvironment.getApplication(), "en");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof HomePage) home = f.getView();
        final View page = home;
        Ui.until(() -> {
            for (int id : RETRY) if (page.findViewById(id).getVisibility() != View.VISIBLE) return false;
            return true;
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // subscribers only, once

        MediaServer.start();
        for (int id : RETRY) page.findViewById(id).performClick();
        final int[] sizes = {5, 14, 4, 1, 3};
        Ui.until(() -> {
            for (int i = 0; i < ROWS.length; i++) if (count(page, ROWS[i]) != sizes[i]) return false;
            return true;
        });
        assertEquals("Blue Falcon", Ui.items(page, R.id.popularRV).get(3).getEnTitle());   // today
        RecyclerView featured = page.findViewById(R.id.featuredRV);
        Ui.until(() -> featured.findViewHolderForAdapterPosition(1) != null);
        featured.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.videoItemLL).performClick();   // Palm Street
        assertEquals(SeriesActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        View menuButton = page.findViewById(R.id.popularHeader).findViewById(R.id.btn_expand_toggle);
        for (int period = 1; period <= 2; period++) {   // today, week, month
            menuButton.performClick();
            listIn((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                    .performItemClick(null, period, 0);
            int size = period == 1 ? 7 : 8;
            Ui.until(() -> count(page, R.id.popularRV) == size);
            assertEquals("Blue Falcon", Ui.items(page, R.id.popularRV).get(1).getEnTitle());
        }
    }

    static int count(View page, int rv) {
        return ((RecyclerView) page.findViewById(rv)).getAdapter().getItemCount();
    }

    static ListView listIn(ViewGroup group) {
        if (group instanceof ListView) return (ListView) group;
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof ViewGroup) {
                ListView found = listIn((ViewGroup) group.getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
