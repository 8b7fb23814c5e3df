/*
 * Gson-mapped record pairing the user id read from "uid" with the "has_card" flag.
 */
package com.galleza.shayla

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserMedalBean(
        @SerializedName("uid")
        val userId: Int,
        @SerializedName("has_card")
        val hasCard: Boolean
) : ProguardKeep
