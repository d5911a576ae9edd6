/*
 * Same name and nb JSON shape as ActorsInfo and DirectorsInfo, with both fields nullable and
 * exposed to Gson.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WritersInfo : Serializable {
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("nb")
    @Expose
    var nb: String? = null

}
