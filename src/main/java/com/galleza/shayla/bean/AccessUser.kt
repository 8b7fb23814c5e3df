/*
 * Gson model of a user summary, with defaults for fields missing from the JSON.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class AccessUser(
    @SerializedName("id")
    val userId: Int = 0,
    @SerializedName("nick")
    val nick: String = "",
    @SerializedName("portrait")
    val portrait: String = "",
    @SerializedName("gender")
    val gender: Int = 0,
    @SerializedName("birth")
    val birth: String = "",
    @SerializedName("is_vip")
    val isVip: Boolean = false,
    @SerializedName("authentication")
    val authentication: Int = 0
) : ProguardKeep {

    /**
     * True only for an authentication value of exactly 1.
     */
    val isAuthentication: Boolean
        get() = authentication == 1
}
