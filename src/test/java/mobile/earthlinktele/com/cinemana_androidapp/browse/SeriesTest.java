package mobile.earthlinktele.com.cinemana_androidapp.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.SeriesActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.VideoInfoActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders.EpisodeItemViewHolder;
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.SeasonPage;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import mediastub.MediaServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J15: a series' season tabs, newest first, their episodes, and an episode's video page. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    @Test
    public void seasonsNewestFirstAndEpisodeOpensVideoPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.device();
        MediaServer.start();
        MediaServer.reset();
        PrefsManager.INSTANCE.setAppLanguage(app, "en");
        VideoModel root = new VideoModel();
        root.setNb("201");
        root.setKind("2");
        root.setRootSeries("0");
        root.setEnTitle("Palm Street");
        Intent intent = new Intent(app, SeriesActivity.class).putExtra(SeriesActivity.Companion.getROOT_EPISODE_VIDEO_MODEL_KEY(), root);
        SeriesActivity series = Robolectric.buildActivity(SeriesActivity.class, intent).setup().get();
        assertEquals("Palm Street", series.getSupportActionBar().getTitle().toString());
        ViewGroup tabs = series.findViewById(R.id.seasonsTabLayout);
        Ui.until(() -> tabs != null && ((ViewGroup) tabs.getChildAt(0)).getChildCount() == 2);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals("Season 2", ((TextView) strip.getChildAt(0)).getText().toString().trim());
        assertEquals("Season 1", ((TextView) strip.getChildAt(1)).getText().toString().trim());

        Ui.tapTab(tabs, 1);
        RecyclerView first = null, second = null;
        Fragment seasons = series.getSupportFragmentManager().findFragmentById(R.id.seriesPageFL);
        for (Fragment f : seasons.getChildFragmentManager().getFragments()) {
            String season = f.getArguments().getString(SeasonPage.Companion.getEPISODES_LIST_KEY_POSITION());
            if ("1".equals(season)) first = f.getView().findViewById(R.id.episodesRV);
            if ("2".equals(season)) second = f.getView().findViewById(R.id.episodesRV);
        }
        RecyclerView seasonOne = first;
        assertEquals(2, second.getAdapter().getItemCount());
        Ui.until(() -> seasonOne.findViewHolderForAdapterPosition(2) != null);
        for (int i = 0; i < 3; i++)
            assertEquals("Episode " + (i + 1), ((EpisodeItemViewHolder) seasonOne.findViewHolderForAdapterPosition(i)).episodeTV.getText().toString());

        Ui.tap(seasonOne, 1);
        Intent episode = shadowOf(app).getNextStartedActivity();
        assertEquals("202", ((VideoModel) episode.getSerializableExtra(VideoInfoActivity.Companion.getS_VIDEO_MODEL_KEY())).getNb());
        assertTrue(episode.getBooleanExtra(VideoInfoActivity.Companion.getS_IS_FROM_SEASONS_KEY(), false));
        VideoInfoActivity page = Robolectric.buildActivity(VideoInfoActivity.class, episode).setup().get();
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.seasonsButton).getVisibility());
    }
}
