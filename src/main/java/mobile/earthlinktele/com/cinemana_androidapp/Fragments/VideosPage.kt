/*
 * A fragment that lists videos in a vertical RecyclerView, taking them from one of three sources
 * chosen by its arguments: a paged web-service link, a paged user list fetched through the current
 * user, or a fixed list handed in. For the paged sources, a scroll listener calls loadMore when
 * the last row is fully visible. loadMore bumps the page counter and calls loadVideos, whose
 * OkHttp callback parses the JSON and appends rows on the UI thread. receivedVideosList is the
 * same list the adapter draws, and finishedFetchingLastUrlResponse blocks further paging while a
 * request is out. A floating button opens a toolbar that leads to the info screen of the last
 * selected video, and a sorting change restarts paging from page zero.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Fragments

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout
import com.squareup.picasso.Picasso

import java.io.IOException
import java.io.Serializable

import jp.wasabeef.picasso.transformations.ColorFilterTransformation

import mobile.earthlinktele.com.cinemana_androidapp.Activities.MainActivity
import mobile.earthlinktele.com.cinemana_androidapp.Activities.VideoInfoActivity
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.VideoItemsAdapter
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders.SortingHeaderViewHolder
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.UserActions
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.Utils
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WSLink
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WServices
import mobile.earthlinktele.com.cinemana_androidapp.R

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements SortingHandle so the sorting header row it inserts can call back into sortingChanged.
 */
class VideosPage : Fragment(), SortingHeaderViewHolder.SortingHandle {

    internal lateinit var wServices: WServices
    internal lateinit var progressBar: ProgressBar
    internal lateinit var linearLayoutManager: LinearLayoutManager
    internal lateinit var retryButton: ImageView
    internal lateinit var ghostEmoji: ImageView
    /**
     * Read from preferences in onViewCreated, and only used to decide whether the first page of a
     * link gets a sorting header.
     */
    internal var numberOfVideosPerPage: Int = 0
    /**
     * False from the moment loadVideos sends a request until its reply has been listed.
     */
    internal var finishedFetchingLastUrlResponse: Boolean = false
    protected lateinit var videosRV: RecyclerView
    /**
     * Starts at 0, so the first loadMore sends page 0 and then leaves the counter at 1.
     */
    protected var currentVideosPageNumber: Int = 0
    protected lateinit var videoItemsAdapter: VideoItemsAdapter
    /**
     * The adapter holds this same list object and the code changes it in place, so it must not be
     * reassigned. It mixes video rows with header rows.
     */
    protected var receivedVideosList: MutableList<VideoModel> = ArrayList<VideoModel>()
    private var fabToolbarLayout: FABToolbarLayout? = null
    /**
     * Height of the display in pixels, used to nudge the list by a third of a screen after a page
     * lands.
     */
    private var screenHeight: Int = 0
    internal var onScrollChangeListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            var receivedVideosNumber = receivedVideosList.size
            var currentItemsPerPage = WSLink.itemsPerPage.toInt()
            // Pages only when the last row is fully shown, no request is pending, and the list
            // holds at least WSLink.itemsPerPage rows, header rows included. For example, with
            // itemsPerPage "20", a first reply of 12 rows never pages again.
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == receivedVideosList.size - 1 && finishedFetchingLastUrlResponse && receivedVideosNumber >= currentItemsPerPage)
                loadMore()
        }
    }

    internal var wsLink: WSLink? = null
    /**
     * Kept so the retry button can resend the exact request that failed.
     */
    private var lastUrl: String = ""
    /**
     * When non-null, switches loadMore, loadVideos and reply parsing to user-list mode.
     */
    internal var wantedUserListKind: String? = null

    lateinit var fab: View
    /**
     * Opens the info screen with UserActions.lastSelectedVideoModel as its extra, null if none has
     * been chosen.
     */
    internal var playLastSelectedClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            val videoInfoIntent = Intent(activity, VideoInfoActivity::class.java)
            videoInfoIntent.putExtra(VideoInfoActivity.S_VIDEO_MODEL_KEY, UserActions.lastSelectedVideoModel)
            activity.startActivity(videoInfoIntent)
        }
    }

    companion object {

        private val TAG = VideosPage::class.java.simpleName
        var WS_LINK_KEY: String = "wsLink"
        var WS_USER_LIST_KIND_KEY: String = "wantedUserList"
        var WS_VIDEOS_LIST: String = "videosList"

        /**
         * Each factory stores one argument key, and onViewCreated checks the keys in the order
         * link, user list, fixed list.
         */
        fun newInstance(wsLink: WSLink): VideosPage {
            val args: Bundle = Bundle()
            args.putSerializable(WS_LINK_KEY, wsLink)
            val fragment = VideosPage()
            fragment.arguments = args
            return fragment
        }

        fun newInstance(userListKind: String): VideosPage {
            val args: Bundle = Bundle()
            args.putSerializable(WS_USER_LIST_KIND_KEY, userListKind)
            val fragment = VideosPage()
            fragment.arguments = args
            return fragment
        }

        fun newInstance(videosList: List<VideoModel>): VideosPage {
            val args: Bundle = Bundle()
            // The cast throws at runtime if the given list does not implement Serializable.
            args.putSerializable(WS_VIDEOS_LIST, videosList as Serializable)
            val fragment = VideosPage()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the framework passes a null inflater.
        val videosView = inflater!!.inflate(R.layout.videos_page, container, false)

        return init(videosView)
    }

    private fun init(videosView: View): View {

        wServices = WServices(activity)
        // On API levels 15 to 17 the toolbar container's layout params are replaced with
        // wrap-content width and height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val fabToolbarContainer = videosView.findViewById(R.id.fabtoolbar_container) as RelativeLayout
            fabToolbarContainer.layoutParams  = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
        }
        videosRV = videosView.findViewById(R.id.videosRV) as RecyclerView
        linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        videosRV.layoutManager = linearLayoutManager
        progressBar = videosView.findViewById(R.id.circleProgress) as ProgressBar
        retryButton = videosView.findViewById(R.id.retryButton) as ImageView
        ghostEmoji = videosView.findViewById(R.id.ghostEmoji) as ImageView
        ghostEmoji.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The three calls go to the same view animator, so the emoji grows to twice its
                // size while fading out over one second.
                v!!.animate().setDuration(1000).scaleX(2f)
                v.animate().setDuration(1000).scaleY(2f)
                v.animate().setDuration(1000).alpha(0f)
            }
        })
        fabToolbarLayout = videosView.findViewById(R.id.fabtoolbar) as FABToolbarLayout
        val lastVideoPoster = videosView.findViewById(R.id.lastVideoPoster) as ImageView
        val lastVideoTitle = videosView.findViewById(R.id.lastVideoTitle) as TextView
        lastVideoTitle.setOnClickListener(playLastSelectedClickListener)
        lastVideoPoster.setOnClickListener(playLastSelectedClickListener)

        fab = videosView.findViewById(R.id.fabtoolbar_fab)
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A packed color int that Utils.adjustColorAlpha scales by 0.78; the result tints
                // the poster through a color filter.
                var posterMaskColor = -570425344

                lastVideoTitle.text = if (UserActions.lastSelectedVideoModel != null)
                    wServices.getVideoTitle(UserActions.lastSelectedVideoModel!!) else null
                fabToolbarLayout!!.show()
                Picasso.with(context).load(if (UserActions.lastSelectedVideoModel != null) UserActions.lastSelectedVideoModel!!.imgMediumThumbObjUrl else null)
                        .transform(ColorFilterTransformation(Utils.adjustColorAlpha(posterMaskColor, 0.78f)))
                        .into(lastVideoPoster)
            }

        })
        val foldToolbarButton = videosView.findViewById(R.id.foldToolbarButton) as ImageView
        foldToolbarButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Collapses only when the layout is currently expanded into its toolbar.
                if (fabToolbarLayout!!.isToolbar)
                    fabToolbarLayout!!.hide()
            }
        })

        // Makes the toolbar layout clickable, so taps on its empty area are taken here and do
        // nothing.
        fabToolbarLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

            }
        })

        return videosView
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen collapses an open toolbar.
        if (fabToolbarLayout!!.isToolbar)
            fabToolbarLayout!!.hide()
    }

    override fun onResume() {
        super.onResume()
        // The button shows only when the preference allows it and a last selected video exists.
        // The change is posted to the button's queue rather than applied at once.
        if (PrefsManager.showLastSeenVideo(activity))
            fab.post(object : Runnable {
                override fun run() {
                    if (UserActions.lastSelectedVideoModel != null)
                        fab.visibility = View.VISIBLE
                    else
                        fab.visibility = View.GONE
                }

            })
        else
            fab.post(object : Runnable {
                override fun run() {
                    fab.visibility = View.GONE
                }
            })
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the list and resets paging, and this touches the adapter and the emoji view.
        clearAll()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        numberOfVideosPerPage = PrefsManager.getNumberOfVideosPerPage(activity).toInt()
        videoItemsAdapter = VideoItemsAdapter(activity, receivedVideosList)
        videosRV.adapter = videoItemsAdapter
        // Only the first argument key found is used. Both paged modes attach the scroll listener
        // and request their first page, while a fixed list gets no listener and so never pages.
        if (this.arguments.getSerializable(WS_LINK_KEY) != null) {
            videosRV.addOnScrollListener(onScrollChangeListener)
            wsLink = this.arguments.getSerializable(WS_LINK_KEY) as WSLink
            loadMore()
        } else if (this.arguments.getString(WS_USER_LIST_KIND_KEY) != null) {
            wantedUserListKind = this.arguments.getString(WS_USER_LIST_KIND_KEY)
            videosRV.addOnScrollListener(onScrollChangeListener)
            loadMore()
        } else if (this.arguments.getSerializable(WS_VIDEOS_LIST) != null) {
            progressBar.visibility = View.GONE
            receivedVideosList.addAll(this.arguments.getSerializable(WS_VIDEOS_LIST) as List<VideoModel>)
            // Everything from row 0 is new, since the list was empty before this.
            videoItemsAdapter.notifyItemRangeInserted(0, receivedVideosList.size)
        }

        retryButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Resends lastUrl without touching the page counter, so the page that failed is
                // fetched again.
                loadVideos(lastUrl)
                retryButton.visibility = View.GONE
            }
        })

        var display = activity.windowManager.defaultDisplay
        var size = Point()
        display.getSize(size)
        screenHeight = size.y
    }

    /**
     * Called on first view creation, from the scroll listener, and after a sorting change.
     */
    fun loadMore() {
        // The URL is read before the page number is bumped, so each request uses the page number
        // the previous call left behind. User lists pass that page number as the URL, so a retry
        // asks getUserList for the same page. The number is bumped before the request goes out,
        // so the reply's page-number row, read on the callback thread, always sees it.
        var url = if (wantedUserListKind == null) wsLink!!.moreVideos else currentVideosPageNumber.toString()
        currentVideosPageNumber++
        if (wantedUserListKind == null)
            wsLink!!.pageNumber = currentVideosPageNumber
        loadVideos(url)
    }

    /**
     * Resets the list, counter, link page and emoji without asking for any data.
     */
    fun clearAll() {
        receivedVideosList.clear()
        videoItemsAdapter.notifyDataSetChanged()
        currentVideosPageNumber = 0
        if (wsLink != null)
            wsLink!!.pageNumber = currentVideosPageNumber
        ghostEmoji.visibility = View.GONE
    }

    /**
     * Records the URL for retry, shows the progress bar and clears the finished flag before
     * sending. In user-list mode the url is a page number, parsed back to an int for getUserList.
     */
    fun loadVideos(url: String) {
        Log.i(TAG, "will load videos for " + url)
        lastUrl = url
        progressBar.visibility = View.VISIBLE
        finishedFetchingLastUrlResponse = false
        var videosListCallback: Callback = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The callback runs on an OkHttp thread and the fragment may have been detached by
                // then, so each UI step first checks activity.
                if (activity != null)
                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            progressBar.visibility = View.GONE
                            retryButton.visibility = View.VISIBLE
                            // Left false, so scrolling cannot ask for the next page until a retry
                            // succeeds.
                            finishedFetchingLastUrlResponse = false
                        }
                    })
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // Link replies must be a top-level JSON array, and user-list replies an object
                    // whose "data" field holds the array. The body is read and parsed here on the
                    // network thread.
                    var newReceivedList: List<VideoModel> = if (wantedUserListKind == null)
                        wServices.getVideoModelsList(JSONArray(response.body().string()))
                    else {
                        var userList = JSONObject(response.body().string()).optJSONArray("data")
                        wServices.getVideoModelsList(userList)
                    }

                    if (activity != null) activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            // Taken before any row is added, so later notifications start at the
                            // first new row.
                            var oldVideosCount: Int = receivedVideosList.size
                            // A later page gets a row showing the page number. For example, after
                            // a first page of a sorting header plus 20 videos (21 rows), the
                            // counter is 2, and a 20-video reply adds header "2" and its videos as
                            // rows 21 to 41.
                            if (!newReceivedList.isEmpty() && oldVideosCount > 1) {
                                var pageNumberHeader = VideoModel()
                                pageNumberHeader.type = VideoModel.PAGE_NUMBER
                                pageNumberHeader.headerTitle = currentVideosPageNumber.toString() + ""
                                receivedVideosList.add(pageNumberHeader)
                            } else if (wsLink != null && oldVideosCount == 0 && newReceivedList.size > numberOfVideosPerPage - 1) {
                                var sortingHeader = VideoModel()
                                sortingHeader.sortingHandle = this@VideosPage
                                sortingHeader.type = VideoModel.SORTING
                                receivedVideosList.add(sortingHeader)
                            }

                            // The list grows here on the UI thread, and the adapter is told of
                            // every row added since oldVideosCount, header row included.
                            receivedVideosList.addAll(newReceivedList)
                            // An empty reply ends paging by dropping the scroll listener. The
                            // emoji shows only when nothing was listed before.
                            if (newReceivedList.isEmpty()) {
                                if (oldVideosCount == 0)
                                    ghostEmoji.visibility = View.VISIBLE
                                videosRV.removeOnScrollListener(onScrollChangeListener)
                            } else if (oldVideosCount > 1) {
                                // The count covers the header row and the new videos, then the
                                // list moves down a third of the screen to reveal them.
                                videoItemsAdapter.notifyItemRangeInserted(oldVideosCount, receivedVideosList.size - oldVideosCount)
                                videosRV.smoothScrollBy(0, (screenHeight.toFloat() / 3).toInt())
                            } else {
                                // Reached when the list held zero rows, or one row (the sorting
                                // header kept by sortingChanged), so the whole list is redrawn.
                                videoItemsAdapter.notifyDataSetChanged()
                            }
                            progressBar.visibility = View.GONE
                            // Set only after a parsed response is listed. On failure or bad JSON it
                            // stays false, so scrolling cannot page again until a retry succeeds.
                            finishedFetchingLastUrlResponse = true
                        }
                    })
                    response.body().close()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    if (activity != null)
                        activity.runOnUiThread(object : Runnable {
                            override fun run() {
                                var builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                                builder.setTitle(R.string.txt_sorry)
                                        .setMessage(R.string.txt_cinemana_error)
                                        .setCancelable(true)
                                        .setPositiveButton(R.string.txt_ok, object : DialogInterface.OnClickListener {
                                            override fun onClick(dialog: DialogInterface?, which: Int) {

                                            }
                                        })
                                builder.show()
                                progressBar.visibility = View.GONE
                                retryButton.visibility = View.VISIBLE
                            }
                        })
                }

            }

        }
        if (wantedUserListKind == null)
            wServices.getResponse(url, videosListCallback)
        else {
            // With no current user, no request is sent.
            var currentUser: UserActions? = MainActivity.currentUser
            if (currentUser != null)
                currentUser.getUserList(wantedUserListKind!!, videosListCallback, url.toInt())
        }
    }

    /**
     * Only the sorting header calls this, and it exists only in link mode at index 0, so wsLink is
     * set and row 0 exists. For example, with 41 rows, rows 1 to 40 are removed and the adapter is
     * told 40 went.
     */
    override fun sortingChanged(type: String) {

        wsLink!!.sortingType = type
        var oldListSize = receivedVideosList.size
        receivedVideosList.subList(1, receivedVideosList.size).clear()
        videoItemsAdapter.notifyItemRangeRemoved(1, oldListSize - 1)
        // The link's page is reset together with the counter, so the reload starts from page zero
        // in the new order.
        currentVideosPageNumber = 0
        wsLink!!.pageNumber = currentVideosPageNumber
        // An empty page may have dropped the scroll listener; the new order pages again.
        videosRV.removeOnScrollListener(onScrollChangeListener)
        videosRV.addOnScrollListener(onScrollChangeListener)
        loadMore()
    }


}
