/*
 * Supplies the four top-level tabs of a view pager. getItem builds the fragment for a tab
 * position, and getPageTitle reads the title resource from mainTabs at that same position, so the
 * order of mainTabs must match the order of the when branches. The movies and series tabs both use
 * VideosPage and differ only in the videosKind set on a fresh WSLink.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import mobile.earthlinktele.com.cinemana_androidapp.Fragments.CategoriesPage
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.HomePage
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.VideosPage
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WSLink
import mobile.earthlinktele.com.cinemana_androidapp.R

class MainPagesAdapter(internal var mContext: Context, fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

    /**
     * Holds the title string resource ids in tab order. Its size is the page count, so positions 0
     * to 3 reach getItem.
     */
    internal var mainTabs: MutableList<Int> = ArrayList()

    init {
        mainTabs.add(R.string.adapter_Categories)
        mainTabs.add(R.string.txt_home)
        mainTabs.add(R.string.txt_movies)
        mainTabs.add(R.string.txt_series)
    }

    companion object {
        var TAG = MainPagesAdapter::class.java.simpleName
    }


    override fun getItem(position: Int): Fragment? {

        when (position) {
            0 -> {

                return CategoriesPage.newInstance()
            }

            1 -> {

                return HomePage.newInstance()
            }

            2 -> {
                // Each call creates its own WSLink, so the two VideosPage tabs do not share a link
                // object.
                val wsMovies = WSLink(mContext)
                wsMovies.videosKind = WSLink.MOVIES_TYPE
                return VideosPage.newInstance(wsMovies)
            }

            3 -> {
                val wsSeriesLink = WSLink(mContext)
                wsSeriesLink.videosKind = WSLink.SERIES_TYPE
                return VideosPage.newInstance(wsSeriesLink)
            }

            else -> return null

        }

    }


    override fun getCount(): Int {

        return mainTabs.size
    }

    override fun getPageTitle(position: Int): CharSequence {

        return mContext.getString(mainTabs.get(position))
    }

}
