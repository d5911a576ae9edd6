/*
 * Binds a list of episode VideoModel items to RecyclerView rows. onCreateViewHolder inflates
 * episode_item with the inflater prepared in init, and onBindViewHolder labels each row with the
 * localized episode word followed by that item's episode number.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders.EpisodeItemViewHolder
import mobile.earthlinktele.com.cinemana_androidapp.R

class EpisodesAdapter(internal var mContext: Context?, videoModelList: List<VideoModel>) : RecyclerView.Adapter<EpisodeItemViewHolder> (){

    /**
     * Replaced in init by the constructor's list. getItemCount and onBindViewHolder both read it,
     * so row positions map straight to list indexes.
     */
    internal var episodesList: List<VideoModel> = ArrayList()

    lateinit var layoutInflater: LayoutInflater


    init {
        if (mContext != null) {
            layoutInflater = LayoutInflater.from(mContext)
        }
        this.episodesList = videoModelList

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeItemViewHolder {

        val episodeItemView = layoutInflater.inflate(R.layout.episode_item, parent, false)
        return EpisodeItemViewHolder(episodeItemView)

    }

    override fun onBindViewHolder(holder: EpisodeItemViewHolder, position: Int) {

        val episodeItem = episodesList[position]
        // The label is the txt_episode string, a space, then episodeNummer. For example, episode 3
        // shows that word followed by " 3".
        val episodeStr = mContext?.getString(R.string.txt_episode) + " " + episodeItem.episodeNummer
        holder.episodeTV.text = episodeStr

    }

    override fun getItemCount(): Int {

        return episodesList.size
    }

}
