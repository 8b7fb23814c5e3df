/*
 * One link cost item with type, name, an enable flag, cost and times; each is 0 or empty when
 * missing from the JSON.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiLinkFinancialItemBean(
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("enable")
    val enable: Int = 0,
    @SerializedName("cost")
    val cost: Int = 0,
    @SerializedName("times")
    val times: Int = 0
) : ProguardKeep
