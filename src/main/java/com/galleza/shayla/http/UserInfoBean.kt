/*
 * Carries a user's online flag, local time, city and country, each read by Gson from the
 * snake_case key named in its SerializedName annotation.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserInfoBean(
    @SerializedName("is_online") val online: Int,
    @SerializedName("local_time") val mLocalTime: String,
    @SerializedName("city") val city: String,
    @SerializedName("country") val country: String
) : ProguardKeep
