/*
 * Formats epoch milliseconds as year-month-day in the default time zone, e.g. 0 gives "1970-01-01"
 * in UTC.
 */
package app.base.kit.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    private const val DATE_FORMAT = "yyyy-MM-dd"

    @JvmStatic
    fun formatTime(timeMillis: Long): String =
        SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(Date(timeMillis))
}
