/*
 * Reply to a code request; the request id stays empty when the field is absent.
 */
package com.galleza.shayla.riskcontrol.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class CertApiPhoneCodeBean(
    @SerializedName("request_id")
    val requestId: String = ""
) : ProguardKeep
