/*
 * Request body for sending a gift, with each property sent under the wire key given by
 * @SerializedName, so userId goes out as "id".
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiMessageSendGiftParam(
    @SerializedName("repeat")
    val repeat: Int,

    @SerializedName("gift_id")
    val giftId: Int,

    @SerializedName("id")
    val userId: Int,

    @SerializedName("type")
    val type: Int,

    @SerializedName("bundle")
    val bundle: Int,

    @SerializedName("buz_id")
    val buzId: Int,

    @SerializedName("live_id")
    val liveId: String? = null,

    @SerializedName("ids")
    val ids: List<Int>? = null
) : ProguardKeep
