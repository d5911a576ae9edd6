/*
 * Language entry built on CategoryParent, with nullable language, category and frequency strings;
 * init copies type and text into the parent fields.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models

class LanguageItem(type: Int, text: String, headerParent: String) : CategoryParent() {
    var langNb: String? = null
    var headerParent: String = headerParent
    var catNb: String? = null
    var langFreq: String? = null
    var langFreqSeries: String? = null

    init {
        super.text = text
        super.type = type
    }
}
