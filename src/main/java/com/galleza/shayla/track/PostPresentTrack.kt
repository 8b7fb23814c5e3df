/*
 * Reports the post_present action for a batch of PostBasic entries in one scene, tagged with the
 * viewer's uid. The event sends itself only when the batch is non-empty.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.inke.base.track.LogType

import app.login.UserManager
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "post_present",
    md_etype = LogType.Action,
    isRealTime = false,
    isCarryPathInfo = false
)
class PostPresentTrack ( val scene_id : String, val list : List<PostBasic> = mutableListOf() )
    : ProguardKeep {

    /**
     * Read once from UserManager when the instance is built, so a later change to the uid is not
     * reflected.
     */
    val view_uid : String = UserManager.ins().uid.toString()

    fun send() {
        // An empty list, including the default mutableListOf(), returns here without sending.
        if (list.isEmpty()) return
        Trackers.sendTrackData(this)
    }

}
