/*
 * Formats epoch milliseconds with the given pattern in the default locale and time zone, creating
 * a new formatter on each call.
 */
package app.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    const val DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss"

    @JvmStatic
    fun format(timeMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))
}
