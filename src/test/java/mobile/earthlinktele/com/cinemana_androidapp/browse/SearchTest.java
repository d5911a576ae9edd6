package mobile.earthlinktele.com.cinemana_androidapp.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.MainActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.SearchActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.SeriesActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.VideoInfoActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import mediastub.MediaServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** J8: the toolbar's search opens SearchActivity's tabs; suggestions open the video or series page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.SearchService.class)
public class SearchTest {

    /** The host's part: the system search service reads the searchable config from the manifest. */
    @Implements(SearchManager.class)
    public static class SearchService {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName name) throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            ActivityInfo info = app.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA);
            return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                    ClassParameter.from(Context.class, app), ClassParameter.from(ActivityInfo.class, info),
                    ClassParameter.from(int.class, 0));
        }
    }

    @Test
    public void searchAndSuggestions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.device();
        MediaServer.start();
        MediaServer.reset();
        PrefsManager.INSTANCE.setAppLanguage(app, "en");
        // as SearchManager asks the suggestion provider while "street" is typed
        Uri typed = new Uri.Builder().scheme("content")
                .authority("mobile.earthlinktele.com.cinemana_androidapp.Helpers.SearchSuggestionProvider")
                .query("").fragment("").appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).appendPath("street")
                .appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, "5").build();
        Cursor rows = app.getContentResolver().query(typed, null, null, null, null);
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("\uD83C\uDFAC\uFE0F Jasmine Street Cafe", rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        String movie = rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        rows.moveToNext();
        assertEquals("\uD83D\uDCFA Palm Street", rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        String root = rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));

        Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(movie))).setup();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("110", ((VideoModel) page.getSerializableExtra(VideoInfoActivity.Companion.getS_VIDEO_MODEL_KEY())).getNb());
        Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(root))).setup();
        page = shadowOf(app).getNextStartedActivity();
        assertEquals(SeriesActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("201", ((VideoModel) page.getSerializableExtra(SeriesActivity.Companion.getROOT_EPISODE_VIDEO_MODEL_KEY())).getNb());

        // the toolbar's search field, submitted (its own suggestions arrive after the part above)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.mainToolbar);
        SearchView field = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        field.setQuery("Kingdom", true);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        assertEquals("Kingdom", results.getSupportActionBar().getTitle().toString());
        View movies = Ui.videosPage(results, "1");
        View series = Ui.videosPage(results, "2");
        Ui.until(() -> Ui.items(movies).size() == 2 && series.findViewById(R.id.ghostEmoji).getVisibility() == View.VISIBLE);
        assertEquals("Kingdom of Sand", Ui.items(movies).get(0).getEnTitle());
        assertEquals("Paper Kingdoms", Ui.items(movies).get(1).getEnTitle());
    }
}
