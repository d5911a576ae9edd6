/*
 * Opens SeriesActivity on a hand-built root episode 201. It checks that the season tabs list the
 * newer season first, and it checks each season page's episode count and labels. It then checks
 * that tapping an episode starts VideoInfoActivity flagged as coming from the seasons list, and
 * that this page hides its seasons button. In between it builds a SeasonsAdapter over a map with a
 * non-numeric season key and asks for every page title. That step passes as long as no title
 * lookup throws.
 */
package mobile.earthlinktele.com.cinemana_androidapp.browse;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;
import java.util.*;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.*;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.SeasonsAdapter;
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.SeasonPage;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A series' season tabs, newest first, their episodes, and an episode's video page. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    @Test
    public void seasonsNewestFirstAndEpisodeOpensVideoPage() throws Exception {
        // Only these fields are set; the seasons and episodes load afterwards, which is why the
        // test waits for the tab layout.
        VideoModel root = new VideoModel();
        root.setNb("201");
        root.setKind("2");
        root.setRootSeries("0");
        root.setEnTitle("Palm Street");
        Intent intent = new Intent(Ui.standIn(), SeriesActivity.class)
                .putExtra(SeriesActivity.Companion.getROOT_EPISODE_VIDEO_MODEL_KEY(), root);
        SeriesActivity series = Robolectric.buildActivity(SeriesActivity.class, intent).setup().get();
        assertEquals("Palm Street", series.getSupportActionBar().getTitle().toString());
        // The season tab layout exists only once the seasons have loaded, so the lookup returns
        // null until then.
        Host.waitFor(() -> series.findViewById(R.id.seasonsTabLayout) != null);
        View tabs = series.findViewById(R.id.seasonsTabLayout);
        // The tab layout's first child is the strip with one view per tab. Tab 0 reading Season 2
        // shows the newest season comes first.
        ViewGroup strip = (ViewGroup) ((ViewGroup) tabs).getChildAt(0);
        assertEquals("Season 2", ((TextView) strip.getChildAt(0)).getText().toString().trim());
        assertEquals("Season 1", ((TextView) strip.getChildAt(1)).getText().toString().trim());
        // a season that is no number: each page the pager counts has its title
        HashMap<String, List<VideoModel>> odd = new HashMap<>();
        odd.put("1", new ArrayList<>());
        odd.put("Specials", new ArrayList<>());
        SeasonsAdapter adapter = new SeasonsAdapter(series.getSupportFragmentManager(), series, odd);
        // There is no assertion: the loop passes only if getPageTitle copes with the "Specials"
        // key without throwing.
        for (int i = 0; i < adapter.getCount(); i++) adapter.getPageTitle(i);

        // Selects tab 1, Season 1, so its page is created before the fragments are collected.
        Ui.tapTab(tabs, 1);
        RecyclerView[] seasons = new RecyclerView[3];
        // Each SeasonPage's position argument is a season-number string, here 1 or 2. The array is
        // sized 3 and indexed by that number directly, and slot 0 stays unused.
        for (Fragment f : series.getSupportFragmentManager().findFragmentById(R.id.seriesPageFL).getChildFragmentManager().getFragments())
            seasons[Integer.parseInt(f.getArguments().getString(SeasonPage.Companion.getEPISODES_LIST_KEY_POSITION()))] =
                    f.getView().findViewById(R.id.episodesRV);
        assertEquals(2, seasons[2].getAdapter().getItemCount());
        assertEquals(3, seasons[1].getAdapter().getItemCount());
        for (int i = 0; i < 3; i++)
            assertEquals("Episode " + (i + 1), ((TextView) Ui.shown(seasons[1], i).findViewById(R.id.episodeTV)).getText().toString());

        // Ui.tap sends a touch down and up at the centre of row 1, the second episode of season 1,
        // which is video 202.
        Ui.tap(seasons[1], 1);
        Intent episode = Ui.opened(VideoInfoActivity.class);
        assertEquals("202", ((VideoModel) episode.getSerializableExtra(VideoInfoActivity.Companion.getS_VIDEO_MODEL_KEY())).getNb());
        // The page built from this intent, with the from-seasons flag set, must not show its
        // seasons button, whether gone or invisible.
        assertTrue(episode.getBooleanExtra(VideoInfoActivity.Companion.getS_IS_FROM_SEASONS_KEY(), false));
        VideoInfoActivity page = Robolectric.buildActivity(VideoInfoActivity.class, episode).setup().get();
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.seasonsButton).getVisibility());
    }
}
