/*
 * Quality event detect_face_result recording which check ran and whether it succeeded; the
 * companion's report builds and sends one in a single call.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "detect_face_result",
    md_etype = LogType.Quality,
    isCarryPathInfo = false,
    isRealTime = false
)
class DetectFaceByGoogleTrack(
    val which: Int,
    val result: Boolean
) : AppTrack() {
    companion object {
        /**
         * Values meant for which; the constructor accepts any Int, so nothing enforces them.
         */
        const val WHICH_PORTRAIT = 0
        const val WHICH_VERIFY = 1
        const val WHICH_AVATAR = 2

        fun report(which: Int, result: Boolean) {
            DetectFaceByGoogleTrack(
                which = which,
                result = result
            ).send()
        }
    }
}
