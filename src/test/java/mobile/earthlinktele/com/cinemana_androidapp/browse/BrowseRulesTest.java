/*
 * Checks the text and URL rules that browsing builds on, in English unless a test switches the
 * saved language. Before each test the device is prepared, the language pref is set to "en" and a
 * fresh WServices is built; videos parses a JSON array through getVideoModelsList. WServices and
 * WSLink both read the saved sorting, so tests save it before building URLs. The season test fills
 * SeriesActivity's static map, which each call to initializingAllSeasonsEpisodesList replaces.
 */
package mobile.earthlinktele.com.cinemana_androidapp.browse;

import static org.junit.Assert.*;

import android.app.Application;
import java.util.*;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.SeriesActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.*;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.*;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.*;
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.SeasonPage;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.*;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The rules the browsing jobs rest on: WServices' texts and parsing, WSLink's URLs, sorting labels, seasons. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {
    /**
     * The shared prefix of every video list and search URL; the video kind number follows it.
     */
    static final String API = "http://media-service.example/api/android/video/videoKind/";
    Application app = RuntimeEnvironment.getApplication();
    PrefsManager prefs = PrefsManager.INSTANCE;
    WServices ws;

    @Before
    public void english() {
        Host.device();
        prefs.setAppLanguage(app, "en");
        ws = new WServices(app);
    }

    List<VideoModel> videos(String json) throws Exception {
        return ws.getVideoModelsList(new JSONArray(json));
    }

    @Test
    public void durationText() throws Exception {
        // Durations are seconds. 5430.5 is 90 minutes plus 30.5 s, giving "1 hour , 30 minutes";
        // 7320.9 is 122 minutes; 2700.0 gives minutes only; 3600.0 gives hours only. The
        // whole-number string "5400" yields null.
        List<VideoModel> v = videos("[{duration:'5430.5'},{duration:'7320.9'},{duration:'2700.0'},{duration:'3600.0'},{duration:'5400'}]");
        assertEquals("1 hour , 30 minutes", v.get(0).getDurationStr());
        assertEquals("2 hours , 2 minutes", v.get(1).getDurationStr());
        assertEquals("45 minutes", v.get(2).getDurationStr());
        assertEquals("1 hour", v.get(3).getDurationStr());
        assertNull(v.get(4).getDurationStr());
    }

    @Test
    public void titlesWithEpisodeAndSeason() throws Exception {
        // Kind 2 is an episode. Episode 1 of season 1 keeps its plain title, while any other
        // appends "\nEpisode n , Season s". Kind 1 never gets the suffix, even with season and
        // episode set.
        List<VideoModel> v = videos("[{kind:'2',season:'1',episodeNummer:'1',en_title:'Palm'},{kind:'2',season:'1',episodeNummer:'3',en_title:'Palm'},"
                + "{kind:'2',season:'2',episodeNummer:'1',en_title:'Palm'},{kind:'1',season:'3',episodeNummer:'4',en_title:'Zero'}]");
        assertEquals("Palm", v.get(0).getEnTitle());
        assertEquals("Palm\nEpisode 3 , Season 1", v.get(1).getEnTitle());
        assertEquals("Palm\nEpisode 1 , Season 2", v.get(2).getEnTitle());
        assertEquals("Zero", v.get(3).getEnTitle());
        // A series entry with no season or episode is formatted as episode 1, season 1, and a
        // missing title becomes empty.
        assertEquals("\nEpisode 1 , Season 1", ws.getVideoSeasonAndEpisodeStr(videos("[{kind:'2'}]").get(0)));
        assertEquals("Palm\nEpisode 1 , Season 1", ws.getVideoTitle("Palm", "2", "1", "1"));
    }

    @Test
    public void categoriesAndLanguagesParsing() throws Exception {
        // Drama has two language items, and the second, fully filled one is the item checked.
        // Action has no langArray and gets an empty list rather than null.
        JSONArray json = new JSONArray("[{nb:'1',en_title:'Drama',ar_title:'دراما',langArray:["
                + "{lang_en_title:'English'},"
                + "{lang_en_title:'Arabic',lang_ar_title:'عربي',catNb:'1',langNb:'2',langFreq:'5',langFreqSeries:'2'}]},"
                + "{nb:'2',en_title:'Action',ar_title:'أكشن'}]");
        List<CategoryParent> parsed = ws.getCategories(json);
        assertEquals(2, parsed.size());
        CategoryItem drama = (CategoryItem) parsed.get(0);
        assertEquals(Arrays.asList(CategoriesAdapter.Companion.getCATEGORY(), "Drama", "1"), Arrays.asList(drama.getType(), drama.getText(), drama.getNb()));
        LanguageItem l = drama.getLanguageItems().get(1);
        assertEquals(Arrays.asList(CategoriesAdapter.Companion.getLANGUAGE(), "Arabic", "Drama", "1", "2", "5", "2"), Arrays.asList(l.getType(),
                l.getText(), l.getHeaderParent(), l.getCatNb(), l.getLangNb(), l.getLangFreq(), l.getLangFreqSeries()));
        assertEquals(0, ((CategoryItem) parsed.get(1)).getLanguageItems().size());
        Category a = new Category(), b = new Category();
        a.setEnTitle("Drama");
        a.setArTitle("دراما");
        b.setEnTitle("Comedy");
        b.setArTitle("كوميديا");
        // Category names are joined with " | " in the app language, and a null list gives "Unknown
        // category". After the switch to "ar", the same ws returns Arabic names, so the language
        // is read on each call rather than when ws was built.
        assertEquals("Drama | Comedy", ws.getVideoCategories(Arrays.asList(a, b)));
        assertEquals("Unknown category", ws.getVideoCategories(null));
        prefs.setAppLanguage(app, "ar");
        assertEquals("دراما | كوميديا", ws.getVideoCategories(Arrays.asList(a, b)));
        assertEquals("عربي", ((CategoryItem) ws.getCategories(json).get(0)).getLanguageItems().get(1).getText());
    }

    @Test
    public void searchUrl() {
        // The default sort is desc and the page is the second argument. The query goes into the
        // last segment in encoded form, not as typed, and this URL has no pageNumber segment.
        assertEquals(API + "1/itemsPerPage/10/sortParam/desc/video_title_search/S2luZ2RvbQ__", ws.getSearchUrl("Kingdom", "1"));
        prefs.saveSorting(app, WSLink.Companion.getSORT_EN_ALPH_ASC());
        assertEquals(API + "2/itemsPerPage/10/sortParam/title_asc/video_title_search/2LnZhdmK", ws.getSearchUrl("عمي", "2"));
    }

    @Test
    public void wsLinkUrls() {
        // WSLink reads the saved sort when it is built. Its defaults are kind 1, category and
        // language "all", and page 0. Each setter then replaces one segment, and setSortingType
        // overrides the saved sort with year_asc.
        prefs.saveSorting(app, WSLink.Companion.getSORT_VIEWS_DESC());
        WSLink link = new WSLink(app);
        assertEquals(API + "1/categoryNb/all/langNb/all/itemsPerPage/10/pageNumber/0/sortParam/views_desc", link.getMoreVideos());
        link.setVideosKind(WSLink.Companion.getSERIES_TYPE());
        link.setCategoryNb("3");
        link.setLangNb("1");
        link.setPageNumber(2);
        link.setSortingType(WSLink.Companion.getSORT_RELEASE_ASC());
        assertEquals(API + "2/categoryNb/3/langNb/1/itemsPerPage/10/pageNumber/2/sortParam/year_asc", link.getMoreVideos());
        // Once a query is set, getMoreVideos returns the search URL, which drops the category and
        // language segments but keeps the page and the sort.
        link.setQuery("ab");
        String search = API + "2/itemsPerPage/10/pageNumber/2/sortParam/year_asc/video_title_search/YWI_";
        assertEquals(search, link.getSearchUrlForQuery());
        assertEquals(search, link.getMoreVideos());
        assertEquals("http://media-service.example/api/android/videoSeason/id/201", link.getSeriesSeasonsURL("201"));
    }

    @Test
    public void sortingLabels() {
        // Each row gives a saved value, the expected sort label and the expected direction label.
        // Rows run in order, so the null row checks the defaults before anything is saved, and the
        // unknown value "odd" is echoed back as both labels.
        String[][] labels = {{null, "Date added", "Newest first"}, {"asc", "Date added", "Oldest first"},
                {"title_asc", "Alphabetical", "A to Z"}, {"title_desc", "Alphabetical", "Z to A"},
                {"year_asc", "Release year", "Oldest year first"}, {"year_desc", "Release year", "Newest year first"},
                {"views_asc", "Views", "Least viewed"}, {"views_desc", "Views", "Most viewed"},
                {"desc", "Date added", "Newest first"}, {"odd", "odd", "odd"}};
        for (String[] l : labels) {
            if (l[0] != null) prefs.saveSorting(app, l[0]);
            assertEquals(l[0], l[1], prefs.getSortingStr(app));
            assertEquals(l[0], l[2], prefs.getSortingTypeStr(app));
        }
    }

    @Test
    public void seasonsGroupedNewestFirst() throws Exception {
        // Only built, not set up, so no lifecycle method runs before the seasons are loaded.
        SeriesActivity series = Robolectric.buildActivity(SeriesActivity.class).get();
        // Episodes are grouped under their season string in input order, so season 1 holds 301 and
        // then 302.
        series.initializingAllSeasonsEpisodesList$cinemana_androidapp(new JSONArray("[{nb:'301',season:'1'},{nb:'311',season:'2'},"
                + "{nb:'302',season:'1'},{nb:'321',season:'10'},{nb:'312',season:'2'}]"));
        HashMap<String, List<VideoModel>> seasons = SeriesActivity.Companion.getAllSeasonsEpisodesMap();
        assertEquals(3, seasons.size());
        assertEquals(Arrays.asList("301", "302"), Arrays.asList(seasons.get("1").get(0).getNb(), seasons.get("1").get(1).getNb()));
        assertEquals("312", seasons.get("2").get(1).getNb());
        @SuppressWarnings("unchecked")
        SeasonsAdapter tabs = new SeasonsAdapter(series.getSupportFragmentManager(), app, (HashMap) seasons);
        assertEquals(3, tabs.getCount());
        // Tabs run by season number, largest first: 10, 2, 1. Descending string order would give
        // 2, 10, 1 instead. Titles are trimmed, so surrounding spaces are ignored.
        assertEquals(Arrays.asList("Season 10", "Season 2", "Season 1"),
                Arrays.asList(tabs.getPageTitle(0).trim(), tabs.getPageTitle(1).trim(), tabs.getPageTitle(2).trim()));
        // The second tab's page is told to show the episodes stored under key "2".
        assertEquals("2", tabs.getItem(1).getArguments().getString(SeasonPage.Companion.getEPISODES_LIST_KEY_POSITION()));
        // another series replaces the last one's seasons
        series.initializingAllSeasonsEpisodesList$cinemana_androidapp(new JSONArray("[{nb:'401',season:'1'}]"));
        // The map now holds only the new series' single season.
        assertEquals(1, SeriesActivity.Companion.getAllSeasonsEpisodesMap().size());
    }
}
