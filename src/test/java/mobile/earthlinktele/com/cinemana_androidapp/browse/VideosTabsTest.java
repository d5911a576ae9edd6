package mobile.earthlinktele.com.cinemana_androidapp.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.List;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.CategoryActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.MainActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.VideoInfoActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders.PageNumberViewHolder;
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

/** J7: the movie and series tabs: retry, paging, sorting, last-seen video, ghost image. */
@RunWith(RobolectricTestRunner.class)
public class VideosTabsTest {

    @Test
    public void moviesAndSeriesTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.device();
        MediaServer.start();
        MediaServer.reset();
        MediaServer.stop();
        PrefsManager.INSTANCE.setAppLanguage(app, "en");
        VideoModel seen = new VideoModel();
        seen.setNb("109");
        seen.setEnTitle("Iron Convoy");
        seen.setImgMediumThumbObjUrl("http://media.example/images/109.png");
        PrefsManager.INSTANCE.setLastSelectedVideoModel(app, seen);   // as the last run saved it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tapTab((ViewGroup) main.findViewById(R.id.viewpagertab), 2);
        View movies = Ui.videosPage(main, "1");
        View series = Ui.videosPage(main, "2");
        Ui.until(() -> movies.findViewById(R.id.retryButton).getVisibility() == View.VISIBLE
                && series.findViewById(R.id.retryButton).getVisibility() == View.VISIBLE);
        MediaServer.start();
        movies.findViewById(R.id.retryButton).performClick();
        series.findViewById(R.id.retryButton).performClick();
        List<VideoModel> items = Ui.items(movies);
        Ui.until(() -> items.size() == 11 && Ui.items(series).size() == 4);
        assertEquals(VideoModel.Companion.getSORTING(), items.get(0).getType());
        assertEquals("Lost Luggage", items.get(2).getEnTitle());   // newest first
        assertEquals("Uncle Jabbar", Ui.items(series).get(0).getEnTitle());

        RecyclerView rv = movies.findViewById(R.id.videosRV);
        rv.scrollToPosition(10);
        Ui.until(() -> items.size() == 17);
        assertEquals(VideoModel.Companion.getPAGE_NUMBER(), items.get(11).getType());
        assertEquals("2", items.get(11).getHeaderTitle());
        assertEquals("Children of Basra", items.get(12).getEnTitle());
        rv.scrollToPosition(11);
        Ui.until(() -> rv.findViewHolderForAdapterPosition(11) != null);
        assertEquals("2", ((PageNumberViewHolder) rv.findViewHolderForAdapterPosition(11)).headerTV.getText().toString());

        rv.scrollToPosition(0);
        Ui.until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sortingButton).performClick();
        LinearLayout alphabetical = ShadowDialog.getLatestDialog().findViewById(R.id.alphabeticalSortingLL);
        alphabetical.getChildAt(0).performClick();   // A to Z
        assertEquals("title_asc", PrefsManager.INSTANCE.getSorting(app));
        Ui.until(() -> items.size() == 11 && "Amber Road".equals(items.get(2).getEnTitle()));

        View fab = movies.findViewById(R.id.fabtoolbar_fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        TextView lastTitle = movies.findViewById(R.id.lastVideoTitle);
        assertEquals("Iron Convoy", lastTitle.getText().toString());
        lastTitle.performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("109", ((VideoModel) video.getSerializableExtra(VideoInfoActivity.Companion.getS_VIDEO_MODEL_KEY())).getNb());

        // nothing comes back: Action has no English series
        Intent empty = new Intent(app, CategoryActivity.class).putExtra(CategoryActivity.Companion.getKEY_CATEGORY(), "2").putExtra(CategoryActivity.Companion.getKEY_LANGUAGE(), "1")
                .putExtra(CategoryActivity.Companion.getKEY_CATEGORY_STRING(), "Action")
                .putExtra(CategoryActivity.Companion.getKEY_LANGUAGE_STRING(), "English");
        CategoryActivity action = Robolectric.buildActivity(CategoryActivity.class, empty).setup().get();
        View none = Ui.videosPage(action, "2");
        Ui.until(() -> none.findViewById(R.id.ghostEmoji).getVisibility() == View.VISIBLE);
    }
}
