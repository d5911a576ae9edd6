/*
 * Hides the comments view with a 100 ms fade-out and calls up() on it. It chains
 * DisplayCommentsFadeInRunnable to fade the view back in.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.view.animation.AccelerateInterpolator

class DisplayCommentsRunnable internal constructor(val activity: VideoInfoActivity) : Runnable {

    override fun run() {
        activity.commentsSVG.animate().alpha(0f).setDuration(100).setInterpolator(AccelerateInterpolator()).withEndAction(DisplayCommentsFadeInRunnable(this)).start()
        activity.commentsSVG.up()
    }
}
