/*
 * Gson model for one gift badge, made of an integer icon_id and an icon_pic string.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class GiftBadgeBean(
    @SerializedName("icon_id")
    val iconId: Int,
    @SerializedName("icon_pic")
    val iconPic: String
) : ProguardKeep
