package lib.track

import com.quavatro.inke.base.track.TrackData

/**
 * Turns an event bean into the data that is uploaded, and takes the data back once it is sent.
 */
interface TrackHandler {
    fun build(obj: Any): TrackData

    fun release(data: TrackData)
}
