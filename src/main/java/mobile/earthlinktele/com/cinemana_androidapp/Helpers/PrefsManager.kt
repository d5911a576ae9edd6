package mobile.earthlinktele.com.cinemana_androidapp.Helpers

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.preference.PreferenceManager
import android.view.View
import android.view.Window

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.util.Locale

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.R

/**
 * SharedPrefs Manager
 */
object PrefsManager {
    /**
     * Tag string built from the simple class name, "PrefsManager".
     */
    private val TAG = PrefsManager::class.java.simpleName

    /**
     * Helper method to get the app language setting from the shared prefs file.
     *
     * @param context
     * @return a String value that represents the language set by the user.
     */
    fun getAppLanguage(context: Context): String {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // Falls back to "ar" when nothing has been saved, so a fresh install starts in Arabic. The
        // default is non-null, which is what the !! relies on.
        return sharedPref.getString(context.getString(R.string.key_app_language), "ar")!!

    }

    /**
     * Helper method to get whether the app's UI language is english or not
     *
     * @param context
     * @return boolean True if the app language is english.
     */
    fun isAppLanguageEn(context: Context): Boolean {
        val appLanguage = getAppLanguage(context)
        val appEnLanguage = getEnLanguageKey(context)
        // Exact, case-sensitive match against the English key, which is itself read from
        // preferences. For example, "EN" would not count as English.
        return appLanguage.equals(appEnLanguage)
    }

    /**
     * Helper method to get the english language key.
     *
     * @param context
     * @return
     */
    fun getEnLanguageKey(context: Context): String {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // The English key is looked up in preferences and falls back to "en". Nothing in this
        // object writes it, so it stays "en" unless it is stored elsewhere.
        return sharedPref.getString(context.getString(R.string.key_en_language), "en")!!
    }

    /**
     * Helper method to get the arabic language key.
     *
     * @param context
     * @return
     */
    fun getArLanguageKey(context: Context): String {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // Falls back to "ar", the same value as the app-language default, so an unset app language
        // counts as Arabic.
        return sharedPref.getString(context.getString(R.string.key_ar_language), "ar")!!
    }

    /**
     * Helper method to get the app's [Locale] or the language preferred by the user.
     *
     * @param context
     * @return
     */
    fun getAppLocale(context: Context): Locale {
        val currentLanguage = getAppLanguage(context)
        // Builds a language-only Locale with no country or variant. For example, "ar" gives
        // Locale("ar").
        return Locale(currentLanguage)
    }

    /**
     * Helper method to set the app language setting in the shared prefs file.
     *
     * @param context
     * @param appLanguage The language to set.
     */
    fun setAppLanguage(context: Context, appLanguage: String) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()

        sharedPrefsEditor.putString(context.getString(R.string.key_app_language), appLanguage)
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read straight after this already sees the new language.
        sharedPrefsEditor.apply()
    }

    // Reconfigure configuration and screen layout
    fun reconfigureLayoutAndLocale(baseContext: Context, window: Window) {
        val locale = PrefsManager.getAppLocale(baseContext)

        // The process default locale is changed first, so that locale-aware formatting outside
        // these resources also follows the chosen language.
        Locale.setDefault(locale)
        // A fresh Configuration carries only the locale set below. Other fields are left at their
        // defaults when it is pushed into the resources.
        val config = Configuration()
        config.locale = locale
        // Only the resources of baseContext are updated, so views need to be inflated after this
        // call to show the new strings.
        baseContext.getResources().updateConfiguration(
            config,
            baseContext.getResources().getDisplayMetrics()
        )

        // Change orientation to match the layout (rtl/ltr)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // LAYOUT_DIRECTION_LOCALE takes its direction from the locale set above, so Arabic
            // lays out right-to-left and English left-to-right.
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE)
        }
    }

    /**
     * Helper method to retrieve the last seek position or video progress.
     *
     * @param context
     * @return
     */
    fun getLastSeekPosition(context: Context, videoId: String): Long {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // One entry per video, keyed as the seek-position key plus "_" plus videoId; for example,
        // videoId "42" gives "<key>_42". A video with no saved entry returns 0, which means
        // playback starts from the beginning.
        return sharedPref.getLong(
            context.getString(R.string.key_seek_position) + "_" + videoId,
            0
        )
    }

    /**
     * Helper method to save the video progress.
     *
     * @param context
     * @param seekPosition
     */
    fun saveSeekPosition(context: Context, videoId: String, seekPosition: Long) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()

        // Must build the key exactly as getLastSeekPosition does, or the saved position is never
        // found. Entries are never removed in this object, so one accumulates for each video
        // watched.
        sharedPrefsEditor.putLong(
            context.getString(R.string.key_seek_position) + "_" + videoId,
            seekPosition
        )
        sharedPrefsEditor.apply()
    }

    /**
     * Helper method to retrieve the font scale for the subtitle.
     *
     * @param context
     * @return
     */
    fun getSubtitleFontScale(context: Context): Float {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // Falls back to a scale of 2 when the user has not picked one.
        return sharedPref.getFloat(context.getString(R.string.key_font_scale), 2f)
    }

    /**
     * Helper method to save the font scale for the subtitle.
     *
     * @param context
     * @param fontScale
     */
    fun saveSubtitleFontScale(context: Context, fontScale: Float) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()

        sharedPrefsEditor.putFloat(context.getString(R.string.key_font_scale), fontScale)
        sharedPrefsEditor.apply()

    }


    /**
     * Helper method to get the subtitle font path
     *
     * @return String value of the file path
     */
    fun getSubtitleFont(context: Context): String {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // The default comes from a string resource, so the out-of-the-box subtitle font is set in
        // resources, not here.
        return sharedPref.getString(
            context.getString(R.string.key_font_subtitle),
            context.getString(R.string.font_AbdoLine)
        )!!
    }

    /**
     * Helper method to set a font path for the subtitle
     *
     * @param context
     * @param fontPath
     */
    fun setSubtitleFont(context: Context, fontPath: String) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()
        sharedPrefsEditor.putString(context.getString(R.string.key_font_subtitle), fontPath)
        sharedPrefsEditor.apply()
    }


    /**
     * Helper method to check if the user wants to stay signed in or not.
     *
     * @param context
     * @return boolean True if the user wants to stay signed in.
     */
    fun keepTheUserSignedIn(context: Context): Boolean {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPref.getBoolean(context.getString(R.string.key_keep_me_signed_in), false)
    }

    /**
     * Helper method to save the "keep me signed" preference...
     *
     * @param context
     * @param keepMeSigned Boolean value, True if it's checked.
     */
    fun saveKeepMeSignedIn(context: Context, keepMeSigned: Boolean) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()
        sharedPrefsEditor.putBoolean(context.getString(R.string.key_keep_me_signed_in), keepMeSigned)
        sharedPrefsEditor.apply()
    }


    /**
     * Helper method to save the selected sorting of the videos.
     *
     * @param context
     * @param sorting The sorting to save.
     */
    fun saveSorting(context: Context, sorting: String) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()

        sharedPrefsEditor.putString(context.getString(R.string.key_last_selected_sorting_str), sorting)
        sharedPrefsEditor.apply()
    }

    /**
     * Helper method to get the selected sorting
     *
     * @param context
     * @return the saved "sort" string...
     */
    fun getSorting(context: Context): String {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // An unset sort falls back to WSLink.SORT_DESC. getSortingStr and getSortingTypeStr turn
        // that into the "insertion date" and "recent" labels.
        return sharedPref.getString(
            context.getString(R.string.key_last_selected_sorting_str),
            WSLink.SORT_DESC
        )!!
    }

    /**
     * Helper method to save that the user has CBox.
     *
     * @param context
     */
    fun setOwnsCBox(context: Context) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()
        // Only ever stores true, and no method here clears the flag.
        sharedPrefsEditor.putBoolean(context.getString(R.string.key_owns_cbox), true)
        sharedPrefsEditor.apply()
    }

    /**
     * Helper method to check if the user has CBox or not.
     *
     * @param context
     * @return True if they have CBox, False otherwise.
     */
    fun ownsCBox(context: Context): Boolean {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPref.getBoolean(context.getString(R.string.key_owns_cbox), false)
    }

    /**
     * Helper method to save whether CBox is bound or not.
     *
     * @param context
     * @param bind True if CBox is bound, False otherwise.
     */
    fun setCBoxBind(context: Context, bind: Boolean) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()
        sharedPrefsEditor.putBoolean(context.getString(R.string.key_bind_cbox), bind)
        sharedPrefsEditor.apply()
    }

    /**
     * Helper method to check if the user has CBox to synchronize the views between cmana
     * and cbox.
     *
     * @param context
     * @return True if they have Cbox otherwise False.
     */
    fun getCBoxBind(context: Context): Boolean {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPref.getBoolean(context.getString(R.string.key_bind_cbox), false)
    }

    /**
     * Save the number of videos per page to shared pref
     *
     * @param context
     * @param numVideos videos per page.
     */
    fun setNumberOfVideosPerPage(context: Context, numVideos: String) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()
        // Stored as a String rather than an Int, so callers have to parse it.
        sharedPrefsEditor.putString(
            context.getString(R.string.key_num_videos_per_page),
            numVideos
        )
        sharedPrefsEditor.apply()
    }

    /**
     * Helper method to get videos per page value
     *
     * @param context
     * @return
     */
    fun getNumberOfVideosPerPage(context: Context): String {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // Falls back to "10" when unset.
        return sharedPref.getString(context.getString(R.string.key_num_videos_per_page), "10")!!
    }

    /**
     * Helper method to get the current sort type, e.g. insertion date, alphabetical, or view count ect.
     *
     * @param context
     * @return
     */
    fun getSortingStr(context: Context): String {
        var sortingStr = PrefsManager.getSorting(context)
        // Ascending and descending map to the same label here. A stored value that matches no
        // WSLink constant is returned as the raw stored string.
        if (sortingStr == WSLink.SORT_DESC || sortingStr == WSLink.SORT_ASC) {
            sortingStr = context.getString(R.string.txt_insertionDate)
        } else if (sortingStr == WSLink.SORT_EN_ALPH_ASC || sortingStr == WSLink.SORT_EN_ALPH_DESC) {
            sortingStr = context.getString(R.string.txt_alphabetical)
        } else if (sortingStr == WSLink.SORT_RELEASE_ASC || sortingStr == WSLink.SORT_RELEASE_DESC) {
            sortingStr = context.getString(R.string.txt_releaseYear)
        } else if (sortingStr == WSLink.SORT_VIEWS_ASC || sortingStr == WSLink.SORT_VIEWS_DESC) {
            sortingStr = context.getString(R.string.txt_views)
        }

        return sortingStr
    }


    /**
     * Helper method to get a meaningful string representation of the current sort type, e.g.
     * insertion date recent, insertion date earlier, etc..
     *
     * @param context
     * @return
     */
    fun getSortingTypeStr(context: Context): String {
        var sortingStr = PrefsManager.getSorting(context)
        // Unlike getSortingStr, each direction gets its own label. An unmatched value is returned
        // as the raw stored string.
        if (sortingStr == WSLink.SORT_DESC) {
            sortingStr = context.getString(R.string.txt_sort_insertion_date_recent)
        } else if (sortingStr == WSLink.SORT_ASC) {
            sortingStr = context.getString(R.string.txt_sort_insertion_date_earlier)
        } else if (sortingStr == WSLink.SORT_EN_ALPH_ASC) {
            sortingStr = context.getString(R.string.txt_ascending)
        } else if (sortingStr == WSLink.SORT_EN_ALPH_DESC) {
            sortingStr = context.getString(R.string.txt_descending)
        } else if (sortingStr == WSLink.SORT_RELEASE_ASC) {
            sortingStr = context.getString(R.string.txt_sort_release_year_old)
        } else if (sortingStr == WSLink.SORT_RELEASE_DESC) {
            sortingStr = context.getString(R.string.txt_sort_release_year_new)
        } else if (sortingStr == WSLink.SORT_VIEWS_ASC) {
            sortingStr = context.getString(R.string.txt_sort_views_small)
        } else if (sortingStr == WSLink.SORT_VIEWS_DESC) {
            sortingStr = context.getString(R.string.txt_sort_views_large)
        }

        return sortingStr
    }

    /**
     * Helper method to set the selected theme [true for light, false otherwise]
     *
     * @param context
     * @param active
     */
    fun setLightTheme(context: Context, active: Boolean) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()
        sharedPrefsEditor.putBoolean(context.getString(R.string.key_light_theme_enabled), active)
        sharedPrefsEditor.apply()
    }

    /**
     * Helper method to check whether light theme is enabled or not.
     *
     * @param context
     * @return True if light theme enabled, False otherwise
     */
    fun isLightThemeEnabled(context: Context): Boolean {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPref.getBoolean(context.getString(R.string.key_light_theme_enabled), false)
    }

    /**
     * Helper method to save the last selected video as JSON.
     *
     * @param context
     * @param lastSelectedVideoModel
     */
    fun setLastSelectedVideoModel(context: Context, lastSelectedVideoModel: VideoModel) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()

        val gson = Gson()
        // The whole model is serialised. Fields added to or renamed in VideoModel later can make
        // older saved JSON fail to parse or leave fields empty on read.
        val videoModelJson = gson.toJson(lastSelectedVideoModel)

        sharedPrefsEditor.putString(
            context.getString(R.string.key_last_video_model),
            videoModelJson
        )
        sharedPrefsEditor.apply()
    }

    /**
     * Helper method to get the last selected video, see [.setLastSelectedVideoModel]
     *
     * @param context
     */
    fun getLastSelectedVideoModel(context: Context): VideoModel? {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val gson = Gson()
        // null when no video has been saved yet.
        val json = sharedPref.getString(context.getString(R.string.key_last_video_model), null)

        var model: VideoModel? = null
        try {
            // Gson returns null for a null JSON string, so a missing entry also gives null without
            // throwing.
            model = gson.fromJson(json, VideoModel::class.java)
        } catch (e: JsonSyntaxException) {
            // Malformed or outdated JSON is treated as "no last video". Only JsonSyntaxException
            // is caught, and any other failure propagates to the caller.
            model = null
        }

        return model
    }

    /**
     * Helper method to set whether the last seen video should be shown to the user,
     * the default value is true.
     *
     * @param context
     * @param show
     */
    fun setShowLastSeenVideo(context: Context, show: Boolean) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()

        sharedPrefsEditor.putBoolean(
            context.getString(R.string.key_show_last_video_model),
            show
        )
        sharedPrefsEditor.apply()
    }

    /**
     * Helper method to check if we should show the last seen video to the user.
     *
     * @param context
     * @return
     */
    fun showLastSeenVideo(context: Context): Boolean {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // Defaults to true, so the last-seen video is shown until the user turns it off.
        return sharedPref.getBoolean(context.getString(R.string.key_show_last_video_model), true)
    }

    /**
     * Helper method to save whether the user is a subscriber, see [.isEarthlinkSubscriber].
     *
     * @param context
     * @param isSubscriber True if the user is a subscriber.
     */
    fun setIsEarthlinkSubscriber(context: Context, isSubscriber: Boolean) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()

        sharedPrefsEditor.putBoolean(context.getString(R.string.key_is_etl_subscriber), isSubscriber)
        sharedPrefsEditor.apply()
    }

    /**
     * Helper method to retrieve the subscription status.
     *
     * @param context
     */
    fun isEarthlinkSubscriber(context: Context): Boolean {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPref.getBoolean(context.getString(R.string.key_is_etl_subscriber), false)
    }


    /**
     * Helper method to record the last selected volume........
     *
     * @param context
     * @param value
     */
    fun setLastSelectedVolume(context: Context, value: Int) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()
        sharedPrefsEditor.putInt(context.getString(R.string.key_last_selected_volume), value)
        sharedPrefsEditor.apply()

    }

    /**
     * Helper method to get the last selected volume, if not set then 5 will be returned...
     *
     * @param context
     * @return
     */
    fun getLastSelectedVolume(context: Context): Int {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // Falls back to 5 when no volume has been recorded.
        return sharedPref.getInt(context.getString(R.string.key_last_selected_volume), 5)
    }

    /**
     * Helper method to record the last selected font size for cbox
     *
     * @param context
     */
    fun setLastSelectedFontSizeCBox(context: Context, value: Int) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPrefsEditor = sharedPref.edit()
        // Written under the subtitle-size key, which is the same key
        // getLastSelectedSubtitleSizeCBox reads.
        sharedPrefsEditor.putInt(context.getString(R.string.key_last_selected_subtitle_size), value)
        sharedPrefsEditor.apply()
    }

    /**
     * Helper method to get the last selected CBox Subtitle font size....
     *
     * @param context
     * @return
     */
    fun getLastSelectedSubtitleSizeCBox(context: Context): Int {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // Falls back to 30 when no size has been recorded.
        return sharedPref.getInt(context.getString(R.string.key_last_selected_subtitle_size), 30)
    }
}
