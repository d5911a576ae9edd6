/*
 * Shows the user's history and favorites lists as two swipeable tabs, opening on the one the
 * launching intent names. onCreate builds one VideosPage per list kind and hands them, with their
 * title strings in the same order, to SearchPagerAdapter. It then binds the pager to the
 * SmartTabLayout, so the tab strip follows page swipes.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View

import com.ogaclejapan.smarttablayout.SmartTabLayout

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.SearchPagerAdapter
import mobile.earthlinktele.com.cinemana_androidapp.Base.BaseActivity
import mobile.earthlinktele.com.cinemana_androidapp.Fragments.VideosPage
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.UserActions
import mobile.earthlinktele.com.cinemana_androidapp.R

class UserListsActivity : BaseActivity() {

    internal var TAG = UserListsActivity::class.java.simpleName

    /**
     * Stays favorites when the intent has no WANTED_USER_LIST extra, so favorites is the default
     * opening tab.
     */
    internal var wantedUserListKind = UserActions.FAVORITES_LIST_KIND

    internal lateinit var historyPage           :VideosPage
    internal lateinit var favoritesPage         :VideosPage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContentView, so whatever it changes on the context and window is in
        // place when the layout inflates.
        PrefsManager.reconfigureLayoutAndLocale(baseContext, window)
        setContentView(R.layout.user_lists_activity)

        ///////////////////////////Prepare the custom toolbar
        val toolbar = findViewById (R.id.mainToolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)

        toolbar.setNavigationOnClickListener (object : View.OnClickListener{
            override fun onClick(view: View?) {
                onBackPressed();
            }
        })

        // Any string is accepted here, but only FAVORITES_LIST_KIND changes the opening tab; any
        // other value leaves history showing first.
        if (intent.getStringExtra(WANTED_USER_LIST) != null)
        {
            wantedUserListKind = intent.getStringExtra(WANTED_USER_LIST);
            Log.i(TAG, "wantedUserListKind: $wantedUserListKind")
        }

        ///////////////////////// Init two tabs one for history and the other for the favs
        favoritesPage   = VideosPage.newInstance(UserActions.FAVORITES_LIST_KIND)
        historyPage     = VideosPage.newInstance(UserActions.HISTORY_LIST_KIND)

        val tabPages    = ArrayList<VideosPage>()
        val tabNames    = ArrayList<Int>()

        //////////////////////// Lets play around with the viewpager and the tabs
        tabPages.add(historyPage)
        // Page order sets tab order, with history at index 0 and favorites at index 1, and
        // tabNames must list its titles in the same order.
        tabPages.add(favoritesPage)

        tabNames.add(R.string.sideMenu_Recent)
        tabNames.add(R.string.sideMenu_Favorites)
        // Get the viewpager and attach an adapter to it
        val viewPager = findViewById(R.id.categoriesViewPager) as ViewPager
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = SearchPagerAdapter(this, tabPages, tabNames, supportFragmentManager)

        if (wantedUserListKind == UserActions.FAVORITES_LIST_KIND)
            // Favorites sits at index 1, and ViewPager clamps an index past the end to the last
            // page, so 2 lands on favorites.
            viewPager.currentItem = 2

        // Find the tab layout and attach the viewpager to it
        val viewPagerTab = findViewById(R.id.viewPagerTab) as SmartTabLayout
        // Bound after the adapter is set, because the tab strip builds its tabs from the pager's
        // adapter.
        viewPagerTab.setViewPager(viewPager)

        if (supportActionBar != null)
        {
            supportActionBar!!.setHomeButtonEnabled(true)
            supportActionBar!!.title =  getString(R.string.txt_lists)
        }
    }

    companion object {
        /**
         * Intent extra key that callers set to choose the opening tab.
         */
        var WANTED_USER_LIST = "wantedUserList"
    }
}
