package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostNewFollowPostBean(
        @SerializedName("has") val has: Int
) : ProguardKeep {
    /**
     * Any value other than 1, including 0 or 2, reports no unread followed posts.
     */
    fun hasUnread(): Boolean {
        return has == 1
    }
}
