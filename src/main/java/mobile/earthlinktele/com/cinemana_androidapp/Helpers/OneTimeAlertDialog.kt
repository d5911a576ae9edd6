package mobile.earthlinktele.com.cinemana_androidapp.Helpers

import android.app.Activity
import android.preference.PreferenceManager
import android.support.v7.app.AlertDialog

/**
 * An alert shown only once per key: the first show() for a key shows it and saves a flag, later
 * ones (in this or a later run) show nothing.
 */
class OneTimeAlertDialog {

    class Builder(private val activity: Activity, private val key: String) {
        private var title: String = ""
        private var message: String = ""

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun show() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
            val prefKey = PREFS_KEY_PREFIX + key
            if (prefs.getBoolean(prefKey, false)) return
            prefs.edit().putBoolean(prefKey, true).apply()
            AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }

    companion object {
        private const val PREFS_KEY_PREFIX = "one_time_alert_shown_"
    }
}
