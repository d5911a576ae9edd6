/*
 * Gson-mapped entry reading JSON keys name and nb; @Expose keeps both fields when Gson skips
 * unexposed ones.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ActorsInfo : Serializable {
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("nb")
    @Expose
    var nb: String? = null

}
