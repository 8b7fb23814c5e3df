/*
 * Converts a list of track data to a JSON array with one shared Gson.
 */
package lib.common.tracking.base.core

import com.google.gson.Gson
import com.quavatro.inke.base.track.TrackData

object TrackSerializer {

    private val gson = Gson()

    @JvmStatic
    fun serialize(trackData: List<TrackData>): String = gson.toJson(trackData)
}
