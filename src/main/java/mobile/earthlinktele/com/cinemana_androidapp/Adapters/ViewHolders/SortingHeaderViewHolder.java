/*
 * Drives a list's sorting header: it shows the saved sorting and its type as text and, when the
 * sort button is tapped, builds a dialog of options in four sections. init must run before the
 * button is tapped, since it stores the context, inflater and callback the dialog uses. Tapping an
 * option highlights it and, if it differs from the saved sorting, saves it, refreshes the header,
 * reports it through SortingHandle and closes the dialog.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobile.earthlinktele.com.cinemana_androidapp.Base.BaseActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WSLink;
import mobile.earthlinktele.com.cinemana_androidapp.R;

public class SortingHeaderViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = SortingHeaderViewHolder.class.getSimpleName();
    TextView sortingTV;
    TextView sortingTypeTV;
    ImageView sortingButton;

    /**
     * Kept as a field so the option click listener, which is created before the dialog exists, can
     * dismiss it later.
     */
    AlertDialog alertDialog;

    SortingHandle sortingHandle;
    LayoutInflater inflater;
    /**
     * Option view that currently has the highlight; highlightSelectedSortingTV resets it before
     * highlighting the next one.
     */
    TextView lastSelectedSortingTV;

    Context context;
    View.OnClickListener onSortingItemClickedListener;

    public SortingHeaderViewHolder(View itemView) {
        super(itemView);

        sortingButton = (ImageView) itemView.findViewById(R.id.sortingButton);
        sortingTV = (TextView) itemView.findViewById(R.id.sortingTV);
        sortingTypeTV = (TextView) itemView.findViewById(R.id.sortingTypeTV);
    }

    /**
     * The dialog code casts this context to Activity, and the highlight code casts the item view's
     * context to BaseActivity.
     */
    public void init(final Context context, final SortingHandle sortingHandle) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sortingHandle = sortingHandle;
        this.context = context;

        setSortingTVs();

        sortingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and new option views are built on every tap, so the highlight
                // follows whatever sorting is saved at that moment.
                initSortingItems();
            }
        });
    }

    private void setSortingTVs() {
        sortingTV.setText(PrefsManager.INSTANCE.getSortingStr(context));
        sortingTypeTV.setText(PrefsManager.INSTANCE.getSortingTypeStr(context));
    }

    private void initSortingItems() {
        ScrollView sortingDialog = (ScrollView) inflater.inflate(R.layout.sorting_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(sortingDialog);
        builder.setCancelable(true);

        // One listener serves every option and reads which option was tapped from the SortingItem
        // stored as the view's tag.
        onSortingItemClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortingItem sortingItem = (SortingItem) v.getTag();

                // The highlight moves even when the saved sorting is picked again; in that case
                // nothing is saved and the dialog stays open.
                highlightSelectedSortingTV((TextView) v);

                String previousSelectedSorting = PrefsManager.INSTANCE.getSorting(context);
                Log.i(TAG, "previousSelectedSorting: " + previousSelectedSorting);

                // Only a changed value is saved, shown in the header and passed to the callback,
                // so picking the current sorting again does not fire the callback.
                if (!sortingItem.sortingType.equals(previousSelectedSorting)) {
                    PrefsManager.INSTANCE.saveSorting(context, sortingItem.sortingType);
                    setSortingTVs();
                    sortingHandle.sortingChanged(sortingItem.sortingType);
                    alertDialog.dismiss();
                }
            }
        };

        // Keys are the ids of the four section layouts in sorting_dialog; each value holds the two
        // options added to that section.
        HashMap<Integer, List<SortingItem>> sortingMap = new HashMap<>(4);

        List<SortingItem> alphabeticalSorting = new ArrayList<>();
        alphabeticalSorting.add(new SortingItem(context.getString(R.string.txt_ascending), WSLink.Companion.getSORT_EN_ALPH_ASC()));
        alphabeticalSorting.add(new SortingItem(context.getString(R.string.txt_descending), WSLink.Companion.getSORT_EN_ALPH_DESC()));

        List<SortingItem> uploadDateSorting = new ArrayList<>();
        uploadDateSorting.add(new SortingItem(context.getString(R.string.txt_sort_insertion_date_recent), WSLink.Companion.getSORT_DESC()));
        uploadDateSorting.add(new SortingItem(context.getString(R.string.txt_sort_insertion_date_earlier), WSLink.Companion.getSORT_ASC()));

        List<SortingItem> releaseYearSorting = new ArrayList<>();
        releaseYearSorting.add(new SortingItem(context.getString(R.string.txt_sort_release_year_new), WSLink.Companion.getSORT_RELEASE_DESC()));
        releaseYearSorting.add(new SortingItem(context.getString(R.string.txt_sort_release_year_old), WSLink.Companion.getSORT_RELEASE_ASC()));

        List<SortingItem> viewsSorting = new ArrayList<>();
        viewsSorting.add(new SortingItem(context.getString(R.string.txt_sort_views_large), WSLink.Companion.getSORT_VIEWS_DESC()));
        viewsSorting.add(new SortingItem(context.getString(R.string.txt_sort_views_small), WSLink.Companion.getSORT_VIEWS_ASC()));

        sortingMap.put(R.id.alphabeticalSortingLL, alphabeticalSorting);
        sortingMap.put(R.id.uploadDateSortingLL, uploadDateSorting);
        sortingMap.put(R.id.releaseYearSortingLL, releaseYearSorting);
        sortingMap.put(R.id.viewsSortingLL, viewsSorting);

        String lastSelectedSortingStr = PrefsManager.INSTANCE.getSorting(context);

        // The margin dimension resolves to pixels and is then divided by screen density, so its dp
        // value is used as a pixel count: 48 px on a density of 3.0 gives 16 px margins.
        int itemMargin = (int) (context.getResources().getDimension(R.dimen.huge_margin)
                / context.getResources().getDisplayMetrics().density);

        // HashMap key order is not fixed, but each option goes into the layout its key names, so
        // section placement does not depend on it.
        for (int llId : sortingMap.keySet()) {
            for (SortingItem sortingItem : sortingMap.get(llId)) {
                TextView optionTV = (TextView) inflater.inflate(R.layout.sorting_item_layout, null);
                optionTV.setTag(sortingItem);

                optionTV.setText(sortingItem.text);

                if (lastSelectedSortingStr.equals(sortingItem.sortingType)) {
                    // Set before highlighting so the reset step inside highlightSelectedSortingTV
                    // acts on this same view and the highlight then wins.
                    lastSelectedSortingTV = optionTV;
                    highlightSelectedSortingTV(optionTV);
                }

                optionTV.setOnClickListener(onSortingItemClickedListener);

                LinearLayout.LayoutParams sortingItemMargins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sortingItemMargins.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);

                optionTV.setLayoutParams(sortingItemMargins);
                ((LinearLayout) sortingDialog.findViewById(llId)).addView(optionTV);
            }
        }

        alertDialog = builder.create();
        alertDialog.show();

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

    }

    /**
     * Colors come from the theme engine keyed by the activity's ATE key, so the highlight follows
     * the current theme's primary and secondary text colors.
     */
    private void highlightSelectedSortingTV(TextView textView) {
        int primaryColor = Config.primaryColor(itemView.getContext(), ((BaseActivity) itemView.getContext()).getATEKey());
        int secondaryColor = Config.textColorSecondary(itemView.getContext(), ((BaseActivity) itemView.getContext()).getATEKey());

        lastSelectedSortingTV.setTextColor(secondaryColor);
        lastSelectedSortingTV.setBackgroundDrawable(null);

        textView.setTextColor(primaryColor);
        textView.setBackgroundResource(R.drawable.rounded_back);

        lastSelectedSortingTV = textView;
    }

    /**
     * Implemented by the owner of this header; it is called only when the picked sorting differs
     * from the saved one, with the new sorting value.
     */
    public interface SortingHandle {
        void sortingChanged(String sortingType);
    }

    /**
     * Pairs an option's on-screen label with the sorting value that is saved to preferences and
     * passed to the callback.
     */
    private class SortingItem {
        public String text;
        public String sortingType;
        public int id;

        public SortingItem(String text, String sortingType) {
            this.text = text;
            this.sortingType = sortingType;
        }
    }
}
