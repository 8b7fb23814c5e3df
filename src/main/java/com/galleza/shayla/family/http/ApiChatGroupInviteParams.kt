/*
 * Gson-mapped invite parameters holding only the invited userId, sent as peer_uid.
 */
package com.galleza.shayla.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupInviteParams(
    @SerializedName("peer_uid")
    val userId: Int
) : ProguardKeep
