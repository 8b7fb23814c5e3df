/*
 * Request body that asks for a phone verification code, carrying risk id, region, phone signature
 * and phone under the JSON names shown.
 */
package com.galleza.shayla.riskcontrol.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiCertApiPhoneCodeParams(
    @SerializedName("riskid")
    val riskId: String,
    @SerializedName("region")
    val region: String,
    @SerializedName("phone_sign")
    val phoneSign: String,
    @SerializedName("phone")
    val phone: String
) : ProguardKeep
