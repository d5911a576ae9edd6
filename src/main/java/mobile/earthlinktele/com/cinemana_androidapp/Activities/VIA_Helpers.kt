/*
 * Fetches the list of transcoded files for the current video, gathers the mp4 entries into a new
 * VideoFile keyed by resolution, and then calls getAllVideoInfo. The request is queued on the
 * no-cache client, so both callbacks run off the main thread, and every view change is posted back
 * with runOnUiThread. A network failure hides the progress bar and play icon and shows the retry
 * button. A body that won't parse does the same and also shows an error dialog.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.support.v7.app.AlertDialog
import android.view.View

import java.io.IOException

import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WServices
import mobile.earthlinktele.com.cinemana_androidapp.R

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.belrivik.cinemana.player.Quality
import org.belrivik.cinemana.player.VideoFile
import org.json.JSONArray
import org.json.JSONException

////VIA Helpers - Methods that are used in the class VideoInfoActivity
fun VideoInfoActivity.getTranscodedFiles2() {
    // A new VideoFile on every call, so qualities gathered by an earlier call do not carry over.
    videoFile = VideoFile()

    progressBar.visibility = View.VISIBLE

    val callback = object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            runOnUiThread {
                progressBar.visibility = View.INVISIBLE
                retryButton.visibility = View.VISIBLE
                playIcon.visibility = View.INVISIBLE
            }
        }

        @Throws(IOException::class)
        override fun onResponse(call: Call, response: Response) {
            try {
                // The body must be a JSON array of file objects; anything else throws
                // JSONException and takes the error path below.
                val jsonArray = JSONArray(response.body().string())

                for (i in 0 .. jsonArray.length() - 1) {   //Looping in the result json array
                    jsonArray.getJSONObject(i)?.let{
                        // Entries whose container does not mention mp4 are skipped.
                        if (it.optString("container").contains("mp4")){

                            val resolution = it.optString("resolution")
                            // Only these four resolutions are used and any other value is dropped.
                            // A repeated resolution keeps its last entry, because put overwrites
                            // the earlier one.
                            when(resolution) {
                                "240p" -> {
                                    val quality = Quality(VideoFile.Resolution.RESOLUTION_240P, resolution, it.optString("videoUrl"))
                                    videoFile.qualities.put(VideoFile.Resolution.RESOLUTION_240P, quality)
                                }

                                "360p" -> {
                                    val quality = Quality(VideoFile.Resolution.RESOLUTION_360P, resolution, it.optString("videoUrl"))
                                    videoFile.qualities.put(VideoFile.Resolution.RESOLUTION_360P, quality)
                                }

                                "480p" -> {
                                    val quality = Quality(VideoFile.Resolution.RESOLUTION_480P, resolution, it.optString("videoUrl"))
                                    videoFile.qualities.put(VideoFile.Resolution.RESOLUTION_480P, quality)

                                    // The 480p file also fills an empty 720p slot. A 720p entry later
                                    // in the array overwrites it, and one earlier is kept.
                                    val qHD = Quality(VideoFile.Resolution.RESOLUTION_720P, resolution, it.optString("videoUrl"))
                                    videoFile.qualities.getOrPut(VideoFile.Resolution.RESOLUTION_720P) { qHD }

                                }
                                "720p" -> {
                                    // Unlike the getOrPut in the 480p branch, put replaces a 720p
                                    // slot that an earlier 480p entry filled.
                                    val qHD = Quality(VideoFile.Resolution.RESOLUTION_720P, resolution, it.optString("videoUrl"))
                                    videoFile.qualities.put(VideoFile.Resolution.RESOLUTION_720P, qHD)
                                }
                            }
                        }
                    }
                }

                // Reached only after the whole array has parsed, and it runs on the callback
                // thread. A JSONException skips it.
                getAllVideoInfo(videoModel.nb)

            }catch (e: JSONException) {
                runOnUiThread(Runnable {
                    progressBar.visibility = View.INVISIBLE
                    retryButton.visibility = View.VISIBLE
                    playIcon.visibility = View.INVISIBLE

                    // A dialog needs an activity context to be shown
                    val builder = AlertDialog.Builder(instance!!)
                    builder.setTitle(R.string.txt_sorry)
                    builder.setMessage(R.string.txt_cinemana_error)
                    builder.setCancelable(true)
                    builder.setPositiveButton(R.string.txt_ok) { dialog, which -> }
                    builder.show()
                })

                // The stack trace is printed after the UI work is posted, so it does not wait for
                // the dialog to appear.
                e.printStackTrace()
            }

        }
    }

    // The video's nb is appended directly to transcodedFilesPath_url to form the request URL.
    val request = Request.Builder().url("$transcodedFilesPath_url${videoModel.nb}").build()

    // enqueue returns at once, and the callback above handles the result later on a background
    // thread.
    WServices.getNoCacheClient()!!.newCall(request).enqueue(callback)
}
