/*
 * Gson model mapping JSON keys ar_title and en_title onto camel-case fields; @SerializedName
 * bridges the underscore names.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Category : Serializable {
    @SerializedName("ar_title")
    @Expose
    var arTitle: String? = null
    @SerializedName("en_title")
    @Expose
    var enTitle: String? = null

}
