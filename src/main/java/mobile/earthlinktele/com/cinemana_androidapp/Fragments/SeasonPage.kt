/*
 * Shows one season's episodes as a vertical list and opens an episode's details when a row is
 * tapped. newInstance attaches the argument Bundle. onCreateView reads a key from that Bundle,
 * looks up that season's episodes in the map held by SeriesActivity, and hands them to an
 * EpisodesAdapter. The click listener reads the same episodesList by the tapped position, so its
 * indexes match the adapter's rows.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup


import mobile.earthlinktele.com.cinemana_androidapp.Activities.SeriesActivity
import mobile.earthlinktele.com.cinemana_androidapp.Activities.VideoInfoActivity
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.EpisodesAdapter
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.RecyclerItemClickListener
import mobile.earthlinktele.com.cinemana_androidapp.R

class SeasonPage : Fragment() {
    companion object {
        var TAG = SeasonPage::class.java.simpleName
        /**
         * The value stored under this key is read as a String and used as a key into
         * SeriesActivity.allSeasonsEpisodesMap.
         */
        var EPISODES_LIST_KEY_POSITION: String = "episodesListPosition"

        fun newInstance(args: Bundle): SeasonPage {
            val fragment = SeasonPage()
            fragment.arguments = args
            return fragment
        }
    }

    internal lateinit var episodesList: List<VideoModel>
    internal lateinit var episodesAdapter: EpisodesAdapter
    internal lateinit var episodesRV: RecyclerView
    internal var recyclerItemClickListener: RecyclerItemClickListener.OnItemClickListener = object : RecyclerItemClickListener.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // Open the video info activity for the clicked episode.
            val videoInfoIntent = Intent(activity, VideoInfoActivity::class.java)
            // The item travels in the Intent as a Serializable extra.
            videoInfoIntent.putExtra(VideoInfoActivity.S_VIDEO_MODEL_KEY, episodesList[position])
            // Marks this launch as coming from a season list.
            videoInfoIntent.putExtra(VideoInfoActivity.S_IS_FROM_SEASONS_KEY, true)
            activity.startActivity(videoInfoIntent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater!!.inflate(R.layout.season_page, container, false)
        episodesRV = rootView.findViewById(R.id.episodesRV) as RecyclerView
        episodesRV.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))

        // Without this key nothing is looked up, so no adapter is set and the list stays empty.
        if(arguments.getSerializable(EPISODES_LIST_KEY_POSITION) != null) {
            try {
                val episodesListPosition = arguments.getString(EPISODES_LIST_KEY_POSITION)
                // The map value is cast to MutableList; a value of another type throws
                // ClassCastException, which is caught below and leaves the list without an
                // adapter.
                episodesList = SeriesActivity.allSeasonsEpisodesMap[episodesListPosition] as MutableList<VideoModel>

                episodesAdapter = EpisodesAdapter(activity as Context, episodesList)
                episodesRV.adapter = episodesAdapter
            } catch (classCastException: ClassCastException) {
                classCastException.printStackTrace()

            }
        }

        // This listener is attached whether or not an adapter was set, and it routes each click to
        // recyclerItemClickListener with the row position.
        episodesRV.addOnItemTouchListener(RecyclerItemClickListener(context = activity as Context, listener = recyclerItemClickListener))
        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
