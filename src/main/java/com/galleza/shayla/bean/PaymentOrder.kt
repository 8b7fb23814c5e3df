package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class PaymentOrder(
    @SerializedName("dm_error")
    val errorCode: Int = 0,
    @SerializedName("error_msg")
    val errorMsg: String? = null,
    @SerializedName("order")
    val order: String? = null,
    /** What the pay client takes: Alipay's order string, or WeChat's pay request as a JSON object. */
    @SerializedName("data")
    val data: String? = null
) : ProguardKeep
