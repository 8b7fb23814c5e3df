/*
 * Records the outcome of one posting stage as a post_stage_result quality event. Callers set
 * stage, code, type and error on a fresh instance, then call send.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.inke.base.track.LogType

import app.login.UserManager
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "post_stage_result",
    md_etype = LogType.Quality,
    isRealTime = false,
    isCarryPathInfo = false
)
class PostStageResultTrack : ProguardKeep {

    var code: Int = 0
    var error: String = ""
    var type: Int = 0
    var stage: Int = 0
    /**
     * Captured from UserManager when the instance is built, not when send runs.
     */
    var uid: Int = UserManager.ins().uid

    /**
     * Defines constants for stage (1 to 3) and code (0, -1, 1), but nothing enforces them. Both
     * fields default to 0, which equals POST_CODE_SUCCESS, so an unset code reports success.
     */
    companion object {
        const val POST_STAGE_RESULT_STAGE_PREPARE = 1
        const val POST_STAGE_RESULT_STAGE_UPLOAD = 2
        const val POST_STAGE_RESULT_STAGE_REQ = 3

        const val POST_CODE_FAIL = -1
        const val POST_CODE_CANCEL = 1
        const val POST_CODE_SUCCESS = 0
    }

    fun send() {
        Trackers.sendTrackData(this)
    }

}
