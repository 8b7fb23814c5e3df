/*
 * Gson maps a page of user access records plus an integer has_more flag.
 */
package com.galleza.shayla.http

import com.galleza.shayla.bean.UserAccessBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class AccessListBean(
        @SerializedName("has_more")
        val hasMore: Int,
        @SerializedName("access_list")
        val accessList: List<UserAccessBean>
) : ProguardKeep {
    /**
     * True only when has_more is exactly 1.
     */
    fun hasMore(): Boolean = hasMore == 1
}
