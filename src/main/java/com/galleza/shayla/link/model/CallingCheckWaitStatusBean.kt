package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class CallingCheckWaitStatusBean(
    @SerializedName("has_call")
    val hasCall: Int = 0,
    @SerializedName("call_type")
    val callType: Int = 0,
    @SerializedName("target_user")
    val targetUser: UserModel = UserModel()
) : ProguardKeep {

    fun hasCall(): Boolean = hasCall == 1
}
