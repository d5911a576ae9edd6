/*
 * Keeps one user's session and account actions against a remote HTTP API, mirroring the session in
 * the default SharedPreferences. Construction restores any saved user. login and logout post forms
 * and update isLoggedIn, and the other request methods send the stored id and authentication key
 * with each call. Every request builds a form, enqueues it on a fresh OkHttpClient and parses the
 * JSON reply in an OkHttp callback. Results are passed back through UserLoginLogout,
 * UserInteractions or UserLists, except addComment, which only shows a toast. Methods that send id
 * or authenticationKey need a successful login or a restored user first, since those lateinit
 * fields are set only there.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Helpers

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.wifi.WifiManager
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * mContext is used for preferences and the device id, and addComment casts it to Activity to show
 * a toast, so callers of addComment must pass an Activity.
 */
class UserActions(internal var mContext: Context) {
    internal var cinemanaPrivate = "http://192.168.219.22/"
    internal var cinemanaPublic = "http://media-portal.example/"
    /**
     * The endpoint URLs below are built from cinemanaSite once, when the object is created, so
     * changing cinemanaSite afterwards does not change them.
     */
    internal var cinemanaSite = cinemanaPublic

    internal var userLogin_URL = "${cinemanaSite}api/android/login/"
    internal var userLogout_URL = "${cinemanaSite}api/android/logout/"
    /**
     * addToList posts to this one URL for every list kind; the server tells history, watch-later
     * and favorites apart by the "kind" form field.
     */
    internal var addToHistory_URL = "${cinemanaSite}api/android/addToHistory/"
    internal var addLikeDislike_URL = "${cinemanaSite}api/android/addLike/"
    internal var addComment_URL = "${cinemanaSite}api/android/addComment/"
    /**
     * Shared by getList and the paged getUserList.
     */
    internal var getList_URL = "${cinemanaSite}api/android/history/"
    /**
     * Assigned in init from getDeviceName and sent with each login request.
     */
    internal var deviceName: String

    private val sharedPref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)
    /**
     * One editor is created here and reused by every saveCurrentUser call; apply commits
     * asynchronously, so a read right after it may still see the old values.
     */
    internal var sharedPrefsEditor: SharedPreferences.Editor = sharedPref.edit()
    var userName: String? = null
    lateinit var password: String
    /**
     * Starts as the ANDROID_ID, but setCurrentUser replaces it with the saved value, or "" if that
     * key is missing, whenever a user was saved before.
     */
    var deviceId: String = getDeviceId(mContext)

    lateinit var id: String
    /**
     * Set only by login, from the reply's "resultNumber"; a missing field gives an empty string.
     */
    var resultNumber: String? = null
    lateinit var realName: String
    lateinit var authenticationKey: String
    /**
     * Stays false until an AUTHENTIC login or a restored record that has the flag set.
     */
    var isLoggedIn: Boolean = false
    lateinit var img: String

    init {
        deviceName = getDeviceName()

        // fill in values from preferences for current user if already saved
        sharedPrefsEditor.apply()
        // Property initializers above run before this block, so sharedPref and deviceId already
        // exist when the saved user is read back.
        setCurrentUser()
    }

    /**
     * Only sets the in-memory fields for the next login; nothing is persisted until a login
     * succeeds.
     */
    fun setUserNameAndPassword(userName: String, password: String) {
        this.userName = userName
        this.password = password
    }


    /**
     * Each key is USER_DB_NAME plus the field key, e.g. "user_db" + "userName" gives
     * "user_dbuserName". It needs password, img, id, authenticationKey and realName to be set
     * already, which holds after an AUTHENTIC login or a restore.
     */
    fun saveCurrentUser() {
        sharedPrefsEditor.putString(USER_DB_NAME + KEY_USERNAME, this.userName)
        sharedPrefsEditor.putString(USER_DB_NAME + KEY_PASSWORD, this.password)
        sharedPrefsEditor.putString(USER_DB_NAME + KEY_DEVICE_ID, this.deviceId)
        sharedPrefsEditor.putString(USER_DB_NAME + KEY_IMG, img)
        sharedPrefsEditor.putString(USER_DB_NAME + KEY_ID, id)
        sharedPrefsEditor.putString(USER_DB_NAME + KEY_AUTHENTICATION_KEY, this.authenticationKey)
        sharedPrefsEditor.putString(USER_DB_NAME + KEY_REAL_NAME, this.realName)
        sharedPrefsEditor.putBoolean(USER_DB_NAME + KEY_IS_LOGGED_IN, this.isLoggedIn)
        sharedPrefsEditor.apply()
    }

    /**
     * Only the username key's presence is checked; any other missing key falls back to "" or
     * false.
     */
    fun setCurrentUser() {
        //if it's the first time ever to use the app then do nothing
        if (sharedPref.contains(USER_DB_NAME + KEY_USERNAME)) {
            this.userName = sharedPref.getString(USER_DB_NAME + KEY_USERNAME, "")
            this.password = sharedPref.getString(USER_DB_NAME + KEY_PASSWORD, "")
            this.deviceId = sharedPref.getString(USER_DB_NAME + KEY_DEVICE_ID, "")
            this.img = sharedPref.getString(USER_DB_NAME + KEY_IMG, "")
            this.id = sharedPref.getString(USER_DB_NAME + KEY_ID, "")
            this.authenticationKey = sharedPref.getString(USER_DB_NAME + KEY_AUTHENTICATION_KEY, "")
            this.realName = sharedPref.getString(USER_DB_NAME + KEY_REAL_NAME, "")
            this.isLoggedIn = sharedPref.getBoolean(USER_DB_NAME + KEY_IS_LOGGED_IN, false)
            Log.i(TAG, "isLoggedIn: " + isLoggedIn)
        }
    }


    /**
     * Does nothing, and never calls userHandle, when userName is null or empty. password must be
     * set first, through setUserNameAndPassword or a restore.
     */
    fun login(userHandle: UserLoginLogout) {
        val userLoginCallback = object : Callback {
            // A network error counts as a failed login and clears the flag before reporting.
            override fun onFailure(call: Call, e: IOException) {
                isLoggedIn = false
                userHandle.userLogin(isLoggedIn)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    // A reply that is not valid JSON is caught below and reported as false.
                    val jsonResponse = JSONObject(response.body().string())
                    // optString returns an empty string for a missing key, so a reply without
                    // "resultString" falls into the else branch below.
                    resultNumber = jsonResponse.optString("resultNumber")
                    val resultString = jsonResponse.optString("resultString")
                    Log.i(TAG, "resultString: $resultString")
                    if (resultString != null) {
                        // Only the exact text "AUTHENTIC" logs the user in; "NOT AUTHENTIC" and
                        // any other value report false.
                        when (resultString) {
                            "AUTHENTIC" -> {
                                // Missing fields in an AUTHENTIC reply are stored as empty
                                // strings.
                                authenticationKey = jsonResponse.optString("authenticationKey")
                                id = jsonResponse.optString("id")
                                realName = jsonResponse.optString("realName")

                                Log.i(TAG, "Successful user login...")
                                Log.i(TAG, "realName: $realName, id: $id")

                                img = jsonResponse.optString("img")

                                isLoggedIn = true
                                // Saved only on success, so a failed login leaves the previously
                                // stored user untouched.
                                saveCurrentUser()
                            }
                            "NOT AUTHENTIC" -> {
                                isLoggedIn = false
                            }
                            else -> {
                                isLoggedIn = false
                            }
                        }
                    } else {
                        isLoggedIn = false
                    }

                    // This runs on OkHttp's background thread, so a receiver that touches views
                    // must move to the UI thread itself.
                    userHandle.userLogin(isLoggedIn)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    userHandle.userLogin(false)
                }

            }
        }
        if (this.userName != null && this.userName != "") {
            // Field names are sent exactly as written and must match what the login endpoint
            // reads.
            val formBody = FormBody.Builder()
                    .add("benutzerName", this.userName!!)
                    .add("passwort", this.password)
                    .add("deviceId", this.deviceId)
                    .add("deviceName", this.deviceName)

                    .build()
            // Each request builds its own client; nothing is shared between calls.
            val client = OkHttpClient()
            val request = Request.Builder().url(userLogin_URL).post(formBody).build()

            client.newCall(request).enqueue(userLoginCallback)
        }
    }

    /**
     * Sends id and authenticationKey, so a user must be logged in or restored first.
     */
    fun logout(userHandle: UserLoginLogout) {
        val userLogoutCallback = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                userHandle.userLogout(false)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    val jsonResponse = JSONObject(response.body().string())
                    // optString turns a JSON boolean into text, so {"status":true} and
                    // {"status":"true"} both give "true".
                    val resultString = jsonResponse.optString("status")
                    Log.i(TAG, "status: " + resultString)
                    if (resultString != null) {
                        when (resultString) {
                            "true" -> {
                                Log.i(TAG, "Successful user logout...")
                                Log.i(TAG, "for: realName: $realName, id: $id")
                                isLoggedIn = false
                                // The caller is told of success before the state is saved, and
                                // only the flag changes on save: username, password and key stay
                                // stored, so the next launch restores the user as logged out.
                                userHandle.userLogout(true)
                                saveCurrentUser()
                            }
                            else -> {
                                // Any other status still clears the local flag, yet nothing is
                                // written to preferences on this path.
                                isLoggedIn = false
                                userHandle.userLogout(false)
                            }
                        }
                    } else {
                        isLoggedIn = false
                        userHandle.userLogout(false)

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    userHandle.userLogout(false)
                }


            }
        }

        val formBody = FormBody.Builder()
                .add("id", this.id)
                .add("key", this.authenticationKey)
                .build()
        val client = OkHttpClient()
        val request = Request.Builder()
                .url(this.userLogout_URL)
                .post(formBody)
                .build()

        client.newCall(request).enqueue(userLogoutCallback)

    }

    /**
     * The three add methods differ only in the kind code: history "1", watch later "2", favorites
     * "3".
     */
    fun addToHistory(videoId: String, userInteractions: UserInteractions) {
        Log.i(TAG, "History | trying to add a video with Id: $videoId")
        try {
            addToList(videoId, HISTORY_LIST_KIND, userInteractions)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * addToList's callbacks handle only the favorites and history kinds, so for kind "2" no
     * UserInteractions method is called on any outcome.
     */
    fun addToWatchLater(videoId: String, userInteractions: UserInteractions) {
        Log.i(TAG, "WatchLater | trying to add a video with Id: $videoId")
        try {
            addToList(videoId, WATCH_LATER_LIST_KIND, userInteractions)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    fun addToFavorites(videoId: String, userInteractions: UserInteractions) {
        Log.i(TAG, "Favorites | trying to add a video with Id: $videoId")
        try {
            addToList(videoId, FAVORITES_LIST_KIND, userInteractions)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    /**
     * Posts id, key, videoId and kind; the callback picks which UserInteractions method to call by
     * comparing kind with the list constants.
     */
    @Throws(JSONException::class)
    private fun addToList(videoId: String, kind: String, userInteractions: UserInteractions) {
        val addToListCallback = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Network errors, unexpected statuses and bad JSON all end here, so a caller gets
                // false for each of them.
                if (kind == FAVORITES_LIST_KIND) {
                    userInteractions.userAddToFavorites(false)
                } else if (kind == HISTORY_LIST_KIND) {
                    userInteractions.userAddToHistory(false)
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    val jsonResponse = JSONObject(response.body().string())
                    val resultString = jsonResponse.optString("status")
                    Log.i(TAG, "status: " + resultString)
                    if (resultString != null) {
                        // "true" means newly added and "false" means already present; both report
                        // success. Any other status, including the empty string from a missing
                        // field, is sent to onFailure with the status as its message.
                        when (resultString) {
                            "true" -> {
                                Log.i(TAG, "videoId  $videoId added $kind...")
                                if (kind == FAVORITES_LIST_KIND) {
                                    userInteractions.userAddToFavorites(true)
                                } else if (kind == HISTORY_LIST_KIND) {
                                    userInteractions.userAddToHistory(true)
                                }
                            }
                            "false" -> {
                                // already in the list, still reported as success
                                if (kind == FAVORITES_LIST_KIND) {
                                    userInteractions.userAddToFavorites(true)
                                } else if (kind == HISTORY_LIST_KIND) {
                                    userInteractions.userAddToHistory(true)
                                }
                                Log.i(TAG, "Already added $videoId")
                            }
                            else -> onFailure(call, IOException(resultString))
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                    // Wrapping the parse error in an IOException reuses onFailure, so the caller
                    // sees false.
                    onFailure(call, IOException(e))
                }


            }
        }

        Log.i(TAG, "trying to add videoId $videoId for user: $userName")

        val formBody = FormBody.Builder()
                .add("id", this.id)
                .add("key", this.authenticationKey)
                .add("videoId", videoId)
                .add("kind", kind)
                .build()

        val client = OkHttpClient()
        val request = Request.Builder().url(this.addToHistory_URL).post(formBody).build()

        client.newCall(request).enqueue(addToListCallback)

    }



    /**
     * like sends likeValue "1" and dislike sends "0"; both share addLikeDislike and report to
     * userLike or userDislike respectively.
     */
    fun like(videoId: String, userInteractions: UserInteractions) {
        addLikeDislike(videoId, true, userInteractions)
    }

    fun dislike(videoId: String, userInteractions: UserInteractions) {
        addLikeDislike(videoId, false, userInteractions)
    }


    /**
     * Needs id and authenticationKey from a login or restore; network and JSON errors report false
     * to whichever callback matches the like flag.
     */
    private fun addLikeDislike(videoId: String, like: Boolean, userInteractions: UserInteractions) {
        val userLikeDislikeCallback = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (like) {
                    userInteractions.userLike(false)
                } else {
                    userInteractions.userDislike(false)
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    val jsonResponse = JSONObject(response.body().string())
                    val resultString = jsonResponse.optString("status")
                    Log.i(TAG, "status: " + resultString)
                    if (resultString != null) {
                        when (resultString) {
                            "true" -> Log.i(TAG, "liked videoId: $videoId")
                            "false" -> Log.i(TAG, "like failed for videoId $videoId")
                        }
                    }

                    // Success only when status is exactly "true": {"status":"false"}, a missing
                    // status or any other text reports false, e.g. a dislike answered with "false"
                    // calls userDislike(false).
                    if (like) {
                        userInteractions.userLike(resultString == "true")
                    } else {
                        userInteractions.userDislike(resultString == "true")
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                    if (like) {
                        userInteractions.userLike(false)
                    } else {
                        userInteractions.userDislike(false)
                    }
                }


            }
        }


        val formBody = FormBody.Builder()
                .add("id", this.id)
                .add("key", this.authenticationKey)
                .add("videoId", videoId)
                .add("likeValue", if (like) "1" else "0")
                .build()
        val client = OkHttpClient()
        val request = Request.Builder().url(this.addLikeDislike_URL).post(formBody).build()

        client.newCall(request).enqueue(userLikeDislikeCallback)

    }

    /**
     * No result reaches the caller: failures are only logged, and success shows a toast.
     */
    fun addComment(videoId: String, comment: String) {
        val userAddCommentCallback = object : Callback {
            // Network errors are ignored here, so the user gets no message when a comment is not
            // sent.
            override fun onFailure(call: Call, e: IOException) {
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    val jsonResponse = JSONObject(response.body().string())
                    val resultString = jsonResponse.optString("status")
                    Log.i(TAG, "status: " + resultString)
                    if (resultString != null) {
                        when (resultString) {
                            "true" -> {
                                Log.i(TAG, "comment for videoId: $videoId is added")
                                (mContext as Activity).runOnUiThread { Toast.makeText(mContext, mContext.getString(R.string.msg_comment_added), Toast.LENGTH_SHORT).show() }
                            }
                            "false" ->
                                Log.i(TAG, "comment failed for videoId $videoId")
                        }

                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
        val formBody = FormBody.Builder()
                .add("id", this.id)
                .add("key", this.authenticationKey)
                .add("videoId", videoId)
                .add("comment", comment)
                .build()
        val client = OkHttpClient()
        val request = Request.Builder().url(this.addComment_URL).post(formBody).build()

        client.newCall(request).enqueue(userAddCommentCallback)
    }

    /**
     * These three wrappers pick the kind code; results arrive through the matching UserLists
     * method.
     */
    fun getHistoriesList(userLists: UserLists) {
        getList(HISTORY_LIST_KIND, userLists)
    }

    fun getWatchLaterList(userLists: UserLists) {
        getList(WATCH_LATER_LIST_KIND, userLists)
    }

    fun getFavoritesList(userLists: UserLists) {
        getList(FAVORITES_LIST_KIND, userLists)
    }

    /**
     * Paged version of getList: the caller gives a raw OkHttp Callback and parses the reply
     * itself. pageNumber is sent as decimal text, e.g. 2 becomes "2", and the list is requested in
     * "desc" order.
     */
    fun getUserList(kind: String, callback: Callback, pageNumber: Int) {
        val formBody = FormBody.Builder()
                .add("id", this.id)
                .add("key", this.authenticationKey)
                .add("kind", kind)
                .add("sortParam", "desc")
                .add("pageNumber", pageNumber.toString())
                .build()
        val client = OkHttpClient()
        val request = Request.Builder().url(this.getList_URL).post(formBody).build()

        client.newCall(request).enqueue(callback)
    }

    /**
     * Same form as getUserList but without a page number; success and failure go to the UserLists
     * method that matches kind.
     */
    private fun getList(kind: String, userLists: UserLists) {
        val getListCallback = object : Callback {
            // Every failure reports (false, null), so receivers must handle a null array.
            override fun onFailure(call: Call, e: IOException) {
                if (kind == HISTORY_LIST_KIND) {
                    userLists.historyList(false, null)
                } else if (kind == FAVORITES_LIST_KIND) {
                    userLists.favoritesList(false, null)
                } else if (kind == WATCH_LATER_LIST_KIND) {
                    userLists.watchLaterList(false, null)
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    val jsonResponse = JSONObject(response.body().string())

                    val resultString = jsonResponse.optString("status")
                    Log.i(TAG, "status: " + resultString)
                    if (resultString != null) {
                        when (resultString) {
                            "true" -> {
                                Log.i(TAG, "Successfully fetched list of kind $kind...")
                                // optJSONArray returns null when "data" is missing or not an
                                // array, so a success report can still carry null videos.
                                val videosArrayObj = jsonResponse.optJSONArray("data")
                                if (kind == HISTORY_LIST_KIND) {
                                    userLists.historyList(true, videosArrayObj)
                                } else if (kind == FAVORITES_LIST_KIND) {
                                    userLists.favoritesList(true, videosArrayObj)
                                } else if (kind == WATCH_LATER_LIST_KIND) {
                                    userLists.watchLaterList(true, videosArrayObj)
                                }

                            }
                            "STOPPED BY ADMIN" -> {
                                // "STOPPED BY ADMIN" is treated like any other non-"true" status
                                // and reported as a failure.
                                onFailure(call, IOException(resultString))
                            }
                            else -> onFailure(call, IOException(resultString))
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                    onFailure(call, IOException(e))
                }


            }
        }

        val formBody = FormBody.Builder()
                .add("id", this.id)
                .add("key", this.authenticationKey)
                .add("kind", kind)
                .add("sortParam", "desc")
                .build()
        val client = OkHttpClient()
        val request = Request.Builder().url(this.getList_URL).post(formBody).build()

        client.newCall(request).enqueue(getListCallback)
    }

    /**
     * Each flag is true only on the success paths of addLikeDislike or addToList described above.
     */
    interface UserInteractions {
        fun userLike(success: Boolean)

        fun userDislike(success: Boolean)

        fun userAddToHistory(success: Boolean)

        fun userAddToFavorites(success: Boolean)
    }


    /**
     * userLogin is called from login's callback and userLogout from logout's, both off the UI
     * thread.
     */
    interface UserLoginLogout {
        fun userLogin(success: Boolean)

        fun userLogout(success: Boolean)
    }

    /**
     * videos is the reply's "data" array on success and null on every failure.
     */
    interface UserLists {
        fun historyList(success: Boolean, videos: JSONArray?)
        fun favoritesList(success: Boolean, videos: JSONArray?)
        fun watchLaterList(success: Boolean, videos: JSONArray?)
    }

    /**
     * These values are mutable and shared by every instance, so changing a key changes where all
     * instances read and write preferences.
     */
    companion object {
        val TAG = UserActions::class.java.simpleName

        var KEY_USERNAME = "userName"
        var KEY_PASSWORD = "password"
        var KEY_DEVICE_ID = "deviceId"
        var KEY_ID = "id"
        var KEY_IMG = "img"
        var KEY_AUTHENTICATION_KEY = "authenticationKey"
        var KEY_REAL_NAME = "realName"
        var KEY_IS_LOGGED_IN = "isLoggedIn"
        var USER_DB_NAME = "user_db"

        /**
         * Sent to the server as the "kind" text and compared by equality in the callbacks.
         */
        var HISTORY_LIST_KIND = "1"
        var WATCH_LATER_LIST_KIND = "2"
        var FAVORITES_LIST_KIND = "3"

        /**
         * Kept in the companion, so it is shared process-wide and outlives any single UserActions
         * instance.
         */
        var lastSelectedVideoModel: VideoModel? = null

        /**
         * Reads the address from the current Wi-Fi connection info, logs it and returns it as
         * reported by WifiManager.
         */
        fun getMacAddress(context: Context): String {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wInfo = wifiManager.connectionInfo
            val macAddress = wInfo.macAddress
            Log.i(TAG, "macAddress: $macAddress")
            return macAddress
        }

        /**
         * Used as the initial deviceId before any saved value replaces it.
         */
        fun getDeviceId(context: Context): String {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }


        /**
         * If the model already begins with the manufacturer it is used alone, else the two are
         * joined: manufacturer "maker" with model "maker Z1" gives "Maker Z1", and with model "Z1"
         * it gives "Maker Z1" too.
         */
        fun getDeviceName(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            if (model.startsWith(manufacturer)) {
                return capitalize(model)
            } else {
                return capitalize(manufacturer) + " " + model
            }
        }

        /**
         * Null or empty input gives ""; only the first character is upper-cased and the rest is
         * kept, e.g. "maker" becomes "Maker" and "Maker" is returned unchanged.
         */
        private fun capitalize(s: String?): String {
            if (s == null || s.length == 0) {
                return ""
            }
            val first = s[0]
            return if (Character.isUpperCase(first)) {
                s
            } else {
                Character.toUpperCase(first) + s.substring(1)
            }
        }

    }
}
