/*
 * Applies a freshly loaded VideoModel to the screen on the UI thread. The play icon fades to full
 * opacity over one second and is re-enabled. The comments section and its count appear only when
 * showComments is set. The progress bar is then hidden, and the likes, dislikes and views counters
 * are filled.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.view.View

import mobile.earthlinktele.com.cinemana_androidapp.R

class VideoInfoResponseRunnable internal constructor(private val callback: VideoInfoCallback) : Runnable {

    override fun run() {
        callback.activity.playIcon.animate().setDuration(1000).alpha(1f)
        callback.activity.playIcon.isEnabled = true
        if (callback.activity.videoModel.showComments) {
            callback.activity.findViewById<View>(R.id.commentsLL).visibility = View.VISIBLE
            callback.activity.numCommentsTV.text = "" + callback.activity.videoModel.videoCommentsNumber
        } else {
            callback.activity.findViewById<View>(R.id.commentsLL).visibility = View.GONE
        }
        callback.activity.progressBar.visibility = View.INVISIBLE
        callback.activity.videoLikesNumber.text = callback.activity.videoModel.videoLikesNumber
        callback.activity.videoDislikesNumber.text = callback.activity.videoModel.videoDisLikesNumber
        callback.activity.videoNumViews.text = "\u25b6\ufe0f " + callback.activity.videoModel.videoViewsNumber
    }
}
