/*
 * Request parameters for setting a member's role; Kotlin names differ from the wire keys, so
 * familyId is sent as liveid and userId as peer_uid.
 */
package com.galleza.shayla.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupSetRoleParams(
    @SerializedName("liveid")
    val familyId: Int,
    @SerializedName("peer_uid")
    val userId: Int,
    @SerializedName("role")
    val role: Int
) : ProguardKeep
