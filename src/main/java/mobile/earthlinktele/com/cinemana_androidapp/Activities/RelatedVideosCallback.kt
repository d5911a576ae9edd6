/*
 * Parses the related-videos reply, a JSON array, into the activity's relatedVideosList via
 * wServices. It then posts RelatedVideosSuccessRunnable to build the list on the UI thread. A
 * network failure posts RelatedVideosFailureRunnable; a parse or read error is only logged, so no
 * runnable is posted.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException

class RelatedVideosCallback internal constructor(val activity: VideoInfoActivity) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        if (activity.instance != null) {
            activity.runOnUiThread(RelatedVideosFailureRunnable(this))
        }
    }

    override fun onResponse(call: Call, httpResponse: Response) {
        try {
            val response = JSONArray(httpResponse.body().string())
            activity.relatedVideosList = activity.wServices.getVideoModelsList(response)
            if (activity.instance != null) {
                activity.runOnUiThread(RelatedVideosSuccessRunnable(this))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
}
