package mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.Comments

/**
 * A comment with its replies, as CommentsForVideoCallback reads it. The companion holds the JSON
 * keys.
 */
class CommentModel : mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.CommentModel() {
    var comment: String? = null
    var numLikes: Int = 0
    var replyModelList: List<CommentReplyModel>? = null

    companion object {
        val USER_NAME = "userName"
        val COMMENT = "comment"
        val NUM_OF_LIKES = "numLikes"
        val COMM_INSERT_DATE = "insertDate"
        val REPLY_ARRAY = "replies"
    }
}
