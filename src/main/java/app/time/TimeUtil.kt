package app.time

import java.util.Locale

object TimeUtil {

    /** The time left as mm:ss, or hh:mm:ss from an hour on. */
    @JvmStatic
    fun countDown(millis: Long): String {
        val seconds = millis / 1000
        return if (seconds >= 3600) {
            String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
        } else {
            String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
