package com.galleza.shayla.http

import com.galleza.shayla.bean.TimelinePost
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostList(
        val list: List<TimelinePost>,
        @SerializedName("next_version_id") val nextVersionId: Long,
        @SerializedName("has_more") val hasMore: Int,
        @SerializedName("all_post_count")val allPostCount: Int
) : ProguardKeep {
    /**
     * has_more arrives as an Int flag; only exactly 1 counts as true, so 0, 2 or -1 all mean no
     * more.
     */
    fun hasMore(): Boolean {
        return hasMore == 1
    }
}
