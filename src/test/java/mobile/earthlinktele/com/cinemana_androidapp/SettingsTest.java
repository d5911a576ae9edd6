/*
 * Checks four settings: the language, the theme, the subtitle font and the last-seen switch. Each
 * test opens settings through the main screen's button and then checks how both screens react.
 * openSettings stores the main activity's controller in main and leaves it stopped, so a test can
 * later restart and resume it to mimic returning from settings. Language and theme clicks recreate
 * the activity, so tests idle the main looper and read settings.get() again after each click.
 * Static helpers read the tab titles, the layout direction, the toolbar color and the visibility
 * of the VideosPage buttons.
 */
package mobile.earthlinktele.com.cinemana_androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.afollestad.appthemeengine.Config;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import mediastub.MediaServer;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.MainActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.SettingsActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.VideoInfoActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel;
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.VideosPage;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import org.belrivik.cinemana.player.CinemanaVideoPlayer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings screen, opened from the drawer's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set only by openSettings, so a test must call openSettings before using it.
     */
    ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Every test starts with the device prepared and the media server running and reset,
        // before any screen is built.
        Host.device();
        MediaServer.start();
        MediaServer.reset();
    }

    /** Opens settings the way the user does; the main screen goes to the background. */
    ActivityController<SettingsActivity> openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.settingsButton).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // SettingsActivity from that same intent.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping main puts it in the background. Later, restart().resume() is the
        // return from settings, which is when main picks up changed prefs.
        main.pause().stop();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    static List<String> tabs(MainActivity activity) {
        // The SmartTabLayout's first child is the strip of tab views, and each child is a TextView
        // read in display order.
        ViewGroup strip = (ViewGroup) ((SmartTabLayout) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
        return tabs;
    }

    static int direction(android.app.Activity activity) {
        // Read from the decor view: RTL while the app is in Arabic, LTR in English.
        return activity.getWindow().getDecorView().getLayoutDirection();
    }

    @Test
    public void languageRebuildsScreensInItsLanguageAndDirection() {
        ActivityController<SettingsActivity> settings = openSettings();
        SettingsActivity before = settings.get();
        // Settings opens in Arabic by default, with the Arabic title and right-to-left layout.
        assertEquals("الإعدادات", before.getSupportActionBar().getTitle());
        assertEquals(View.LAYOUT_DIRECTION_RTL, direction(before));

        // The click saves "en" and asks for a recreation. Idling runs it, and assertNotSame proves
        // a new instance replaced the old one.
        before.findViewById(R.id.enLanguageTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", PrefsManager.INSTANCE.getAppLanguage(RuntimeEnvironment.getApplication()));
        assertNotSame(before, settings.get());
        assertEquals("Settings", settings.get().getSupportActionBar().getTitle());
        assertEquals(View.LAYOUT_DIRECTION_LTR, direction(settings.get()));

        // Switches to Arabic and back again, ending on English so that the main screen checks
        // below expect English.
        settings.get().findViewById(R.id.arLanguageTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("الإعدادات", settings.get().getSupportActionBar().getTitle());
        assertEquals(View.LAYOUT_DIRECTION_RTL, direction(settings.get()));
        settings.get().findViewById(R.id.enLanguageTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // back on the main screen
        settings.pause().stop().destroy();
        // The old instance is kept so the test can show that main was recreated on return rather
        // than reused, now with English tabs, title and LTR.
        MainActivity oldMain = main.get();
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(oldMain, main.get());
        assertEquals(Arrays.asList("Categories", "Home", "Movies", "Series"), tabs(main.get()));
        assertEquals("Cinemana", main.get().getSupportActionBar().getTitle());
        assertEquals(View.LAYOUT_DIRECTION_LTR, direction(main.get()));
    }

    @Test
    public void themeSwitchesEngineConfigAndRebuilds() {
        ActivityController<SettingsActivity> settings = openSettings();
        SettingsActivity dark = settings.get();
        // The default is the dark engine key, with the toolbar colored cinder.
        assertEquals("dark_theme", dark.getATEKey());
        assertEquals(ContextCompat.getColor(dark, R.color.cinder), toolbarColor(dark));

        // Choosing light saves the pref and recreates settings. The new instance uses the light
        // key, the light toolbar color and AppTheme, and the background highlight moves from dark
        // to light.
        dark.findViewById(R.id.lightThemeTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity light = settings.get();
        assertNotSame(dark, light);
        assertTrue(PrefsManager.INSTANCE.isLightThemeEnabled(light));
        assertEquals("light_theme", light.getATEKey());
        assertEquals(ContextCompat.getColor(light, R.color.color_toolbar_LightDefault), toolbarColor(light));
        assertEquals(R.style.AppTheme, (int) shadowOf(light).callGetThemeResId());
        assertNotNull(light.findViewById(R.id.lightThemeTV).getBackground());
        assertNull(light.findViewById(R.id.darkThemeTV).getBackground());

        // the main screen follows when it comes back
        settings.pause().stop().destroy();
        MainActivity oldMain = main.get();
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(oldMain, main.get());
        assertEquals(R.style.AppTheme, (int) shadowOf(main.get()).callGetThemeResId());

        // Reopens settings from the recreated main and switches back to dark, which restores the
        // dark key, AppThemeDark and the dark highlight.
        main.get().findViewById(R.id.settingsButton).performClick();
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        settings.get().findViewById(R.id.darkThemeTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dark_theme", settings.get().getATEKey());
        assertEquals(R.style.AppThemeDark, (int) shadowOf(settings.get()).callGetThemeResId());
        assertNotNull(settings.get().findViewById(R.id.darkThemeTV).getBackground());
    }

    static int toolbarColor(SettingsActivity activity) {
        // Assumes the toolbar background is a ColorDrawable; any other drawable makes the cast
        // throw.
        return ((ColorDrawable) activity.findViewById(R.id.mainToolbar).getBackground()).getColor();
    }

    @Test
    public void subtitleFontIsSavedHighlightedAndGivenToPlayer() throws Exception {
        SettingsActivity settings = openSettings().get();
        TextView arial = settings.findViewById(R.id.arial_subFontTV);
        TextView abdoLine = settings.findViewById(R.id.abdoLine_subFontTV);
        // AbdoLine starts highlighted as the default font.
        assertNotNull(abdoLine.getBackground());
        // The click saves the font path and moves the highlight at once, with no looper idle. The
        // chosen entry takes the theme's primary color and the others take the secondary text
        // color, both for the current engine key.
        arial.performClick();
        assertEquals("fonts/Arial.ttf", PrefsManager.INSTANCE.getSubtitleFont(settings));
        assertNotNull(arial.getBackground());
        assertNull(abdoLine.getBackground());
        assertEquals(Config.primaryColor(settings, settings.getATEKey()), arial.getCurrentTextColor());
        assertEquals(Config.textColorSecondary(settings, settings.getATEKey()), abdoLine.getCurrentTextColor());

        // Video 109 is opened on its info page. The test waits until playing is possible and
        // qualities have loaded, because the click only starts the player after that.
        VideoModel video = new VideoModel();
        video.setNb("109");
        Intent info = new Intent(settings, VideoInfoActivity.class).putExtra(VideoInfoActivity.Companion.getS_VIDEO_MODEL_KEY(), video);
        final VideoInfoActivity page = Robolectric.buildActivity(VideoInfoActivity.class, info).setup().get();
        Host.waitFor(() -> page.playIcon.isEnabled() && page.videoFile != null && !page.videoFile.qualities.isEmpty());
        page.playIcon.performClick();
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(CinemanaVideoPlayer.class.getName(), player.getComponent().getClassName());
        // The player receives the saved font path through KEY_FONT_PATH.
        assertEquals("fonts/Arial.ttf", player.getStringExtra(CinemanaVideoPlayer.KEY_FONT_PATH));
    }

    @Test
    public void lastSeenSwitchIsSavedAndReadByVideoTabs() {
        VideoModel video = new VideoModel();
        video.setNb("109");
        // A last-selected video is saved before any screen is built, so with the switch on by
        // default both last-seen buttons show.
        PrefsManager.INSTANCE.setLastSelectedVideoModel(RuntimeEnvironment.getApplication(), video);
        ActivityController<SettingsActivity> settings = openSettings();
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), fabs(main.get()));
        // Main goes back to the background before the switch is changed, as it would while
        // settings is in front.
        main.pause().stop();

        CheckBox box = settings.get().findViewById(R.id.showLastSeenVideoCheckBox);
        assertTrue(box.isChecked());
        // Unticking saves false immediately.
        box.performClick();
        assertFalse(PrefsManager.INSTANCE.showLastSeenVideo(settings.get()));

        settings.pause().stop().destroy();
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After returning, both buttons are GONE, and a freshly built settings screen shows the
        // box unticked.
        assertEquals(Arrays.asList(View.GONE, View.GONE), fabs(main.get()));
        assertFalse(((CheckBox) Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.showLastSeenVideoCheckBox)).isChecked());
    }

    /** The last-seen button of the movies and series tabs. */
    static List<Integer> fabs(MainActivity activity) {
        // Collects one visibility per VideosPage fragment, in fragment manager order; the asserts
        // expect exactly two, the movies and series tabs.
        List<Integer> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof VideosPage) out.add(((VideosPage) f).fab.getVisibility());
        return out;
    }
}
