/*
 * Reuses TrackData objects: obtain returns the last recycled one or a new one, and recycle keeps
 * at most 64, dropping the rest.
 */
package lib.track

import com.quavatro.inke.base.track.TrackData

object TrackDataPool {

    private const val MAX_SIZE = 64

    private val pool = ArrayDeque<TrackData>()

    @JvmStatic
    fun obtain(): TrackData = synchronized(pool) { pool.removeLastOrNull() } ?: TrackData()

    @JvmStatic
    fun recycle(data: TrackData) {
        synchronized(pool) {
            if (pool.size < MAX_SIZE) pool.addLast(data)
        }
    }
}
