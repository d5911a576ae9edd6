/*
 * After a failed details request, hides the progress bar and play icon on the UI thread and shows
 * the retry button.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.view.View

class VideoInfoFailureRunnable internal constructor(private val callback: VideoInfoCallback) : Runnable {

    override fun run() {
        callback.activity.progressBar.visibility = View.INVISIBLE
        callback.activity.retryButton.visibility = View.VISIBLE
        callback.activity.playIcon.visibility = View.INVISIBLE
    }
}
