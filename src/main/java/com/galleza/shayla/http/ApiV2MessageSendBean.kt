/*
 * Gson response to a sent message: error code and text, a refresh flag and animation settings.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageSendBean(
    @SerializedName("dm_error") val errorCode: Int,
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("refresh") val refresh: Int,
    @SerializedName("show_rp_animate") val showRpAnimate: Int,
    @SerializedName("send_gift_animate") val showTeaseGiftAnimate: String,
) : ProguardKeep {

    /**
     * A refresh is needed only when refresh equals exactly 1.
     */
    fun needRefresh() = refresh == 1

}
