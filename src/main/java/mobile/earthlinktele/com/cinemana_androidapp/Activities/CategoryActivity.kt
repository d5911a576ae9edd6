/*
 * Shows movies and series for one category and language as two swipeable tabs under a toolbar with
 * a back button. onCreate builds one WSLink per video kind, copies the category and language ids
 * from the launching intent into both, and hands each link to its own VideosPage. The pages go,
 * movies first, into a SearchPagerAdapter on the ViewPager, and the tab strip then follows that
 * pager. The toolbar title joins the category and language names when they were passed.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import com.ogaclejapan.smarttablayout.SmartTabLayout
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.SearchPagerAdapter
import mobile.earthlinktele.com.cinemana_androidapp.Base.BaseActivity
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.VideosPage
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WSLink
import mobile.earthlinktele.com.cinemana_androidapp.R

class CategoryActivity : BaseActivity() {

    lateinit internal var moviesPage: VideosPage
    lateinit internal var seriesPage: VideosPage
    lateinit internal var wsMoviesLink: WSLink
    internal var wsSeriesLink: WSLink? = null
    lateinit internal var catNb: String
    lateinit internal var langNb: String
    lateinit internal var catString: String
    lateinit internal var langString: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.category_activity)
        PrefsManager.reconfigureLayoutAndLocale(baseContext, this.window)
        wsMoviesLink = WSLink(this)
        // The series link is kept local; the wsSeriesLink property is not assigned here.
        val wsSeriesLink = WSLink(this)

        val myToolbar = findViewById(R.id.mainToolbar) as Toolbar
        setSupportActionBar(myToolbar)
        myToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        myToolbar.setNavigationOnClickListener { onBackPressed() }


        wsMoviesLink.videosKind = WSLink.MOVIES_TYPE
        wsSeriesLink.videosKind = WSLink.SERIES_TYPE
        // Both ids must be present; otherwise neither link gets a category or language, and each
        // page is built with only its video kind.
        if (intent.getStringExtra(KEY_CATEGORY) != null && intent.getStringExtra(KEY_LANGUAGE) != null) {
            catNb = intent.getStringExtra(KEY_CATEGORY)
            langNb = intent.getStringExtra(KEY_LANGUAGE)
            // The title strings are assigned only inside this branch, so the title line further
            // down is set only when both ids were sent.
            catString = intent.getStringExtra(KEY_CATEGORY_STRING)
            langString = intent.getStringExtra(KEY_LANGUAGE_STRING)
            wsMoviesLink.categoryNb = catNb
            wsMoviesLink.langNb = langNb
            wsSeriesLink.categoryNb = catNb
            wsSeriesLink.langNb = langNb
        }
        moviesPage = VideosPage.newInstance(wsMoviesLink)
        seriesPage = VideosPage.newInstance(wsSeriesLink)
        // Insertion order fixes tab order: movies at position 0, series at 1.
        val fragments = ArrayList<VideosPage>()
        fragments.add(moviesPage)
        fragments.add(seriesPage)

        val pager = findViewById(R.id.viewPager) as ViewPager
        // With exactly two pages, a limit of 2 keeps both fragments alive while either is shown,
        // so switching tabs does not rebuild them.
        pager.offscreenPageLimit = 2
        val adapter = SearchPagerAdapter(this, fragments, supportFragmentManager)
        pager.adapter = adapter
        val viewPagerTab = findViewById(R.id.viewpagertab) as SmartTabLayout
        // Bound after the adapter is set, since the tab strip builds its tabs from the pager's
        // adapter.
        viewPagerTab.setViewPager(pager)

        // The isInitialized check skips the title when no category extras came in, instead of
        // throwing on an unset lateinit property.
        if (supportActionBar != null && this::catString.isInitialized) {
            supportActionBar!!.setHomeButtonEnabled(true)
            supportActionBar!!.title = catString + " | " + langString
        }
    }

    companion object {

        var TAG = CategoryActivity::class.java.simpleName
        /**
         * Callers use these keys as intent extra names when starting this activity.
         */
        var KEY_CATEGORY = "catNb"
        var KEY_LANGUAGE = "langNb"
        var KEY_CATEGORY_STRING = "catString"
        var KEY_LANGUAGE_STRING = "langString"
    }


}
