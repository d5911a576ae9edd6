package mobile.earthlinktele.com.cinemana_androidapp.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.MainActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.UserListsActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.UserActions;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import mediastub.MediaServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14: a logged-in user's history and favourites tabs. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {

    @Test
    public void historyAndFavouritesOfLoggedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.device();
        MediaServer.start();
        MediaServer.reset();
        PrefsManager.INSTANCE.setAppLanguage(app, "en");
        // as the drawer's login dialog does
        UserActions user = new UserActions(app);
        MainActivity.Companion.setCurrentUser(user);
        user.setUserNameAndPassword("sara", "sara2018");
        boolean[] login = new boolean[2];
        user.login(new UserActions.UserLoginLogout() {
            public void userLogin(boolean success) {
                login[1] = success;
                login[0] = true;
            }

            public void userLogout(boolean success) {
            }
        });
        Ui.until(() -> login[0]);
        assertTrue(login[1]);

        Intent favourites = new Intent(app, UserListsActivity.class)
                .putExtra(UserListsActivity.Companion.getWANTED_USER_LIST(), UserActions.Companion.getFAVORITES_LIST_KIND());
        UserListsActivity lists = Robolectric.buildActivity(UserListsActivity.class, favourites).setup().get();
        assertEquals(1, ((ViewPager) lists.findViewById(R.id.categoriesViewPager)).getCurrentItem());
        View history = Ui.videosPage(lists, UserActions.Companion.getHISTORY_LIST_KIND());
        View favoured = Ui.videosPage(lists, UserActions.Companion.getFAVORITES_LIST_KIND());
        Ui.until(() -> Ui.items(history).size() == 2 && Ui.items(favoured).size() == 1);
        assertEquals("Echoes of Babylon", Ui.items(history).get(0).getEnTitle());
        assertEquals("Amber Road", Ui.items(history).get(1).getEnTitle());
        assertEquals("Children of Basra", Ui.items(favoured).get(0).getEnTitle());
    }
}
