/*
 * Covers three search paths. It queries the app's suggestion provider directly, as SearchManager
 * does while text is typed, then gives each suggestion's intent data to SearchActivity and checks
 * which page it starts. Next it submits a query from MainActivity's toolbar SearchView and checks
 * SearchActivity's movie and series pages. Finally it sends an Arabic query straight to
 * SearchActivity. The nested shadow replaces SearchManager.getSearchableInfo so the toolbar's
 * SearchView finds its searchable configuration under Robolectric.
 */
package mobile.earthlinktele.com.cinemana_androidapp.browse;

import static org.junit.Assert.assertEquals;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.*;
import android.view.View;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.*;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Suggestions open the video or series page; the toolbar's search opens SearchActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.SearchService.class)
public class SearchTest {

    /** The host's part: the system search service reads the searchable config from the manifest. */
    @Implements(SearchManager.class)
    public static class SearchService {
        /**
         * Builds the SearchableInfo from the activity's manifest entry by calling SearchableInfo's
         * hidden static getActivityMetaData through reflection, with 0 for its int argument.
         */
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName name) throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            // GET_META_DATA makes info.metaData hold the searchable entry that getActivityMetaData
            // reads.
            ActivityInfo info = app.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA);
            return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                    ClassParameter.from(Context.class, app), ClassParameter.from(ActivityInfo.class, info),
                    ClassParameter.from(int.class, 0));
        }
    }

    @Test
    public void suggestionsAndSearch() throws Exception {
        Application app = Ui.standIn();
        // as SearchManager asks the suggestion provider while "street" is typed
        Uri typed = new Uri.Builder().scheme("content")
                .authority("mobile.earthlinktele.com.cinemana_androidapp.Helpers.SearchSuggestionProvider")
                .query("").fragment("").appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).appendPath("street")
                .appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, "5").build();
        // Querying the content resolver with this URI reaches the SearchSuggestionProvider
        // authority directly. "street" matches one movie and one series, so two rows come back.
        Cursor rows = app.getContentResolver().query(typed, null, null, null, null);
        assertEquals(2, rows.getCount());
        String[] data = new String[2];
        for (int i = 0; i < 2; i++) {
            rows.moveToPosition(i);
            // Row 0 is the movie and row 1 the series; each title carries a different prefix by
            // kind, compared as exact text.
            assertEquals(i == 0 ? "\uD83C\uDFAC\uFE0F Jasmine Street Cafe" : "\uD83D\uDCFA Palm Street",
                    rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            // The intent-data column holds the URI that SearchActivity later receives with
            // ACTION_VIEW, and it decides which page opens.
            data[i] = rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        }
        // The movie's data makes SearchActivity start VideoInfoActivity for video 110; the series'
        // data starts SeriesActivity for root 201.
        Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(data[0]))).setup();
        Intent page = Ui.opened(VideoInfoActivity.class);
        assertEquals("110", ((VideoModel) page.getSerializableExtra(VideoInfoActivity.Companion.getS_VIDEO_MODEL_KEY())).getNb());
        Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(data[1]))).setup();
        page = Ui.opened(SeriesActivity.class);
        assertEquals("201", ((VideoModel) page.getSerializableExtra(SeriesActivity.Companion.getROOT_EPISODE_VIDEO_MODEL_KEY())).getNb());

        // the toolbar's search field, submitted (its own suggestions arrive after the part above)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.mainToolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("Kingdom", true);
        // Submitting with setQuery(..., true) records a start of SearchActivity with
        // ACTION_SEARCH, which is then built from that recorded intent.
        Intent search = Ui.opened(SearchActivity.class);
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        assertEquals("Kingdom", results.getSupportActionBar().getTitle().toString());
        View movies = Ui.videosPage(results, "1");
        View series = Ui.videosPage(results, "2");
        // No series matches, so the series page shows its empty view, ghostEmoji, while the movie
        // page holds exactly two results.
        Host.waitFor(() -> Ui.items(movies).size() == 2 && series.findViewById(R.id.ghostEmoji).getVisibility() == View.VISIBLE);
        assertEquals("Kingdom of Sand", Ui.title(movies, 0));
        assertEquals("Paper Kingdoms", Ui.title(movies, 1));

        // an Arabic query whose Base64 holds a '/' still goes as one path segment
        Intent arabic = new Intent(app, SearchActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "دجلة");
        // The query travels in the SearchManager.QUERY extra, and the movie page must find exactly
        // one match.
        View tigris = Ui.videosPage(Robolectric.buildActivity(SearchActivity.class, arabic).setup().get(), "1");
        Host.waitFor(() -> Ui.items(tigris).size() == 1);
        assertEquals("Across the Tigris", Ui.title(tigris, 0));
    }
}
