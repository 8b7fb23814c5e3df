package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 撩礼物消息响应
 */
data class ApiTeaseGiftMessageSendBean(
        @SerializedName("dm_error")
        val errorCode: Int,
        @SerializedName("error_msg")
        val errorMsg: String,
        @SerializedName("refresh")
        val refresh: Int,                            //1刷新/0不刷新
        @SerializedName("show_rp_animate")
        val showRpAnimate: Int,
        @SerializedName("send_gift_animate")
        val sendGiftAnimate: String
): ProguardKeep {

    /**
     * 是否需要(数据源)刷新
     */
    fun needRefresh(): Boolean = refresh == 1
}
