/*
 * Caches an episode row's label and card for an adapter, and on construction gives the card a
 * black_pearl background when the saved preference has the light theme off.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import mobile.earthlinktele.com.cinemana_androidapp.R;

public class EpisodeItemViewHolder extends RecyclerView.ViewHolder {

    public TextView episodeTV;
    public CardView mainEpisodeCV;

    public EpisodeItemViewHolder(View itemView) {
        super(itemView);

        episodeTV = (TextView) itemView.findViewById(R.id.episodeTV);
        mainEpisodeCV = (CardView) itemView.findViewById(R.id.mainEpisodeCV);

        // The theme is checked only here, so a theme change reaches rows only as new holders are
        // built.
        if(!PrefsManager.INSTANCE.isLightThemeEnabled(itemView.getContext()))
            mainEpisodeCV.setCardBackgroundColor(itemView.getResources().getColor(R.color.black_pearl));
    }
}
