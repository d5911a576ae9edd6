/*
 * Builds the horizontal related-videos list on the UI thread from the activity's relatedVideosList
 * and hides the loading dots. Each run installs a fresh VideoItemsAdapter, while the item click
 * listener is attached only once, guarded by the view's tag. A click replaces the activity's
 * videoModel with the chosen video and resets the screen to a loading state. It then calls
 * getVideoData, whose reply re-enables the play icon.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.VideoItemsAdapter
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.RecyclerItemClickListener
import mobile.earthlinktele.com.cinemana_androidapp.R

class RelatedVideosSuccessRunnable internal constructor(private val callback: RelatedVideosCallback) : Runnable {

    override fun run() {
        val relatedVideosAdapter = VideoItemsAdapter(callback.activity, callback.activity.relatedVideosList)
        relatedVideosAdapter.shouldWrapContent = true
        val relatedVideosRV = callback.activity.findViewById<View>(R.id.relatedVideosRV) as RecyclerView
        relatedVideosRV.setHasFixedSize(true)
        relatedVideosRV.layoutManager = LinearLayoutManager(callback.activity, LinearLayoutManager.HORIZONTAL, false)
        relatedVideosRV.adapter = relatedVideosAdapter
        callback.activity.dotsLoadingForRelatedVideos.visibility = View.GONE
        // The click listener is added on the first run only; it reads the activity's current list,
        // so it serves every later reload.
        if (relatedVideosRV.tag == null) relatedVideosRV.addOnItemTouchListener(
                RecyclerItemClickListener(callback.activity, object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        val relatedVideo = callback.activity.relatedVideosList[position]
                        Log.i(VideoInfoActivity.TAG, "you clicked related video: " + relatedVideo.enTitle + ", with id: " + relatedVideo.nb)
                        callback.activity.videoModel = relatedVideo
                        // Comments stay hidden for the new video until its info reply decides
                        // whether to show them.
                        callback.activity.findViewById<View>(R.id.commentsLL).visibility = View.GONE
                        callback.activity.retryButton.visibility = View.GONE
                        callback.activity.playIcon.visibility = View.VISIBLE
                        // The play icon stays half-faded and disabled until
                        // VideoInfoResponseRunnable restores full opacity and enables it.
                        callback.activity.playIcon.animate().setDuration(1000).alpha(0.5f)
                        callback.activity.playIcon.isEnabled = false
                        callback.activity.getVideoData()
                        callback.activity.dotsLoadingForRelatedVideos.visibility = View.VISIBLE
                    }
                }))
        // The tag is set after the check, so it marks the listener as attached and later runs skip
        // adding a second one.
        relatedVideosRV.tag = RelatedVideosSuccessRunnable::class.java.simpleName
    }
}
