/*
 * List of friend entries whose integer has_more flag is exposed as a Boolean, true only when it
 * equals 1.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class FriendListBean(
        @SerializedName("has_more") val hasMore: Int,
        @SerializedName("users") val users: List<FriendListInfoBean>) : ProguardKeep {
    fun hasMore() = hasMore == 1
}
