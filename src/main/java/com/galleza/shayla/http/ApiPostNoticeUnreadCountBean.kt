package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * There is no total field, so a combined badge needs likeCount + commentCount, e.g. 3 + 2 = 5.
 */
data class ApiPostNoticeUnreadCountBean(
        @SerializedName("like_count") val likeCount: Int,
        @SerializedName("comment_count") val commentCount: Int
) : ProguardKeep
