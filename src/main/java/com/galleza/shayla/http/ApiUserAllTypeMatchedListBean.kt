/*
 * Response holding a list of matched users and a has_more flag.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserAllTypeMatchedListBean(
    @SerializedName("has_more")
    val hasMore: Int,
    @SerializedName("users")
    val users: List<UserAllTypeMatchedListBean>
) : ProguardKeep {
    /**
     * True only when has_more is exactly 1, so 0 or any other value, such as 2, reads as false.
     */
    fun hasMore() = hasMore == 1
}
