/*
 * Gson-mapped parameters setting is_forbidden for one member of a family group; familyId is sent
 * as liveid, userId as peer_uid.
 */
package com.galleza.shayla.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupForbiddenParams(
    @SerializedName("liveid")
    val familyId: Int,
    @SerializedName("peer_uid")
    val userId: Int,
    @SerializedName("is_forbidden")
    val isForbidden: Int
) : ProguardKeep
