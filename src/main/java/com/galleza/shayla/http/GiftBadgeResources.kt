/*
 * Gson envelope for gift badge data, made of the dm_error code, the error_msg text and the
 * icon_info array as GiftBadgeBean items.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class GiftBadgeResources(
    @SerializedName("dm_error")
    val dmError: Int,
    @SerializedName("error_msg")
    val errorMsg: String,
    @SerializedName("icon_info")
    val giftBadges: List<GiftBadgeBean>
) : ProguardKeep
