/*
 * Binds a list of VideoModel entries to a RecyclerView as three kinds of row: page-number headers,
 * sorting headers and video cards. Each model's own type field picks the layout in
 * onCreateViewHolder and the branch in onBindViewHolder, so the two steps must agree on the same
 * constants. Video cards load thumbnails with Picasso and choose a title by the app language,
 * which is read once in the constructor. Tapping a card passes its position to showVideoInfo,
 * which starts an activity with the model. The shouldWrapContent flag is read at bind time and
 * changes the card's layout.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.squareup.picasso.Picasso


import mobile.earthlinktele.com.cinemana_androidapp.Activities.SeriesActivity
import mobile.earthlinktele.com.cinemana_androidapp.Activities.VideoInfoActivity
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders.PageNumberViewHolder
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders.SortingHeaderViewHolder
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders.VideoItemViewHolder
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WSLink
import mobile.earthlinktele.com.cinemana_androidapp.Mock.MockVideoInfoActivity
import mobile.earthlinktele.com.cinemana_androidapp.R

class VideoItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When true, each video card bound from then on gets wrap-content size and page_padding
     * margins instead of its layout's own size.
     */
    var shouldWrapContent: Boolean = false
    internal var context: Context? = null
    /**
     * The list is used as given and never copied. Its entries' type values decide the row kinds,
     * and its size is the item count.
     */
    internal var videoModelList: List<VideoModel> = ArrayList()
    val TAG = "javaClass"
    /**
     * These two keys are compared on every bind to choose between the English and Arabic titles.
     * Because they are read only once here, a language change later is not seen by this adapter.
     */
    internal var appLanguage : String
    internal var appEnLanguage : String
    lateinit var layoutInflater: LayoutInflater

    constructor(context: Context?, videoModelList: List<VideoModel>) {
        this.context = context
        this.videoModelList = videoModelList
        // The context must be non-null because it is dereferenced with !! here. The inflater set
        // just below also depends on it.
        appLanguage = PrefsManager.getAppLanguage(context!!)
        appEnLanguage = PrefsManager.getEnLanguageKey(context)
        this.context?.let {
            layoutInflater = LayoutInflater.from(
                it
            )
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var holder : RecyclerView.ViewHolder? = null
        var view :View
        // A view type other than CHILD, PAGE_NUMBER or SORTING leaves the holder null.
        if(viewType == CHILD){
            view = layoutInflater.inflate(R.layout.video_item, parent, false)
            holder = VideoItemViewHolder(view)
        }else if (viewType == PAGE_NUMBER){
            val view = layoutInflater.inflate(R.layout.list_header, parent, false)
            holder =  PageNumberViewHolder(view)
        }else if (viewType == SORTING){
            val view = layoutInflater.inflate(R.layout.sorting_layout, parent, false)
            holder =  SortingHeaderViewHolder(view)

        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // The row kind comes straight from the model, so headers and cards can be mixed freely in
        // one list.
        return videoModelList.get(position).type
    }

    override fun onBindViewHolder(genericHolder: RecyclerView.ViewHolder, position: Int) {
        val videoModel:VideoModel = videoModelList[position]

        if(videoModel.youtube_trailer != null){
            Log.i(TAG,"youtube_trailer: "+videoModel.youtube_trailer)
        }

        if(videoModel.type == PAGE_NUMBER){
            // This cast relies on the holder having been created for this same type by
            // onCreateViewHolder. A mismatch would throw ClassCastException.
            val holder = genericHolder as PageNumberViewHolder
            holder.headerTV.setText(videoModel.headerTitle)
        }
        else if(videoModel.type == CHILD){
            val videoItemViewHolder = genericHolder as VideoItemViewHolder
            Picasso.with(context).load(videoModel.imgThumbObjUrl).placeholder(R.mipmap.c_logo_rounded_pale_placeholder_2).into(videoItemViewHolder.videoThumb)
            // The English title is shown only when the app language equals the English key. Every
            // other language shows the Arabic title.
            videoItemViewHolder.videoTitle.setText(if(appLanguage == appEnLanguage) videoModel.enTitle else videoModel.arTitle)
            videoItemViewHolder.videoCategories.setText(videoModel.videoCategoriesStr)
            videoItemViewHolder.videoReleaseYear.setText(videoModel.year)
            videoItemViewHolder.videoItemLL.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The position is captured when the row is bound, so showVideoInfo reads
                    // whatever model is at that index when the tap happens.
                    showVideoInfo(position,videoItemViewHolder.videoThumb)
                }
            })

            // Stars are on a 10-point scale, the rating view shows 5
            try
            {
                // For example, stars "8.4" gives 4.2, and "7" gives 3.5.
                videoItemViewHolder.videoRating.setScore(videoModel.stars.toFloat() * 0.5f)
            }
            catch (e: NumberFormatException)
            {
                e.printStackTrace()
                // Any stars text that is not a number shows as an empty rating instead of failing
                // the bind.
                videoItemViewHolder.videoRating.setScore(0f)
            }

            if(shouldWrapContent){
                val padding = context!!.resources.getDimension(R.dimen.page_padding).toInt()
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(padding, padding, padding, padding)
                // These params replace the card's existing ones completely. The margins are
                // page_padding on all four sides, converted to whole pixels.
                videoItemViewHolder.mainVideoCV.setLayoutParams(layoutParams)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    // Clearing the name stops this thumbnail from taking part in shared-element
                    // transitions. setTransitionName exists only from Lollipop onward.
                    videoItemViewHolder.videoThumb.setTransitionName(null)
                }
            }
        }
        else if (videoModel.type == SORTING)
        {
            val sortingHeaderViewHolder = genericHolder as SortingHeaderViewHolder
            // The sorting header gets the context and the model's sortingHandle each time it is
            // bound.
            sortingHeaderViewHolder.init(context,videoModel.sortingHandle)
        }
    }



    /**
     * Opens one of three screens by the model's fields: a model with a trailer opens
     * MockVideoInfoActivity before any other check, a series root episode opens SeriesActivity,
     * and everything else opens VideoInfoActivity. The model goes in as a Serializable extra.
     */
    fun showVideoInfo(position: Int, thumbIV: ImageView)
    {
        val model = videoModelList[position]
        if(model.youtube_trailer != null){
            val mockVideoInfoIntent = Intent(context, MockVideoInfoActivity::class.java)
            mockVideoInfoIntent.putExtra(MockVideoInfoActivity.VIDEO_MODEL_KEY, model)
            context!!.startActivity(mockVideoInfoIntent)
        } else {
            if(model.kind == WSLink.SERIES_TYPE && model.rootSeries == WSLink.ROOT_EPISODE){
                val seriesIntent = Intent(context, SeriesActivity::class.java)
                seriesIntent.putExtra(SeriesActivity.ROOT_EPISODE_VIDEO_MODEL_KEY, model)
                context!!.startActivity(seriesIntent)
            } else {
                val videoInfoIntent = Intent(context, VideoInfoActivity::class.java)
                videoInfoIntent.putExtra(VideoInfoActivity.S_VIDEO_MODEL_KEY, model)
                context!!.startActivity(videoInfoIntent)
            }
        }
    }


    override fun getItemCount(): Int {
        return videoModelList.size
    }


    companion object {
        /**
         * These values mirror the VideoModel constants, so the models' type values and the
         * adapter's checks use the same numbers.
         */
        val CHILD = VideoModel.NORMAL
        var SORTING = VideoModel.SORTING
        var PAGE_NUMBER = VideoModel.PAGE_NUMBER
    }
}
