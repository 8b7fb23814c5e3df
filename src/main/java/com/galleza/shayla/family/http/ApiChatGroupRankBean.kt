/*
 * Decoded ranking response pairing a total count with family entries read from the JSON key
 * familys.
 */
package com.galleza.shayla.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupRankBean(
    val total: Int,
    @SerializedName("familys")
    val list: List<SimpleFamily> = emptyList()
) : ProguardKeep
