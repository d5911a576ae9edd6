package mobile.earthlinktele.com.cinemana_androidapp.Helpers

import android.content.Context
import java.io.Serializable

/**
 * Describes one list request to the media service: kind, category, language, search query, page
 * and sort order, and builds its URLs. The context is only read while constructing (for the saved
 * sort order) and is not kept, so it is never serialised.
 */
class WSLink(context: Context) : Serializable {
    var videosKind = MOVIES_TYPE
    var categoryNb = ALL_CATEGORIES
    var langNb = ALL_LANGUAGES
    var query = ""
    var pageNumber: Int = 0
    var sortingType: String = PrefsManager.getSorting(context)

    /**
     * The next page of the list, or of the search results when a query is set (SearchActivity's
     * pages load through this too).
     */
    val moreVideos: String
        get() = if (query.isNotEmpty()) searchUrlForQuery else BASE_URL + "video/videoKind/" + videosKind + "/categoryNb/" + categoryNb +
                "/langNb/" + langNb + "/itemsPerPage/" + itemsPerPage + "/pageNumber/" + pageNumber +
                "/sortParam/" + sortingType

    /**
     * The query is encoded as in WServices.getSearchUrl.
     */
    val searchUrlForQuery: String
        get() {
            val queryB64 = WServices.encodeSearchQuery(query)
            return BASE_URL + "video/videoKind/" + videosKind + "/itemsPerPage/" + itemsPerPage +
                    "/pageNumber/" + pageNumber + "/sortParam/" + sortingType + "/video_title_search/" + queryB64
        }

    /**
     * All episodes of the series whose root episode is nb, ordered by season then episode.
     */
    fun getSeriesSeasonsURL(nb: String): String {
        return BASE_URL + "videoSeason/id/" + nb
    }

    companion object {
        private const val BASE_URL = "http://media-service.example/api/android/"

        val MOVIES_TYPE = "1"
        val SERIES_TYPE = "2"
        val ROOT_EPISODE = "0"
        val ALL_CATEGORIES = "all"
        val ALL_LANGUAGES = "all"
        val itemsPerPage = "10"

        // by insertion date
        val SORT_DESC = "desc"
        val SORT_ASC = "asc"
        val SORT_EN_ALPH_ASC = "title_asc"
        val SORT_EN_ALPH_DESC = "title_desc"
        val SORT_RELEASE_ASC = "year_asc"
        val SORT_RELEASE_DESC = "year_desc"
        val SORT_VIEWS_ASC = "views_asc"
        val SORT_VIEWS_DESC = "views_desc"
    }
}
