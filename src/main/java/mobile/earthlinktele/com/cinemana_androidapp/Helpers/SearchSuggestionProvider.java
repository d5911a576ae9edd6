/*
 * Supplies Android search suggestions for videos. Each query call upper-cases the last path
 * segment of the URI and fetches matches through WServices. It stores them in the public static
 * searchedVideos list and returns a MatrixCursor with one row per video whose English title
 * contains the query. Each row holds a kind emoji plus the title in the app language, a
 * rating-and-year line, and the video's index in searchedVideos as intent data. onCreate builds
 * the WServices instance that query uses. Insert, update, delete and getType all throw.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Helpers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel;

public class SearchSuggestionProvider extends ContentProvider {
    private static final String TAG = SearchSuggestionProvider.class.getSimpleName();

    /**
     * Prefixes placed before the title, chosen by the video's kind.
     */
    String movieEmoji = "\uD83C\uDFAC\uFE0F";
    String seriesEmoji = "\uD83D\uDCFA";
    WServices wServices;

    public SearchSuggestionProvider() {
    }

    @Override
    public boolean onCreate() {
        wServices = new WServices(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Its column order must match the order of the add calls on each row below.
        MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);

        if (searchedVideos != null) {
            String query = uri.getLastPathSegment().toUpperCase();
            Log.i(TAG, "query: "+query );
            searchedVideos = wServices.searchFor(query);

            // The result count is capped by the limit parameter in the URI. For example, with a
            // limit of 3 and 10 results, the loop stops once 3 rows exist.
            int limit = Integer.parseInt(uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT));
            int videoCount = searchedVideos.size();

            for (int i = 0; i < videoCount && matrixCursor.getCount() < limit; i++) {
                VideoModel videoModel = searchedVideos.get(i);
                String title = PrefsManager.INSTANCE.isAppLanguageEn(getContext()) ?
                        searchedVideos.get(i).getEnTitle() : searchedVideos.get(i).getArTitle();

                // Matching always uses the upper-cased English title, even when the Arabic title
                // is shown.
                if (videoModel.getEnTitle().toUpperCase().contains(query)) {
                    MatrixCursor.RowBuilder row = matrixCursor.newRow();

                    String year = videoModel.getYear();
                    String rating = videoModel.getStars();
                    // For example, stars "7.5" and year "2010" give "⭐ 7.5 | 2010".
                    rating = "⭐ " + rating + " | " + year;
                    // Any kind other than the movies type gets the series prefix.
                    String kindEmoji = videoModel.getKind().equals(WSLink.Companion.getMOVIES_TYPE()) ? movieEmoji : seriesEmoji;
                    title = kindEmoji + " " + title;

                    // Intent data is the index i into searchedVideos, so the row refers to that
                    // static list as filled by this query.
                    row.add(BaseColumns._ID, i)
                            .add(SearchManager.SUGGEST_COLUMN_TEXT_1, title)
                            .add(SearchManager.SUGGEST_COLUMN_TEXT_2, rating)

                            .add(SearchManager.SUGGEST_COLUMN_INTENT_DATA, i) //position
                            .add(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "_-1");
                }
            }
        }

        return matrixCursor;
    }

    private static final String[] COLUMNS =
            {
                    BaseColumns._ID,
                    SearchManager.SUGGEST_COLUMN_TEXT_1,
                    SearchManager.SUGGEST_COLUMN_TEXT_2,
                    SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                    SearchManager.SUGGEST_COLUMN_SHORTCUT_ID
            };

    public static List<VideoModel> searchedVideos = new ArrayList<>();

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
