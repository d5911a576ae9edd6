/*
 * Exercises the offline home and the offline video page. The tab helper reaches each pager page's
 * RecyclerView, and tap clicks one item and returns the intent it started. The home test waits for
 * the activity's repeated subscriber check to reach three runs before reading the lists, then
 * checks which activity an item opens depending on whether it has a trailer. The page test builds
 * the video page from the parsed featured_cinemana file and checks the intents of the trailer and
 * IMDb buttons.
 */
package mobile.earthlinktele.com.cinemana_androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.Serializable;
import java.time.Duration;
import java.util.List;
import mediastub.MediaServer;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.VideoInfoActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.Utils;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WServices;
import mobile.earthlinktele.com.cinemana_androidapp.Mock.MockHomeActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Mock.MockVideoInfoActivity;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline home and the offline video page, filled from the bundled raw files. */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeTest {

    private static RecyclerView tab(MockHomeActivity activity, int i) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // getItem must return a fragment whose view already exists; otherwise getView() is null
        // and this throws.
        return (RecyclerView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.videosRV);
    }

    private static Intent tap(MockHomeActivity activity, int tab, int position) {
        // Only positions already laid out have a view holder; for any other position this throws.
        tab(activity, tab).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.videoItemLL).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void offlineHomeFillsBothTabsAndOpensTrailerItemsOffline() throws Exception {
        Host.device();
        MockHomeActivity activity = Robolectric.buildActivity(MockHomeActivity.class).setup().get();
        // The loop stops once the check count reaches 3, or after 10 s of real time, whichever
        // comes first.
        for (long end = System.currentTimeMillis() + 10000; activity.getCheckEtlCount() < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));   // its own repeated subscriber check
            Thread.sleep(20);
        }
        // Two more seconds of looper time show that the count stays at 3 rather than growing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, activity.getCheckEtlCount());
        assertEquals(View.GONE, activity.findViewById(R.id.startCinemanaLL).getVisibility());

        assertEquals(4, tab(activity, 0).getAdapter().getItemCount());            // featured_cinemana
        assertEquals(3, tab(activity, 1).getAdapter().getItemCount());            // popular_foreign_today
        View first = tab(activity, 0).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("The Silent Harbor", ((TextView) first.findViewById(R.id.videoTitle)).getText().toString());
        assertEquals("2016", ((TextView) first.findViewById(R.id.videoReleaseYear)).getText().toString());

        // An item with a trailer opens the mock video page carrying that item's VideoModel, 1001,
        // as a serializable extra; an item without one opens VideoInfoActivity instead.
        Intent trailer = tap(activity, 0, 0);                                       // has a youtube_trailer
        assertEquals(MockVideoInfoActivity.class.getName(), trailer.getComponent().getClassName());
        assertEquals("1001", ((VideoModel) trailer.getSerializableExtra(MockVideoInfoActivity.Companion.getVIDEO_MODEL_KEY())).getNb());
        Intent noTrailer = tap(activity, 1, 1);                                     // 1004, a movie without one
        assertEquals(VideoInfoActivity.class.getName(), noTrailer.getComponent().getClassName());
    }

    @Test
    public void offlineVideoPageShowsTitleDescriptionTrailerAndImdb() throws Exception {
        Host.device();
        MediaServer.start();                                                      // serves the raw files' poster images
        MockVideoInfoActivity page = open(0);                                     // 1001: trailer and IMDb link
        ImageView poster = (ImageView) page.findViewById(R.id.videoPoster), small = (ImageView) page.findViewById(R.id.videoPosterSmall);
        // Both posters load asynchronously from MediaServer, and the loop gives them up to 10 s
        // before the assertions below.
        for (long end = System.currentTimeMillis() + 10000; (poster.getDrawable() == null || small.getDrawable() == null) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));      // blurred and rounded by Picasso
            Thread.sleep(20);
        }
        assertNotNull(poster.getDrawable());
        assertNotNull(small.getDrawable());
        assertEquals("The Silent Harbor", ((TextView) page.findViewById(R.id.videoName)).getText().toString());
        assertEquals("A harbor town keeps a secret for thirty years.", ((TextView) page.findViewById(R.id.videoDescription)).getText().toString());
        page.findViewById(R.id.youtubeTrailerButton).performClick();
        // With a trailer id, the button opens that id under the vnd.youtube scheme.
        assertEquals("vnd.youtube:aB3dE5fG7hJ", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imdbButton).getVisibility());
        page.findViewById(R.id.imdbButton).performClick();
        assertEquals("http://www.imdb.com/title/tt0001001/", shadowOf(page).getNextStartedActivity().getDataString());

        page = open(1);                                                            // 1002: neither
        // The IMDb button is hidden when the video has no IMDb link.
        assertEquals(View.GONE, page.findViewById(R.id.imdbButton).getVisibility());
        page.findViewById(R.id.youtubeTrailerButton).performClick();
        // Without a trailer id, the button falls back to a YouTube search for the title plus
        // trailer, with spaces encoded as +.
        assertEquals("http://www.youtube.com/results?search_query=Desert+Lights+trailer", shadowOf(page).getNextStartedActivity().getDataString());
    }

    private static MockVideoInfoActivity open(int index) throws Exception {
        // The video comes from the bundled featured_cinemana raw file, parsed into VideoModels
        // with WServices, and index picks which entry is opened.
        String json = Utils.INSTANCE.inputStreamToString(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.featured_cinemana));
        List<VideoModel> videos = new WServices(RuntimeEnvironment.getApplication()).getVideoModelsList(new JSONArray(json));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MockVideoInfoActivity.class)
                .putExtra(MockVideoInfoActivity.Companion.getVIDEO_MODEL_KEY(), (Serializable) videos.get(index));
        MockVideoInfoActivity page = Robolectric.buildActivity(MockVideoInfoActivity.class, intent).setup().get();
        // The looper is idled once, so the page's posted setup runs before the caller reads its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
