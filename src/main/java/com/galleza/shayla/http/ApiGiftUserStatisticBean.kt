/*
 * Reply with a user's gift list, which stays null when the field is missing.
 */
package com.galleza.shayla.http

import com.galleza.shayla.bean.GiftBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiGiftUserStatisticBean(
    @SerializedName("gift")
    val gift: List<GiftBean>? = null
) : ProguardKeep
