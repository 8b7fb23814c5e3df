/*
 * Result model for a batch of recommended users, each a nested CardUserInfo, together with the
 * current boost flag and the remaining boost time, which is an Int here rather than the Float used
 * in BoostTimeInfo.
 */
package com.galleza.shayla.card.bean

import com.galleza.shayla.bean.HobbyBean
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseResultModel

class CardInfo : BaseResultModel<CardInfo>() {

    /**
     * Stays null until a list is assigned, so readers must handle null as well as an empty list.
     */
    var recommend_users: List<CardUserInfo>? = null
    var is_boost: Boolean = false// 是否正在boost
    var boost_remain_time: Int = 0//剩余时间

    /**
     * Per-user profile, also reused by LikeResultModel as slip_user_info; text and list fields are
     * nullable, while id, gender and the boolean flags are not.
     */
    data class CardUserInfo(
            var id: Int,
            var nick: String?,
            var description: String?,
            var portrait: String?,
            var interests: List<HobbyBean>?,
            var albums: List<String>?,
            var gender: Int,
            var birth: String?,
            var location: String?,
            var third_platform: String?,
            var is_exist: Boolean,
            var is_limitedCountry: Boolean,// 疑似是否 国家限制
            var is_limitedGender: Boolean,// 疑似是否 性别限制
            var is_limitedBirth: Boolean,// 疑似是否 年龄限制
            var country_code: String?,
            var lang: String?,
            var achieve_emblem: String?,
            var is_super_likeme: Boolean,
            var pos: String?
    ) : ProguardKeep
}
