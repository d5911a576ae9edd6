/*
 * Settings screen where the user picks the app language, the light or dark theme and the subtitle
 * font, and toggles whether the last seen video is shown. onCreate tags each option TextView with
 * the preference value it stands for and highlights the one that matches the saved value. It gives
 * every view in a group that group's click listener. Each listener saves the tapped tag through
 * PrefsManager, gives the tapped view the rounded background and primaryColor, and resets the
 * others to secondaryColor. The language and theme listeners then call recreate so the change
 * takes effect, so onCreate must fill the colors and lists before any tap.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.afollestad.appthemeengine.Config

import mobile.earthlinktele.com.cinemana_androidapp.Base.BaseActivity
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.R

class SettingsActivity : BaseActivity() {

    /**
     * Highlight color for the selected option and text color for the rest. Both come from the
     * theme engine in onCreate and stay 0 until then.
     */
    internal var primaryColor: Int = 0
    internal var secondaryColor: Int = 0

    /**
     * Filled in onCreate; a listener that runs before that would throw, because the property is
     * lateinit.
     */
    internal lateinit var languagesTVs: MutableList<TextView>
    /**
     * Pairs a layout view id with the font path string that becomes that view's tag and is stored
     * as the subtitle font preference.
     */
    inner class SubFontTV(
            var id: Int,
            var path: String
    )

    internal var subFontTVs: MutableList<SubFontTV> = mutableListOf()
    /**
     * Font views in the same order as subFontTVs, collected in onCreate so the font listener can
     * clear the ones that are not selected.
     */
    internal lateinit var subtitleFontsTV: MutableList<TextView>
    internal lateinit var themesTV: MutableList<TextView>

    companion object {
        private val TAG = SettingsActivity::class.java.simpleName
    }

    /**
     * The tapped view's tag is a language key. The listener stores it, reapplies locale and
     * layout, and then rereads the stored language, so the views it clears are chosen by the saved
     * value rather than by the tag itself. recreate rebuilds the screen so its strings load in the
     * new language.
     */
    internal var languageClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            PrefsManager.setAppLanguage(baseContext,
                    v.tag as String)

            PrefsManager.reconfigureLayoutAndLocale(baseContext, window)

            var appLanguage = PrefsManager.getAppLanguage(baseContext)

            v.setBackgroundResource(R.drawable.rounded_back)
            (v as TextView).setTextColor(primaryColor)

            Log.i(TAG, "changing app language to: $appLanguage")
            Log.i(TAG, "appLanguage: $appLanguage")
            for (languageTV in languagesTVs)
                // Kotlin's != calls equals, so the String tags are compared by content.
                if (languageTV.tag != appLanguage) {
                    languageTV.setBackgroundDrawable(null)
                    languageTV.setTextColor(secondaryColor)
                }

            recreate()
        }
    }

    /**
     * The tag is one of the two theme keys, and any tag other than the light key is saved as the
     * dark theme. markChanged is given that key and recreate runs afterwards, so the new theme's
     * colors are reloaded in onCreate.
     */
    internal var themeChangeClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // light theme, dark theme
            var themeStr = v.tag as String

            PrefsManager.setLightTheme(this@SettingsActivity,
                    (themeStr == getString(R.string.key_light_theme)))

            var subtitleFontStr = PrefsManager.getSubtitleFont(this@SettingsActivity)

            v.setBackgroundResource(R.drawable.rounded_back)
            (v as TextView).setTextColor(primaryColor)

            for (themeTV in themesTV)
                if (themeTV.tag != themeStr) {
                    themeTV.setBackgroundDrawable(null)
                    themeTV.setTextColor(secondaryColor)
                }

            Config.markChanged(this@SettingsActivity, themeStr)
            recreate()
        }
    }

    /**
     * Unlike the other two listeners, this one does not recreate the activity, so only the
     * highlight changes on screen.
     */
    internal var subtitleFontClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            var fontPath = v.tag as String

            PrefsManager.setSubtitleFont(this@SettingsActivity, fontPath)

            v.setBackgroundResource(R.drawable.rounded_back)
            (v as TextView).setTextColor(primaryColor)

            // Rereads the saved font so the views that get cleared match what was actually stored.
            var subtitleFont = PrefsManager.getSubtitleFont(this@SettingsActivity)

            for (fontTV in subtitleFontsTV)
                if (fontTV.tag != subtitleFont) {
                    fontTV.setBackgroundDrawable(null)
                    fontTV.setTextColor(secondaryColor)
                }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and runs again after it, so locale and layout direction are
        // set before setContentView inflates the layout.
        PrefsManager.reconfigureLayoutAndLocale(this, window)

        super.onCreate(savedInstanceState)

        PrefsManager.reconfigureLayoutAndLocale(baseContext, window)

        setContentView(R.layout.settings_activity)

        // With the dark theme, the scroll view gets a dark card background behind the options.
        if (!PrefsManager.isLightThemeEnabled(this))
            findViewById<View>(R.id.mainSettingsSV).
                    setBackgroundColor(resources.getColor(R.color.cardview_dark_background))

        var toolbar = findViewById<Toolbar>(R.id.mainToolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        supportActionBar?.setTitle(getString(R.string.sideMenu_Settings))

        // Both colors are looked up for the theme key from getATEKey, the same key the theme views
        // are matched against below.
        primaryColor = Config.primaryColor(this, getATEKey())
        secondaryColor = Config.textColorSecondary(this, getATEKey())

        // setup language settings
        languagesTVs = mutableListOf()

        var arLanguageTV = findViewById<TextView>(R.id.arLanguageTV)
        // Tags use PrefsManager's language keys. If the stored language matches neither key, both
        // views get secondaryColor and neither is highlighted.
        arLanguageTV.tag = PrefsManager.getArLanguageKey(this)

        var enLanguageTV = findViewById<TextView>(R.id.enLanguageTV)
        enLanguageTV.tag = PrefsManager.getEnLanguageKey(this)

        languagesTVs.add(arLanguageTV)
        languagesTVs.add(enLanguageTV)

        var appLanguage = PrefsManager.getAppLanguage(this)

        for (languageTV in languagesTVs) {
            languageTV.setOnClickListener(languageClickListener)
            if (languageTV.tag == appLanguage) {
                languageTV.setBackgroundResource(R.drawable.rounded_back)
                languageTV.setTextColor(primaryColor)
            } else
                languageTV.setTextColor(secondaryColor)
        }
        // end setup language

        // setup theme settings
        themesTV = mutableListOf()

        var lightThemeTV = findViewById<TextView>(R.id.lightThemeTV)
        lightThemeTV.tag = getString(R.string.key_light_theme)

        var darkThemeTV = findViewById<TextView>(R.id.darkThemeTV)
        darkThemeTV.tag = getString(R.string.key_dark_theme)

        themesTV.add(lightThemeTV)
        themesTV.add(darkThemeTV)

        // The light view is highlighted only if this key equals the key_light_theme string, and
        // the dark view likewise, so a key that matches neither highlights nothing.
        var appTheme = getATEKey()

        for (themeTV in themesTV) {
            themeTV.setOnClickListener(themeChangeClickListener)
            if (themeTV.tag == appTheme) {
                themeTV.setBackgroundResource(R.drawable.rounded_back)
                themeTV.setTextColor(primaryColor)
            } else
                themeTV.setTextColor(secondaryColor)
        }
        // end setup theme

        // setup subtitle font settings
        subtitleFontsTV = mutableListOf()

        // Six fonts, each a view id and a font string resource. The resource string serves both as
        // the view's tag and as the stored preference value.
        subFontTVs.add(SubFontTV(R.id.abdoLine_subFontTV, getString(R.string.font_AbdoLine)))
        subFontTVs.add(SubFontTV(R.id.arial_subFontTV, getString(R.string.font_Arial)))
        subFontTVs.add(SubFontTV(R.id.helveticaNeueLTArabic_subFontTV, getString(R.string.font_helveticaneueltarabic)))
        subFontTVs.add(SubFontTV(R.id.palatinoLTArabic_subFontTV, getString(R.string.font_PalatinoLTArabic)))
        subFontTVs.add(SubFontTV(R.id.traditionalArabic_subFontTV, getString(R.string.font_TraditionalArabic)))
        subFontTVs.add(SubFontTV(R.id.hazemSubtitle_subFontTV, getString(R.string.font_Hazem_Subtitle_Font)))

        var subtitleFontStr = PrefsManager.getSubtitleFont(this)

        // For each font, the loop finds its view, tags it, highlights it if it matches, adds it to
        // subtitleFontsTV and attaches the listener. For example, if the saved font equals the
        // font_Arial string, only arial_subFontTV gets rounded_back and primaryColor.
        for (subFontTV in subFontTVs) {
            var fontTV = findViewById<TextView>(subFontTV.id)
            fontTV.setTag(subFontTV.path)

            if (subFontTV.path == subtitleFontStr) {
                fontTV.setBackgroundResource(R.drawable.rounded_back)
                fontTV.setTextColor(primaryColor)
            } else
                fontTV.setTextColor(secondaryColor)

            subtitleFontsTV.add(fontTV)

            fontTV.setOnClickListener(subtitleFontClickListener)
        }
        // end subtitle font settings

        // setup show last seen video
        var showLastSeenVideoCB = findViewById<CheckBox>(R.id.showLastSeenVideoCheckBox)
        var showLastVideo = PrefsManager.showLastSeenVideo(this)
        // The box is checked before the listener is attached, so showing the saved state does not
        // write it back.
        showLastSeenVideoCB.isChecked = showLastVideo

        showLastSeenVideoCB.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                Log.i(TAG, "isChecked: $isChecked")
                PrefsManager.setShowLastSeenVideo(this@SettingsActivity, isChecked)
            }
        })
        // end show last seen video
    }
}
