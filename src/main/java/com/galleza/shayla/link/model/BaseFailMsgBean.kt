/*
 * Status with a "fail_msg" text; isSuccess is true only when success equals 0, so a value of 1
 * gives false.
 */
package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class BaseFailMsgBean(
    val success: Int,
    @SerializedName("fail_msg") val failMsg: String
): ProguardKeep {
    val isSuccess: Boolean
        get() = success == 0
}
