package mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mobile.earthlinktele.com.cinemana_androidapp.R;

/**
 * Holds the page-number row shown between pages of videos (the list_header layout).
 */
public class PageNumberViewHolder extends RecyclerView.ViewHolder {

    public TextView headerTV;

    public PageNumberViewHolder(View itemView) {
        super(itemView);

        headerTV = (TextView) itemView.findViewById(R.id.headerTV);
    }
}
