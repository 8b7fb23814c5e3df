package com.galleza.shayla.http

import com.galleza.shayla.bean.TimelineNotifyBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * nextSeqId is an Int here, unlike the Long nextVersionId used by ApiPostList.
 */
data class ApiPostNoticeList(
        val msgs: List<TimelineNotifyBean>,
        @SerializedName("next_seq_id") val nextSeqId: Int,
        @SerializedName("has_more") val hasMore: Int
) : ProguardKeep {
    /**
     * True only when has_more is exactly 1.
     */
    fun hasMore(): Boolean {
        return hasMore == 1
    }
}
