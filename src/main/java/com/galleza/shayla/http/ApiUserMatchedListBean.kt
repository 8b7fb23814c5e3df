/*
 * Page of matched users plus an integer "has_more" flag.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserMatchedListBean(
    @SerializedName("has_more") val hasMore: Int,
    @SerializedName("users") val users: List<UserMatchedListBean>
) : ProguardKeep {
    /**
     * True only for exactly 1; 0, 2 or any other value gives false.
     */
    fun hasMore(): Boolean {
        return hasMore == 1
    }
}
