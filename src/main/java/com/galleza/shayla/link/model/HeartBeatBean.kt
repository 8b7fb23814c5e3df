/*
 * Heartbeat response body: isUnStability is true only when the server's peer_net field equals 1.
 */
package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class HeartBeatBean(
    @SerializedName("peer_net")
    val peerNet: Int
) : ProguardKeep {

    val isUnStability: Boolean
        get() = peerNet == 1

}
