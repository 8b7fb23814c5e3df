/*
 * Gson-mapped friend row: a UserModel plus an is_online integer, a local_time string and a
 * FriendLocationBean; FriendListBean holds a list of these.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class FriendListInfoBean(
        @SerializedName("user") val user: UserModel,
        @SerializedName("is_online") val isOnLine: Int,
        @SerializedName("local_time") val localTime: String,
        @SerializedName("location") val location: FriendLocationBean
) : ProguardKeep
