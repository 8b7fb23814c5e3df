/*
 * Sends tracking data either at once on the caller's thread or later through a message posted to
 * the main looper.
 */
package app.crash.link.track

import android.os.Handler
import android.os.Looper
import com.quavatro.ingkee.mechanism.track.Trackers

object LinkTrackReporter {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun report(track: Any) {
        Trackers.sendTrackData(track)
    }

    /**
     * Always posts, even on the main thread, so the send runs after the current message finishes.
     */
    @JvmStatic
    fun reportOnUIThread(track: Any) {
        mainHandler.post { report(track) }
    }
}
