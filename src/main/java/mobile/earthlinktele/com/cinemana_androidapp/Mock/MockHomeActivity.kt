/*
 * Shows two swipeable pages of videos parsed from bundled raw JSON files, while checking in the
 * background whether a randomly picked Cinemana URL can be reached. onCreate builds both pages,
 * wires the tab strip, and one second later starts checkIsEarthlink. That check sends one
 * asynchronous OkHttp request: on failure it is retried up to three more times, one second apart,
 * through mHandler; on any response it stores the subscriber flag and shows the start row. Tapping
 * that row or the button opens MainActivity and finishes this screen a second later.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Mock

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.afollestad.appthemeengine.Config
import com.badoo.mobile.util.WeakHandler

import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.mock_home_activity.*

import mobile.earthlinktele.com.cinemana_androidapp.Activities.MainActivity
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.SearchPagerAdapter
import mobile.earthlinktele.com.cinemana_androidapp.Base.BaseActivity
import mobile.earthlinktele.com.cinemana_androidapp.EarthlinkCheckerActivity
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.VideosPage
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.Utils
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WServices
import mobile.earthlinktele.com.cinemana_androidapp.R

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray

class MockHomeActivity : BaseActivity() {
    /**
     * Handed to the pager adapter in insertion order, so page 0 is the featured list and page 1
     * the popular-foreign list.
     */
    private val listOfFragments = ArrayList<Fragment>()
    /**
     * Short timeouts make an unreachable host fail quickly, so the retry loop in checkIsEarthlink
     * moves on within seconds.
     */
    private var okHttpClient = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()

    /**
     * Counts failed probes already retried; with the maximum of 3, at most four requests go out
     * (the first plus three retries).
     */
    var checkEtlCount = 0
    val checkEtlMaxRetries = 3

    /**
     * Every delayed action in this screen (the first probe, retries and the delayed finish) is
     * posted through this one handler.
     */
    val mHandler = WeakHandler()

    private val startCinemanaClickListener: View.OnClickListener = View.OnClickListener {
        startCinemana()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mock_home_activity)
        PrefsManager.reconfigureLayoutAndLocale(this, window)

        val featuredCinemana = resources.openRawResource(R.raw.featured_cinemana)
        val mockedMoviesPage = VideosPage.newInstance(getMockedVideos(featuredCinemana))

        val popularForeignToday = resources.openRawResource(R.raw.popular_foreign_today)
        val mockedSeriesPage = VideosPage.newInstance(getMockedVideos(popularForeignToday))

        listOfFragments.add(mockedMoviesPage)
        listOfFragments.add(mockedSeriesPage)

        // A limit of 2 keeps both pages in memory, so neither list is rebuilt when swiping back.
        viewPager.offscreenPageLimit = 2
        val mockPagerAdapter = SearchPagerAdapter(this, listOfFragments, supportFragmentManager)
        viewPager.adapter = mockPagerAdapter
        viewpagerTab.setSelectedIndicatorColors(Config.accentColor(this, getATEKey()))
        viewpagerTab.setViewPager(viewPager)

        startCinemanaLL.setOnClickListener(startCinemanaClickListener)
        startCinemanaButton.setOnClickListener(startCinemanaClickListener)

        mHandler.postDelayed(object : Runnable {
            override fun run() {
                checkIsEarthlink()
            }
        }, 1000)
    }

    /**
     * Reads the whole stream into one string and parses it as a JSON array; malformed content
     * makes the JSONArray constructor throw here, inside onCreate.
     */
    private fun getMockedVideos(inputStream: InputStream): List<VideoModel> {
        val mockedVideosJSON = Utils.inputStreamToString(inputStream)
        return WServices(this).getVideoModelsList(JSONArray(mockedVideosJSON))
    }

    fun checkIsEarthlink() {
        val cinemanaUrls = EarthlinkCheckerActivity.cinemanaUrls
        // cinemanaUrls holds string resource ids; one is picked uniformly at random, so repeated
        // probes may hit different hosts.
        val cinemanaUrl = getString(cinemanaUrls[Random().nextInt(cinemanaUrls.size)])

        val request = Request.Builder()
                .url(cinemanaUrl)
                .build()

        // enqueue runs the callback on an OkHttp worker thread, not on the main thread.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Stops retrying once the activity is closing. Example: failures at counts 0, 1
                // and 2 each schedule another probe, and at count 3 the loop ends.
                if ( notFinishing() && checkEtlCount < checkEtlMaxRetries) {
                    checkEtlCount++
                    mHandler.postDelayed(object : Runnable {
                        override fun run() {
                            checkIsEarthlink()
                        }
                    }, 1000)
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // Any HTTP response, whatever its status code, counts as reaching the server. View
                // changes are posted with runOnUiThread because this callback runs off the main
                // thread.
                if ( notFinishing() ) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            PrefsManager.setIsEarthlinkSubscriber(baseContext, true)
                            startCinemanaLL.visibility = View.VISIBLE
                        }
                    })
                }
            }
        })
    }

    fun notFinishing(): Boolean {
        return !isFinishing
    }

    /**
     * MainActivity is started right away, while this screen is finished only a second later.
     */
    private fun startCinemana() {
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                finish()
            }
        }, 1000)

        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }
}
