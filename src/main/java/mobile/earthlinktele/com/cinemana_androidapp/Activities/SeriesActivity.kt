/*
 * Shows the seasons of one series. onCreate reads the series VideoModel from the intent extras,
 * sets the toolbar title by app language and starts fetchSeasons. fetchSeasons requests the
 * seasons URL through WServices and passes the parsed JSON array to setAndShowSeasons.
 * setAndShowSeasons groups the episodes by season on a background task into the companion map,
 * then swaps in the SeriesPage fragment. A network failure or a body that cannot be parsed hides
 * the progress bar and shows the retry button, which runs fetchSeasons again. The grouped map
 * lives in the companion object, so it is shared by every instance and refilled on each load.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import com.google.gson.Gson
import com.nanotasks.BackgroundWork
import com.nanotasks.Completion
import com.nanotasks.Tasks
import java.io.IOException
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.Base.BaseActivity
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.SeriesPage
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WSLink
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WServices
import mobile.earthlinktele.com.cinemana_androidapp.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException

class SeriesActivity : BaseActivity() {
    internal lateinit var wServices: WServices
    private lateinit var sharedPref: SharedPreferences
    internal lateinit var rootSeries: VideoModel
    internal lateinit var progressBar: ProgressBar
    internal lateinit var retryButton: ImageView

    companion object {
        var TAG: String = SeriesActivity::class.java.simpleName
        var ROOT_EPISODE_VIDEO_MODEL_KEY = "rootVideoModel"
        /**
         * Each key is SEASON_KEY joined with an episode's season value, and each list keeps its
         * episodes in response order.
         */
        var allSeasonsEpisodesMap = HashMap<String, MutableList<VideoModel>>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PrefsManager.reconfigureLayoutAndLocale(baseContext, window)
        wServices = WServices(this)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        setContentView(R.layout.series_activity)
        val mainToolbar = findViewById(R.id.mainToolbar) as Toolbar
        setSupportActionBar(mainToolbar)
        mainToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        mainToolbar.setNavigationOnClickListener { onBackPressed() }
        progressBar = findViewById(R.id.circleProgress) as ProgressBar
        retryButton = findViewById(R.id.retryBT) as ImageView
        retryButton.setOnClickListener {
            fetchSeasons()
            retryButton.visibility = View.GONE
        }
        // rootSeries is only assigned in this branch, and fetchSeasons reads rootSeries.nb, so a
        // fetch depends on this assignment having run.
        if (intent.extras!!.getSerializable(ROOT_EPISODE_VIDEO_MODEL_KEY) != null) {
            rootSeries = intent.extras!!.getSerializable(ROOT_EPISODE_VIDEO_MODEL_KEY) as VideoModel
            fetchSeasons()

            supportActionBar?.setHomeButtonEnabled(true)

            // Uses the English title when the app language equals the English key, and the Arabic
            // title for any other language.
            supportActionBar?.title = if (PrefsManager.getAppLanguage(baseContext) == PrefsManager.getEnLanguageKey(this))
                rootSeries.enTitle
            else
                rootSeries.arTitle
        }
    }

    private fun fetchSeasons() {
        progressBar.visibility = View.VISIBLE
        val serviceCallback = object : Callback {
            // OkHttp calls this off the UI thread, so view changes are posted with runOnUiThread.
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread(object:Runnable{
                    override fun run() {
                        progressBar.visibility = View.INVISIBLE
                        retryButton.visibility = View.VISIBLE
                    }
                })
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // The body is read and parsed on the callback thread, so only the finished
                    // array is handed to the UI thread.
                    val seriesSeasonsEpisodesArray = JSONArray(response.body().string())

                    runOnUiThread{
                        setAndShowSeasons(seriesSeasonsEpisodesArray)
                    }
                } catch (e: JSONException) {
                    runOnUiThread {
                        val builder = AlertDialog.Builder(this@SeriesActivity)

                        builder.setTitle(R.string.txt_sorry)
                        builder.setMessage(R.string.txt_cinemana_error)
                        builder.setCancelable(true)

                        builder.setPositiveButton(R.string.txt_ok) {
                            dialog,
                            which ->
                        }

                        builder.show()

                        progressBar.visibility = View.INVISIBLE
                        retryButton.visibility = View.VISIBLE
                    }

                    e.printStackTrace()
                }
                // Closing happens after both branches. A JSONException is caught above, so it does
                // not skip this line.
                response.body().close()
            }
        }
        val wsLink = WSLink(this)
        val seriesURL = wsLink.getSeriesSeasonsURL(rootSeries.nb)
        Log.i(TAG, "will get series url:  $seriesURL")
        wServices.getResponse(seriesURL, serviceCallback)
    }

    internal fun setAndShowSeasons(episodesArrayObj: JSONArray) {
        // The returned string is unused. The task exists so that grouping runs off the UI thread
        // and the completion can then show the page.
        Tasks.executeInBackground(this, object:BackgroundWork<String>{
            override fun doInBackground(): String {
                Log.i(TAG,"episodesArrayObj.length(): "+ episodesArrayObj.length())
                initializingAllSeasonsEpisodesList(episodesArrayObj)
                Log.i(TAG,"allSeasonsEpisodesMap.size(): "+ allSeasonsEpisodesMap.size)
                return ""
            }
        }, object:Completion<String>{
            override fun onSuccess(context: Context, result: String) {
                Log.i(TAG,"will show seasons...")
                // When the activity is finishing, the fragment swap is skipped, but the progress
                // bar is still hidden.
                if (!isFinishing)
                    showSeasons()
                progressBar.visibility = View.INVISIBLE
            }

            // An exception from doInBackground is shown as a toast of its message. In this path
            // the progress bar is left visible.
            override fun onError(context: Context, e: Exception) {
                Toast.makeText(context,e.message,Toast.LENGTH_LONG).show()
            }
        })

    }

    /**
     * Works in two passes. The first parses each element with Gson and records each distinct
     * season. The second creates one empty list per season and appends the episodes in array
     * order. For example, episodes with seasons 1, 1, 2 give two keys, holding two episodes and
     * one episode.
     */
    internal fun initializingAllSeasonsEpisodesList(episodesArrayObj: JSONArray) {
        try {
            // Clearing first stops a retry from mixing in an earlier load. If parsing throws in
            // the first loop, the map stays empty because filling only starts afterwards.
            allSeasonsEpisodesMap.clear()
            val SEASON_KEY = ""
            val seenSeasons = HashMap<String, Int>()
            val allEpisodes = ArrayList<VideoModel>()
            val gson = Gson()
            var currentSeason: String?
            for (i in 0..episodesArrayObj.length() - 1) {
                val episodeObj = episodesArrayObj.getJSONObject(i)
                val episode = gson.fromJson(episodeObj.toString().reader(), VideoModel::class.java)
                currentSeason = episode.season
                allEpisodes.add(episode)
                // The -1 value is only a marker, so this map serves as a set of the seasons
                // already seen.
                if (seenSeasons.get(SEASON_KEY + currentSeason) == null)
                    seenSeasons.put(SEASON_KEY + currentSeason, -1)
            }
            for (season in seenSeasons.keys) {
                allSeasonsEpisodesMap.put(season, ArrayList())
            }
            for (videoItem in allEpisodes) {
                allSeasonsEpisodesMap.get(SEASON_KEY + videoItem.season)?.add(videoItem)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * The bundle passed to SeriesPage is empty, so no season data travels in its arguments. The
     * grouped episodes exist only in allSeasonsEpisodesMap.
     */
    private fun showSeasons() {
        val bundle = Bundle()
        val seriesPage = SeriesPage.newInstance(bundle)
        val transaction = supportFragmentManager.beginTransaction()
        // The completion can arrive after the activity's state has been saved, and
        // commitAllowingStateLoss lets the replace go through in that case.
        transaction.replace(R.id.seriesPageFL, seriesPage).commitAllowingStateLoss()

    }

}
