/*
 * Gson envelope for a gift-send response, made of the dm_error code, the error_msg text and the
 * msg payload parsed as IMGiftContent.
 */
package com.galleza.shayla.http

import com.galleza.shayla.bean.IMGiftContent
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class GiftSendBean(
    @SerializedName("dm_error")
    val dmError: Int,
    @SerializedName("error_msg")
    val errorMsg: String,
    @SerializedName("msg")
    val msg: IMGiftContent
): ProguardKeep
