/*
 * Drives an expandable list over one flat, shared list that mixes category headers and language
 * rows. Each position's view type is the item's own type field, and binding casts on it, so
 * CATEGORY must mark a CategoryItem and LANGUAGE a LanguageItem. Tapping a header inserts that
 * category's language items right after it, or removes them, and sends the matching range
 * notification. Tapping a language row opens CategoryActivity with the category and language
 * numbers and labels.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters

import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import mobile.earthlinktele.com.cinemana_androidapp.Activities.CategoryActivity
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.CategoryItem
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.CategoryParent
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.LanguageItem
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.R

@SuppressWarnings("unchecked")
class CategoriesAdapter(private val data: MutableList<CategoryParent>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onCreateViewHolder, which runs before any bind, and then used in binding for the
     * theme check and for starting the activity.
     */
    internal lateinit var mContext: Context

    /**
     * Returns null for any type other than CATEGORY or LANGUAGE.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder? {
        mContext = viewGroup.context
        var viewHolder: RecyclerView.ViewHolder? = null

        if (type == CATEGORY) {
            val header = LayoutInflater.from(viewGroup.context).inflate(R.layout.category_item, viewGroup, false)
            viewHolder = HeaderViewHolder(header)
        } else if (type == LANGUAGE) {
            val child = LayoutInflater.from(viewGroup.context).inflate(R.layout.language_item, viewGroup, false)
            viewHolder = ChildViewHolder(child)
        }

        return viewHolder
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The type read here picks the cast below, so an item whose type does not match its class
        // fails with a ClassCastException.
        val type = data[position].type
        if (type == CATEGORY) {
            val categoryItem = data[position] as CategoryItem
            val headerViewHolder = viewHolder as HeaderViewHolder
            headerViewHolder.mText.text = categoryItem.text
            // A recycled header shows this category's own arrow.
            headerViewHolder.mToggle.setImageResource(if (categoryItem.isExpanded) R.mipmap.arrow_up else R.mipmap.arrow_down)
            // The listener captures the item rather than the position and looks up its current
            // index on each tap, because expanding or collapsing other headers shifts positions
            // after binding.
            headerViewHolder.mText.setOnClickListener {
                val pos = data.indexOf(categoryItem)
                if (categoryItem.isExpanded) {
                    // Collapse assumes the language items still sit just after the header, where
                    // expansion put them. For example, a header at 2 with 3 items removes
                    // positions 3 to 5, so the notification covers 3 rows starting at 3.
                    data.removeAll(categoryItem.languageItems)
                    notifyItemRangeRemoved(pos + 1, categoryItem.languageItems.size)
                    categoryItem.isExpanded = false
                    headerViewHolder.mToggle.setImageResource(R.mipmap.arrow_down)
                } else {
                    // Inserts each language item in order after the header. For example, a header
                    // at 4 with 2 items puts them at 5 and 6, then notifies 2 inserted rows
                    // starting at 5.
                    var nextPosition = pos + 1
                    for (languageItem in categoryItem.languageItems) {
                        data.add(nextPosition, languageItem)
                        nextPosition++
                    }
                    notifyItemRangeInserted(pos + 1, categoryItem.languageItems.size)
                    categoryItem.isExpanded = true
                    headerViewHolder.mToggle.setImageResource(R.mipmap.arrow_up)
                }
            }
            // Tapping the arrow reuses the label's handler, so both views toggle through the same
            // code.
            headerViewHolder.mToggle.setOnClickListener{headerViewHolder.mText.performClick()}
        } else if (type == LANGUAGE) {
            val languageItem = data[position] as LanguageItem
            val childViewHolder = viewHolder as ChildViewHolder
            childViewHolder.mText.text = languageItem.text
            childViewHolder.numMovies.text = languageItem.langFreq
            childViewHolder.numSeries.text = languageItem.langFreqSeries
            // Cards get the dark color only when the light theme is off.
            if (!PrefsManager.isLightThemeEnabled(mContext)) childViewHolder.languageCV.setCardBackgroundColor(mContext.getResources().getColor(R.color.black_pearl))
            childViewHolder.languageCV.setOnClickListener {
                Log.i(TAG, "you clicked language: " + languageItem.langNb + ", for category: " + languageItem.catNb)
                // Passes both the numeric keys and the display labels, the category label coming
                // from headerParent.
                val categoryIntent = Intent(mContext, CategoryActivity::class.java)
                categoryIntent.putExtra(CategoryActivity.KEY_CATEGORY, languageItem.catNb)
                categoryIntent.putExtra(CategoryActivity.KEY_LANGUAGE, languageItem.langNb)
                categoryIntent.putExtra(CategoryActivity.KEY_CATEGORY_STRING, languageItem.headerParent)
                categoryIntent.putExtra(CategoryActivity.KEY_LANGUAGE_STRING, languageItem.text)

                mContext.startActivity(categoryIntent)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * RecyclerView uses this value to choose which holder onCreateViewHolder builds for the row.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }

    /**
     * Holds the category label and its expand or collapse arrow.
     */
    internal class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mText: TextView
        var mToggle: ImageView

        init {
            mText = itemView.findViewById(R.id.list_header) as TextView
            mToggle = itemView.findViewById(R.id.expand_toggle) as ImageView
        }
    }

    /**
     * Holds the language card, its name, and its movie and series counts.
     */
    private class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var languageCV: CardView
        var mText: TextView
        var numMovies: TextView
        var numSeries: TextView
        var seriesIcon: ImageView

        init {
            languageCV = itemView.findViewById(R.id.languageCV) as CardView
            mText = itemView.findViewById(R.id.child_text) as TextView
            numMovies = itemView.findViewById(R.id.child_num_movies) as TextView
            numSeries = itemView.findViewById(R.id.child_num_series) as TextView
            seriesIcon = itemView.findViewById(R.id.seriesIcon) as ImageView
        }
    }

    /**
     * CATEGORY and LANGUAGE are the view type codes that getItemViewType, onCreateViewHolder and
     * onBindViewHolder compare item types against.
     */
    companion object {
        final val CATEGORY = 0
        var LANGUAGE = 1
            private set
        private val TAG = CategoriesAdapter::class.java.simpleName
    }
}
