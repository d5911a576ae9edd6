/*
 * Applies the server's favorite state for the video to addToFavoritesButton, on the UI thread and
 * only while the activity instance is set.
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

internal class FavoritesCallback(val activity: VideoInfoActivity) : Callback {

    override fun onFailure(call: Call, e: IOException) {

    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        try {
            val favoritedFilesJson = JSONObject(response.body().string())
            // optBoolean yields false when result is absent or not a boolean, so such replies
            // leave the button enabled.
            val userFavoritedValue = favoritedFilesJson.optBoolean("result")

            Log.i(VideoInfoActivity.TAG, "user favored it: $userFavoritedValue")
            if (activity.instance != null) {
                activity.runOnUiThread {
                    // A true result disables the button and loads the favorites icon into it. A
                    // false result only re-enables the button and does not reset the icon.
                    if (userFavoritedValue == true) {
                        activity.addToFavoritesButton.isEnabled = false
                        Picasso.with(activity).load(R.mipmap.favorites_icon_equator).into(activity.addToFavoritesButton)
                    } else {
                        activity.addToFavoritesButton.isEnabled = true
                    }
                }

            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
