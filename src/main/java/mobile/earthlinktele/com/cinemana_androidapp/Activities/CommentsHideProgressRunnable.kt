/*
 * Hides the progress bar on the UI thread once a comments load has succeeded.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.view.View

class CommentsHideProgressRunnable internal constructor(private val callback: CommentsForVideoCallback) : Runnable {

    override fun run() {
        callback.activity.progressBar.visibility = View.INVISIBLE
    }
}
