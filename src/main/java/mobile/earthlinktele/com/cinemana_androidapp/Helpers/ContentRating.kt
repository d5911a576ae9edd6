/*
 * Maps a server rating code to a ContentRatingModel holding a drawable, a display name, the
 * meaning text and a colour. Both lookups build their result through model(), which reads the
 * meaning from the context, so the text follows that context's language.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Helpers

import android.content.Context
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.ContentRatingModel
import mobile.earthlinktele.com.cinemana_androidapp.R

/**
 * Turns the server's rating codes into a symbol, name, meaning and colour.
 * Movies (filmRating): "1" G, "2" PG, "3" PG-13, "4" R, "5" NC-17.
 * Series (seriesRating): "1" TV-Y, "2" TV-Y7, "3" TV-G, "4" TV-PG, "5" TV-14, "6" TV-MA.
 * Any other code has no rating (null).
 */
class ContentRating(internal var context: Context) {

    /**
     * Codes are matched as exact strings, so "01", " 1" or an empty string fall to else and give
     * null, and callers must handle a missing rating.
     */
    fun getMoviesContentRating(filmRating: String): ContentRatingModel? {
        return when (filmRating) {
            "1" -> model(R.drawable.rating_g, "G", R.string.rating_meaning_g, GREEN)
            "2" -> model(R.drawable.rating_pg, "PG", R.string.rating_meaning_pg, YELLOW)
            "3" -> model(R.drawable.rating_pg13, "PG-13", R.string.rating_meaning_pg13, ORANGE)
            "4" -> model(R.drawable.rating_r, "R", R.string.rating_meaning_r, RED)
            "5" -> model(R.drawable.rating_nc17, "NC-17", R.string.rating_meaning_nc17, DARK_RED)
            else -> null
        }
    }

    /**
     * Series codes reuse the digits of movie codes with other meanings: "4" is TV-PG here but R in
     * getMoviesContentRating, so the caller must pick the lookup by video kind.
     */
    fun getSeriesContentRating(seriesRating: String): ContentRatingModel? {
        return when (seriesRating) {
            "1" -> model(R.drawable.rating_tv_y, "TV-Y", R.string.rating_meaning_tv_y, GREEN)
            "2" -> model(R.drawable.rating_tv_y7, "TV-Y7", R.string.rating_meaning_tv_y7, GREEN)
            "3" -> model(R.drawable.rating_tv_g, "TV-G", R.string.rating_meaning_tv_g, GREEN)
            "4" -> model(R.drawable.rating_tv_pg, "TV-PG", R.string.rating_meaning_tv_pg, YELLOW)
            "5" -> model(R.drawable.rating_tv_14, "TV-14", R.string.rating_meaning_tv_14, ORANGE)
            "6" -> model(R.drawable.rating_tv_ma, "TV-MA", R.string.rating_meaning_tv_ma, RED)
            else -> null
        }
    }

    /**
     * The meaning is resolved at call time through context.getString, while the symbol id and name
     * pass through unchanged.
     */
    private fun model(symbolId: Int, name: String, meaningId: Int, color: Int): ContentRatingModel {
        return ContentRatingModel(symbolId, name, context.getString(meaningId), color)
    }

    companion object {
        /**
         * Each colour is an ARGB Long narrowed with toInt(), which keeps the low 32 bits. The
         * opaque alpha byte ends up in the sign bit, so the Int is negative, as Android colour
         * ints are.
         */
        private const val GREEN = 0xFF4CAF50.toInt()
        private const val YELLOW = 0xFFFFC107.toInt()
        private const val ORANGE = 0xFFFF9800.toInt()
        private const val RED = 0xFFF44336.toInt()
        private const val DARK_RED = 0xFFB71C1C.toInt()
    }
}
