/*
 * Builds MainActivity against a reset MediaServer, clicks the drawer's settings button, and
 * requires SettingsActivity to be the next started activity.
 */
package mobile.earthlinktele.com.cinemana_androidapp.browse;

import mobile.earthlinktele.com.cinemana_androidapp.Activities.*;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's settings button (the tabs are MainActivityTest's, the toolbar search SearchTest's). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void drawerSettingsButtonOpensSettings() {
        Ui.standIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settingsButton).performClick();
        // Ui.opened fails unless the last start request names SettingsActivity.
        Ui.opened(SettingsActivity.class);
    }
}
