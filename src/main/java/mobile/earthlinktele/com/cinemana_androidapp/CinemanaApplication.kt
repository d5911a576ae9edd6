/*
 * Sets up app-wide state each time the process starts. It stores two named theme configs with the
 * theme engine, sets the default font for Calligraphy, and starts OneSignal with a MainActivity
 * handler that runs when the user opens a notification.
 */
package mobile.earthlinktele.com.cinemana_androidapp

import android.app.Application
import com.afollestad.appthemeengine.ATE
import com.onesignal.OneSignal
import mobile.earthlinktele.com.cinemana_androidapp.Activities.MainActivity
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class CinemanaApplication : Application() {

    companion object {
        const val ENABLE_SYNC = false
    }

    override fun onCreate() {
        super.onCreate()

        // The light config is written only when ATE reports it as not configured for the given
        // argument, so colours already stored under that name are not rewritten on every launch.
        if (!ATE.config(this, "light_theme").isConfigured(3)) {
            ATE.config(this, "light_theme")
                    .activityTheme(R.style.AppTheme)
                    .primaryColorRes(R.color.color_primary_LightDefault)
                    .accentColorRes(R.color.color_accent_LightDefault)
                    .coloredStatusBar(true).lightStatusBarMode(1)
                    .statusBarColorRes(R.color.color_statusBar_LightDefault)
                    .toolbarColorRes(R.color.color_toolbar_LightDefault)
                    .coloredNavigationBar(false)
                    .navigationViewSelectedIconRes(R.color.color_navigationViewSelectedIcon_LightDefault)
                    .navigationViewSelectedTextRes(R.color.color_navigationViewSelectedText_LightDefault)
                    .navigationBarColorRes(R.color.color_navigationBar_LightDefault)
                    .textColorPrimaryRes(R.color.color_textPrimary)
                    .textColorSecondaryRes(R.color.color_textSecondary)
                    .commit()
        }


        // The dark config uses the same guard. It sets fewer attributes than the light config: it
        // has no status bar, toolbar or text colours.
        if (!ATE.config(this, "dark_theme").isConfigured(13)) {
            ATE.config(this, "dark_theme")
                    .activityTheme(R.style.AppThemeDark)
                    .primaryColorRes(R.color.cinder)
                    .accentColorRes(R.color.colorAccentDarkDefault)
                    .coloredNavigationBar(true)
                    .navigationViewSelectedIconRes(R.color.colorAccentDarkDefault)
                    .navigationViewSelectedTextRes(R.color.colorAccentDarkDefault)
                    .commit()
        }


        // The default font path comes from a string resource, and the fontPath attribute lets a
        // layout choose a different font for a single view. This runs in Application.onCreate, so
        // it is in place before any activity inflates views.
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_app_default_typeface))
                .setFontAttrId(R.attr.fontPath)
                .build()
        )


        // Notification opens are routed to the handler class nested in MainActivity.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(MainActivity.VideoNotificationReceivedHandler())
                .init()
    }
}
