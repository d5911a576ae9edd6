/*
 * Base activity that follows the stored light or dark preference: it gives the theme engine the
 * matching theme key, paints the root layout dark when light is off, and wraps the context for
 * Calligraphy fonts.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Base

import android.content.Context
import android.view.ViewGroup
import com.afollestad.appthemeengine.ATEActivity
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.R
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

open class BaseActivity : ATEActivity() {

    override fun onResume() {
        super.onResume()
        if (!PrefsManager.isLightThemeEnabled(this)) {
            // The first child of the content frame is the subclass's layout from setContentView.
            val view = (findViewById(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup
            view.setBackgroundColor(resources.getColor(R.color.cinder))
        }
    }

    override fun getATEKey(): String? {
        return if (PrefsManager.isLightThemeEnabled(applicationContext)) {
            getString(R.string.key_light_theme)
        } else {
            getString(R.string.key_dark_theme)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }
}
