/*
 * Hosts a season tab strip above a ViewPager that has one page per season of a series.
 * onCreateView only inflates the layout and finds both views. onViewCreated, which runs after it,
 * points the companion's allSeasonsEpisodesMap at SeriesActivity's map, builds a SeasonsAdapter on
 * the child fragment manager, and binds the pager and tabs.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Fragments

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ogaclejapan.smarttablayout.SmartTabLayout

import mobile.earthlinktele.com.cinemana_androidapp.Activities.SeriesActivity
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.SeasonsAdapter
import mobile.earthlinktele.com.cinemana_androidapp.R

class SeriesPage : Fragment() {

    companion object {
        var TAG = SeriesPage::class.java.simpleName
        /**
         * This map is shared by every SeriesPage instance and is replaced with SeriesActivity's
         * map each time a page's view is created.
         */
        var allSeasonsEpisodesMap: HashMap<String, List<VideoModel>> = hashMapOf()
        fun newInstance(args: Bundle): SeriesPage {
            val fragment = SeriesPage()
            fragment.arguments = args
            return fragment
        }
    }

    internal lateinit var seasonsVP: ViewPager
    internal lateinit var seasonsTabLayout: SmartTabLayout

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater!!.inflate(R.layout.series_page, container, false)
        // This is where the ViewPager will be found.
        seasonsVP = rootView.findViewById(R.id.seasonsViewPager) as ViewPager
        seasonsTabLayout = rootView.findViewById(R.id.seasonsTabLayout) as SmartTabLayout

        // Forces left-to-right tabs only on API 17 and 18, from JELLY_BEAN_MR1 up to but not
        // including KITKAT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            seasonsTabLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        return rootView
    }



    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast expects SeriesActivity's map to be a HashMap; any other type throws
        // ClassCastException here.
        allSeasonsEpisodesMap = SeriesActivity.allSeasonsEpisodesMap as HashMap<String, List<VideoModel>>
        Log.i(TAG, "setting series adapter...")
        val seasonsAdapter = SeasonsAdapter(
                childFragmentManager, activity, allSeasonsEpisodesMap)

        // Keeps up to three pages on each side of the current one alive while swiping.
        seasonsVP.offscreenPageLimit = 3

        // This is where we set our seasons adapter to our seasons ViewPager.
        Log.i(TAG, "setting series adapter to a view pager...")
        seasonsVP.adapter = seasonsAdapter

        // This is where we set the view pager to the seasons tab layout
        Log.i(TAG, "setting smart tab layout...")
        // SmartTabLayout builds its tabs from the pager's adapter, so the adapter is set first.
        seasonsTabLayout.setViewPager(seasonsVP)

    }
}
