/*
 * Caches the views of one video list item (thumbnail, title, categories, release year, rating bar,
 * inner linear layout and outer card) so an adapter can bind data without searching the layout
 * each time. When the saved preference has the light theme off, the constructor paints the card
 * black_pearl; otherwise the layout's own card color is kept.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobile.earthlinktele.com.cinemana_androidapp.Helpers.CustomRatingBar;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import mobile.earthlinktele.com.cinemana_androidapp.R;

public class VideoItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView videoThumb;
    public TextView videoTitle, videoCategories, videoReleaseYear;
    public LinearLayout videoItemLL;
    public CardView mainVideoCV;
    public CustomRatingBar videoRating;

    public VideoItemViewHolder(View itemView) {
        super(itemView);

        videoThumb = (ImageView) itemView.findViewById(R.id.videoThumb);
        videoTitle = (TextView) itemView.findViewById(R.id.videoTitle);
        videoCategories = (TextView) itemView.findViewById(R.id.videoCategories);
        videoReleaseYear = (TextView) itemView.findViewById(R.id.videoReleaseYear);
        // The layout must use a CustomRatingBar for this id, or this cast fails when the holder is
        // built.
        videoRating = (CustomRatingBar) itemView.findViewById(R.id.videoRating);
        videoItemLL = (LinearLayout) itemView.findViewById(R.id.videoItemLL);
        mainVideoCV = (CardView) itemView.findViewById(R.id.mainVideoCV);

        if(!PrefsManager.INSTANCE.isLightThemeEnabled(itemView.getContext()))
            mainVideoCV.setCardBackgroundColor(itemView.getResources().getColor(R.color.black_pearl));

    }
}
