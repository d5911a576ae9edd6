/*
 * Serializable title pair Gson fills from ar_title and en_title keys; both stay null when the JSON
 * omits them.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoLanguages : Serializable {
    @SerializedName("ar_title")
    @Expose
    var arTitle: String? = null
    @SerializedName("en_title")
    @Expose
    var enTitle: String? = null

}
