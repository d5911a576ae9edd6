/*
 * Builds a home screen of horizontal video rows and, when sync is enabled, a panel that looks for
 * a CBox device on the local network. onCreateView inflates the layout and then calls loadVideos
 * once per row. Each call keeps its own list, adapter, spinner and retry button, captured by its
 * callbacks and listeners. Web replies come back through OkHttp callbacks off the UI thread and
 * are passed to it with runOnUiThread, only while the activity exists and is not finishing. CBox
 * discovery runs on its own thread and stores the address it finds on the objects returned by
 * CBoxClient.instance and CBoxUDPClient.instance. showVideoInfo sends a chosen video to either the
 * series screen or the video info screen.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Fragments

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.hss01248.notifyutil.NotifyUtil

import java.io.IOException

import mobile.earthlinktele.com.cinemana_androidapp.Activities.SeriesActivity
import mobile.earthlinktele.com.cinemana_androidapp.Activities.VideoInfoActivity
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.VideoItemsAdapter
import mobile.earthlinktele.com.cinemana_androidapp.CinemanaApplication
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.CBoxClient
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.CBoxUDPClient
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.DiscoveryClient
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.DiscoveryServerInfo
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.OneTimeAlertDialog
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WSLink
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WServices
import mobile.earthlinktele.com.cinemana_androidapp.R

import net.cachapa.expandablelayout.ExpandableLayout

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException

class HomePage : Fragment() {
    /**
     * Set in onCreateView before any helper runs, and every other method looks up its views
     * through it, so none of them may run before onCreateView.
     */
    internal lateinit var homeView: View
    /**
     * Assigned only in initCBoxRow, which runs only when ENABLE_SYNC is on; searchForCBox,
     * showCBoxRow and cboxNotFound all use it, so they work only in that mode.
     */
    internal lateinit var cboxRL: RelativeLayout
    internal lateinit var cboxExpandableLayout: ExpandableLayout
    /**
     * Written only when discovery finds a server; because it is lateinit, reading it before then
     * throws.
     */
    internal lateinit var ip: String
    /**
     * Created in onCreateView before the first loadVideos call, because each of those calls starts
     * its requests through it at once.
     */
    internal lateinit var wServices: WServices


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated without attaching to container, since the fragment manager adds the returned
        // view itself.
        homeView = inflater!!.inflate(R.layout.home_page, container, false)

        // With sync off, the CBox button keeps the visibility the layout gives it and none of the
        // CBox fields are set.
        if (CinemanaApplication.ENABLE_SYNC) {
            homeView.findViewById<View>(R.id.showCBoxRow).visibility = View.VISIBLE
            initCBoxRow()
        }

        wServices = WServices(activity!!)
        // The featured row uses one URL and has no period menu.
        loadVideos(arrayOf(getString(R.string.ws_featured)), R.id.featuredRetryButton, R.id.featuredCircleProgress,
                R.id.featuredHeader, getString(R.string.adapter_Featured), R.id.featuredRV, false, null)
        // The newly added row requests two URLs, for movies and for series, which fill one shared
        // list.
        loadVideos(arrayOf(getString(R.string.ws_newlyAdded_movies), getString(R.string.ws_newlyAdded_series)),
                R.id.newlyAddedRetryButton, R.id.newlyAddedCircleProgress,
                R.id.newlyAddedHeader, getString(R.string.adapter_NewlyAdded), R.id.newlyAddedRV, false, null)
        // loadVideos' popup menu reads these links by index: 0 is today, 1 is week and 2 is month,
        // so their order must match the menu ids. The first load uses the today URL, which is the
        // same as index 0.
        val popularLinks = ArrayList<String>()
        popularLinks.add(getString(R.string.ws_popular_today))
        popularLinks.add(getString(R.string.ws_popular_week))
        popularLinks.add(getString(R.string.ws_popular_month))
        loadVideos(arrayOf(getString(R.string.ws_popular_today)), R.id.popularRetryButton, R.id.popularCircleProgress,
                R.id.popularHeader, getString(R.string.txt_foreign_movies), R.id.popularRV, true, popularLinks)
        val popularLinksForeignSeries = ArrayList<String>()
        popularLinksForeignSeries.add(getString(R.string.ws_popular_foreign_series_today))
        popularLinksForeignSeries.add(getString(R.string.ws_popular_foreign_series_week))
        popularLinksForeignSeries.add(getString(R.string.ws_popular_foreign_series_month))
        loadVideos(arrayOf(getString(R.string.ws_popular_foreign_series_today)), R.id.popularForeignRetryButton,
                R.id.popularForeignCircleProgress, R.id.popularForeignSeriesHeader,
                getString(R.string.txt_foreign_series), R.id.popularForeignSeriesRV, true, popularLinksForeignSeries)
        val popularLinksArabicSeries = ArrayList<String>()
        popularLinksArabicSeries.add(getString(R.string.ws_popular_arabic_series_today))
        popularLinksArabicSeries.add(getString(R.string.ws_popular_arabic_series_week))
        popularLinksArabicSeries.add(getString(R.string.ws_popular_arabic_series_month))
        loadVideos(arrayOf(getString(R.string.ws_popular_arabic_series_today)), R.id.popularArabicRetryButton,
                R.id.popularArabicCircleProgress, R.id.popularArabicSeriesHeader,
                getString(R.string.txt_arabic_series), R.id.popularArabicSeriesRV, true, popularLinksArabicSeries)

        return homeView
    }


    /**
     * Puts the CBox panel in its idle not-found state and resets the bind flag to false each time
     * the view is created. Expanding the panel starts a search, but collapsing it does not stop a
     * search already running. The retry icon also starts a search and then hides itself with GONE,
     * which overrides the INVISIBLE that searchForCBox sets.
     */
    private fun initCBoxRow() {
        NotifyUtil.init(activity)
        PrefsManager.setCBoxBind(context!!, false)
        cboxRL = homeView.findViewById(R.id.cboxRL)
        cboxExpandableLayout = homeView.findViewById(R.id.expandable_layout)
        val showCboxRow = homeView.findViewById<FloatingActionButton>(R.id.showCBoxRow)
        showCboxRow.setOnClickListener {
            if (cboxExpandableLayout.isExpanded()) {
                cboxExpandableLayout.collapse()
            } else {
                cboxExpandableLayout.expand()
                searchForCBox()
            }
        }
        val retryCBoxSearching = homeView.findViewById<ImageView>(R.id.cboxRetry)
        retryCBoxSearching.setOnClickListener {
            searchForCBox()
            retryCBoxSearching.visibility = View.GONE
        }
        cboxNotFound()
        // Collapsed without animation, so the panel starts closed instead of visibly animating
        // shut.
        cboxExpandableLayout.collapse(false)
    }

    /**
     * Switches the panel to its searching state, then calls DiscoveryClient.findServer on a new
     * thread so the lookup stays off the UI thread. The result is applied back on the UI thread.
     */
    private fun searchForCBox() {
        cboxRL.findViewById<View>(R.id.cboxDeviceLL).visibility = View.GONE
        cboxRL.findViewById<View>(R.id.cboxRetry).visibility = View.INVISIBLE
        // findViewById also matches the view it is called on, so this makes cboxRL itself visible.
        cboxRL.findViewById<View>(R.id.cboxRL).visibility = View.VISIBLE
        cboxRL.findViewById<View>(R.id.cboxProgress).visibility = View.VISIBLE
        cboxRL.findViewById<View>(R.id.infoTV).visibility = View.VISIBLE
        cboxRL.findViewById<TextView>(R.id.infoTV)
                .setText(R.string.msg_cbox_search)
        // The application context's WifiManager is looked up on the UI thread and handed to the
        // discovery thread.
        val wm = activity!!.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        Thread(Runnable {
            val servers = DiscoveryClient.findServer(wm, DiscoveryClient.CBOX_TOKEN)
            // The fragment may have left its activity by then, and the result is dropped.
            activity?.runOnUiThread {
                // Only the first discovered server is used. Any others in servers are ignored.
                if (servers.size > 0) {
                    Log.i(TAG, "discovered " + servers[0].name + " at " + servers[0].ip
                            + ":" + servers[0].port)
                    // A found device marks the user as a CBox owner, but binding stays false until
                    // the user ticks the checkbox in showCBoxRow.
                    PrefsManager.setOwnsCBox(context!!)
                    PrefsManager.setCBoxBind(context!!, false)
                    showCBoxRow(servers[0])
                    ip = servers[0].ip
                    // The same address goes to CBoxClient in showCBoxRow and to CBoxUDPClient
                    // here.
                    CBoxUDPClient.instance(activity!!).cBoxIP = ip
                } else {
                    cboxNotFound()
                }
            }
        }).start()
    }

    /**
     * Shows the found device and hides the spinner and message. The checkbox mirrors the stored
     * bind flag, which searchForCBox has just set to false, so it starts unticked after each
     * discovery. Ticking it stores true through the application context.
     */
    private fun showCBoxRow(serverInfo: DiscoveryServerInfo) {

        CBoxClient.instance(context!!).cBoxIP = serverInfo.ip
        cboxRL.visibility = View.VISIBLE
        cboxRL.findViewById<View>(R.id.cboxProgress).visibility = View.INVISIBLE
        cboxRL.findViewById<View>(R.id.infoTV).visibility = View.INVISIBLE
        val cboxDeviceLL = cboxRL.findViewById<LinearLayout>(R.id.cboxDeviceLL)
        cboxDeviceLL.visibility = View.VISIBLE
        val box = cboxDeviceLL.findViewById<AppCompatCheckBox>(R.id.cboxBindCB)
        box.isChecked = PrefsManager.getCBoxBind(activity!!)
        cboxDeviceLL.findViewById<AppCompatCheckBox>(R.id.cboxBindCB).
                setOnCheckedChangeListener { buttonView, isChecked -> PrefsManager.setCBoxBind(context!!.applicationContext, isChecked) }
    }


    /**
     * Shows the not-found message and the retry icon and clears the bind flag. It runs once during
     * setup and again whenever a search returns no servers.
     */
    private fun cboxNotFound() {
        PrefsManager.setCBoxBind(context!!.applicationContext, false)
        cboxRL.visibility = View.VISIBLE
        cboxRL.findViewById<View>(R.id.cboxRetry).visibility = View.VISIBLE
        cboxRL.findViewById<View>(R.id.cboxProgress).visibility = View.INVISIBLE
        cboxRL.findViewById<View>(R.id.infoTV).visibility = View.VISIBLE
        (cboxRL.findViewById(R.id.infoTV) as TextView)
                .setText(getString(R.string.msg_cbox_not_found))
    }

    /**
     * Sets up one home row: header title, a horizontal RecyclerView and an adapter over a fresh
     * list, then one request per URL in refURLs. The callbacks, the retry button and the optional
     * period menu share listOfVideoModel and the adapter, so each refresh clears the list and
     * notifies the adapter before new results are appended. links is read only when hasMenu is
     * true, and it must then hold three entries.
     */
    private fun loadVideos(refURLs: Array<String>, reloadBtnID: Int, circleProgressID: Int,
                           layoutHeader: Int, layoutTitle: String, videoRVID: Int, hasMenu: Boolean,
                           links: List<String>?) {

        val headerLL = homeView.findViewById<LinearLayout>(layoutHeader)
        (headerLL.findViewById<View>(R.id.header_title) as TextView).text = layoutTitle
        val reloadBtn = homeView.findViewById<ImageView>(reloadBtnID)
        val circleProgress = homeView.findViewById<ProgressBar>(circleProgressID)  // shown while the video list loads
        val listOfVideoModel = ArrayList<VideoModel>()  // list of visible videos depending on refURLs
        // configuring the adapter
        val mAdapter = arrayOfNulls<VideoItemsAdapter>(1)
        val horizontalLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val mRV = homeView.findViewById<RecyclerView>(videoRVID)
        mRV.layoutManager = horizontalLayoutManager

        if (mAdapter[0] == null) {
            mAdapter[0] = VideoItemsAdapter(
                    activity, listOfVideoModel)
            mAdapter[0]?.shouldWrapContent = true
            mRV.adapter = mAdapter[0]
        }

        // One Callback instance serves every request of this row, including retries and menu
        // picks, so all results land in the same list.
        val videosListCallback: Callback = object : Callback {
            // On an I/O failure the spinner gives way to the retry button. The dialog appears only
            // while the device still reports a connected network, so with no connection only the
            // retry button shows. Every row passes the same key to OneTimeAlertDialog.
            override fun onFailure(call: Call, e: IOException) {
                val act = activity
                if (act != null && !act.isFinishing()) {
                    act.runOnUiThread {
                        circleProgress.visibility = View.GONE
                        reloadBtn.visibility = View.VISIBLE
                        if (isNetworkAvailable()) {
                            OneTimeAlertDialog.Builder(activity!!, "my_dialog_key")
                                    .setTitle(getString(R.string.txt_sorry))
                                    .setMessage(getString(R.string.txt_earthlink_subscribersOnly))
                                    .show()
                        }
                    }
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    // A body that is empty or is not a JSON array throws JSONException and goes to
                    // the catch block instead of into the list.
                    val jsonArray = JSONArray(response.body()!!.string())
                    // The reply is parsed into VideoModels here on the OkHttp thread, before any
                    // work is queued for the UI thread.
                    val newVideos = wServices.getVideoModelsList(jsonArray)

                    val act = activity
                    if (act != null && !act.isFinishing()) {
                        act.runOnUiThread {
                            // Results from every URL in refURLs are appended to the same list, on
                            // the UI thread. The newly added row therefore shows movies and series
                            // in whichever order the responses arrive.
                            listOfVideoModel.addAll(newVideos)
                            mAdapter[0]?.notifyDataSetChanged()
                            // In a row with two URLs, the first reply to arrive hides the spinner
                            // even though the other is still pending.
                            circleProgress.visibility = View.GONE
                        }
                    }


                    // The body is closed while the UI update may still be queued, which is fine
                    // because newVideos was parsed beforehand.
                    response.body()!!.close()
                } catch (e: JSONException) {
                    val act = activity
                    if (act != null && !act.isFinishing()) {
                        act.runOnUiThread {
                            val builder = AlertDialog.Builder(activity!!)
                            builder.setTitle(R.string.txt_sorry)
                            builder.setMessage(R.string.txt_cinemana_error)
                            builder.setCancelable(true)
                            builder.setPositiveButton(R.string.txt_ok
                            ) { _, _ -> }
                            builder.show()
                            circleProgress.visibility = View.GONE
                            reloadBtn.visibility = View.VISIBLE
                        }
                    }
                    e.printStackTrace()
                }

            }
        }

        // Each URL is requested as soon as the row is set up. The retry button is hidden until a
        // failure shows it; it empties the row and requests every URL of it again.
        for (url in refURLs) {
            Log.i(TAG, "will get response for $url")
            wServices.getResponse(url, videosListCallback)
        }
        // Retry clears the list and notifies the adapter first, so items from the earlier attempt
        // are not kept beside the new results.
        reloadBtn.setOnClickListener {
            reloadBtn.visibility = View.GONE
            circleProgress.visibility = View.VISIBLE
            listOfVideoModel.clear()
            mAdapter[0]?.notifyDataSetChanged()
            for (url in refURLs) wServices.getResponse(url, videosListCallback)
        }


        // Rows with a menu show a toggle that opens home_menu. A pick clears the row and requests
        // links[0], links[1] or links[2] for today, week or month.
        if (hasMenu) {
            val expandToggleButton = headerLL.findViewById<ImageView>(R.id.btn_expand_toggle)
            expandToggleButton.visibility = View.VISIBLE

            expandToggleButton.setOnClickListener {
                val popup = PopupMenu(context, expandToggleButton)
                popup.menuInflater.inflate(R.menu.home_menu, popup.menu)
                popup.setOnMenuItemClickListener { menuItem ->
                    Log.i(TAG, "menuItem with id: " + menuItem.itemId + " was clicked...")
                    listOfVideoModel.clear()
                    mAdapter[0]?.notifyDataSetChanged()
                    when (menuItem.itemId) {
                        R.id.menu_popular_today -> {
                            wServices.getResponse(links!![0], videosListCallback)

                        }
                        R.id.menu_popular_week -> {
                            wServices.getResponse(links!![1], videosListCallback)

                        }
                        R.id.menu_popular_month -> {
                            wServices.getResponse(links!![2], videosListCallback)

                        }
                    }
                    // The spinner is shown after the request is queued, and the callback hides it
                    // once results arrive.
                    circleProgress.visibility = View.VISIBLE
                    // Returning true marks the menu click as handled.
                    true
                }

                popup.show()
            }

        }
    }

    /**
     * Opens SeriesActivity only for a series item whose rootSeries equals WSLink.ROOT_EPISODE,
     * passing the model in the intent. Every other item, including other series entries, opens
     * VideoInfoActivity. It needs an attached activity, because activity!! throws otherwise.
     */
    fun showVideoInfo(videoModel: VideoModel) {

        if (videoModel.kind == WSLink.SERIES_TYPE && videoModel.rootSeries == WSLink.ROOT_EPISODE) {
            val intent = Intent(activity!!, SeriesActivity::class.java)
            intent.putExtra(SeriesActivity.ROOT_EPISODE_VIDEO_MODEL_KEY, videoModel)
            startActivity(intent)
            return
        }

        val videoInfoIntent = Intent(activity!!, VideoInfoActivity::class.java)
        videoInfoIntent.putExtra(VideoInfoActivity.S_VIDEO_MODEL_KEY, videoModel)
        startActivity(videoInfoIntent)
    }

    /**
     * Sends json as the body of a synchronous POST with a new OkHttpClient and returns the reply
     * body as text. execute() blocks, so Android forbids calling this on the main thread, and I/O
     * errors are thrown to the caller.
     */
    @Throws(IOException::class)
    internal fun post(url: String, json: String): String {
        val client = OkHttpClient()
        val body = RequestBody.create(JSON, json)
        val request = Request.Builder()
                .url(url)
                .post(body)
                .build()
        val response = client.newCall(request).execute()
        return response.body()!!.string()
    }

    /**
     * True only when there is an active network and it reports being connected; a null
     * activeNetworkInfo, as when there is no network, gives false.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected

    }

    companion object {
        private val TAG = HomePage::class.java.simpleName
        /**
         * Media type that post uses for its request body.
         */
        val JSON = MediaType.parse("text/plain; charset=utf-8")

        /**
         * Returns a new HomePage with an empty arguments bundle; nothing in this class reads those
         * arguments.
         */
        fun newInstance(): HomePage {
            val args = Bundle()

            val fragment = HomePage()
            fragment.arguments = args
            return fragment
        }
    }

}
