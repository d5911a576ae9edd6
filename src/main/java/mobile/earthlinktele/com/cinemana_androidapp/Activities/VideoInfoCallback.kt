/*
 * Handles the reply to a video-details request: Gson maps the JSON object onto a VideoModel that
 * replaces the activity's current one. Actor, director and category lists are flattened to display
 * strings through wServices. The translation path, display title and id are copied into the
 * activity's videoFile. VideoInfoResponseRunnable then updates the UI; a network failure posts
 * VideoInfoFailureRunnable, and a JSON error shows VideoInfoErrorRunnable's dialog.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import com.google.gson.Gson

import java.io.IOException
import java.io.StringReader

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class VideoInfoCallback internal constructor(val activity: VideoInfoActivity) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        if (activity.instance != null) {
            activity.runOnUiThread(VideoInfoFailureRunnable(this))
        }
    }

    override fun onResponse(call: Call, httpResponse: Response) {
        try {
            // The body is first parsed with JSONObject, so a malformed reply raises JSONException
            // before Gson runs; Gson then reads the re-serialised text.
            val response = JSONObject(httpResponse.body().string())
            val gson = Gson()
            activity.videoModel = gson.fromJson(StringReader(response.toString()), VideoModel::class.java)
            val videoTitle = activity.videoModel.enTitle
            val episodeNumber = activity.videoModel.episodeNummer
            val seasonNumber = activity.videoModel.season
            val kind = activity.videoModel.kind
            activity.videoModel.actorsInfoStr = activity.wServices.getActorsStr(activity.videoModel.actorsInfo)
            activity.videoModel.directorsInfoStr = activity.wServices.getDirectorsStr(activity.videoModel.directorsInfo)
            activity.videoModel.videoCategoriesStr = activity.wServices.getVideoCategories(activity.videoModel.categories)
            activity.arTranslationFilePath = activity.videoModel.arTranslationFilePath
            activity.videoFile.arTranslationFilePath = activity.arTranslationFilePath
            // The title combines enTitle with kind, episode and season through
            // wServices.getVideoTitle.
            activity.videoFile.title = activity.wServices.getVideoTitle(videoTitle, kind, episodeNumber, seasonNumber)
            activity.videoFile.id = activity.videoModel.nb
            // Runnables are posted only while instance is non-null and the activity is not
            // finishing.
            if (activity.instance != null) {
                if (!(activity.instance as VideoInfoActivity).isFinishing) {
                    activity.runOnUiThread(VideoInfoResponseRunnable(this))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            if (activity.instance != null) {
                if (!(activity.instance as VideoInfoActivity).isFinishing) {
                    activity.runOnUiThread(VideoInfoErrorRunnable(this))
                }
            }
        }

    }
}
