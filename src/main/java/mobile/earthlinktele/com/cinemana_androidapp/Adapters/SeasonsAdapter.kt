/*
 * Turns a map of season keys to episode lists into one pager tab per season, newest first. init
 * parses each key to an Int, then sorts and reverses the numbers. getItem and getPageTitle both
 * index that list, passing the season number to SeasonPage as a string and showing it after the
 * localized season word.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.util.Log

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.SeasonPage
import mobile.earthlinktele.com.cinemana_androidapp.R

class SeasonsAdapter(fm: FragmentManager, internal var mContext: Context, internal var allSeasonsEpisodesMap: HashMap<String, List<VideoModel>>)
    : FragmentPagerAdapter(fm) {

    internal var seasonsIntList: MutableList<Int> = ArrayList()

    val season: String

    init {

        season = mContext.getString(R.string.txt_season)

        // Parsing stops at the first key that is not an integer, so any keys the map yields after
        // it get no tab.
        for (seasonNum in allSeasonsEpisodesMap.keys) {

            try {
                val seasonNumInt = seasonNum.toInt()
                seasonsIntList.add(seasonNumInt)

            } catch (e: NumberFormatException) {

                e.printStackTrace()
                break
            }
        }

        // Sorting ascending and then reversing gives descending order. For example, keys 1, 3, 2
        // become 3, 2, 1.
        seasonsIntList.sort()
        seasonsIntList.reverse()

    }


    companion object {
        var TAG: String = SeasonsAdapter::class.java.simpleName
    }

    override fun getItem(position: Int): Fragment {

        val bundle = Bundle()
        bundle.putSerializable(SeasonPage.EPISODES_LIST_KEY_POSITION, seasonsIntList[position].toString())
        return SeasonPage.newInstance(bundle)
    }


    override fun getCount(): Int {

        return seasonsIntList.size
    }


    override fun getPageTitle(position: Int): String {

        val number = seasonsIntList[position]
        Log.i(TAG, "number: $number")
        return "  $season $number  "
    }


}
