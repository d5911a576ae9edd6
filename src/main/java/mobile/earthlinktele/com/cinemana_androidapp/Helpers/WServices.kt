/*
 * Fetches catalogue data from a media web service over HTTP and turns the returned JSON arrays
 * into video and category models carrying ready-to-show text. The constructor makes sure a single
 * OkHttpClient, kept in the companion object, exists and has this instance registered as its
 * interceptor. searchFor builds one URL per video kind with getSearchUrl, runs both requests in
 * turn on the calling thread, and passes each JSON array through getVideoModelsList.
 * getVideoModelsList then fills the duration, actors, directors, categories and title strings
 * through the helper methods. Several helpers read the app language from PrefsManager and compare
 * it with the English key to choose between English and Arabic text.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Helpers

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Log

import com.google.gson.Gson

import java.io.IOException
import java.io.StringReader

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.CategoriesAdapter
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.CategoryItem
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.CategoryParent
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.LanguageItem
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.ActorsInfo
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.Category
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.DirectorsInfo
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.R

import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException

/**
 * The Context supplies string resources and is the key for every PrefsManager lookup.
 */
class WServices (internal var mContext: Context) : Interceptor {

   /**
    * These labels are read once, when the instance is built, and are later used to build episode
    * and season suffixes.
    */
   internal var  txtEpisode = mContext.getString(R.string.txt_episode)
   internal var  txtSeason = mContext.getString(R.string.txt_season)
   internal var  comma = mContext.getString(R.string.txt_coma2)
    /**
     * Its deviceSignature value is sent as a request header, but only by getResponse.
     */
    internal var deviceSignature =  DeviceSignature(mContext)

init{

    // client belongs to the companion object, so only the first WServices instance creates it and
    // registers itself as the interceptor. Instances created later reuse that client.
    if (client == null) {
        client = OkHttpClient.Builder().addInterceptor(this).build()
    }
}

    /**
     * Asynchronous: enqueue returns at once and OkHttp calls the callback on its own worker
     * thread, so the callback must not touch views directly.
     */
    fun getResponse (url : String, callback: Callback ){

        var request  = Request.Builder()
                         .url(url)
                         .addHeader("deviceSignature", deviceSignature.deviceSignature)
                         .build()

        client!!.newCall(request).enqueue(callback)
    }


    /**
     * Blocks the calling thread for two network calls, movies first and then series. If the movies
     * call fails, the series call never runs and an empty list comes back. If only the series call
     * fails, the movie results are still returned.
     */
    fun searchFor (query : String) : List<VideoModel> {
        var searchedForVideos: MutableList<VideoModel> =  ArrayList<VideoModel>()
        var movieQueryUrl  = getSearchUrl(query, WSLink.MOVIES_TYPE)
        var seriesQueryUrl = getSearchUrl(query, WSLink.SERIES_TYPE)
        Log.i(TAG, "movieQueryUrl: $movieQueryUrl")

        val moviesRequest = Request.Builder()
                .url(movieQueryUrl)
                .build()

        val seriesRequest = Request.Builder()
                .url(seriesQueryUrl)
                .build()

        try {

                var moviesQueryResponse = client!!.newCall(moviesRequest).execute()
                // The response body must be a top-level JSON array; anything else throws
                // JSONException, which is caught below.
                var moviesQueryRes = JSONArray(moviesQueryResponse.body().string())
                // The cast succeeds because getVideoModelsList actually returns an ArrayList.
                searchedForVideos = getVideoModelsList(moviesQueryRes) as MutableList<VideoModel>

                var seriesQueryResponse = client!!.newCall(seriesRequest).execute()
               var seriesQueryRes = JSONArray(seriesQueryResponse.body().string())
               // Series results are appended after the movies, so movies always come first in the
               // combined list.
               searchedForVideos.addAll(getVideoModelsList(seriesQueryRes))

            } catch (e: JSONException) {
                e.printStackTrace()
             } catch (e: IOException) {
            e.printStackTrace()
             }

        return searchedForVideos
    }
    /**
     * The sort order comes from the stored preference at call time. The query is encoded so it
     * fits into one path segment, for example "ab" becomes "YWI_".
     */
    fun getSearchUrl(query : String, videosKind: String ) : String{
        val queryB64  = encodeSearchQuery(query)
         val currentSorting = PrefsManager.getSorting(mContext)
        return "http://media-service.example/api/android/video/videoKind/" + videosKind +
                "/itemsPerPage/" + WSLink.itemsPerPage + "/sortParam/" + currentSorting + "/video_title_search/" + queryB64
    }
    /**
     * Each array element is deserialized with Gson and then enriched. Results keep the same order
     * as the JSON array.
     */
    fun getVideoModelsList(videosObjArray: JSONArray): List<VideoModel> {

        var appLanguage = PrefsManager.getAppLanguage(mContext)
        var appEnLanguage = PrefsManager.getEnLanguageKey(mContext)
            var videoModelList =  ArrayList<VideoModel>()
            val gson = Gson()
            for (i in 0..videosObjArray.length() - 1) {
                val videoObj = videosObjArray.optJSONObject(i)

                var videoModel: VideoModel = gson.fromJson(StringReader(videoObj.toString()), VideoModel::class.java)


                // movies durations - set movie durations with a proper format
                var intDuration: Int
                var txtDuration = ""
                val dur= videoModel.duration

                // The duration is treated as a seconds string with a decimal part, and only values
                // containing "." are formatted. Example: "5430.0" gives 5430 seconds, then 90
                // minutes, which is 1 hour and 30 minutes, shown as the one-hour label, txt_coma,
                // "30" and the minutes label. "3600.5" gives exactly 60 minutes, so only the
                // one-hour label is shown. "1500.0" gives "25" plus the minutes label.
                if (dur.contains(".")) {
                    try {
                        //  seconds to minutes

                        intDuration = Integer.valueOf(dur.substring(0, dur.indexOf(".")))
                        // Integer division drops leftover seconds, so 119 seconds becomes 1
                        // minute.
                        intDuration = intDuration / 60
                        //  minutes to hours
                        val hours = intDuration / 60
                        //  remaining minutes
                        val minutes = intDuration % 60
                        if (hours == 0)
                            txtDuration = minutes.toString() + " " + mContext.getString(R.string.txt_minutes)
                        else
                            txtDuration = (if (hours > 1) hours.toString() + " " + mContext.getString(R.string.txt_hours) else mContext.getString(R.string.txt_OneHour)) + (if (minutes == 0) "" else
                                    " " + mContext.getString(R.string.txt_coma) + " " + minutes + " "+ mContext.getString(R.string.txt_minutes))

                        videoModel.durationStr = txtDuration
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // videos actors
                videoModel.actorsInfoStr = getActorsStr(videoModel.actorsInfo)
                //videos directors
                videoModel.directorsInfoStr = getDirectorsStr(videoModel.directorsInfo)
                //  videos categories

                videoModel.videoCategoriesStr = getVideoCategories(videoModel.categories)

                // The composed title is written into the field for the current app language.
                if(appLanguage == appEnLanguage){
                    videoModel.enTitle = getVideoTitle(videoModel)

                }
                else{
                    videoModel.arTitle = getVideoTitle(videoModel)

                }
                videoModelList.add(videoModel)


            }

        return videoModelList
    }
      /**
       * Starts from enTitle and adds a second line only for series items that are not both episode
       * "1" and season "1". The check compares strings, so "01" counts as different from "1".
       * Example: episode "3", season "1" gives enTitle, a newline, then the episode label, "3",
       * the comma, the season label and "1".
       */
      fun getVideoTitle(videoModel: VideoModel): String {
          // videos titles
          var videoTitle = videoModel.enTitle
          if (videoModel.kind == WSLink.SERIES_TYPE && (videoModel.episodeNummer != "1" || videoModel.season != "1")) {
              val episodeAndSeason = txtEpisode + " " + videoModel.episodeNummer + " " + comma + " " + txtSeason + " " + videoModel.season
              videoTitle += "\n" + episodeAndSeason
          }
          return videoTitle
      }
     /**
      * Unlike getVideoTitle, this adds the suffix for every series item, even episode 1 of season
      * 1. It returns only the suffix, starting with a newline, and returns "" for other kinds.
      */
     fun getVideoSeasonAndEpisodeStr(videoModel: VideoModel): String {

         var seasonAndEpisode = ""
         if (videoModel.kind == WSLink.SERIES_TYPE) {
             val episodeAndSeason = txtEpisode + " " + videoModel.episodeNummer + " " + comma + " " + txtSeason + " " + videoModel.season
             seasonAndEpisode += "\n" + episodeAndSeason
         }
         return seasonAndEpisode
     }
   /**
    * Titles are joined with " | ": the loop covers all but the last item, and the last is added
    * without a separator. Example: A, B, C gives "A | B | C". A null or empty list gives the
    * unknown-category string instead.
    */
   fun getVideoCategories( categoriesArray : List<Category>?) : String{
        var appLanguage = PrefsManager.getAppLanguage(mContext)
        var appEnLanguage = PrefsManager.getEnLanguageKey(mContext)

       var videoCate: String
       videoCate = ""
       if (categoriesArray != null && categoriesArray.size > 0) {

               for (j in 0..categoriesArray.size - 1 - 1) {
                   videoCate += (if(appLanguage == appEnLanguage) categoriesArray.get(j).enTitle else categoriesArray.get(j).arTitle) + " | "
               }
               videoCate += if(appLanguage == appEnLanguage) categoriesArray.get(categoriesArray.size - 1).enTitle else categoriesArray.get(categoriesArray.size - 1).arTitle

       }
       else{
           videoCate =   mContext.getString(R.string.txt_unknownCategory)
       }

        return videoCate
    }
    /**
     * Names are joined with ", ". A null or empty list returns "".
     */
    fun getActorsStr (actorsInfo: List<ActorsInfo>?): String {
        var actors = ""
        if(actorsInfo != null) {

            if (actorsInfo.size > 0) {
                for (j in 0..actorsInfo.size - 1 - 1) {
                    actors += actorsInfo.get(j).name!! + ", "
                }
                actors += actorsInfo.get(actorsInfo.size - 1).name
            }
        }
        return actors
    }
    /**
     * Same join pattern as getActorsStr, except the separator is the txt_coma resource followed by
     * a space.
     */
    fun getDirectorsStr (directorsArray: List<DirectorsInfo>?) : String {
        var directors = ""
        if( directorsArray != null) {

            if (directorsArray.size > 0) {
                for (j in 0..directorsArray.size - 1 - 1) {
                    directors += directorsArray.get(j).name + mContext.getString(R.string.txt_coma) + " "
                }
                directors += directorsArray.get(directorsArray.size - 1).name
            }
        }
        return directors
    }
   /**
    * Only CategoryItem objects go into the returned list. Their languages are nested inside each
    * item's languageItems, and each language carries its parent category's text. getJSONObject
    * throws if an element is not an object, while optString returns "" when a key is missing.
    */
   @Throws(JSONException::class)
   fun getCategories(categoriesObj: JSONArray): List<CategoryParent> {
       val appLanguage = PrefsManager.getAppLanguage(mContext)
       val appEnLanguage = PrefsManager.getEnLanguageKey(mContext)
       val data = ArrayList<CategoryParent>()

       for (i in 0..categoriesObj.length() - 1) {
           val categoryObj = categoriesObj.getJSONObject(i)
           val categoryItem = CategoryItem(CategoriesAdapter.CATEGORY,
                   categoryObj.optString(if(appLanguage == appEnLanguage) "en_title" else "ar_title"))
           categoryItem.nb = categoryObj.optString("nb")
           data.add(categoryItem)

           val languagesArray = categoryObj.optJSONArray("langArray")
           if (languagesArray != null) {
               for (j in 0..languagesArray.length() - 1) {
                   val languageObj = languagesArray.getJSONObject(j)
                   val languageItem = LanguageItem(CategoriesAdapter.LANGUAGE,
                           languageObj.optString(if(appLanguage == appEnLanguage) "lang_en_title" else "lang_ar_title"),
                           categoryItem.text)
                   languageItem.catNb = languageObj.optString("catNb")
                   languageItem.langFreq = languageObj.optString("langFreq")
                   languageItem.langNb = languageObj.optString("langNb")
                   languageItem.langFreqSeries = languageObj.optString("langFreqSeries")
                   categoryItem.languageItems.add(languageItem)
               }
           }

       }
       return data
   }
    /**
     * This overload adds the episode and season line for every series item, whatever its numbers.
     */
    fun getVideoTitle(videoTitle : String, kind : String, episodeNumber: String, seasonNumber: String) : String {
        //videos titles

        var videoTitle = videoTitle
        if (kind == WSLink.SERIES_TYPE) {
            val episodeAndSeason = txtEpisode+" " + episodeNumber + " " + comma + " " + txtSeason+" " + seasonNumber
            videoTitle += "\n" + episodeAndSeason
        }

        return videoTitle
    }
    /**
     * Passes each request on unchanged and returns the response as it comes.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        val response = chain.proceed(request)

        return response
    }

   fun getTranscodedFiles (videoId : String, files : () -> Unit) {

    }
  companion object {
  /**
   * Tag used for Log output.
   */
  val TAG = WServices::class.java.simpleName

        /**
         * The query is sent as Base64 inside a URL path segment, with '=' padding turned into '_'
         * and '/' and '+' percent-encoded so it stays one segment.
         * For example, "ab" becomes "YWI=" and then "YWI_".
         */
        fun encodeSearchQuery(query: String): String =
                Uri.encode(Base64.encodeToString(query.toByteArray(), Base64.NO_WRAP).replace("=", "_"))

        /**
         * Shared by all instances and assigned in the init block; getResponse and searchFor
         * dereference it with !!.
         */
        var client : OkHttpClient? = null
    var client_nocache : OkHttpClient? = null

        /**
         * Built on first call without any interceptor and reused afterwards; it is separate from
         * client.
         */
        fun getNoCacheClient(): OkHttpClient? {
            if (client_nocache == null)
                client_nocache = OkHttpClient.Builder().build()

            return client_nocache
        }

    }

}
