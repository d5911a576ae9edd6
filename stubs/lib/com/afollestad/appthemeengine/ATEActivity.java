// Stand-in for App Theme Engine (com.afollestad.appthemeengine; not served by any registry here):
// only the members this app calls, written for it.
package com.afollestad.appthemeengine;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Applies the config named by getATEKey(): its activity theme before super.onCreate, then the
 * status and navigation bar colours, and the toolbar colour when a toolbar is set as the action
 * bar. Recreates on resume when the key changed or the config was marked changed meanwhile.
 */
public class ATEActivity extends AppCompatActivity {

    private String mAppliedKey;
    private int mAppliedChanges;

    /** The config this activity uses; subclasses override it. */
    public String getATEKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mAppliedKey = getATEKey();
        mAppliedChanges = Config.changes(this, mAppliedKey);
        int theme = Config.activityTheme(this, mAppliedKey);
        if (theme != 0)
            setTheme(theme);
        super.onCreate(savedInstanceState);
        applyBarColors();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String key = getATEKey();
        if ((key == null ? mAppliedKey != null : !key.equals(mAppliedKey))
                || Config.changes(this, key) != mAppliedChanges)
            recreate();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        if (toolbar != null)
            toolbar.setBackgroundColor(Config.toolbarColor(this, mAppliedKey));
        super.setSupportActionBar(toolbar);
    }

    private void applyBarColors() {
        if (Build.VERSION.SDK_INT < 21)
            return;
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Config.coloredStatusBar(this, mAppliedKey)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Config.statusBarColor(this, mAppliedKey));
        }
        if (Config.coloredNavigationBar(this, mAppliedKey))
            window.setNavigationBarColor(Config.navigationBarColor(this, mAppliedKey));
        if (Build.VERSION.SDK_INT >= 23
                && Config.lightStatusBarMode(this, mAppliedKey) == Config.LIGHT_STATUS_BAR_ON) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
