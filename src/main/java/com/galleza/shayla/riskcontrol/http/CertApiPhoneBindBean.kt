/*
 * Reply saying whether a phone is bound and which one. Missing fields keep their defaults, false
 * and empty.
 */
package com.galleza.shayla.riskcontrol.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class CertApiPhoneBindBean(
    @SerializedName("bind")
    val bind: Boolean = false,
    @SerializedName("phone")
    val phone: String = ""
) : ProguardKeep
