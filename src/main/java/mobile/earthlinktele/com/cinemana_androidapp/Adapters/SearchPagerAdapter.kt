/*
 * A pager adapter over a caller-supplied list of fragments, with each tab title taken from the
 * string resource id at the same index. The first constructor fixes the titles to movies then
 * series, and the second accepts any title list.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import mobile.earthlinktele.com.cinemana_androidapp.R

class SearchPagerAdapter : FragmentPagerAdapter {

    internal var tabNames: MutableList<Int> = ArrayList()
    internal var videosPageList: List<Fragment> = ArrayList()
    internal var context: Context

    constructor(context: Context, videosPageList: List<Fragment>, fm: FragmentManager) : super(fm) {
        this.context = context
        tabNames.add(R.string.txt_movies)
        tabNames.add(R.string.txt_series)
        this.videosPageList = videosPageList
    }

    constructor(context: Context, videosPageList: List<Fragment>, tabNames: MutableList<Int>, fm: FragmentManager) : super(fm) {
        this.context = context
        this.tabNames = tabNames
        this.videosPageList = videosPageList
    }

    override fun getItem(position: Int): Fragment {

        return videosPageList.get(position)
    }

    override fun getCount(): Int {

        // The count follows the fragment list, so tabNames needs at least as many entries, or
        // getPageTitle indexes past its end.
        return videosPageList.size
    }

    override fun getPageTitle(position: Int): CharSequence {

        return context.getString(tabNames.get(position))
    }


}
