/*
 * Robolectric tests that run UserActions against the MediaServer stub and check the keys
 * PrefsManager stores. UserActions answers through callbacks, so each callback appends a line to a
 * thread-safe list. next() waits for that list and removes its oldest line, turning each
 * asynchronous answer into a string the test can compare. The login tests rely on the credentials
 * the stub accepts, which return id 7.
 */
package mobile.earthlinktele.com.cinemana_androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import com.afollestad.appthemeengine.Config;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import mediastub.MediaServer;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.UserActions;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the account and settings jobs rest on: UserActions' reading of the server's answers, PrefsManager's keys. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsRulesTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write, so callbacks can append while the test thread reads and removes.
     */
    final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * Each answer is recorded as one string, such as "login true", so kind and success are checked
     * together.
     */
    final UserActions.UserLoginLogout handle = new UserActions.UserLoginLogout() {
        public void userLogin(boolean success) { answers.add("login " + success); }
        public void userLogout(boolean success) { answers.add("logout " + success); }
    };
    final UserActions.UserLists lists = new UserActions.UserLists() {
        public void historyList(boolean success, JSONArray videos) { answers.add("history " + success); }
        public void favoritesList(boolean success, JSONArray videos) { answers.add("favorites " + success); }
        // Only the watch-later line includes the video array, so the test can see that it is empty
        // ("[]").
        public void watchLaterList(boolean success, JSONArray videos) { answers.add("watch later " + success + " " + videos); }
    };

    @Before
    public void setUp() {
        Host.device();
        MediaServer.start();
        MediaServer.reset();
    }

    /**
     * Sets the credentials, starts the login and blocks until its callback answers. It returns a
     * string such as "login false".
     */
    String login(UserActions user, String name, String password) throws Exception {
        user.setUserNameAndPassword(name, password);
        user.login(handle);
        return next();
    }

    /**
     * remove(0) takes the oldest answer, so answers are consumed in the order they arrived.
     */
    String next() throws Exception {
        Host.waitFor(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void serverAnswersBecomeLoggedInOrNot() throws Exception {
        UserActions user = new UserActions(app);
        // A wrong password and an unknown user are both refused before the right pair is tried.
        assertEquals("login false", login(user, "sara", "omar#pass"));
        assertFalse(user.isLoggedIn());
        assertEquals("login false", login(user, "nobody", "sara2018"));
        assertEquals("login true", login(user, "sara", "sara2018"));
        assertTrue(user.isLoggedIn());
        // After a successful login, both the result number and the id read "7", taken from the
        // server's answer.
        assertEquals("7", user.getResultNumber());
        assertEquals("7", user.getId());
        assertEquals("Sara Ahmed", user.getRealName());
        assertEquals("http://media.example/images/user7.png", user.getImg());
        user.getWatchLaterList(lists);
        // A fresh account's watch-later list is empty but still counts as success.
        assertEquals("watch later true []", next());

        // a key the server did not give is refused; the real one logs out
        UserActions stale = new UserActions(app);
        stale.setAuthenticationKey("stale");
        stale.logout(handle);
        assertEquals("logout false", next());
        assertFalse(stale.isLoggedIn());
        user.logout(handle);
        assertEquals("logout true", next());
        assertFalse(user.isLoggedIn());

        // an answer that is not the login's JSON (the server's 404 "null") is no login
        user.setUserLogin_URL$cinemana_androidapp("http://media-portal.example/api/android/nosuchroute/");
        assertEquals("login false", login(user, "sara", "sara2018"));
    }

    @Test
    public void savedUserIsReadBack() throws Exception {
        UserActions user = new UserActions(app);
        assertEquals("login true", login(user, "sara", "sara2018"));

        // A new UserActions reads back what the login saved, so it is logged in without calling
        // the server.
        UserActions saved = new UserActions(app);
        assertTrue(saved.isLoggedIn());
        assertEquals("sara", saved.getUserName());
        assertEquals("sara2018", saved.getPassword());
        assertEquals("7", saved.getId());
        assertEquals("Sara Ahmed", saved.getRealName());
        assertEquals("http://media.example/images/user7.png", saved.getImg());
        assertEquals(user.getAuthenticationKey(), saved.getAuthenticationKey());
        assertEquals("robolectric-device", saved.getDeviceId());

        // the read-back user is a working session: its key logs it out, and that is saved too
        saved.logout(handle);
        assertEquals("logout true", next());
        // Polls until a fresh instance reads the logged-out state, since the save may land after
        // the callback.
        Host.waitFor(() -> !new UserActions(app).isLoggedIn());
        // Logging out ends the session but keeps the saved user name.
        assertEquals("sara", new UserActions(app).getUserName());
    }

    @Test
    public void languageKeys() {
        // With nothing stored, the app language is Arabic.
        assertEquals("ar", PrefsManager.INSTANCE.getAppLanguage(app));
        assertFalse(PrefsManager.INSTANCE.isAppLanguageEn(app));
        assertEquals(new Locale("ar"), PrefsManager.INSTANCE.getAppLocale(app));

        PrefsManager.INSTANCE.setAppLanguage(app, PrefsManager.INSTANCE.getEnLanguageKey(app));
        // The raw value stored under key_app_language is "en", the code getEnLanguageKey returns.
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.key_app_language), null));
        assertTrue(PrefsManager.INSTANCE.isAppLanguageEn(app));
        assertEquals(new Locale("en"), PrefsManager.INSTANCE.getAppLocale(app));

        // Switching back restores Arabic and its locale.
        PrefsManager.INSTANCE.setAppLanguage(app, PrefsManager.INSTANCE.getArLanguageKey(app));
        assertFalse(PrefsManager.INSTANCE.isAppLanguageEn(app));
        assertEquals(new Locale("ar"), PrefsManager.INSTANCE.getAppLocale(app));
    }

    @Test
    public void themeKeys() {
        // The light theme is off until it is set.
        assertFalse(PrefsManager.INSTANCE.isLightThemeEnabled(app));
        PrefsManager.INSTANCE.setLightTheme(app, true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.key_light_theme_enabled), false));
        assertTrue(PrefsManager.INSTANCE.isLightThemeEnabled(app));
        PrefsManager.INSTANCE.setLightTheme(app, false);
        assertFalse(PrefsManager.INSTANCE.isLightThemeEnabled(app));

        // the theme keys name the engine configs the application registers
        assertEquals(ContextCompat.getColor(app, R.color.color_primary_LightDefault), Config.primaryColor(app, app.getString(R.string.key_light_theme)));
        // The dark theme key names the config whose primary colour is cinder.
        assertEquals(ContextCompat.getColor(app, R.color.cinder), Config.primaryColor(app, app.getString(R.string.key_dark_theme)));
    }
}
