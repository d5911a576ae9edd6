/*
 * Holds the views of one comment row so an adapter can fill in the user name, date, admin label,
 * text and picture without repeated lookups. The constructor finds each view once and, when the
 * saved preference has the light theme off, paints the row's card black_pearl.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import mobile.earthlinktele.com.cinemana_androidapp.R;

public class CommentsViewHolder extends RecyclerView.ViewHolder {

    public TextView userName;
    public TextView commentDate;
    public TextView adminTV;
    public TextView commentText;
    public ImageView userPic;

    public CommentsViewHolder(View itemView) {
        super(itemView);

        userName = (TextView) itemView.findViewById(R.id.comments_userName);
        commentDate = (TextView) itemView.findViewById(R.id.comments_date);
        commentText = (TextView) itemView.findViewById(R.id.comments_text);
        userPic = (ImageView) itemView.findViewById(R.id.comments_userPic);

        adminTV = (TextView) itemView.findViewById(R.id.adminTV);

        // The theme is read only here, so a holder keeps the card color it was built with for as
        // long as it is reused.
        if(!PrefsManager.INSTANCE.isLightThemeEnabled(itemView.getContext()))
        {
            CardView mainCommentCV = (CardView) itemView.findViewById(R.id.mainCommentCV);
            mainCommentCV.setCardBackgroundColor(itemView.getResources().getColor(R.color.black_pearl));
        }
    }
}
