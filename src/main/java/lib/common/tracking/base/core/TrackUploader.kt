/*
 * Uploads track data, reporting the outcome through success or failure callbacks.
 */
package lib.common.tracking.base.core

import com.quavatro.inke.base.track.TrackData

interface TrackUploader {
    fun upload(trackData: List<@JvmSuppressWildcards TrackData>, onSuccess: Runnable, onFailure: Runnable)
}
