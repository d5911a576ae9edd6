/*
 * Decides at launch whether to open the main app or a mocked home screen. If a saved preference
 * already marks the user as a subscriber, MainActivity starts at once. Otherwise checkIsEarthlink
 * requests a randomly chosen Cinemana URL and retries up to three more times, one second apart.
 * Any HTTP response saves the subscriber flag and opens MainActivity. When the retries run out,
 * checkGitHubAPI opens MockHomeActivity if the GitHub API answers, and otherwise shows the retry
 * button. OkHttp callbacks arrive off the main thread, so each callback first checks notFinishing
 * and then posts its UI work to the main thread.
 */
package mobile.earthlinktele.com.cinemana_androidapp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.badoo.mobile.util.WeakHandler
import java.io.IOException
import java.util.Random
import java.util.concurrent.TimeUnit
import mobile.earthlinktele.com.cinemana_androidapp.Activities.MainActivity
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.TintableImageView
import mobile.earthlinktele.com.cinemana_androidapp.Mock.MockHomeActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class EarthlinkCheckerActivity : Activity() {

    val TAG = EarthlinkCheckerActivity::class.java.simpleName
    /**
     * This is the number of delayed retries after a first failure, so a round makes at most four
     * requests. checkEtlCount is never reset. A round started from the retry button after the
     * retries are used up therefore goes straight to the fallback on its first failure.
     */
    val checkEtlMaxRetries = 3
    var checkEtlCount = 0

    /**
     * The handler is created along with the activity on the main thread, so runnables posted to it
     * from network threads run there.
     */
    val mHandler = WeakHandler()
    /**
     * The timeouts keep an unreachable probe short: 5 seconds to connect or write, and at most 10
     * seconds waiting on a read.
     */
    private var okHttpClient : OkHttpClient =  OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()

    /**
     * Reverses the failure state by hiding the retry button and showing the progress bar, then
     * starts a new check.
     */
    private val retryClickListener = object : View.OnClickListener {
        override fun onClick(view : View) {
            this@EarthlinkCheckerActivity.findViewById<TintableImageView>(R.id.retryButton).visibility = View.GONE
            this@EarthlinkCheckerActivity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            checkIsEarthlink()
        }
    }

    companion object {

        /**
         * These are string resource ids, resolved with getString when a request is built.
         */
        val cinemanaUrls = listOf<Int>(
                R.string.url_cinemana_site_unknown_route1,
                R.string.url_cinemana_site_unknown_route2,
                R.string.url_cinemana_site_unknown_route3,
                R.string.url_cinemana_site_unknown_route4
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i(TAG, "onCreate...")

        setContentView(R.layout.etl_checkler_activity)

        findViewById<TintableImageView>(R.id.retryButton).setOnClickListener(retryClickListener)

        // A stored subscriber flag skips the network check entirely.
        if (PrefsManager.isEarthlinkSubscriber(this)) {
            Log.i(TAG, "will start Cinemana")

            startCinemana()
        } else {
            Log.i(TAG, "checking if Earthlink subscriber 1")
            checkIsEarthlink()
        }
    }


    // Requests a randomly chosen Cinemana URL; any response marks the user as an Earthlink subscriber.
    fun checkIsEarthlink() {
        // With four entries, nextInt yields 0 to 3, so each attempt, including a retry, may hit a
        // different URL.
        val aCinemanaUrl = getString(cinemanaUrls[Random().nextInt(cinemanaUrls.size)])
        val request = Request.Builder()
                .url(aCinemanaUrl)
                .build()
        // enqueue delivers the callbacks on an OkHttp worker thread. That is why UI work goes
        // through runOnUiThread and retries go through mHandler.
        okHttpClient.newCall(request).enqueue(object : Callback {

            override fun onFailure(call : Call, e : IOException) {
                Log.i(TAG, "Earthlink Failure :(")
                if (notFinishing()) {
                    // Worked case: failures at counts 0, 1 and 2 each schedule a retry. When the
                    // fourth request fails, the count is already 3, so the fallback runs.
                    if (checkEtlCount < checkEtlMaxRetries) {
                        checkEtlCount++
                        mHandler.postDelayed(object:Runnable {
                            override fun run() {
                                checkIsEarthlink()
                            }
                        }, 1000)
                    } else {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                // The flag is read again here. If it is set by this point,
                                // MainActivity opens with the retry button restored instead of
                                // running the connectivity check.
                                if (PrefsManager.isEarthlinkSubscriber(baseContext)) {
                                    this@EarthlinkCheckerActivity.findViewById<TintableImageView>(R.id.retryButton).visibility = View.VISIBLE
                                    this@EarthlinkCheckerActivity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                                    startCinemana()
                                } else {
                                    checkGitHubAPI()
                                }
                            }
                        })
                    }
                }
            }

            // Any response counts as success, including error status codes, because the status is
            // never inspected.
            override fun onResponse(call : Call, response : Response) {
                if (notFinishing()) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            Log.i(TAG, "Earthlink Success :)")
                            PrefsManager.setIsEarthlinkSubscriber(baseContext, true)
                            startCinemana()

                        }
                    })
                }
            }
        })
    }

    // Checks general connectivity: if reachable, the mocked home is shown, otherwise the retry button.
    fun checkGitHubAPI() {
        // Reaching this public endpoint leads to the mocked home. Failing to reach it leads to the
        // check-connection message and the retry button.
        val githubApi = "https://api.github.com"
        val request = Request.Builder()
                .url(githubApi)
                .build()
        okHttpClient.newCall(request).enqueue(object : Callback {

            override fun onFailure(call : Call, e : IOException) {
                Log.i(TAG, "github failure")
                if (notFinishing()) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            Toast.makeText(baseContext, getString(R.string.msg_check_internet_connection), Toast.LENGTH_LONG).show()
                            findViewById<TintableImageView>(R.id.retryButton).visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE

                        }
                    })
                }
            }

            // As with the Cinemana probe, any HTTP response counts as reachable.
            override fun onResponse(call : Call, response : Response) {
                Log.i(TAG, "github success")
                if (notFinishing()) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            startMocked()

                        }
                    })
                }
            }
        })
    }

    /**
     * The next activity starts immediately. This activity finishes one second later instead of
     * right away, and finish runs through the WeakHandler on the main thread.
     */
    fun startCinemana() {
        mHandler.postDelayed(object:Runnable {
            override fun run() {
                finish()
            }
        }, 1000)

        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }

    /**
     * Uses the same ordering as startCinemana but opens MockHomeActivity.
     */
    fun startMocked() {
        mHandler.postDelayed(object:Runnable {
            override fun run() {
                finish()
            }
        }, 1000)

        val intent = Intent(this, MockHomeActivity::class.java)
        startActivity(intent)
    }

    override fun onStop() {

        super.onStop()
    }

    /**
     * Checked on network threads before any UI or retry work is posted. isFinishing turns true
     * once finish() has been called, so callbacks that arrive after navigation do nothing.
     */
    fun notFinishing() : Boolean{
        return !isFinishing
    }
}
