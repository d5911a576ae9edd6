/*
 * Logs a UserActions in against MediaServer, stops the server and opens UserListsActivity asking
 * for the favourites list, so the history and favourites pages both show retry buttons. After the
 * restart it logs in again, because the restarted server holds no session. Each retry then loads
 * two history videos and one favourite in the expected order. logIn blocks until the login
 * callback answers and fails unless it reports success.
 */
package mobile.earthlinktele.com.cinemana_androidapp.browse;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import mediastub.MediaServer;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.*;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.UserActions;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A logged-in user's history and favourites tabs, filled by retry once the stand-in is back. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {

    @Test
    public void historyAndFavouritesOfLoggedInUser() throws Exception {
        Application app = Ui.standIn();
        UserActions user = new UserActions(app);   // as the drawer's login dialog logs in
        MainActivity.Companion.setCurrentUser(user);
        logIn(user);
        MediaServer.stop();

        String favourites = UserActions.Companion.getFAVORITES_LIST_KIND();
        Intent intent = new Intent(app, UserListsActivity.class).putExtra(UserListsActivity.Companion.getWANTED_USER_LIST(), favourites);
        UserListsActivity lists = Robolectric.buildActivity(UserListsActivity.class, intent).setup().get();
        // Asking for favourites selects pager page 1, with history at page 0.
        assertEquals(1, ((ViewPager) lists.findViewById(R.id.categoriesViewPager)).getCurrentItem());
        View history = Ui.videosPage(lists, UserActions.Companion.getHISTORY_LIST_KIND());
        View favoured = Ui.videosPage(lists, favourites);
        Host.waitFor(() -> history.findViewById(R.id.retryButton).getVisibility() == View.VISIBLE
                && favoured.findViewById(R.id.retryButton).getVisibility() == View.VISIBLE);
        MediaServer.start();   // a fresh stand-in holds no session: log in again
        logIn(user);
        history.findViewById(R.id.retryButton).performClick();
        favoured.findViewById(R.id.retryButton).performClick();
        Host.waitFor(() -> Ui.items(history).size() == 2 && Ui.items(favoured).size() == 1);
        assertEquals("Echoes of Babylon", Ui.title(history, 0));
        assertEquals("Amber Road", Ui.title(history, 1));
        assertEquals("Children of Basra", Ui.title(favoured, 0));
    }

    /**
     * Sets the credentials, starts the login and waits for userLogin to be called, then requires
     * success.
     */
    private static void logIn(UserActions user) throws Exception {
        user.setUserNameAndPassword("sara", "sara2018");
        // A one-slot array lets the anonymous callback store a result the waitFor lambda can read;
        // null means no answer yet.
        Boolean[] login = {null};
        user.login(new UserActions.UserLoginLogout() {
            public void userLogin(boolean success) {
                login[0] = success;
            }

            public void userLogout(boolean success) {
            }
        });
        Host.waitFor(() -> login[0] != null);
        assertTrue(login[0]);
    }
}
