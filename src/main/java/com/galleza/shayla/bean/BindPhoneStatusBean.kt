/*
 * Response model telling whether a phone number is bound and which number.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

class BindPhoneStatusBean(
    @SerializedName("bind")
    val bind: Boolean = false,
    @SerializedName("phone")
    val phone: String = ""
) : BaseModel(), ProguardKeep
