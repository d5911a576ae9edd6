/*
 * Serializable holder of two title strings, with no Gson annotations, and a toString that prints
 * both.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel

import java.io.Serializable

class Categories : Serializable {
    var ar_title: String? = null
    var en_title: String? = null
    override fun toString(): String {
        return "ClassPojo [ar_title = $ar_title, en_title = $en_title]"
    }
}
