/*
 * MainActivity runs the home screen: a tabbed ViewPager, a toolbar search box, and a side drawer
 * that switches between logged-out and logged-in sections. onCreate builds the views and may start
 * an automatic login. UserActions reports the result through userLogin and userLogout, and both
 * move their view work onto the UI thread so they can be called from any thread. Companion fields
 * hold the newest activity and user so the nested notification handler can start screens. A
 * language change noticed between onPause and onResume recreates the activity, and onDestroy saves
 * the last selected video and logs the user out.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.app.Activity
import android.app.SearchManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.MenuItemCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import com.squareup.picasso.Picasso

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

import java.io.IOException
import java.io.StringReader

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.MainPagesAdapter
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.Base.BaseActivity
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.UserActions
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WSLink
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WServices
import mobile.earthlinktele.com.cinemana_androidapp.R

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class MainActivity : BaseActivity(),UserActions.UserLoginLogout{

    /**
     * Static state shared with the nested handler and other code; every onCreate, including one
     * from recreate(), overwrites these, and reading userName before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var mainActivity:Activity
        var currentUser:UserActions? = null
        lateinit var userName:TextView
    }
    private val TAG = MainActivity::class.java.simpleName
    /**
     * Null until the first onPause; onResume compares it with the current preference, so the very
     * first resume never triggers a recreate.
     */
    internal var lastSelectedAppLanguage:String?=null
    private lateinit var mDrawer: DrawerLayout
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    lateinit var userProfileImage:ImageView
    internal lateinit var viewPagerTab: SmartTabLayout


    override fun onCreate(savedInstanceState: Bundle?) {

        // The static reference always points to the newest instance, which is what the
        // notification handler uses to start activities.
        mainActivity = this

        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the layout is inflated only after the stored locale and
        // layout settings have been applied.
        PrefsManager.reconfigureLayoutAndLocale(baseContext,window)

        // A fresh UserActions replaces any previous one on every creation, so login state held by
        // the old object does not carry over.
        currentUser = UserActions(this)
        setContentView(R.layout.activity_main)

        // Keeps up to four pages on each side of the current one alive, so swiping between tabs
        // does not destroy and rebuild their fragments.
        findViewById<ViewPager>(R.id.mainViewPager).offscreenPageLimit=4
        findViewById<ViewPager>(R.id.mainViewPager).adapter= MainPagesAdapter(this,supportFragmentManager)

        // Opens on the second page (index 1) rather than the first.
        findViewById<ViewPager>(R.id.mainViewPager).currentItem = 1
        viewPagerTab= findViewById<View>(R.id.viewpagertab) as SmartTabLayout



        // keep the tab strip left-to-right on API 17-18
        Log.i(TAG,"Build.VERSION.SDK_INT: "+Build.VERSION.SDK_INT.toString())
        if (Build.VERSION.SDK_INT >= 17 && Build.VERSION.SDK_INT <= 18)
            viewPagerTab.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)

        // Must follow the adapter assignment above, because the tab strip builds its tabs from the
        // pager's adapter.
        viewPagerTab.setViewPager(findViewById<ViewPager>(R.id.mainViewPager))
        val mToolbar: Toolbar = findViewById(R.id.mainToolbar)
         setSupportActionBar(mToolbar)


        userProfileImage = findViewById(R.id.userProfileImage)
        userName=findViewById(R.id.userLoginName)

        mDrawer= findViewById(R.id.drawerLayout)
        val drawerRegisterButton = mDrawer.findViewById<Button>(R.id.drawerRegister)
        drawerRegisterButton.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
              val currentLanguage=  PrefsManager.getAppLanguage(this@MainActivity)
                // Only an exact match with the English key picks the English site; any other
                // value, including null, opens the Arabic one.
                val cinemanaURL = if(currentLanguage==getString(R.string.key_en_language))
                    getString(R.string.url_cinemana_en)else getString(R.string.url_cinemana_ar)
                  val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(cinemanaURL))
                startActivity(browserIntent)
            }

        })
        val drawerLoginButton = mDrawer.findViewById<Button>(R.id.drawerLogin)
        drawerLoginButton.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                showLoginDialog()
            }

        })
        // Both accessibility descriptions reuse txt_ok, and the three overrides only call super,
        // so the toggle behaves like a plain ActionBarDrawerToggle.
        mDrawerToggle = object : ActionBarDrawerToggle(this, mDrawer, mToolbar, R.string.txt_ok
                ,R.string.txt_ok ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
            }
        }
        mDrawer.setDrawerListener(mDrawerToggle)
        val actionBar=supportActionBar
        if (actionBar != null)
        actionBar.title = getString(R.string.app_name)


        Log.i(TAG,"currentUser.isLoggedIn: "+ currentUser?.isLoggedIn.toString())
        // Auto-login happens only when the keep-signed-in preference is set; any exception is
        // printed and swallowed so startup still finishes. The result arrives later through
        // userLogin.
        try {
            if (PrefsManager.keepTheUserSignedIn(baseContext)){
                currentUser?.login(this)
            }
        }catch (e:Exception){e.printStackTrace()}


        val settingsButton = findViewById<View>(R.id.settingsButton) as ImageView
        settingsButton.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                settingsButton.animate().setDuration(300)
                    .scaleX(0.8f)
                settingsButton.animate().setDuration(300)
                    .scaleY(0.8f)
                settingsButton.animate().setDuration(300)
                    .scaleX(1.0f)
                settingsButton.animate().setDuration(300)
                    .scaleY(1.0f)

                // Settings opens straight away, without waiting for the scale animation, and the
                // drawer is closed behind it.
                val intent = Intent(this@MainActivity,SettingsActivity::class.java)
                startActivity(intent)
                mDrawer.closeDrawers()
            }

        })

        Picasso.with(this)
                .load(R.mipmap.cinemana_header_logo)
                .into(findViewById<View>(R.id.cinemanaLogo) as ImageView)

        setSideDrawerBackground()

        // The default settings icon comes from the layout; only the light theme swaps in a
        // different image.
        if(PrefsManager.isLightThemeEnabled(this))
            Picasso.with(this)
                    .load(R.mipmap.settings_icon2_light)
                    .into(settingsButton)


        // Restores the static last-selected video from preferences; onDestroy writes it back, so
        // the value survives across launches.
        UserActions.lastSelectedVideoModel=PrefsManager.getLastSelectedVideoModel(this)

        // The push tags are only logged; nothing else reads them here.
        OneSignal.getTags(object : OneSignal.GetTagsHandler {
            override fun tagsAvailable(tags: JSONObject?) {
                if(tags!=null)
                    Log.i(TAG,"PN tags: "+tags.toString())
            }

        })
    }

    private fun setSideDrawerBackground() {
        Picasso.with(this)
                .load(R.drawable.etl_background2)
                .into(findViewById<View>(R.id.drawerBackground) as ImageView)
    }


    override fun onResume() {
        super.onResume()
        // If the language preference changed while paused, for example in SettingsActivity,
        // recreate() rebuilds the activity so the new locale and layout direction take effect.
        if (lastSelectedAppLanguage!=null
                &&lastSelectedAppLanguage!= PrefsManager.getAppLanguage(this)){

            recreate()
        }

        // Reapplied on every resume, so settings changed elsewhere reach this window even when no
        // recreate happens.
        PrefsManager.reconfigureLayoutAndLocale(baseContext,window)
    }
    override fun onPause() {
        super.onPause()
        // Records the language at the moment the activity leaves the foreground, as the baseline
        // for the check in onResume.
        lastSelectedAppLanguage= PrefsManager.getAppLanguage(this)
    }

    /**
     * The dialog closes as soon as login is pressed, whatever the outcome; success or failure is
     * reported later through userLogin, which updates the drawer or shows a toast.
     */
    private fun showLoginDialog(){
        val inflater = layoutInflater
        val loginDialogLL:LinearLayout = inflater.inflate(R.layout.login_dialog, null) as LinearLayout

        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setView(loginDialogLL)
        dialogBuilder.setCancelable(true)
        val dialog = dialogBuilder.create()
        dialog.show()


        loginDialogLL.findViewById<Button>(R.id.loginButton).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val userNameTxt =loginDialogLL.findViewById<TextView>(R.id.userLoginName).text.toString()
                val userPasswordTxt = loginDialogLL.findViewById<TextView>(R.id.userLoginPassword).text.toString()
                // Credentials go into the shared currentUser before login; if currentUser is null,
                // both calls do nothing and the dialog still closes.
                currentUser?.setUserNameAndPassword(userNameTxt,userPasswordTxt)
                currentUser?.login(this@MainActivity)
                dialog.dismiss()
            }

        })

        val checkBox= loginDialogLL.findViewById<CheckBox>(R.id.keepMeSignedIn)
        // The checkbox starts from the stored preference and writes every toggle immediately, even
        // if the dialog is cancelled without logging in.
        checkBox.isChecked=PrefsManager.keepTheUserSignedIn(this)
        checkBox.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                PrefsManager.saveKeepMeSignedIn(this@MainActivity,isChecked)
            }

        })


    }





    /**
     * Both listener methods return false, so SearchView keeps its default behaviour: on submit it
     * sends the query to SearchActivity through the searchable info set below.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        val searchItem=menu.findItem(R.id.search)
        val mSearchView  = MenuItemCompat.getActionView(searchItem) as SearchView
        mSearchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                Log.i(TAG,"searching for..."+query)

                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {

                return false
            }

        })
        mSearchView.queryHint=getString(R.string.txt_search)

            val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            mSearchView.setSearchableInfo(
                    searchManager.getSearchableInfo(ComponentName(this, SearchActivity::class.java)))

        // Keeps the search field expanded in the toolbar instead of collapsed to an icon.
        mSearchView.setIconifiedByDefault(false)

            return true
    }

    override fun onDestroy() {
        super.onDestroy()

        // Copies the static value into a local val so Kotlin can smart-cast it to non-null for the
        // save call.
        val lastSelectedVideoModelCopy = UserActions.lastSelectedVideoModel
        if(lastSelectedVideoModelCopy!=null){ PrefsManager.setLastSelectedVideoModel(this, lastSelectedVideoModelCopy)}

        // Because recreate() also passes through onDestroy, a language change logs the user out;
        // the new instance logs back in only if keep-signed-in is set.
        if(currentUser!=null &&currentUser!!.isLoggedIn)

            currentUser?.logout(this)

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the toolbar drawer icon with the drawer's restored open or closed state; this
        // relies on onCreate having assigned the toggle, or the !! throws.
        mDrawerToggle!!.syncState()
    }

override fun onOptionsItemSelected(item: MenuItem): Boolean {

    // Handle action bar item clicks here. The action bar will
    // automatically handle clicks on the Home/Up button, so long
    // as you specify a parent activity in AndroidManifest.xml.
    val id = item.itemId

    //noinspection SimplifiableIfStatement
    return  if (id == R.id.action_settings) {
        // The settings menu item is consumed with no action; the drawer's settings button is what
        // opens SettingsActivity.
        true
    } else super.onOptionsItemSelected(item)

}

    override fun onBackPressed() {
        // Back first closes an open start-side drawer and only leaves the activity when the drawer
        // is already closed.
        if (mDrawer.isDrawerOpen(Gravity.START)) {
            mDrawer.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }



    /**
     * Listeners are attached again on every successful login, each replacing the previous one on
     * the same buttons. The avatar gets an 8-pixel corner radius with a zero margin.
     */
    override fun  userLogin(success:Boolean){

        this.runOnUiThread(object:Runnable{
            override fun run() {
                if(success){
                    mDrawer.closeDrawers()
                    mDrawer.findViewById<View>(R.id.loggedOutLL).visibility=View.GONE
                    Picasso.with(this@MainActivity)
                            .load(currentUser?.img)
                            .transform(RoundedCornersTransformation(8,0))
                            .into(userProfileImage)
                    userName.text=currentUser?.realName
                    val userLoggedInLL=findViewById<LinearLayout>(R.id.loggedInLL)
                userLoggedInLL.visibility=View.VISIBLE
                val favoritesButton=findViewById<Button>(R.id.userFavoritesListButton)
                favoritesButton.setOnClickListener(object:View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(this@MainActivity, UserListsActivity::class.java)

                            // The extra tells UserListsActivity which list to show; the history
                            // button below passes HISTORY_LIST_KIND the same way.
                            intent.putExtra(UserListsActivity.WANTED_USER_LIST, UserActions.FAVORITES_LIST_KIND)

                        // start your next activity
                        startActivity(intent)
                    }

                })

                val historyButton =findViewById<Button>(R.id.userHistoryListButton)
                historyButton.setOnClickListener(object:View.OnClickListener {
                    override fun onClick(v: View?) {
                        // make a new intent for the other activity
                        val intent = Intent(this@MainActivity, UserListsActivity::class.java)

                        intent.putExtra(UserListsActivity.WANTED_USER_LIST, UserActions.HISTORY_LIST_KIND)

                        // start your next activity
                        startActivity(intent)
                    }

                })

                    val userLogoutButton = findViewById<View>(R.id.drawerLogout)
                    userLogoutButton.setOnClickListener(object:View.OnClickListener{
                        override fun onClick(v: View?) {
                            // The stored user name is blanked and saved before logout, so the
                            // saved user no longer holds the old name.
                            currentUser?.userName=""
                            currentUser?.saveCurrentUser()
                            currentUser?.logout(this@MainActivity)
                        }

                    })
            } else Toast.makeText(this@MainActivity,
                    getString(R.string.userActions_loginFailed),Toast.LENGTH_LONG).show()
            }

        })

    }
    /**
     * Only a successful logout changes the UI; on failure the drawer keeps showing the logged-in
     * section.
     */
    override fun  userLogout(success:Boolean) {
        if (success) {
            this.runOnUiThread(object : Runnable {
                override fun run() {
                    val userLoggedInLL = findViewById<LinearLayout>(R.id.loggedInLL)
                    userLoggedInLL.visibility = View.GONE
                    mDrawer.findViewById<View>(R.id.loggedOutLL).visibility = View.VISIBLE
                    if(!PrefsManager.keepTheUserSignedIn(this@MainActivity))
PrefsManager.saveKeepMeSignedIn(baseContext,false)

                }


            })
        }
    }

    /**
     * Opens the screen for a tapped push notification. It reads videoId from the payload, waits
     * 800 ms, fetches the full video record, then opens SeriesActivity for a root episode of a
     * series, or VideoInfoActivity for anything else. It starts activities through the companion
     * mainActivity, so a MainActivity must already have been created.
     */
    class VideoNotificationReceivedHandler : OneSignal.NotificationOpenedHandler {
        internal var TAG = VideoNotificationReceivedHandler::class.java.simpleName
        internal var videoModel : VideoModel = VideoModel()
        override fun notificationOpened(result: OSNotificationOpenResult) {
            val data = result.notification.payload.additionalData
             if (data!=null) {
                 // Handler() binds to the looper of the thread that calls notificationOpened, and
                 // the 800 ms delay runs on that looper.
                 val handler = Handler()
                 handler.postDelayed(object : Runnable {
                     override fun run() {
                         // A missing key returns the null fallback, and the run stops before any
                         // request is made.
                         val videoId=data.optString("videoId", null)
                         if(videoId==null) return
                         Log.i(TAG,"videoId: "+videoId)
                          val getAllVideoInfoCallback = object : Callback {
                              // Network failures are ignored, so tapping the notification then has
                              // no visible result.
                              override fun onFailure(call: Call, e: IOException)
                              {
                                  // something went wrong
                              }

                              override fun onResponse(call: Call, httpResponse: Response)
                              {
                                  try {
                                      // The body is read once as a string and parsed into JSON;
                                      // malformed JSON is caught below and printed.
                                      val response = JSONObject(httpResponse.body()!!.string());

                                      val gson = Gson();
                                      // Each response routes on its own model, not on the
                                      // shared videoModel field.
                                      val videoModel=  gson.fromJson<VideoModel>(StringReader(response.toString()),VideoModel::class.java)
                                      //if it is a series type
                                      if(videoModel.kind== WSLink.SERIES_TYPE)
                                      {
                                          //if it is a root episode
                                          if(videoModel.rootSeries== WSLink.ROOT_EPISODE)
                                          {
                                              //open the series activity
                                              val intent = Intent(mainActivity, SeriesActivity::class.java)

                                              //pass the video model as a serializable object to be retrieved in the second activity
                                              intent.putExtra(SeriesActivity.ROOT_EPISODE_VIDEO_MODEL_KEY, videoModel)
                                              // The return stops a root episode from also opening
                                              // the video info page below.
                                              mainActivity.startActivity(intent)
                                              return
                                          }//if(videoModel.rootSeries == WSLink.ROOT_EPISODE)
                                      }//if(videoModel.getKind() == WSLink.SERIES_TYPE)
                                      // open the video info page
                                      val videoInfoIntent = Intent(mainActivity, VideoInfoActivity::class.java)
                                      videoInfoIntent.putExtra(VideoInfoActivity.S_VIDEO_MODEL_KEY,videoModel)
                                      mainActivity.startActivity(videoInfoIntent)
                                  } catch (e:JSONException ) { e.printStackTrace()}

                              }
                          }//nested method
                         // Create a new HTTP request to get all the info of the video from the WebService
                         val request = Request.Builder()
                                 .url(VideoInfoActivity.allVideoInfo_URL+videoId)
                                 .build()
                         // Fire the HTTP request
                         WServices.getNoCacheClient()!!.newCall(request).enqueue(getAllVideoInfoCallback)

                     }
                 }, 800)
             }

        }
    }

}
