/*
 * Runs MainActivity's movies and series tab from a stopped MediaServer through retry, then
 * exercises the movies list. Scrolling to the end appends a page-number row and the next page.
 * Choosing alphabetical sorting saves title_asc and reloads the list. The floating button shows
 * the last-seen video stored in PrefsManager before startup. The test ends with two
 * CategoryActivity launches: one whose category and language match no series, so its page shows
 * the empty view, and one with no extras.
 */
package mobile.earthlinktele.com.cinemana_androidapp.browse;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import java.util.List;
import mediastub.MediaServer;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.*;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders.PageNumberViewHolder;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The movie and series tabs: retry, paging, sorting, last-seen video, ghost image. */
@RunWith(RobolectricTestRunner.class)
public class VideosTabsTest {

    @Test
    public void moviesAndSeriesTabs() throws Exception {
        Application app = Ui.standIn();
        MediaServer.stop();
        VideoModel seen = new VideoModel();
        seen.setNb("109");
        seen.setEnTitle("Iron Convoy");
        seen.setImgMediumThumbObjUrl("http://media.example/images/109.png");
        PrefsManager.INSTANCE.setLastSelectedVideoModel(app, seen);   // as the last run left it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 holds the movies and series pages, found by their kinds "1" and "2".
        Ui.tapTab(main.findViewById(R.id.viewpagertab), 2);
        View movies = Ui.videosPage(main, "1");
        View series = Ui.videosPage(main, "2");
        Host.waitFor(() -> movies.findViewById(R.id.retryButton).getVisibility() == View.VISIBLE
                && series.findViewById(R.id.retryButton).getVisibility() == View.VISIBLE);
        MediaServer.start();
        movies.findViewById(R.id.retryButton).performClick();
        series.findViewById(R.id.retryButton).performClick();
        List<VideoModel> items = Ui.items(movies);
        // Movies hold the sorting row plus a first page of 10 videos; series hold 4 items.
        Host.waitFor(() -> items.size() == 1 + 10 && Ui.items(series).size() == 4);
        // Position 0 is the sorting row, so videos start at index 1 and Lost Luggage at index 2 is
        // the second video.
        assertEquals(VideoModel.Companion.getSORTING(), items.get(0).getType());
        assertEquals("Lost Luggage", Ui.title(movies, 2));   // newest first
        assertEquals("Uncle Jabbar", Ui.title(series, 0));

        RecyclerView rv = movies.findViewById(R.id.videosRV);
        // The observer adds each inserted range's length to this counter, so the test can count
        // the rows the next page load inserts.
        int[] told = {0};
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) { told[0] += count; }
        });
        // Scrolling to the last row, position 10, loads page 2, which appends a page-number row
        // and 5 videos: 11 + 1 + 5 = 17.
        rv.scrollToPosition(10);
        Host.waitFor(() -> items.size() == 11 + 1 + 5);
        assertEquals(1 + 5, told[0]);   // the page row and the page
        // Index 11 is the page-number row, so page 2's first video is at 12.
        assertEquals("Children of Basra", Ui.title(movies, 12));
        rv.scrollToPosition(11);
        // The page row at 11 shows 2, the number of the page that follows it.
        assertEquals("2", ((PageNumberViewHolder) rv.getChildViewHolder(Ui.shown(rv, 11))).headerTV.getText().toString());

        rv.scrollToPosition(0);
        // The sorting row's button opens a dialog, and the first child of its alphabetical group
        // picks ascending title order.
        Ui.shown(rv, 0).findViewById(R.id.sortingButton).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.alphabeticalSortingLL)).getChildAt(0).performClick();
        assertEquals("title_asc", PrefsManager.INSTANCE.getSorting(app));
        // The sorted reload starts over from the first page, so the list is back to the sorting
        // row plus 10 videos.
        Host.waitFor(() -> items.size() == 11 && "Amber Road".equals(Ui.title(movies, 2)));

        // The button shows because a last-selected video was stored before startup. Opening it
        // shows that video's title, and tapping the title starts VideoInfoActivity for video 109.
        View fab = movies.findViewById(R.id.fabtoolbar_fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        TextView lastTitle = movies.findViewById(R.id.lastVideoTitle);
        assertEquals("Iron Convoy", lastTitle.getText().toString());
        lastTitle.performClick();
        Intent video = Ui.opened(VideoInfoActivity.class);
        assertEquals("109", ((VideoModel) video.getSerializableExtra(VideoInfoActivity.Companion.getS_VIDEO_MODEL_KEY())).getNb());

        // nothing comes back: Action has no English series
        Intent empty = new Intent(app, CategoryActivity.class).putExtra(CategoryActivity.Companion.getKEY_CATEGORY(), "2")
                .putExtra(CategoryActivity.Companion.getKEY_LANGUAGE(), "1")
                .putExtra(CategoryActivity.Companion.getKEY_CATEGORY_STRING(), "Action")
                .putExtra(CategoryActivity.Companion.getKEY_LANGUAGE_STRING(), "English");
        // Category id 2 and language id 1 come with their display names, and the series page must
        // end on ghostEmoji.
        View none = Ui.videosPage(Robolectric.buildActivity(CategoryActivity.class, empty).setup().get(), "2");
        Host.waitFor(() -> none.findViewById(R.id.ghostEmoji).getVisibility() == View.VISIBLE);

        // no category given: the pages list every category
        View all = Ui.videosPage(Robolectric.buildActivity(CategoryActivity.class).setup().get(), "1");
        // More than one item means at least one video besides the sorting row.
        Host.waitFor(() -> Ui.items(all).size() > 1);
    }
}
