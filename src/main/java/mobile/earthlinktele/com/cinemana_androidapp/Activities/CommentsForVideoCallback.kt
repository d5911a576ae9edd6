/*
 * Handles the OkHttp reply to a comments request for a VideoInfoActivity. The body is parsed as a
 * JSON array of comments, each with a nested reply array, into CommentModel objects. These are
 * appended to the activity's commentModelsList on the callback thread. Only after the whole array
 * is parsed are CommentsSuccessRunnable and CommentsHideProgressRunnable posted to the UI thread,
 * in that order. Parse and read errors are routed through onFailure, which posts
 * CommentsFailureRunnable to hide the progress bar.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import java.io.IOException

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.Comments.CommentModel
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.Comments.CommentReplyModel

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException

class CommentsForVideoCallback internal constructor(val activity: VideoInfoActivity) : Callback {

    /**
     * UI work is posted only while activity.instance is non-null.
     */
    override fun onFailure(call: Call, e: IOException) {
        if (activity.instance != null) {
            activity.runOnUiThread(CommentsFailureRunnable(this))
        }
    }

    override fun onResponse(call: Call, httpResponse: Response) {
        try {
            val response = JSONArray(httpResponse.body().string())

            for (i in 0 until response.length()) {

                //get details of a comment
                val comment = response.getJSONObject(i)

                val commentModel = CommentModel()
                commentModel.userName = comment.getString(CommentModel.USER_NAME)
                val commentText = comment.getString(CommentModel.COMMENT)
                commentModel.comment = commentText

                commentModel.numLikes = comment.getString(CommentModel.NUM_OF_LIKES).toInt()
                commentModel.date = comment.getString(CommentModel.COMM_INSERT_DATE)

                val replyArray = comment.getJSONArray(CommentModel.REPLY_ARRAY)
                val commentReplyModels = ArrayList<CommentReplyModel>()

                for (j in 0 until replyArray.length()) {

                    //get details of a reply
                    val reply = replyArray.getJSONObject(j)

                    val commentReplyModel = CommentReplyModel()
                    commentReplyModel.userName = reply.getString(CommentReplyModel.USER_NAME)
                    commentReplyModel.date = reply.getString(CommentReplyModel.COMMENT_REPLY_INSERT_DATE)
                    var commentReplyText = reply.getString(CommentReplyModel.COMMENT_REPLY)
                    // Only the reply text has this literal font marker stripped; the top-level
                    // comment text is stored unchanged.
                    commentReplyText = commentReplyText.replace("[font=AmericanType Md BT]", "")
                    commentReplyModel.commentReply = commentReplyText
                    commentReplyModel.numLikes = reply.getString(CommentReplyModel.REPLY_NUM_OF_LIKES).toInt()

                    commentReplyModels.add(commentReplyModel)
                }

                commentModel.replyModelList = commentReplyModels

                // Comments are appended, so entries already in the list stay ahead of this batch.
                activity.commentModelsList.add(commentModel)
            }

            if (activity.instance != null) {
                activity.runOnUiThread(CommentsSuccessRunnable(this))
                activity.runOnUiThread(CommentsHideProgressRunnable(this))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onFailure(call, IOException(e))
        } catch (e: IOException) {
            e.printStackTrace()
            onFailure(call, e)
        }

    }
}
