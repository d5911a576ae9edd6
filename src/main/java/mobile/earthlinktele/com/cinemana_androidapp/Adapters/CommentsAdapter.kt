/*
 * Fills each comment_item row with a comment's text, author, date, profile picture and an admin
 * badge.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.squareup.picasso.Picasso

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.CommentModel
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders.CommentsViewHolder
import mobile.earthlinktele.com.cinemana_androidapp.R

class CommentsAdapter(internal var mContext: Context?,
                      internal var commentsList: List<CommentModel>) : RecyclerView.Adapter<CommentsViewHolder>() {

    lateinit var mInflater: LayoutInflater

    /**
     * mInflater is set only here, so a null context leaves it uninitialized, and
     * onCreateViewHolder then throws on its first use.
     */
    init {
        if (mContext != null) {
            mInflater = LayoutInflater.from(this.mContext!!)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CommentsViewHolder {

        val commentView = mInflater.inflate(R.layout.comment_item, viewGroup, false)
        return CommentsViewHolder(commentView)
    }

    override fun onBindViewHolder(commentsViewHolder: CommentsViewHolder, position: Int) {

        val comment = commentsList[position]

        commentsViewHolder.commentText.text = comment.text
        commentsViewHolder.userName.text = comment.userName
        commentsViewHolder.commentDate.text = comment.date

        // Picasso loads the picture asynchronously and cancels any earlier request for the same
        // view, so a recycled row does not keep a stale image.
        Picasso.with(mContext).load(comment.userProfilePic).into(commentsViewHolder.userPic)


        // Only a permission equal to 1 shows the badge; null or any other value hides it with
        // INVISIBLE, which keeps its space in the row.
        if (comment.permission != null && Integer.valueOf(comment.permission) == Integer.valueOf(1)) {
            commentsViewHolder.adminTV.visibility = View.VISIBLE
        } else {
            commentsViewHolder.adminTV.visibility = View.INVISIBLE
        }

    }

    override fun getItemCount(): Int {
        return commentsList.size
    }
}
