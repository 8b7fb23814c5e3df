/*
 * Turns times into display text. A past moment becomes a relative label under a day, otherwise a
 * date. A duration becomes a clock string.
 */
package app.media

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object TimeFormatter {

    private const val MINUTE = 60_000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    @JvmStatic
    fun format(date: Date): String = format(System.currentTimeMillis(), date.time)

    @JvmStatic
    fun format(now: Long, time: Long): String {
        val diff = now - time
        if (diff < MINUTE) return "刚刚"
        if (diff < HOUR) return "${diff / MINUTE}分钟前"
        if (diff < DAY) return "${diff / HOUR}小时前"
        val current = Calendar.getInstance().apply { timeInMillis = now }
        val target = Calendar.getInstance().apply { timeInMillis = time }
        // The year is left out only when time falls in now's calendar year in the default time
        // zone.
        val pattern = if (current.get(Calendar.YEAR) == target.get(Calendar.YEAR)) "MM-dd" else "yyyy-MM-dd"
        return SimpleDateFormat(pattern, Locale.US).format(Date(time))
    }

    @JvmStatic
    fun format(durationMillis: Long): String {
        // Negative durations count as zero. For example, 3725000 ms gives 01:02:05 and 65000 ms
        // gives 01:05.
        val total = TimeUnit.MILLISECONDS.toSeconds(maxOf(0L, durationMillis))
        val hours = total / 3600
        val minutes = total % 3600 / 60
        val seconds = total % 60
        return if (hours > 0) {
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }
}
