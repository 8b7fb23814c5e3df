/*
 * Abstract tracking base that sends itself through Trackers and holds a peer_uid filled by bind.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers

abstract class BaseLuckyBallBean : ProguardKeep {

    fun send() {
        Trackers.sendTrackData(this)
    }

    var peer_uid = ""

    /**
     * Joins ids with commas, so [12, 34] gives "12,34".
     */
    fun bind(userIds: List<Int>) {
        peer_uid = userIds.joinToString(",")
    }

}
