package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class ApiReqLikeDailyBean(
        @SerializedName("like_users") val likes: List<UserModel>,
        @SerializedName("has_more") val hasMore: Int = 0
) : ProguardKeep{
    /**
     * A missing has_more leaves the flag at 0, so this reports false.
     */
    fun hasMore(): Boolean {
        return hasMore == 1
    }
}
