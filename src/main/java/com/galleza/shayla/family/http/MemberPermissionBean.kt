/*
 * Gson-mapped record of a member's uid, role and forbidden flag, with each value kept as an Int.
 */
package com.galleza.shayla.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class MemberPermissionBean(
    @SerializedName("uid")
    val userId: Int,
    @SerializedName("role")
    val role: Int,
    @SerializedName("is_forbidden")
    val isForbidden: Int
) : ProguardKeep
