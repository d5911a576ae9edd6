/*
 * Handles the server's answer on whether the user has disliked the video. The JSON boolean result
 * sets the state of addDislikeButton, applied on the UI thread only while the activity instance is
 * set. A true result disables the button and swaps in the dislike icon via Picasso. A false result
 * or a missing key re-enables it. Transport failures change nothing.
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

internal class DislikeCallback(val activity: VideoInfoActivity) : Callback {

    override fun onFailure(call: Call, e: IOException) {

    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val responseStr = response.body().string()
        try {
            val dislikedFilesJson = JSONObject(responseStr)
            val userDislikedValue = dislikedFilesJson.optBoolean("result")

            Log.i(VideoInfoActivity.TAG, "dislike: $userDislikedValue")
            if (activity.instance != null) {
                activity.runOnUiThread {
                    if (userDislikedValue == true) {
                        activity.addDislikeButton.isEnabled = false
                        Picasso.with(activity).load(R.mipmap.dislike_icon_equator).into(activity.addDislikeButton)
                    } else {
                        activity.addDislikeButton.isEnabled = true
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // The raw body is logged so that an unparsable reply can be inspected.
            Log.i(VideoInfoActivity.TAG, "responseStr: $responseStr")
        }

    }
}
