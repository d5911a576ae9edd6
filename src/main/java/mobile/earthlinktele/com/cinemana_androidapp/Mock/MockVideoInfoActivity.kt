/*
 * Shows the details of one VideoModel that is passed in as a Serializable extra under
 * VIDEO_MODEL_KEY. It fills in the title and description, and loads the same thumbnail twice with
 * Picasso: once blurred as a backdrop and once with rounded corners. The trailer button opens a
 * YouTube id in the app, or in the browser if no app handles it; with no id, it runs a YouTube
 * search instead. The IMDb button is hidden when there is no link and shows a generic search icon
 * for links that aren't IMDb ones.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Mock

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View

import com.squareup.picasso.Picasso

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import jp.wasabeef.picasso.transformations.BlurTransformation
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.mock_video_info.*

import mobile.earthlinktele.com.cinemana_androidapp.Activities.VideoInfoActivity
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.Base.BaseActivity
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.R

class MockVideoInfoActivity : BaseActivity() {
    internal var videoModel: VideoModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mock_video_info)
        PrefsManager.reconfigureLayoutAndLocale(this, window)

        // Callers must put a VideoModel into the extras under VIDEO_MODEL_KEY before starting this
        // activity.
        videoModel = intent.extras.getSerializable(VIDEO_MODEL_KEY) as VideoModel
        if (videoModel != null)
            initUi()
    }

    internal fun initUi() {
        videoName.text = videoModel?.enTitle
        videoDescription.text = videoModel?.enContent
        // The blur radius of 15 is for the full-size backdrop; the small poster gets corners of
        // radius 10 with a margin of 5.
        Picasso.with(this).load(videoModel?.imgThumbObjUrl).transform(BlurTransformation(this, 15)).into(videoPoster)
        Picasso.with(this).load(videoModel?.imgThumbObjUrl).transform(RoundedCornersTransformation(10, 5)).into(videoPosterSmall)

        if (videoModel?.youtube_trailer != null) {
            // The id is read once here, so the click listener keeps this value even if videoModel
            // changes later.
            val yId = videoModel?.youtube_trailer
            Log.i(VideoInfoActivity.TAG, "yId: " + yId)
            youtubeTrailerButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The vnd.youtube scheme targets the YouTube app; ActivityNotFoundException
                    // means no app handles it, so the web URL is opened instead.
                    val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + yId))
                    val webIntent = Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v=" + yId))
                    try {
                        startActivity(appIntent)
                    } catch (ex: ActivityNotFoundException) {
                        startActivity(webIntent)
                    }

                }
            })
        }
        else {
            Picasso.with(this).load(R.mipmap.youtube_coloured_search).into(youtubeTrailerButton)
            youtubeTrailerButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        // The title plus " trailer" is URL-encoded, so a title of "Up" becomes the
                        // query "Up+trailer".
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/results?search_query=" + URLEncoder.encode(videoModel?.enTitle + " trailer", "UTF-8")))
                        startActivity(intent)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                }
            })
        }

        val imdbUrlRef = videoModel?.imdbUrlRef
        // An empty or missing link hides the button. A link without "imdb" in it gets the search
        // icon, and an IMDb link keeps the layout's own icon.
        if (imdbUrlRef == null || imdbUrlRef.isEmpty())
            imdbButton.visibility = View.GONE
        else if (imdbUrlRef != null && imdbUrlRef.isNotEmpty() && !imdbUrlRef.contains("imdb"))
            Picasso.with(this).load(R.mipmap.search_2).into(imdbButton)
        imdbButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(imdbUrlRef)))
            }
        })
    }


    companion object {

        /**
         * The extra key that the sender and onCreate must share.
         */
        var VIDEO_MODEL_KEY = "videoModelKey"
    }
}
