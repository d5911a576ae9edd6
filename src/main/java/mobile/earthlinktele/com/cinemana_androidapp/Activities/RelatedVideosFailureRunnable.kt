/*
 * After a failed related-videos request, keeps the loading dots visible on the UI thread.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.view.View

class RelatedVideosFailureRunnable internal constructor(private val callback: RelatedVideosCallback) : Runnable {

    override fun run() {
        callback.activity.dotsLoadingForRelatedVideos.visibility = View.VISIBLE
    }
}
