/*
 * Reads the server's reply on whether the user has liked the video and shows it on addLikeButton,
 * on the UI thread and only while the activity instance exists. Failed requests change nothing.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.util.Log

import com.squareup.picasso.Picasso

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import mobile.earthlinktele.com.cinemana_androidapp.R

internal class LikeCallback(val activity: VideoInfoActivity) : Callback {

    override fun onFailure(call: Call, e: IOException) {

    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val responseStr = response.body().string()
        // The body is read once and logged before parsing, because an OkHttp response body can be
        // consumed only once.
        Log.i(VideoInfoActivity.TAG, "jsonLikeString: $responseStr")
        try {
            val likedFilesJson = JSONObject(responseStr)
            val userLikedValue = likedFilesJson.optBoolean("result")

            Log.i(VideoInfoActivity.TAG, "like: $userLikedValue")
            if (activity.instance != null) {
                activity.runOnUiThread {
                    // True disables the button and shows the like icon. False, including an absent
                    // result, leaves the button enabled.
                    if (userLikedValue == true) {
                        activity.addLikeButton.isEnabled = false
                        Picasso.with(activity).load(R.mipmap.like_icon_equator).into(activity.addLikeButton)
                    } else {
                        activity.addLikeButton.isEnabled = true
                    }
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
