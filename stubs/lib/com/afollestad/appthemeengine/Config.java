// Stand-in for App Theme Engine (com.afollestad.appthemeengine; not served by any registry here):
// only the members this app calls, written for it.
package com.afollestad.appthemeengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

/**
 * One named theme config, kept in its own SharedPreferences file. The builder methods stage
 * values; commit() writes them together with the version last asked of isConfigured().
 */
public final class Config {

    private static final String KEY_ACTIVITY_THEME = "activity_theme";
    private static final String KEY_PRIMARY_COLOR = "primary_color";
    private static final String KEY_ACCENT_COLOR = "accent_color";
    private static final String KEY_COLORED_STATUS_BAR = "colored_status_bar";
    private static final String KEY_LIGHT_STATUS_BAR_MODE = "light_status_bar_mode";
    private static final String KEY_STATUS_BAR_COLOR = "status_bar_color";
    private static final String KEY_TOOLBAR_COLOR = "toolbar_color";
    private static final String KEY_COLORED_NAV_BAR = "colored_nav_bar";
    private static final String KEY_NAV_VIEW_SELECTED_ICON = "nav_view_selected_icon";
    private static final String KEY_NAV_VIEW_SELECTED_TEXT = "nav_view_selected_text";
    private static final String KEY_NAV_BAR_COLOR = "nav_bar_color";
    private static final String KEY_TEXT_COLOR_PRIMARY = "text_color_primary";
    private static final String KEY_TEXT_COLOR_SECONDARY = "text_color_secondary";
    private static final String KEY_ASKED_VERSION = "asked_version";
    private static final String KEY_COMMITTED_VERSION = "committed_version";
    private static final String KEY_CHANGES = "changes";

    /** A light status bar mode of 1 asks for dark status bar icons (API 23+). */
    static final int LIGHT_STATUS_BAR_ON = 1;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final SharedPreferences.Editor mEditor;

    Config(Context context, String key) {
        mContext = context;
        mPrefs = prefs(context, key);
        mEditor = mPrefs.edit();
    }

    static SharedPreferences prefs(Context context, String key) {
        return context.getSharedPreferences("ate_config_" + key, Context.MODE_PRIVATE);
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(mContext, colorRes);
    }

    /** True when this config was committed after isConfigured was last asked with this version. */
    public boolean isConfigured(int version) {
        if (mPrefs.getInt(KEY_COMMITTED_VERSION, -1) == version)
            return true;
        mPrefs.edit().putInt(KEY_ASKED_VERSION, version).apply();
        return false;
    }

    public Config activityTheme(int styleRes) {
        mEditor.putInt(KEY_ACTIVITY_THEME, styleRes);
        return this;
    }

    public Config primaryColorRes(int colorRes) {
        mEditor.putInt(KEY_PRIMARY_COLOR, color(colorRes));
        return this;
    }

    public Config accentColorRes(int colorRes) {
        mEditor.putInt(KEY_ACCENT_COLOR, color(colorRes));
        return this;
    }

    public Config coloredStatusBar(boolean colored) {
        mEditor.putBoolean(KEY_COLORED_STATUS_BAR, colored);
        return this;
    }

    public Config lightStatusBarMode(int mode) {
        mEditor.putInt(KEY_LIGHT_STATUS_BAR_MODE, mode);
        return this;
    }

    public Config statusBarColorRes(int colorRes) {
        mEditor.putInt(KEY_STATUS_BAR_COLOR, color(colorRes));
        return this;
    }

    public Config toolbarColorRes(int colorRes) {
        mEditor.putInt(KEY_TOOLBAR_COLOR, color(colorRes));
        return this;
    }

    public Config coloredNavigationBar(boolean colored) {
        mEditor.putBoolean(KEY_COLORED_NAV_BAR, colored);
        return this;
    }

    public Config navigationViewSelectedIconRes(int colorRes) {
        mEditor.putInt(KEY_NAV_VIEW_SELECTED_ICON, color(colorRes));
        return this;
    }

    public Config navigationViewSelectedTextRes(int colorRes) {
        mEditor.putInt(KEY_NAV_VIEW_SELECTED_TEXT, color(colorRes));
        return this;
    }

    public Config navigationBarColorRes(int colorRes) {
        mEditor.putInt(KEY_NAV_BAR_COLOR, color(colorRes));
        return this;
    }

    public Config textColorPrimaryRes(int colorRes) {
        mEditor.putInt(KEY_TEXT_COLOR_PRIMARY, color(colorRes));
        return this;
    }

    public Config textColorSecondaryRes(int colorRes) {
        mEditor.putInt(KEY_TEXT_COLOR_SECONDARY, color(colorRes));
        return this;
    }

    /** Writes the staged values and marks the config as configured at the asked version. */
    public void commit() {
        mEditor.putInt(KEY_COMMITTED_VERSION, mPrefs.getInt(KEY_ASKED_VERSION, 0));
        mEditor.commit();
    }

    /** Records a change to this config, so activities themed with it recreate on resume. */
    public static void markChanged(Context context, String key) {
        SharedPreferences prefs = prefs(context, key);
        prefs.edit().putInt(KEY_CHANGES, prefs.getInt(KEY_CHANGES, 0) + 1).commit();
    }

    public static int primaryColor(Context context, String key) {
        return prefs(context, key).getInt(KEY_PRIMARY_COLOR,
                themeColor(context, android.R.attr.colorPrimary));
    }

    public static int accentColor(Context context, String key) {
        return prefs(context, key).getInt(KEY_ACCENT_COLOR,
                themeColor(context, android.R.attr.colorAccent));
    }

    public static int textColorSecondary(Context context, String key) {
        return prefs(context, key).getInt(KEY_TEXT_COLOR_SECONDARY,
                themeColor(context, android.R.attr.textColorSecondary));
    }

    static int changes(Context context, String key) {
        return prefs(context, key).getInt(KEY_CHANGES, 0);
    }

    static int activityTheme(Context context, String key) {
        return prefs(context, key).getInt(KEY_ACTIVITY_THEME, 0);
    }

    static boolean coloredStatusBar(Context context, String key) {
        return prefs(context, key).getBoolean(KEY_COLORED_STATUS_BAR, true);
    }

    static int lightStatusBarMode(Context context, String key) {
        return prefs(context, key).getInt(KEY_LIGHT_STATUS_BAR_MODE, 0);
    }

    /** Defaults to the primary colour darkened, as a status bar usually is. */
    static int statusBarColor(Context context, String key) {
        return prefs(context, key).getInt(KEY_STATUS_BAR_COLOR, darken(primaryColor(context, key)));
    }

    static int toolbarColor(Context context, String key) {
        return prefs(context, key).getInt(KEY_TOOLBAR_COLOR, primaryColor(context, key));
    }

    static boolean coloredNavigationBar(Context context, String key) {
        return prefs(context, key).getBoolean(KEY_COLORED_NAV_BAR, false);
    }

    static int navigationBarColor(Context context, String key) {
        return prefs(context, key).getInt(KEY_NAV_BAR_COLOR, darken(primaryColor(context, key)));
    }

    private static int themeColor(Context context, int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, Color.BLACK);
        } finally {
            a.recycle();
        }
    }

    private static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
