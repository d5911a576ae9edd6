/*
 * Holds one comment as nullable strings: video and comment numbers, author, dates, text and
 * permission.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models

open class CommentModel {
    var videoNb: String? = null
    var commentNb: String? = null
    var userName: String? = null
    var userProfilePic: String? = null
    var date: String? = null
    var text: String? = null
    var updatedTime: String? = null
    var permission: String? = null
}
