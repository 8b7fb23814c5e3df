/*
 * Decoded member ranking holding a total count and the ranked FamilyMember list read from the rank
 * key.
 */
package com.galleza.shayla.family.http

import com.galleza.shayla.family.bean.FamilyMember
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiFamilyMembersRankBean(
    @SerializedName("total")
    val total: Int,
    @SerializedName("rank")
    val rank: List<FamilyMember>
) : ProguardKeep
