package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * End action of DisplayCommentsRunnable's fade-out. It brings the comments view back to full
 * opacity over 300 ms.
 */
class DisplayCommentsFadeInRunnable internal constructor(private val parent: DisplayCommentsRunnable) : Runnable {

    override fun run() {
        parent.activity.commentsSVG.animate().alpha(1f).setDuration(300).setInterpolator(DecelerateInterpolator()).start()
        parent.activity.commentsSVG.visibility = View.VISIBLE
    }
}
