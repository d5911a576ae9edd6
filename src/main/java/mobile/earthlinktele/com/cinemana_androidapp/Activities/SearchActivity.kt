/*
 * Shows search results in two tabs, movies and series, each a VideosPage driven by its own WSLink
 * set to all categories and all languages. onCreate reads the launching intent. A typed search
 * puts the same query on both links. A picked suggestion is looked up by index in
 * SearchSuggestionProvider.searchedVideos and sent on to SeriesActivity or VideoInfoActivity.
 * searchFor clears both pages and resets both links before reloading, and renameActionBar keeps
 * the toolbar title equal to searchString.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.View

import com.afollestad.appthemeengine.Config
import com.ogaclejapan.smarttablayout.SmartTabLayout

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.SearchPagerAdapter
import mobile.earthlinktele.com.cinemana_androidapp.Base.BaseActivity
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.VideosPage
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.SearchSuggestionProvider
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WSLink
import mobile.earthlinktele.com.cinemana_androidapp.R

class SearchActivity : BaseActivity() {

    internal lateinit var wsMoviesLink:WSLink
    internal lateinit var moviesPage: VideosPage
    internal lateinit var wsSeriesLink:WSLink
    internal lateinit var seriesPage: VideosPage

    /**
     * Stays "-" when the intent carries neither search action, and then becomes the toolbar title.
     */
    internal var searchString = "-"

    companion object {
        var TAG = SearchActivity::class.java.simpleName
        var QUERY_KEY = "queryKey"
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // Runs before setContentView so whatever it sets on the window is in place before the
        // layout is inflated.
        PrefsManager.reconfigureLayoutAndLocale(baseContext, window)

        setContentView(R.layout.search_activity)

        // Two separate links let each tab hold its own kind, query and page number.
        wsMoviesLink = WSLink(this)
        wsSeriesLink = WSLink(this)

        val toolbar = findViewById(R.id.mainToolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })

        wsMoviesLink.videosKind = WSLink.MOVIES_TYPE
        wsMoviesLink.categoryNb = WSLink.ALL_CATEGORIES
        wsMoviesLink.langNb = WSLink.ALL_LANGUAGES

        wsSeriesLink.videosKind = WSLink.SERIES_TYPE
        wsSeriesLink.categoryNb = WSLink.ALL_CATEGORIES
        wsSeriesLink.langNb = WSLink.ALL_LANGUAGES

        if (Intent.ACTION_SEARCH == intent.action) {
            searchString = intent.getStringExtra(SearchManager.QUERY)
            wsMoviesLink.query = searchString
            wsSeriesLink.query = searchString
        }else if (intent.action == Intent.ACTION_VIEW){
            val suggestionUri = intent.dataString
            // The suggestion id is the text after the last "/", so a data string ending in "/12"
            // gives index 12. With no "/", lastIndexOf returns -1 and the whole string is taken.
            // toInt throws NumberFormatException for non-digit text.
            val id = suggestionUri.substring(suggestionUri.lastIndexOf("/") + 1, suggestionUri.length)
            val selectedVideoIndex = id.toInt()
            searchString = SearchSuggestionProvider.searchedVideos!![selectedVideoIndex].enTitle
            val selectedVideoModel = SearchSuggestionProvider.searchedVideos!![selectedVideoIndex]
            // Only a series item whose rootSeries equals ROOT_EPISODE goes to SeriesActivity.
            // Every other item, movies included, opens VideoInfoActivity with the model as an
            // extra.
            if (selectedVideoModel.kind == WSLink.SERIES_TYPE && selectedVideoModel.rootSeries == WSLink.ROOT_EPISODE){
                // SEND TO SERIES ROOT EPISODE
                val videoIntent = Intent(this,SeriesActivity::class.java)
                videoIntent.putExtra(SeriesActivity.ROOT_EPISODE_VIDEO_MODEL_KEY, selectedVideoModel)
                startActivity(videoIntent)
                finish()
                // Leaves onCreate so the pager is not built for an activity that is already
                // finishing.
                return
            }else{
                val videoIntent = Intent(this, VideoInfoActivity::class.java)
                videoIntent.putExtra(VideoInfoActivity.S_VIDEO_MODEL_KEY, selectedVideoModel)
                startActivity(videoIntent)
                finish()
            }
        }
        Log.i(TAG, "searching for query: $searchString")

        moviesPage = VideosPage.newInstance(wsMoviesLink)
        seriesPage = VideosPage.newInstance(wsSeriesLink)


        val fragments:ArrayList<VideosPage> = arrayListOf(moviesPage, seriesPage)

        val mViewPager = findViewById(R.id.searchViewPager) as ViewPager
        // With exactly two pages, a limit of 2 keeps both tab fragments alive when switching tabs.
        mViewPager.offscreenPageLimit = 2

        val viewPagerTab = findViewById(R.id.viewpagertab) as SmartTabLayout
        val searchPagerAdapter = SearchPagerAdapter(this,fragments, supportFragmentManager)
        mViewPager.adapter = searchPagerAdapter
        // Tints the tab indicator with the theme-engine accent color for this activity's key.
        viewPagerTab.setSelectedIndicatorColors(Config.accentColor(this, getATEKey()))
        viewPagerTab.setViewPager(mViewPager)

        renameActionBar()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun searchFor(newSearchString: String) {
        Log.i(TAG, "will search for: $newSearchString")
        searchString = newSearchString
        // Clearing both pages and resetting pageNumber to 0 keeps results from the old query from
        // staying ahead of the new ones. The queries are set before searchUrlForQuery is read.
        moviesPage.clearAll()
        seriesPage.clearAll()
        wsMoviesLink.query = searchString
        wsSeriesLink.query = searchString

        wsMoviesLink.pageNumber = 0
        wsSeriesLink.pageNumber = 0
        moviesPage.loadVideos(wsMoviesLink.searchUrlForQuery)
        seriesPage.loadVideos(wsSeriesLink.searchUrlForQuery)
        renameActionBar()
    }

    private fun renameActionBar() {
        // The check guards the case where no support action bar is present.
        if (supportActionBar != null){
            supportActionBar!!.setHomeButtonEnabled(true)
            supportActionBar!!.title = searchString
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true lets the menu be displayed.
        super.onCreateOptionsMenu(menu)
        return true
    }

}
