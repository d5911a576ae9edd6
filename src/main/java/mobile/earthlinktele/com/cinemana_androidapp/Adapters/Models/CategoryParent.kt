/*
 * Base for CategoryItem and LanguageItem rows, holding an integer type and text.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models

open class CategoryParent {
    var type = 0
    var text = ""

    constructor()

    constructor(type: Int, text: String) {
        this.type = type
        this.text = text
    }
}
