package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * A gift sent inside a chat message: to one user (send_gift_cmsg_one) or to the users in ids.
 */
data class ApiMessageSendGiftCMSGParam(
    @SerializedName("gift_id")
    val giftId: Int,

    @SerializedName("repeat")
    val repeat: Int,

    @SerializedName("bundle")
    val bundle: Int,

    @SerializedName("id")
    val userId: Int,

    @SerializedName("ids")
    val ids: List<Int>? = null
) : ProguardKeep
