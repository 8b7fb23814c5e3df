/*
 * Gson-mapped audit parameters for family applications: familyId is sent as liveid, and uids
 * defaults to an empty list.
 */
package com.galleza.shayla.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupFamilyApplyAuditParam(
    @SerializedName("liveid")
    val familyId: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("uids")
    val uids: List<Int> = emptyList()
) : ProguardKeep
