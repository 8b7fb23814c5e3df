/*
 * Each track call builds a TrackData and queues it, and the first call without a timer schedules a
 * flush on a single daemon thread. flush drains the whole queue as one batch. On success the
 * uploader's first callback releases each item through the handler; on failure the second puts the
 * batch back. The most recently constructed Tracker receives the companion's static track and
 * flush, and static flush runs on that tracker's thread.
 */
package app.sdk.core.stat.track

import com.quavatro.inke.base.track.TrackData
import lib.common.tracking.base.core.TrackUploader
import lib.track.TrackHandler
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Collects tracked events and uploads them in batches, at most flushIntervalMillis after the first
 * event of a batch. A batch that fails to upload goes back to the front of the queue.
 */
class Tracker(
    private val flushIntervalMillis: Long,
    private val uploader: TrackUploader,
    private val handler: TrackHandler
) {

    private val pending = ArrayList<TrackData>()
    private val executor = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "tracker").apply { isDaemon = true }
    }
    private var scheduled: ScheduledFuture<*>? = null

    init {
        current = this
    }

    fun track(obj: Any) {
        val data = handler.build(obj)
        synchronized(pending) {
            pending.add(data)
            if (scheduled == null) {
                scheduled = executor.schedule({ flush() }, flushIntervalMillis, TimeUnit.MILLISECONDS)
            }
        }
    }

    fun flush() {
        val batch = synchronized(pending) {
            // Cancels a pending timer so the next track call starts a fresh one.
            scheduled?.cancel(false)
            scheduled = null
            ArrayList(pending).also { pending.clear() }
        }
        if (batch.isEmpty()) return
        uploader.upload(batch, Runnable {
            batch.forEach { handler.release(it) }
        }, Runnable {
            synchronized(pending) {
                // Requeued items wait for the next track call to schedule a flush, since none is
                // scheduled here.
                pending.addAll(0, batch)
            }
        })
    }

    companion object {
        @Volatile
        private var current: Tracker? = null

        fun track(obj: Any) {
            current?.track(obj)
        }

        fun flush() {
            current?.let { tracker -> tracker.executor.execute { tracker.flush() } }
        }
    }
}
