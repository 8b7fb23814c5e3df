/*
 * Gson maps an activity's nullable picture and jump URL plus an integer closable flag.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ActivityBean(
        @SerializedName("pic")
        val pic: String?,
        @SerializedName("jmp_url")
        val jumpUrl: String?,
        @SerializedName("can_close")
        val canClose: Int
) : ProguardKeep {
    /**
     * True only when can_close is 1.
     */
    fun canClose() = canClose == 1
}
