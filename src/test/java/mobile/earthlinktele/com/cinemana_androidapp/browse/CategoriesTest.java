package mobile.earthlinktele.com.cinemana_androidapp.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.CategoryActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.MainActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.CategoriesPage;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import mediastub.MediaServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6: categories, their languages with counts, and a language's movies and series. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Test
    public void languageOfCategoryOpensItsMoviesAndSeries() throws Exception {
        Host.device();
        MediaServer.start();
        MediaServer.reset();
        PrefsManager.INSTANCE.setAppLanguage(RuntimeEnvironment.getApplication(), "en");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tapTab((ViewGroup) main.findViewById(R.id.viewpagertab), 0);
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof CategoriesPage) page = f.getView();
        RecyclerView list = page.findViewById(R.id.categoriesRV);
        Ui.until(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(0) != null);
        TextView drama = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_header);
        assertEquals("Drama", drama.getText().toString());

        drama.performClick();
        Ui.until(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(2) != null);
        View arabic = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Arabic", ((TextView) arabic.findViewById(R.id.child_text)).getText().toString());
        assertEquals("5", ((TextView) arabic.findViewById(R.id.child_num_movies)).getText().toString());
        assertEquals("2", ((TextView) arabic.findViewById(R.id.child_num_series)).getText().toString());
        drama.performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        drama.performClick();
        Ui.until(() -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.languageCV).performClick();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, opened).setup().get();
        assertEquals("Drama | Arabic", category.getSupportActionBar().getTitle().toString());
        View movies = Ui.videosPage(category, "1");
        View series = Ui.videosPage(category, "2");
        Ui.until(() -> Ui.items(movies).size() == 5 && Ui.items(series).size() == 2);
        assertEquals("Across the Tigris", Ui.items(movies).get(0).getEnTitle());
        assertEquals("Palm Street", Ui.items(series).get(0).getEnTitle());
    }
}
