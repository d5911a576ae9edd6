/*
 * Checks that a fresh MainActivity lays out four tabs with their Arabic labels and opens on the
 * second one.
 */
package mobile.earthlinktele.com.cinemana_androidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnHomeAmongFourTabs() {
        Host.device();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets posted work run before the tab strip is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the SmartTabLayout is the strip holding one text view per tab, read
        // in order.
        ViewGroup strip = (ViewGroup) ((SmartTabLayout) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
        // a fresh install starts in Arabic
        assertEquals(Arrays.asList("الأصناف", "الرئيسية", "أفلام", "مسلسلات"), tabs);
        // Index 1 is the second of the four tabs, the one the home page is on.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.mainViewPager)).getCurrentItem());
    }
}
