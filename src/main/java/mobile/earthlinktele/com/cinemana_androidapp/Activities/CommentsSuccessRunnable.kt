/*
 * On the UI thread, tells the adapter that the whole comment list was inserted from position 0,
 * then shows the comments.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

class CommentsSuccessRunnable internal constructor(private val callback: CommentsForVideoCallback) : Runnable {

    override fun run() {
        callback.activity.commentsAdapter.notifyItemRangeInserted(0, callback.activity.commentModelsList.size)
        callback.activity.displayComments()
    }
}
