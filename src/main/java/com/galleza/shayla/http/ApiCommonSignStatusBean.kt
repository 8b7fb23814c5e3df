/*
 * Sign-in status reply with a count, two flags stored as Int and the setting list.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiCommonSignStatusBean(
    @SerializedName("count")
    var count: Int = 0,
    @SerializedName("today_sign")
    var todaySign: Int = 0,
    @SerializedName("need_pop")
    var needPop: Int = 0,
    @SerializedName("setting")
    val setting: List<SignStatus> = emptyList()
) : ProguardKeep {

    /**
     * Only exactly 1 counts as true; 0, 2 or a missing field all give false.
     */
    fun todaySign(): Boolean = todaySign == 1

    fun needPop(): Boolean = needPop == 1
}
