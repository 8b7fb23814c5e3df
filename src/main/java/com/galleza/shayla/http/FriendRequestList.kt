package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class FriendRequestList(
    @SerializedName("has_more")
    val hasMore: Int,
    @SerializedName("todo")
    val requestNum: Int,
    @SerializedName("users")
    val users: MutableList<FriendRequestInfoBean>,
    @SerializedName("last_num")
    val lastNum: Int
) : ProguardKeep {
    /**
     * Only the value 1 counts as true.
     */
    fun hasMore() = hasMore == 1
}
