/*
 * Holds a nullable list of recommended user profiles plus an end_member string; the only logic is
 * the derived online check on each user.
 */
package com.galleza.shayla.recommend.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

class RecommendInfo : ProguardKeep {
    data class RecommendUserInfo(
        var id: Int = 0,
        var birth: String?,
        var gender: Int = 0,
        var portrait: String?,
        var nick: String,
        var country_code: String? = "",
        var location: String,
        /**
         * 在线状态 0-不在线；1-在线
         */
        var is_online: Int,
        var description: String?
    ) : ProguardKeep {
        /**
         * True only when is_online is exactly 1; any other value, such as 0, 2 or -1, counts as
         * offline.
         */
        val isOnLive: Boolean
            get() = is_online == 1
    }

    /**
     * Null until assigned, so readers must handle both null and an empty list.
     */
    var users: List<RecommendUserInfo>? = null
    var end_member: String = ""
}
