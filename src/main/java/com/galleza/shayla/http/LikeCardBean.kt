/*
 * Maps the nullable heartbeat_played and user_relation values from JSON and derives true-or-false
 * flags from them.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class LikeCardBean(
    @SerializedName("heartbeat_played")
    val heartbeatPlayed: Int?,

    @SerializedName("user_relation")
    val userRelation: Int?
) : ProguardKeep {
    val isHeartBeatPlayed: Boolean
        get() = heartbeatPlayed == 1

    /**
     * Only a relation of exactly 3 counts; null or any other value gives false.
     */
    val isLikeEach: Boolean
        get() = userRelation == 3
}
