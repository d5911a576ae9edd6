/*
 * Shows the details of one video passed in the launching intent: the poster, title, ratings, a
 * content-rating badge, like/dislike/favorite controls and a comments panel, and it starts the
 * player. onCreate binds the views and, when the intent carries a serialized VideoModel, calls
 * getVideoData. getVideoData fires several OkHttp requests (transcoded files,
 * like/dislike/favorite status, related videos); each callback class is handed this activity so it
 * can update it later. Comments are fetched on demand and shown in a sliding ScrollViewGroup, and
 * back closes that panel before leaving the screen. The instance field is set in onCreate and
 * cleared in onDestroy, and the UserInteractions callbacks check it before touching views.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.design.widget.FloatingActionButton
import android.support.v4.view.ViewCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v8.renderscript.RSRuntimeException
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.squareup.picasso.Picasso

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.CommentsAdapter
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.CommentModel
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.ContentRatingModel
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.Base.BaseActivity
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.ContentRating
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.ScrollViewGroup
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.UserActions
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.Utils
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WSLink
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WServices
import mobile.earthlinktele.com.cinemana_androidapp.R

import okhttp3.OkHttpClient
import okhttp3.Request

import org.belrivik.cinemana.player.CinemanaVideoPlayer
import org.belrivik.cinemana.player.VideoFile
import org.jetbrains.anko.textColor

/**
 * Receives the results of like, dislike, favorite and history actions through
 * UserActions.UserInteractions, and uses them to roll back button icons when an action fails.
 */
class VideoInfoActivity : BaseActivity(), UserActions.UserInteractions {

    internal lateinit var videoInfoFL: FrameLayout
    internal lateinit var playIcon: ImageView
    internal lateinit var posterBlurred: ImageView
    internal lateinit var videoTitleTV: TextView
    internal lateinit var videoSeasonEpisodeNumber: TextView
    internal lateinit var videoRating: TextView
    internal lateinit var videoReleaseYear: TextView
    internal lateinit var videoLikesNumber: TextView
    internal lateinit var videoDislikesNumber: TextView
    internal lateinit var retryButton: ImageView
    internal lateinit var videoNumViews: TextView
    internal lateinit var numCommentsTV: TextView
    internal lateinit var dotsLoadingForRelatedVideos: ImageView
    internal lateinit var contentRatingSymbol: ImageView
    internal lateinit var contentDescription: TextView

    internal lateinit var videoInfoIV: ImageView
    /**
     * Stays null when ContentRating finds no match for the video's rating; the badge code and the
     * dialog icon both check for that.
     */
    internal var contentRatingModel: ContentRatingModel? = null
    private var builder: AlertDialog.Builder? = null
    internal lateinit var wServices: WServices
    /**
     * The video nb is appended directly to this base to form the request URL, so it must keep its
     * trailing slash.
     */
    internal var transcodedFilesPath_url = "http://media.example/api/android/transcoddedFiles/id/"
    internal var comments_URL = "http://media.example/api/android/videoComment/id/"

    /**
     * Completed as kind/<kind>/id/<nb> in getAndShowRelatedVideos.
     */
    internal var relatedVideos_URL = "http://media.example/api/android/relatedVideos/"

    /**
     * The same list instance is handed to CommentsAdapter in onCreate, so every add or clear here
     * must be followed by the matching notify call or the RecyclerView falls out of sync.
     */
    internal var commentModelsList: MutableList<CommentModel> = mutableListOf()
    internal var autoPlayVideo = true
    internal lateinit var relatedVideosList: List<VideoModel>

    /**
     * Assigned only from the intent extra in onCreate; as a lateinit, any method that reads it
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var videoModel: VideoModel
    internal lateinit var commentsRV: RecyclerView
    internal lateinit var commentsSVG: ScrollViewGroup
    internal lateinit var commentsAdapter: CommentsAdapter
    internal lateinit var progressBar: SmoothProgressBar
    internal lateinit var mainLL: LinearLayout
    /**
     * Replaced with a new VideoFile at the start of every getTranscodedFiles call, so a retry
     * starts from an empty file description.
     */
    internal lateinit var videoFile: VideoFile
    internal lateinit var contentRating: ContentRating
    internal lateinit var sharedPref: SharedPreferences

    internal lateinit var addLikeButton: ImageView
    internal lateinit var addDislikeButton: ImageView
    internal lateinit var addToFavoritesButton: ImageView

    /**
     * Read once by showSeasonsButton and then reset to false, so later getVideoData calls on this
     * screen show the seasons button for series.
     */
    internal var isFromSeasonsPage: Boolean = false

    /**
     * Non-null only between onCreate and onDestroy; the userLike/userDislike/userAddToFavorites
     * callbacks skip their work when it is null.
     */
    var instance: VideoInfoActivity? = null

    internal var arTranslationFilePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        // Runs before setContentView so the layout is inflated with the forced locale and layout
        // direction.
        PrefsManager.reconfigureLayoutAndLocale(baseContext, window) //Force-refresh configurations
        setContentView(R.layout.video_info_activity)
        mainLL = findViewById(R.id.mainLL) as LinearLayout
        progressBar = findViewById(R.id.circleProgress) as SmoothProgressBar
        // Hidden until a request starts; getTranscodedFiles and getCommentsForVideo make it
        // visible again.
        progressBar.visibility = View.GONE

        commentsSVG = findViewById(R.id.commentsSVG) as ScrollViewGroup

        // Collapses the comments panel shortly after creation, once the view has been laid out, so
        // the screen opens with the panel down.
        Handler().postDelayed(Runnable { commentsSVG.down() }, 50)

        findViewById<View>(R.id.showCommentsIV).setOnClickListener {
            // The fetch happens whenever the list is empty, so a video with no comments triggers a
            // new request on every tap; otherwise the cached list is shown.
            if (commentModelsList.size == 0) {
                getCommentsForVideo()
            }else{
                displayComments()
            }
        }
        commentsRV = findViewById(R.id.commentsRV) as RecyclerView
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        commentsRV.layoutManager = layoutManager
        commentsAdapter = CommentsAdapter(this, commentModelsList)
        commentsRV.adapter = commentsAdapter

        // In the light theme the comment input row and the list get white backgrounds; otherwise
        // the layout defaults stay.
        if(PrefsManager.isLightThemeEnabled(this)){
            (findViewById(R.id.userCommentLL) as LinearLayout).setBackgroundColor(resources.getColor(R.color.white))
            commentsRV.setBackgroundColor(resources.getColor(R.color.white))
        }

        videoInfoFL = findViewById(R.id.videoInfoFL) as FrameLayout
        playIcon = findViewById(R.id.startExoPlayer) as ImageView

        // The play icon starts disabled; its click handling lives in PlayIconClickListener, which
        // receives this activity.
        playIcon.isEnabled = false
        playIcon.setOnClickListener(PlayIconClickListener(this))

        posterBlurred = findViewById(R.id.blurredPoster) as ImageView
        videoTitleTV = findViewById(R.id.videoTitle) as TextView
        videoSeasonEpisodeNumber = findViewById(R.id.videoSeasonEpisodeNumber) as TextView
        videoRating = findViewById(R.id.imdbRating) as TextView
        videoReleaseYear = findViewById(R.id.videoReleaseYear) as TextView
        contentDescription = findViewById(R.id.contentDescriptionTV) as TextView
        videoLikesNumber = findViewById(R.id.videoLikes) as TextView
        videoDislikesNumber = findViewById(R.id.videoDislikes) as TextView
        videoNumViews = findViewById(R.id.numViews) as TextView
        numCommentsTV = findViewById(R.id.numCommentsTV) as TextView
        contentRatingSymbol = findViewById(R.id.contentRatingIV) as ImageView

        wServices = WServices(this)

        retryButton = findViewById(R.id.retryIV) as ImageView
        // Re-requests the transcoded files and swaps the retry icon back to the play icon.
        retryButton.setOnClickListener(View.OnClickListener { v ->
            getTranscodedFiles()
            retryButton.visibility = View.GONE
            playIcon.visibility = View.VISIBLE
        })

        contentRating = ContentRating(this)

        addLikeButton = findViewById(R.id.addLike) as ImageView
        addDislikeButton = findViewById(R.id.addDisLike) as ImageView
        addToFavoritesButton = findViewById(R.id.addToFavorites) as ImageView

        videoInfoIV = findViewById(R.id.videoInfoIV) as ImageView
        videoInfoIV.setOnClickListener { v -> showSimpleInfo() }

        //Init data model
        if (intent.getSerializableExtra(S_VIDEO_MODEL_KEY) != null) {
            videoModel = intent.getSerializableExtra(S_VIDEO_MODEL_KEY) as VideoModel
            // Defaults to false, which lets showSeasonsButton show the button for series episodes.
            isFromSeasonsPage = intent.getBooleanExtra(S_IS_FROM_SEASONS_KEY, false)
            getVideoData()
        }

        // Bound after getVideoData has already enqueued the related-videos request.
        dotsLoadingForRelatedVideos = findViewById(R.id.loadingDots_relatedVideos) as ImageView

        val back = findViewById(R.id.back) as ImageView
        // For any language other than English, the back arrow bitmap is mirrored; the cast assumes
        // the drawable is a BitmapDrawable.
        if(!PrefsManager.isAppLanguageEn(this)){
            val bmp = (back.drawable as BitmapDrawable).bitmap
            back.setImageBitmap(Utils.flip(bmp, Utils.FLIP_HORIZONTAL))
        }

        back.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * While the comments panel is up, back closes the panel instead of finishing the activity.
     */
    override fun onBackPressed() {
        if(commentsSVG.isUp)
            hideComments()
        else super.onBackPressed()
    }

    /**
     * Fills the screen for the current videoModel and can be called again after it changes: it
     * loads the poster and text, requests playable files and the user's like/dislike/favorite
     * state, loads related videos, clears comments left from an earlier video, then decides on the
     * seasons button.
     */
    fun getVideoData() {
        initAndDarkenPoster()
        getTranscodedFiles()
        initUserInteraction()
        getAndShowRelatedVideos()
        initComments()
        showSeasonsButton()
    }

    /**
     * The button appears only for series episodes when the screen was not opened from the seasons
     * page; the flag is then cleared whatever the outcome.
     */
    private fun showSeasonsButton(){
        if(isFromSeasonsPage.not()) {
            if (videoModel.kind == WSLink.SERIES_TYPE) { //This is a series' episode -> SHOW SEASONS BUTTON
                val seasonsButton = findViewById(R.id.seasonsButton) as ImageView
                seasonsButton.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        //Pass a copy whose nb is the root episode's, unless this already is it
                        val rootModel = Gson().fromJson(Gson().toJson(videoModel), VideoModel::class.java)
                        // If rootSeries equals ROOT_EPISODE, this episode is itself the root and
                        // its own nb is kept; otherwise rootSeries holds the root episode's nb and
                        // is used instead.
                        rootModel.nb = if (videoModel.rootSeries == WSLink.ROOT_EPISODE) videoModel.nb else videoModel.rootSeries
                        // Uses the instance field as the Intent context.
                        startActivity(Intent(instance, SeriesActivity::class.java).apply { putExtra(SeriesActivity.ROOT_EPISODE_VIDEO_MODEL_KEY, rootModel) })
                    }
                }
            }
        }
        isFromSeasonsPage = false
    }

    /**
     * Sets the synchronous header content from videoModel; likes, dislikes and views get
     * placeholders until the network callbacks fill them in.
     */
    private fun initAndDarkenPoster() {
        videoInfoFL.visibility = View.VISIBLE

        var videoTitle = videoModel.enTitle

        if (videoModel.kind == WSLink.SERIES_TYPE) {
            val seasonAndEpisodeStr = wServices.getVideoSeasonAndEpisodeStr(videoModel)
            videoSeasonEpisodeNumber.text = seasonAndEpisodeStr
            // Removes the season/episode text from the English title so it is not shown twice; for
            // example, with a title "Name S1 E2" and a suffix "S1 E2", the title becomes "Name "
            // (the space stays).
            videoTitle = videoTitle.replace(seasonAndEpisodeStr, "")
        } else {
            // INVISIBLE rather than GONE, so the row keeps its space in the layout.
            videoSeasonEpisodeNumber.visibility = View.INVISIBLE
        }
        videoTitleTV.text = videoTitle

        videoRating.text = videoModel.stars
        videoReleaseYear.text = videoModel.year
        // The like/dislike click handlers only increment these once they hold a number; while they
        // still show "...", clicks leave the text as it is.
        videoLikesNumber.text = "..."
        videoDislikesNumber.text = "..."
        videoNumViews.text = "▶️ ..."

        // The value is only logged here.
        var posterMaskColor = -570425344
        try {
            Log.i(TAG, "posterMaskColor: " + posterMaskColor)

            // Skipped for an empty URL, because Picasso rejects an empty path.
            if (videoModel.imgMediumThumbObjUrl.isNotEmpty()) {
                Picasso.with(this).load(videoModel.imgMediumThumbObjUrl).into(posterBlurred)
            }
        } catch (e: RSRuntimeException){
            e.printStackTrace()
        }

        // MOVIES_TYPE uses filmRating; every other kind goes through the series table with
        // seriesRating.
        contentRatingModel = if (videoModel.kind == WSLink.MOVIES_TYPE)
            contentRating.getMoviesContentRating(videoModel.filmRating)
        else contentRating.getSeriesContentRating(videoModel.seriesRating)


        // With no match, the badge and the description keep their layout defaults.
        if (contentRatingModel != null) {
            Picasso.with(this).load(contentRatingModel!!.symbolId).into(contentRatingSymbol)
            contentDescription.text = contentRatingModel!!.meaning
            contentDescription.setTextColor(contentRatingModel!!.color)
        }
    }

    /**
     * Builds and shows a new info dialog on each tap, with the title and storyline in English or
     * Arabic depending on the app language.
     */
    private fun showSimpleInfo() {
        //Show info
        val infoDialog = layoutInflater.inflate(R.layout.simple_info_dialog, null) as ScrollView
        if(!PrefsManager.isLightThemeEnabled(this)){
            infoDialog.setBackgroundColor(resources.getColor(R.color.black_pearl))
        }
        val isAppLanguageEn = PrefsManager.isAppLanguageEn(this)

        (infoDialog.findViewById(R.id.videoTitle) as TextView).text = if(isAppLanguageEn) videoModel.enTitle else videoModel.arTitle
        (infoDialog.findViewById(R.id.categoriesTV) as TextView).text = videoModel.videoCategoriesStr
        (infoDialog.findViewById(R.id.releaseYear) as TextView).text = videoModel.year
        (infoDialog.findViewById(R.id.actorsTV) as TextView).text = videoModel.actorsInfoStr
        (infoDialog.findViewById(R.id.directorsTV) as TextView).text = videoModel.directorsInfoStr
        (infoDialog.findViewById(R.id.storyLine) as TextView).text = if(isAppLanguageEn) videoModel.enContent else videoModel.arContent

        //Set trailer button
        val trailerYoutubeUrl: String? = videoModel.trailer

        if (trailerYoutubeUrl != null && trailerYoutubeUrl.isNotEmpty()) {
            // The trailer id starts after "v=" when present, otherwise after the last slash; for
            // "…/watch?v=abc" the id is "abc", and for "…/abc" it is also "abc".
            val i = if (trailerYoutubeUrl.contains("v=")) trailerYoutubeUrl.indexOf("v=") + 2 else trailerYoutubeUrl.lastIndexOf('/') + 1
            val yId = trailerYoutubeUrl.substring(i, trailerYoutubeUrl.length)
            Log.i(TAG, "yId: " + yId)
            (infoDialog.findViewById(R.id.youtubeIcon) as ImageView).setOnClickListener {
                // The YouTube app scheme is tried first; if no activity handles it,
                // ActivityNotFoundException falls back to the web watch page.
                val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + yId));
                val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + yId));
                try {
                    startActivity(appIntent);
                } catch (ex: ActivityNotFoundException) {
                    startActivity(webIntent);
                }
            }
        } else {
            // With no trailer, the icon becomes a search icon that opens a YouTube search for the
            // English title plus " trailer", URL-encoded as UTF-8.
            Picasso.with(this).load(R.mipmap.youtube_coloured_search).into(infoDialog.findViewById(R.id.youtubeIcon) as ImageView)
            (infoDialog.findViewById(R.id.youtubeIcon) as ImageView).setOnClickListener {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/results?search_query=" + URLEncoder.encode(videoModel.enTitle + " trailer", "UTF-8"))))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }

        val imdbVideoPageUrl = videoModel.imdbUrlRef
        // An empty link hides the button; a non-empty link without "imdb" keeps the button but
        // swaps in a generic search icon; a null link leaves the default button as it is.
        if (imdbVideoPageUrl != null && imdbVideoPageUrl.isEmpty()) {
            infoDialog.findViewById<View>(R.id.search).visibility = View.GONE
        } else if (imdbVideoPageUrl != null && imdbVideoPageUrl.isNotEmpty()) {
            if (!imdbVideoPageUrl.contains("imdb")) {
                Picasso.with(this).load(R.mipmap.search_2).into(infoDialog.findViewById(R.id.search) as ImageView)
            }
        }

        // The listener is set in every case and opens whatever videoModel.imdbUrlRef holds at
        // click time.
        infoDialog.findViewById<View>(R.id.search).setOnClickListener { v -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(videoModel.imdbUrlRef))) }

        // The thumbnail is drawn with a corner radius of 4 and a margin of 0.
        Picasso.with(this).load(videoModel.imgMediumThumbObjUrl).transform(RoundedCornersTransformation(4, 0)).into(infoDialog.findViewById(R.id.videoThumbIV) as ImageView)

        builder = AlertDialog.Builder(this)

        // The dialog icon is set only when a content rating was resolved; the builder is recreated
        // on every call, so the icon never carries over from an earlier dialog.
        contentRatingModel?.let { builder!!.setIcon(it.symbolId) }
        builder!!.setView(infoDialog)
        builder!!.setCancelable(true)

        val dialog = builder!!.create()
        dialog.show()
    }

    /**
     * Requests related videos by kind and nb through the shared WServices.client, which is
     * asserted non-null; RelatedVideosCallback receives this activity.
     */
    internal fun getAndShowRelatedVideos() {
        //START GETTING RELATED VIDEOS
        val relatedVideosClient = WServices.client
        val relatedVideosRequest:Request = Request.Builder().url(relatedVideos_URL + "kind/" + videoModel.kind + "/id/" + videoModel.nb).build()
        relatedVideosClient!!.newCall(relatedVideosRequest).enqueue(RelatedVideosCallback(this))
    }

    /**
     * The size is read before clearing so the adapter is told to remove exactly the rows it was
     * showing; for example, with 5 comments it removes range 0 to 5.
     */
    private fun initComments() {
        val lastCommentsCount = commentModelsList.size
        commentModelsList.clear()
        commentsAdapter.notifyItemRangeRemoved(0, lastCommentsCount)
    }

    /**
     * Shows the progress bar and fetches comments for videoModel.nb through the no-cache client,
     * so the list is not served from the cache; CommentsCallback receives this activity.
     */
    private fun getCommentsForVideo() {
        progressBar.visibility = View.VISIBLE

        val commentCallback = CommentsCallback(this)

        val getCommentsRequest = Request.Builder()
                .url(comments_URL + videoModel.nb)
                .build()

        val noCacheClient = WServices.getNoCacheClient()

        noCacheClient!!.newCall(getCommentsRequest).enqueue(commentCallback)
    }

    /**
     * Hands the work to DisplayCommentsRunnable after a 300 ms delay.
     */
    fun displayComments() {
        Log.i(TAG, "will display comments")
        Handler().postDelayed(DisplayCommentsRunnable(this), 300)
    }

    /**
     * Slides the panel down, then holds alpha at 1 for 100 ms before fading it to 0 over 300 ms.
     */
    fun hideComments() {
        Log.i(TAG, "will hide comments")
        commentsSVG.down()
        commentsSVG.animate().alpha(1f).setDuration(100).setInterpolator(DecelerateInterpolator()).withEndAction {
            commentsSVG.animate().alpha(0f).setDuration(300).setInterpolator(AccelerateInterpolator()).start()
        }.start()
    }

    /**
     * Sets up the like/dislike/favorite and comment controls in one of three states. A logged-in
     * user with a resultNumber gets live status requests and active buttons. A logged-in user
     * without one, or no logged-in user, gets buttons that show a login toast once and then
     * disable themselves.
     */
    private fun initUserInteraction() {
        //START GETTING USER INTERACTIONS FOR SELECTED VIDEO
        val currentUser = MainActivity.currentUser

        if (currentUser != null && currentUser.isLoggedIn) {
            if(currentUser.resultNumber != null) {
                MainActivity.currentUser?.addToHistory(videoModel.nb, this)

                val cinemanaSite = "http://media.example/"
                // Each status URL has the form api/android/<action>/id/<video
                // nb>/memberId/<resultNumber>.
                var statusLink = cinemanaSite + "api/android/memberLikeThisVideo/id/" + videoModel.nb + "/memberId/" + MainActivity.currentUser?.resultNumber
                // Icons are reset to grey before the status requests, so a reused screen does not
                // keep the previous video's state.
                Picasso.with(this).load(R.mipmap.like_icon_grey).into(addLikeButton)

                val likeCallback = LikeCallback(this)
                val likeInfoRequest = Request.Builder().url(statusLink).build()

                val noCacheClient = WServices.getNoCacheClient()!!
                noCacheClient.newCall(likeInfoRequest).enqueue(likeCallback)

                Picasso.with(this).load(R.mipmap.dislike_icon_grey).into(addDislikeButton)
                statusLink = cinemanaSite + "api/android/memberDisLikeThisVideo/id/" + videoModel.nb + "/memberId/" + MainActivity.currentUser?.resultNumber

                val disLikeCallback = DislikeCallback(this)

                val dislikeInfoRequest = Request.Builder().url(statusLink).build()

                Picasso.with(this).load(R.mipmap.favorites_icon_grey).into(addToFavoritesButton)

                noCacheClient.newCall(dislikeInfoRequest).enqueue(disLikeCallback)

                /////////////
                statusLink = cinemanaSite + "api/android/memberAddTwoFavoriteThisVideo/id/" + videoModel.nb + "/memberId/" + MainActivity.currentUser?.resultNumber

                val addToFavoritesCallback = FavoritesCallback(this)

                val favoriteInfoRequest = Request.Builder().url(statusLink).build()

                noCacheClient.newCall(favoriteInfoRequest).enqueue(addToFavoritesCallback)

                /////////////

                addLikeButton.setOnClickListener {
                    // The UI updates optimistically: the icon turns active and the count goes up
                    // at once; if the action fails, userLike restores only the grey icon, not the
                    // count.
                    MainActivity.currentUser?.like(videoModel.nb, this)
                    Picasso.with(this).load(R.mipmap.like_icon_equator).into(addLikeButton)
                    Picasso.with(this).load(R.mipmap.dislike_icon_grey).into(addDislikeButton)
                    // The count goes up only once it has loaded; the placeholder dots stay.
                    val videoLikesStr = videoLikesNumber.text.toString().toIntOrNull()?.plus(1)?.toString() ?: videoLikesNumber.text
                    videoLikesNumber.text = videoLikesStr
                    // Disabled after one tap so the local count is raised only once on this
                    // screen.
                    addLikeButton.isEnabled = false
                }
                addDislikeButton.setOnClickListener {
                    MainActivity.currentUser?.dislike(videoModel.nb, this)
                    Picasso.with(this).load(R.mipmap.dislike_icon_equator).into(addDislikeButton)
                    Picasso.with(this).load(R.mipmap.like_icon_grey).into(addLikeButton)
                    val videoDisLikesStr = videoDislikesNumber.text.toString().toIntOrNull()?.plus(1)?.toString() ?: videoDislikesNumber.text
                    videoDislikesNumber.text = videoDisLikesStr
                    addDislikeButton.isEnabled = false
                }

                addToFavoritesButton.setOnClickListener { v ->
                    MainActivity.currentUser?.addToFavorites(videoModel.nb, this)
                    Picasso.with(this).load(R.mipmap.favorites_icon_equator).into(addToFavoritesButton)
                    addToFavoritesButton.isEnabled = false
                }
            }else{
                // A logged-in user without a resultNumber is treated like a logged-out user for
                // these buttons.
                addLikeButton.setOnClickListener { v ->
                    Toast.makeText(this, getString(R.string.userInteractionLogin_message), Toast.LENGTH_SHORT).show()
                    addLikeButton.isEnabled = false
                }

                addDislikeButton.setOnClickListener { v ->
                    Toast.makeText(this, getString(R.string.userInteractionLogin_message), Toast.LENGTH_SHORT).show()
                    addDislikeButton.isEnabled = false
                }

                addToFavoritesButton.setOnClickListener { v ->
                    Toast.makeText(this, getString(R.string.userInteractionLogin_message), Toast.LENGTH_SHORT).show()
                    addToFavoritesButton.isEnabled = false
                }
            }
        }else{
            addLikeButton.setOnClickListener { v ->
                Toast.makeText(this, getString(R.string.userInteractionLogin_message), Toast.LENGTH_SHORT).show()
                addLikeButton.isEnabled = false
            }

            addDislikeButton.setOnClickListener { v ->
                Toast.makeText(this, getString(R.string.userInteractionLogin_message), Toast.LENGTH_SHORT).show()
                addDislikeButton.isEnabled = false
            }

            addToFavoritesButton.setOnClickListener { v ->
                Toast.makeText(this, getString(R.string.userInteractionLogin_message), Toast.LENGTH_SHORT).show()
                addToFavoritesButton.isEnabled = false
            }
        }

        // This shared static is set on every call, whichever branch ran above.
        UserActions.lastSelectedVideoModel = videoModel

        //START GETTING USER COMMENTS FOR SELECTED VIDEO

        val userCommentET = findViewById(R.id.userCommentET) as EditText
        // The input field is tinted light gray with black text in both themes.
        userCommentET.background.setColorFilter(resources.getColor(R.color.light_gray), PorterDuff.Mode.SRC_ATOP);
        userCommentET.textColor = resources.getColor(R.color.black)
        val addCommentButton = findViewById(R.id.addCommentButton) as FloatingActionButton

        if (MainActivity.currentUser != null && MainActivity.currentUser?.isLoggedIn!!) {
            Log.i(TAG, "user is logged in...")
            userCommentET.isEnabled = true
            addCommentButton.isEnabled = true

            addCommentButton.setOnClickListener {
                val comment = userCommentET.text.toString()
                // Comments shorter than 2 characters (for example "a" or an empty field) are
                // rejected with a toast and nothing is sent.
                if (comment.length < 2) {
                    Toast.makeText(this, getString(R.string.popup_addEmptyCommentInfo), Toast.LENGTH_LONG).show()
                }else{
                    MainActivity.currentUser?.addComment(videoModel.nb, comment)

                    val commentModel = CommentModel()

                    commentModel.videoNb = videoModel.nb
                    // The local row gets a fixed commentNb and a "now" date instead of server
                    // values.
                    commentModel.commentNb = "60"
                    commentModel.date = getString(R.string.txt_now)
                    commentModel.text = comment
                    commentModel.userName = MainActivity.currentUser?.userName
                    commentModel.userProfilePic = MainActivity.currentUser?.img
                    // The new comment is inserted at the top of the shared list and the adapter is
                    // told about position 0 only; the text field is not cleared.
                    commentModelsList.add(0, commentModel)
                    commentsAdapter.notifyItemInserted(0)
                    // Only one comment can be sent per screen, because the button stays disabled
                    // afterwards.
                    addCommentButton.isEnabled = false
                }
            }
        } else {
            Log.i(TAG, "user is NOT logged in...")
            userCommentET.isEnabled = false
            addCommentButton.setOnClickListener {
                Toast.makeText(this, getString(R.string.userInteractionLogin_message), Toast.LENGTH_SHORT).show()
                // The first tap shows the login toast and then disables the button.
                addCommentButton.isEnabled = false
            }
        }
    }


    /**
     * Starts the player at position 0 with the given file description and the subtitle font chosen
     * in preferences.
     */
    fun startCinemanaPlayer(videoFile: VideoFile) {
        val i = Intent(this, CinemanaVideoPlayer::class.java)
        i.putExtra("key_video_file", videoFile)
        i.putExtra("key_start_position", 0)
        i.putExtra("key_font_path", PrefsManager.getSubtitleFont(this))
        startActivity(i)
    }

    /**
     * Starts a fresh playable-files request for videoModel.nb, showing the progress bar;
     * TranscodedFilesCallback receives this activity and the new videoFile.
     */
    private fun getTranscodedFiles() {
        videoFile = VideoFile()
        progressBar.visibility = View.VISIBLE
        val transcodedFilesCallBackObject = TranscodedFilesCallback(this)

        val getTranscodedUrlsRequest = Request.Builder().url(transcodedFilesPath_url+this.videoModel.nb).build()
        val noCacheClient:OkHttpClient = WServices.getNoCacheClient()!!
        noCacheClient.newCall(getTranscodedUrlsRequest).enqueue(transcodedFilesCallBackObject)
    }

    /**
     * Requests full video info for the given id using the companion base URL; VideoInfoCallback
     * receives this activity.
     */
    fun getAllVideoInfo(videoId: String) {
        val getAllVideoInfoCallback = VideoInfoCallback(this)
        val getAllVideoInfoRequest:Request = Request.Builder().url(allVideoInfo_URL + videoId).build()

        val noCacheClient = WServices.getNoCacheClient()
        noCacheClient!!.newCall(getAllVideoInfoRequest).enqueue(getAllVideoInfoCallback)
    }

    /**
     * Re-applies the forced locale and layout direction whenever the screen comes back to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        PrefsManager.reconfigureLayoutAndLocale(baseContext, window) //Force-refresh configurations
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so callbacks that arrive after destruction skip their view updates.
        instance = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a switch to portrait re-applies the locale configuration; landscape does nothing
        // here.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i(TAG, "switching to portrait mode...")
            PrefsManager.reconfigureLayoutAndLocale(baseContext, window) //Force-refresh configurations
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }

        // Logs the resolved layout direction of the info frame after the change.
        if(ViewCompat.getLayoutDirection(videoInfoFL) == ViewCompat.LAYOUT_DIRECTION_LTR)
            Log.i(TAG, "layout direction is LTR...")
        else Log.i(TAG, "layout direction is RTL...")
    }

    /**
     * Only a failed like changes anything: the icon goes back to grey on the UI thread, while the
     * optimistic count and the disabled button stay as they are.
     */
    override fun userLike(success: Boolean) {
        if(instance != null){
            runOnUiThread {
                if (!success) {
                    Picasso.with(this@VideoInfoActivity).load(R.mipmap.like_icon_grey).into(addLikeButton)
                }
            }
        }
    }

    /**
     * Same rollback as userLike, but for the dislike icon.
     */
    override fun userDislike(success: Boolean) {
        if(instance != null){
            runOnUiThread {
                if (!success) {
                    Picasso.with(this@VideoInfoActivity).load(R.mipmap.dislike_icon_grey).into(addDislikeButton)
                }
            }
        }
    }

    /**
     * Same rollback as userLike, but for the favorites icon.
     */
    override fun userAddToFavorites(success: Boolean) {
        if(instance != null){
            runOnUiThread {
                if (!success) {
                    Picasso.with(this@VideoInfoActivity).load(R.mipmap.favorites_icon_grey).into(addToFavoritesButton)
                }
            }
        }
    }

    /**
     * History results are ignored by this screen.
     */
    override fun userAddToHistory(success: Boolean) {}

    companion object {
        var TAG: String = VideoInfoActivity::class.java.simpleName

        var allVideoInfo_URL = "http://media.example/api/android/allVideoInfo/id/"

        /**
         * The extra stored under this key must be a Serializable VideoModel; S_IS_FROM_SEASONS_KEY
         * holds an optional boolean that defaults to false.
         */
        var S_VIDEO_MODEL_KEY = "videoModel"
        var S_IS_FROM_SEASONS_KEY = "fromSeasonsActivity_key"
    }

}
