/*
 * Drives MainActivity's categories tab end to end. It waits for three category headers, then
 * expands and collapses Drama to check its language rows and their movie and series counts. It
 * then taps the Arabic row and builds the CategoryActivity that tap started, checking its title
 * and its movie and series pages. Every reply comes from MediaServer as Ui.standIn resets it, so
 * the counts and titles asserted are that server's data.
 */
package mobile.earthlinktele.com.cinemana_androidapp.browse;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.*;
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.CategoriesPage;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Categories, their languages with counts, and a language's movies and series. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Test
    public void languageOfCategoryOpensItsMoviesAndSeries() throws Exception {
        Ui.standIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 0 holds CategoriesPage. Its view is then found by type among the support fragments,
        // and page stays null if no such fragment is attached.
        Ui.tapTab(main.findViewById(R.id.viewpagertab), 0);
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof CategoriesPage) page = f.getView();
        RecyclerView list = page.findViewById(R.id.categoriesRV);
        // Three rows means the three category headers arrived, all collapsed.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 3);
        TextView drama = Ui.shown(list, 0).findViewById(R.id.list_header);
        assertEquals("Drama", drama.getText().toString());
        drama.performClick();
        // Expanding Drama inserts its two language rows under it: 3 headers + 2 = 5. Drama is at
        // 0, so Arabic, its second language, is at position 2.
        assertEquals(5, list.getAdapter().getItemCount());
        View arabic = Ui.shown(list, 2);
        assertEquals("Arabic", text(arabic, R.id.child_text));
        assertEquals("5", text(arabic, R.id.child_num_movies));
        assertEquals("2", text(arabic, R.id.child_num_series));
        // The second click collapses back to 3 rows. The third click expands again so the Arabic
        // row at position 2 exists to be tapped.
        drama.performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        drama.performClick();
        Ui.shown(list, 2).findViewById(R.id.languageCV).performClick();

        // Robolectric only records the start request, so Ui.opened takes the intent and checks its
        // class, and the activity is built from it by hand.
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, Ui.opened(CategoryActivity.class)).setup().get();
        assertEquals("Drama | Arabic", category.getSupportActionBar().getTitle().toString());
        // Kind "1" is the movies page and "2" the series page, matched through each VideosPage's
        // WSLink.
        View movies = Ui.videosPage(category, "1");
        View series = Ui.videosPage(category, "2");
        Host.waitFor(() -> Ui.items(movies).size() == 5 && Ui.items(series).size() == 2);
        assertEquals("Across the Tigris", Ui.title(movies, 0));
        assertEquals("Palm Street", Ui.title(series, 0));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
