/*
 * Turns the list of transcoded files for a video into Quality entries in
 * activity.videoFile.qualities, keyed by resolution. It then asks the activity to load the rest of
 * the video info through getAllVideoInfo. Only mp4 entries labelled 240p, 360p, 480p or 720p are
 * kept, and all others are skipped. A network failure or an unparsable body hides the progress bar
 * and play icon and shows the retry button; the parse case also raises an error dialog. Both cases
 * run on the UI thread and only while the activity instance is set.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.support.v7.app.AlertDialog
import android.view.View

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.belrivik.cinemana.player.Quality
import org.belrivik.cinemana.player.VideoFile
import org.json.JSONArray
import org.json.JSONException

import mobile.earthlinktele.com.cinemana_androidapp.R

internal class TranscodedFilesCallback(val activity: VideoInfoActivity) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        if (activity.instance != null) {
            activity.runOnUiThread {
                // With the play icon hidden and retry shown, retrying is the only action left to
                // the user.
                activity.progressBar.visibility = View.INVISIBLE
                activity.retryButton.visibility = View.VISIBLE
                activity.playIcon.visibility = View.INVISIBLE
            }
        }
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // Nothing is parsed or requested once the activity instance is gone; the response is
        // closed.
        if (activity.instance == null) {
            response.close()
            return
        }

        try {
            val transcodedFiles = JSONArray(response.body().string())
            for (i in 0..transcodedFiles.length() - 1) {
                val transcodedFileObj = transcodedFiles.getJSONObject(i)
                // This uses contains rather than equals, so any container string holding mp4
                // passes. A missing container yields an empty string and is skipped.
                if (transcodedFileObj.optString("container").contains("mp4")) {
                    val resolutionName = transcodedFileObj.optString("resolution")
                    // Each recognised label overwrites its slot with put, so a repeated resolution
                    // keeps the last entry's URL. An unlisted label, for example 1080p, falls to
                    // else and is dropped.
                    when (resolutionName) {
                        "240p" -> {
                            val quality_240p = Quality(VideoFile.Resolution.RESOLUTION_240P, resolutionName, transcodedFileObj.optString("videoUrl"))
                            activity.videoFile.qualities.put(VideoFile.Resolution.RESOLUTION_240P, quality_240p)
                        }

                        "360p" -> {
                            val quality_360p = Quality(VideoFile.Resolution.RESOLUTION_360P, resolutionName, transcodedFileObj.optString("videoUrl"))
                            activity.videoFile.qualities.put(VideoFile.Resolution.RESOLUTION_360P, quality_360p)
                        }

                        // the 480p file is also offered as the 720p quality
                        "480p" -> {
                            val quality_480p = Quality(VideoFile.Resolution.RESOLUTION_480P, resolutionName, transcodedFileObj.optString("videoUrl"))
                            activity.videoFile.qualities.put(VideoFile.Resolution.RESOLUTION_480P, quality_480p)
                            // This 720p Quality keeps the "480p" label and URL. It fills only an
                            // empty 720p slot, and a real "720p" entry that comes later replaces it.
                            val quality_720p = Quality(VideoFile.Resolution.RESOLUTION_720P, resolutionName, transcodedFileObj.optString("videoUrl"))
                            activity.videoFile.qualities.getOrPut(VideoFile.Resolution.RESOLUTION_720P) { quality_720p }
                        }

                        "720p" -> {
                            val quality_720p = Quality(VideoFile.Resolution.RESOLUTION_720P, resolutionName, transcodedFileObj.optString("videoUrl"))
                            activity.videoFile.qualities.put(VideoFile.Resolution.RESOLUTION_720P, quality_720p)
                        }

                        else -> {
                        }
                    }
                }
            }

            // This is called on the OkHttp callback thread after the loop, and only when the whole
            // body parsed. An empty array still reaches here with no qualities added.
            activity.getAllVideoInfo(activity.videoModel.nb)

        } catch (e: JSONException) {
            if (activity.instance != null) {
                activity.runOnUiThread {
                    activity.progressBar.visibility = View.INVISIBLE
                    activity.retryButton.visibility = View.VISIBLE
                    activity.playIcon.visibility = View.INVISIBLE
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(R.string.txt_sorry)
                    builder.setMessage(R.string.txt_cinemana_error)
                    builder.setCancelable(true)
                    // The OK button has an empty listener, so pressing it only closes the dialog.
                    builder.setPositiveButton(R.string.txt_ok) { dialog, which -> }
                    builder.show()
                }
            }
            e.printStackTrace()
        }
    }
}
