/*
 * Request body that submits a received verification code, together with request id, risk id,
 * signature and phone, under the listed JSON names.
 */
package com.galleza.shayla.riskcontrol.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiCertApiPhoneNoticeParams(
    @SerializedName("request_id")
    val requestId: String,
    @SerializedName("riskid")
    val riskId: String,
    @SerializedName("sign")
    val sign: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("code")
    val code: String
) : ProguardKeep
