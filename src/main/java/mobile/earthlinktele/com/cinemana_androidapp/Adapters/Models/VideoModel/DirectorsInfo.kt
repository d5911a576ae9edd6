/*
 * Serializable entry; @SerializedName pins JSON keys name and nb, so renaming the Kotlin
 * properties keeps parsing intact.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DirectorsInfo : Serializable {
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("nb")
    @Expose
    var nb: String? = null

}
