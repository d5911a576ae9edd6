/*
 * Pairs a rating symbol id and color with its name and meaning.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models

class ContentRatingModel(var symbolId: Int, var name: String, var meaning: String, var color: Int)
