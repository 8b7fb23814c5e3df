/*
 * Decoded search response with a total count, a start value and the matching families read from
 * the familys key.
 */
package com.galleza.shayla.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupSearchBean(
    val total: Int,
    val start: Int,
    @SerializedName("familys")
    val list: List<SimpleFamily> = emptyList()
) : ProguardKeep
