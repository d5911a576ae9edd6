package mobile.earthlinktele.com.cinemana_androidapp.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.*;
import android.support.v4.app.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import java.util.List;
import mediastub.MediaServer;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.VideoItemsAdapter;
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.VideosPage;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.*;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import org.robolectric.RuntimeEnvironment;

/** Test-side helpers: the stand-in, waiting for replies, finding pages and lists, tapping. */
final class Ui {
    private Ui() {
    }

    /** The host's part and a fresh stand-in; the app in English. */
    static Application standIn() {
        Application app = RuntimeEnvironment.getApplication();
        Host.device();
        MediaServer.start();
        MediaServer.reset();
        PrefsManager.INSTANCE.setAppLanguage(app, "en");
        return app;
    }
    /** The view of the activity's VideosPage for that WSLink kind, or for that user list kind. */
    static View videosPage(FragmentActivity activity, String kind) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof VideosPage)) continue;
            Object link = f.getArguments().getSerializable(VideosPage.Companion.getWS_LINK_KEY());
            Object list = f.getArguments().getSerializable(VideosPage.Companion.getWS_USER_LIST_KIND_KEY());
            if (link != null ? ((WSLink) link).getVideosKind().equals(kind) : kind.equals(list)) return f.getView();
        }
        throw new AssertionError("no page " + kind);
    }

    /** What a list of videos holds: videos, its sorting row and page-number rows. */
    static List<VideoModel> items(View page, int rvId) {
        return ((VideoItemsAdapter) ((RecyclerView) page.findViewById(rvId)).getAdapter()).getVideoModelList$cinemana_androidapp();
    }

    static List<VideoModel> items(View page) {
        return items(page, R.id.videosRV);
    }

    static String title(View page, int i) {
        return items(page).get(i).getEnTitle();
    }

    static void tapTab(View tabLayout, int index) {
        ((ViewGroup) ((ViewGroup) tabLayout).getChildAt(0)).getChildAt(index).performClick();
    }

    static View shown(RecyclerView rv, int position) throws Exception {
        Host.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger's tap on the list's item at that position. */
    static void tap(RecyclerView rv, int position) throws Exception {
        View child = shown(rv, position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The intent of the activity started last; it must be that activity. */
    static Intent opened(Class<?> activity) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), next.getComponent().getClassName());
        return next;
    }
}
