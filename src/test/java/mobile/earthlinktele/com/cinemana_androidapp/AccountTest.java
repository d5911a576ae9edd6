/*
 * Drives the main screen's account drawer through Robolectric, with a device id set and
 * MediaServer running. Each test builds a MainActivity and submits the login dialog with the login
 * helper. Login results arrive asynchronously, so every later check first uses Host.waitFor to
 * wait for a visible panel or a toast. Started activities are not run; their intents are read from
 * the activity's shadow, and for the list buttons UserListsActivity is built from those intents to
 * check which page it opens on.
 */
package mobile.earthlinktele.com.cinemana_androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static mobile.earthlinktele.com.cinemana_androidapp.Host.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import mediastub.MediaServer;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.MainActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.UserListsActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's login dialog, logout, keep me signed in and register, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // The device id goes into secure settings before any activity is built, and the server is
        // started and then reset before every test.
        Host.device();
        MediaServer.start();
        MediaServer.reset();
    }
    /**
     * Fills in and submits the drawer's login dialog on the given activity, then returns the same
     * activity for chaining. The answer comes later, so callers must wait for its effect. The
     * dialog is taken as the latest one Robolectric saw, so it has to be the one the drawerLogin
     * click just opened.
     */
    static MainActivity login(MainActivity activity, String name, String password, boolean keep) {
        activity.findViewById(R.id.drawerLogin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userLoginName)).setText(name);
        ((EditText) dialog.findViewById(R.id.userLoginPassword)).setText(password);
        // Clicked only when keep is true; the test that sets it expects the next MainActivity to
        // log in by itself.
        if (keep) dialog.findViewById(R.id.keepMeSignedIn).performClick();
        dialog.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    static boolean shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void loginShowsUserAndListButtons() throws Exception {
        final MainActivity activity = login(Robolectric.buildActivity(MainActivity.class).setup().get(), "sara", "sara2018", false);
        waitFor(() -> shown(activity, R.id.loggedInLL));
        assertEquals(View.GONE, activity.findViewById(R.id.loggedOutLL).getVisibility());
        assertEquals("Sara Ahmed", ((TextView) activity.findViewById(R.id.userLoginName)).getText().toString());
        // The profile image arrives after the name is shown, so it gets its own wait.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.userProfileImage)).getDrawable() != null);

        activity.findViewById(R.id.userFavoritesListButton).performClick();
        // Each click's intent is read right after that click, since getNextStartedActivity hands
        // out started intents one at a time in order.
        Intent favorites = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.userHistoryListButton).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserListsActivity.class.getName(), favorites.getComponent().getClassName());
        // Favorites must open the user lists on page 1 and history on page 0, checked by building
        // UserListsActivity from each captured intent.
        assertEquals(1, ((ViewPager) Robolectric.buildActivity(UserListsActivity.class, favorites).setup().get().findViewById(R.id.categoriesViewPager)).getCurrentItem());
        assertEquals(0, ((ViewPager) Robolectric.buildActivity(UserListsActivity.class, history).setup().get().findViewById(R.id.categoriesViewPager)).getCurrentItem());
    }

    @Test
    public void wrongPasswordToastsAndLeavesDrawer() throws Exception {
        final MainActivity activity = login(Robolectric.buildActivity(MainActivity.class).setup().get(), "sara", "wrong", false);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A rejected password must show the loginFailed string as a toast and keep the logged-out
        // panel in place.
        assertEquals(activity.getString(R.string.userActions_loginFailed), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, R.id.loggedOutLL));
        assertEquals(View.GONE, activity.findViewById(R.id.loggedInLL).getVisibility());
    }

    @Test
    public void logoutReturnsToLoggedOutDrawer() throws Exception {
        final MainActivity activity = login(Robolectric.buildActivity(MainActivity.class).setup().get(), "omar", "omar#pass", false);
        waitFor(() -> shown(activity, R.id.loggedInLL));
        activity.findViewById(R.id.drawerLogout).performClick();
        waitFor(() -> shown(activity, R.id.loggedOutLL));
        assertEquals(View.GONE, activity.findViewById(R.id.loggedInLL).getVisibility());
        // The app-wide current user is checked as well as the panels, so logout has to clear the
        // session and not just the view.
        assertTrue(!MainActivity.Companion.getCurrentUser().isLoggedIn());
    }

    @Test
    public void keepMeSignedInLogsInOnNextStart() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = login(first.get(), "sara", "sara2018", true);
        waitFor(() -> shown(activity, R.id.loggedInLL));
        // The first activity is fully torn down, so the second start can only log in from what
        // keep me signed in saved.
        first.pause().stop().destroy();

        final MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(next, R.id.loggedInLL));
        assertEquals("Sara Ahmed", ((TextView) next.findViewById(R.id.userLoginName)).getText().toString());
    }

    @Test
    public void registerOpensSiteForAppLanguage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.drawerRegister).performClick();
        Intent arabic = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, arabic.getAction());
        assertEquals(activity.getString(R.string.url_cinemana_ar), arabic.getDataString());

        // The language is read at click time. The same activity opens the Arabic address with the
        // default setting and the English one once the saved app language is en.
        PrefsManager.INSTANCE.setAppLanguage(RuntimeEnvironment.getApplication(), "en");
        activity.findViewById(R.id.drawerRegister).performClick();
        assertEquals(activity.getString(R.string.url_cinemana_en), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
