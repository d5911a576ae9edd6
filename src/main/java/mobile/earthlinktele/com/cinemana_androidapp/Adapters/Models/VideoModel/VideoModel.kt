/*
 * Holds one video record that Gson fills from JSON, where each @SerializedName string must match
 * the incoming key exactly. It also carries list-row fields set in code. The type field, compared
 * against the companion constants, marks the row as NORMAL, SORTING or PAGE_NUMBER. Fields without
 * @Expose are skipped by a Gson instance built to honour that annotation. Java serialization
 * writes every non-transient field, so the types of sortingHandle, videoLanguages and the list
 * elements must be Serializable whenever they are non-null.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.ViewHolders.SortingHeaderViewHolder

class VideoModel : Serializable {

    /**
     * Starts as NORMAL (0); other values come from reassigning it to SORTING (1) or PAGE_NUMBER
     * (3).
     */
    var type = NORMAL

    /**
     * Has no JSON mapping, so it keeps the empty default unless code sets it.
     */
    var headerTitle: String = ""
    var sortingHandle: SortingHeaderViewHolder.SortingHandle? = null
    var durationStr: String? = null
    var actorsInfoStr: String? = null
    var directorsInfoStr: String? = null
    var videoCategoriesStr: String? = null
    /**
     * Every property has an initializer, so Kotlin generates a no-argument constructor and Gson
     * keeps a default such as "100" when the key is absent. An explicit JSON null still overwrites
     * it with null, even though the Kotlin type is non-null.
     */
    @Expose
    @SerializedName("nb")
    var nb: String = "100"
    @Expose
    @SerializedName("youtube_trailer")
    var youtube_trailer: String? = null
    @Expose
    @SerializedName("ar_title")
    var arTitle: String = ""
    @Expose
    @SerializedName("en_title")
    var enTitle: String = ""
    @Expose
    @SerializedName("published")
    var published: String? = null
    /**
     * Numeric values like this arrive as strings, so "0" must be parsed before any arithmetic.
     */
    @Expose
    @SerializedName("stars")
    var stars: String = "0"
    @Expose
    @SerializedName("ar_content")
    var arContent: String = ""
    @Expose
    @SerializedName("en_content")
    var enContent: String = ""
    @Expose
    @SerializedName("mDate")
    var mDate: String? = null
    /**
     * Nullable fields like this one stay null both when the key is missing and when it is null.
     */
    @Expose
    @SerializedName("year")
    var year: String = "1900"
    @Expose
    @SerializedName("updateDateTime")
    var updateDateTime: String? = null
    @Expose
    @SerializedName("kind")
    var kind: String = "1"
    @Expose
    @SerializedName("season")
    var season: String = "1"
    @Expose
    @SerializedName("img")
    var img: String? = null
    @Expose
    @SerializedName("imgThumb")
    var imgThumb: String? = null
    @Expose
    @SerializedName("imgMediumThumb")
    var imgMediumThumb: String? = null
    @Expose
    @SerializedName("imgObjUrl")
    var imgObjUrl: String? = null
    @Expose
    @SerializedName("imgThumbObjUrl")
    var imgThumbObjUrl: String = ""
    @Expose
    @SerializedName("imgMediumThumbObjUrl")
    var imgMediumThumbObjUrl: String = ""
    @Expose
    @SerializedName("objectUrlExpiration")
    var objectUrlExpiration: String? = null
    /**
     * The property name follows the JSON key exactly. Renaming the property is harmless, but
     * editing the annotation string stops the value from being mapped.
     */
    @Expose
    @SerializedName("orderNmmer")
    var orderNmmer: String? = null
    @Expose
    @SerializedName("filmRating")
    var filmRating: String = "1"
    @Expose
    @SerializedName("seriesRating")
    var seriesRating: String = "1"
    @Expose
    @SerializedName("episodeNummer")
    var episodeNummer: String = "1"
    @Expose
    @SerializedName("rate")
    var rate: String? = null
    @Expose
    @SerializedName("isSpecial")
    var isSpecial: String? = null
    @Expose
    @SerializedName("itemDate")
    var itemDate: String? = null
    @Expose
    @SerializedName("videoUploadDate")
    var videoUploadDate: String? = null
    @Expose
    @SerializedName("language_lighttigerNb")
    var languageLighttigerNb: String? = null
    @Expose
    @SerializedName("trailterFile")
    var trailterFile: String? = null
    @Expose
    @SerializedName("fileFile")
    var fileFile: String? = null
    @Expose
    @SerializedName("fileSizeClient")
    var fileSizeClient: String? = null
    @Expose
    @SerializedName("duration")
    var duration: String = ""
    @Expose
    @SerializedName("fileSizeServer")
    var fileSizeServer: String? = null
    @Expose
    @SerializedName("realFileName")
    var realFileName: String? = null
    @Expose
    @SerializedName("imdbUrlRef")
    var imdbUrlRef: String = ""
    /**
     * Defaults to "0" when the key is absent.
     */
    @Expose
    @SerializedName("rootSeries")
    var rootSeries: String = "0"
    @Expose
    @SerializedName("benutzer_lighttigerNb")
    var benutzerLighttigerNb: String? = null
    @Expose
    @SerializedName("updaterNb")
    var updaterNb: String? = null
    @Expose
    @SerializedName("uploaderNb")
    var uploaderNb: String? = null
    @Expose
    @SerializedName("snapshot")
    var snapshot: String? = null
    @Expose
    @SerializedName("snapshotTimeSeconds")
    var snapshotTimeSeconds: String? = null
    @Expose
    @SerializedName("arTranslationFile")
    var arTranslationFile: String? = null
    @Expose
    @SerializedName("enTranslationFile")
    var enTranslationFile: String? = null
    @Expose
    @SerializedName("useParentImg")
    var useParentImg: String? = null
    @Expose
    @SerializedName("serverHashCode")
    var serverHashCode: String? = null
    @Expose
    @SerializedName("cephHashCode")
    var cephHashCode: String? = null
    @Expose
    @SerializedName("serverTagCommand")
    var serverTagCommand: String? = null
    @Expose
    @SerializedName("cephTagCommand")
    var cephTagCommand: String? = null
    @Expose
    @SerializedName("channels")
    var channels: String? = null
    @Expose
    @SerializedName("enableFastTranscode")
    var enableFastTranscode: String? = null
    @Expose
    @SerializedName("arTranslationFilePath")
    var arTranslationFilePath: String = ""
    @Expose
    @SerializedName("enTranslationFilePath")
    var enTranslationFilePath: String? = null
    /**
     * Declared as a read-only List, so Kotlin callers can replace the list but not add to it. Gson
     * assigns its own list instance when the key is present.
     */
    @Expose
    @SerializedName("categories")
    var categories: List<Category> = ArrayList()

    @Expose
    @SerializedName("videoLikesNumber")
    var videoLikesNumber: String? = null
    @Expose
    @SerializedName("videoDisLikesNumber")
    var videoDisLikesNumber: String? = null
    @Expose
    @SerializedName("videoLanguages")
    var videoLanguages: VideoLanguages? = null
    /**
     * Unlike the other counters this one is Int?, so Gson parses it as a number. A value that is
     * not numeric makes deserialization throw instead of storing text.
     */
    @Expose
    @SerializedName("videoCommentsNumber")
    var videoCommentsNumber: Int? = null
    @Expose
    @SerializedName("videoViewsNumber")
    var videoViewsNumber: String? = null
    @Expose
    @SerializedName("actorsInfo")
    var actorsInfo: List<ActorsInfo> = ArrayList()
    @Expose
    @SerializedName("writersInfo")
    var writersInfo: List<WritersInfo> = ArrayList()
    @Expose
    @SerializedName("directorsInfo")
    var directorsInfo: List<DirectorsInfo> = ArrayList()
    /**
     * Non-null type with an empty default, subject to the same JSON-null caveat as nb.
     */
    @Expose
    @SerializedName("trailer")
    var trailer: String = ""

    // Read from Java as showComments() rather than getShowComments()
    @Expose
    @SerializedName("showComments")
    @get:JvmName("showComments")
    var showComments: Boolean = false

    /**
     * Shared across all instances, the constants are read through this companion when setting or
     * comparing type.
     */
    companion object {
        /**
         * A val rather than const, so Java reaches it through the companion's getter, not as a
         * static field.
         */
        val NORMAL = 0
        /**
         * The setter is private, so only code inside VideoModel can reassign SORTING.
         */
        var SORTING = 1
            private set
        /**
         * Like SORTING, only VideoModel itself can change this value; it starts at 3.
         */
        var PAGE_NUMBER = 3
            private set
    }
}
