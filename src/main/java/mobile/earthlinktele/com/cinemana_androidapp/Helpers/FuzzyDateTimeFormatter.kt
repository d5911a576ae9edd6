package mobile.earthlinktele.com.cinemana_androidapp.Helpers

import android.content.Context
import java.util.Date
import mobile.earthlinktele.com.cinemana_androidapp.R

/**
 * Says how long ago a date was ("5 minutes ago"), in the app's language. Dates less than a minute
 * ago, or in the future, are "just now"; a month counts as 30 days and a year as 365.
 */
object FuzzyDateTimeFormatter {
    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR
    private const val MONTH = 30 * DAY
    private const val YEAR = 365 * DAY

    fun getTimeAgo(context: Context, date: Date): String {
        val diff = System.currentTimeMillis() - date.time
        return when {
            diff < MINUTE -> context.getString(R.string.time_ago_just_now)
            diff < 2 * MINUTE -> context.getString(R.string.time_ago_one_minute)
            diff < HOUR -> context.getString(R.string.time_ago_minutes, diff / MINUTE)
            diff < 2 * HOUR -> context.getString(R.string.time_ago_one_hour)
            diff < DAY -> context.getString(R.string.time_ago_hours, diff / HOUR)
            diff < 2 * DAY -> context.getString(R.string.time_ago_one_day)
            diff < MONTH -> context.getString(R.string.time_ago_days, diff / DAY)
            diff < 2 * MONTH -> context.getString(R.string.time_ago_one_month)
            diff < YEAR -> context.getString(R.string.time_ago_months, diff / MONTH)
            diff < 2 * YEAR -> context.getString(R.string.time_ago_one_year)
            else -> context.getString(R.string.time_ago_years, diff / YEAR)
        }
    }
}
