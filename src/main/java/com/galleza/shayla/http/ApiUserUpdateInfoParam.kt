/*
 * Update body whose six nullable fields all default to null, so callers name only the values they
 * supply.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserUpdateInfoParam(
    val nick: String? = null,
    val portrait: String? = null,
    val birth: String? = null,
    val gender: Int? = null,
    val location: String? = null,
    @SerializedName("invite_code") val inviteCode: String? = null,
) : ProguardKeep
