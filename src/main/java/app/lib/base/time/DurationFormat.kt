/*
 * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour up; 3725000 gives 01:02:05.
 */
package app.lib.base.time

fun Long.formatDuration(): String {
    val seconds = this / 1000
    return if (seconds >= 3600) {
        String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    } else {
        String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}
