/*
 * Runs on the UI thread after a failed comments request and hides the progress bar.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.view.View

class CommentsFailureRunnable internal constructor(private val callback: CommentsForVideoCallback) : Runnable {

    override fun run() {
        callback.activity.progressBar.visibility = View.INVISIBLE
    }
}
