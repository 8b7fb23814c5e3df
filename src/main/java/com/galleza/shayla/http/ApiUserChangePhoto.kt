/*
 * Gson-mapped pair of a picture string, pic, and its integer position, pos.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserChangePhoto(
        @SerializedName("pic")
        val pic: String,
        @SerializedName("pos")
        val pos: Int
) : ProguardKeep
