/*
 * Category row built on CategoryParent, carrying an expanded flag, a position and a mutable list
 * of LanguageItem children.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models

class CategoryItem : CategoryParent {
    var isExpanded: Boolean = false
    var nb: String? = null
    var languageItems: MutableList<LanguageItem> = ArrayList()
    var position: Int = 0

    constructor()

    constructor(type: Int, text: String) : super() {
        super.type = type
        super.text = text
    }
}
