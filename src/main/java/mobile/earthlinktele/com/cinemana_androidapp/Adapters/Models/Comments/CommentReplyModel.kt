package mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.Comments

/**
 * One reply to a comment, as CommentsForVideoCallback reads it. The companion holds the JSON keys.
 */
class CommentReplyModel {
    var userName: String? = null
    var date: String? = null
    var commentReply: String? = null
    var numLikes: Int = 0

    companion object {
        val USER_NAME = "userName"
        val COMMENT_REPLY_INSERT_DATE = "insertDate"
        val COMMENT_REPLY = "reply"
        val REPLY_NUM_OF_LIKES = "numLikes"
    }
}
