/*
 * Parses the comment list returned for a video into CommentModel entries and appends them to the
 * activity's commentModelsList. It then posts UI work through runnables, each wrapping a fresh
 * CommentsForVideoCallback. A network failure posts only the failure runnable. A readable response
 * posts the success runnable while the activity instance is still set. The hide-progress runnable
 * is posted afterwards in every completed onResponse, even when parsing throws.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.CommentModel
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.FuzzyDateTimeFormatter

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException

internal class CommentsCallback(val activity: VideoInfoActivity) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        activity.runOnUiThread(CommentsFailureRunnable(CommentsForVideoCallback(activity)))
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {

        var dateFuzzyDiff: String
        try {
            val commentsArrayObj = JSONArray(response.body().string())
            // An empty array gives an empty range, so nothing is added but the success runnable is
            // still posted.
            for (i in 0..commentsArrayObj.length() - 1) {
                val commentObj = commentsArrayObj.getJSONObject(i)
                val commentModel = CommentModel()
                commentModel.videoNb = commentObj.optString("nb")
                commentModel.commentNb = commentObj.optString("commentNb")
                commentModel.permission = commentObj.optString("permission")
                dateFuzzyDiff = commentObj.optString("commentDate")

                // A commentDate that matches this pattern is turned into relative text. Any other
                // string makes parse throw, and the raw value is stored as is.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                try {
                    val date = simpleDateFormat.parse(dateFuzzyDiff)
                    //create fuzzy date
                    dateFuzzyDiff = FuzzyDateTimeFormatter.getTimeAgo(activity, date)
                    commentModel.date = dateFuzzyDiff
                } catch (e: ParseException) {
                    e.printStackTrace()
                    commentModel.date = commentObj.optString("commentDate")
                }

                commentModel.text = commentObj.optString("comment")
                commentModel.userName = commentObj.optString("mitgliedName")
                commentModel.userProfilePic = commentObj.optString("imgThumbObjUrl")
                activity.commentModelsList.add(commentModel)
            }

            if (activity.instance != null)
                activity.runOnUiThread(CommentsSuccessRunnable(CommentsForVideoCallback(activity)))

        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // This sits outside the try, so the progress indicator is hidden after success and after
        // JSON or read errors alike.
        activity.runOnUiThread(CommentsHideProgressRunnable(CommentsForVideoCallback(activity)))
    }
}
