/*
 * Gson-mapped parameters for removing a member: familyId is sent as liveid, userId as peer_uid,
 * and isPullBlack defaults to 0.
 */
package com.galleza.shayla.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupFamilyDelMemberParam(
    @SerializedName("liveid")
    val familyId: Int,
    @SerializedName("peer_uid")
    val userId: Int,
    @SerializedName("is_pull_black")
    val isPullBlack: Int = 0
) : ProguardKeep
