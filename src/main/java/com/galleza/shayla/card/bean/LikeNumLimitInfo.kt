/*
 * Result model carrying two counts: the swipe action limit and the super-like limit.
 */
package com.galleza.shayla.card.bean

import com.quavatro.ingkee.common.plugin.model.BaseResultModel

data class LikeNumLimitInfo(
        var slip_num_limit: Int,    // 滑动操作次数限制
        var super_like_limit: Int   // 超级喜欢限制
) : BaseResultModel<LikeNumLimitInfo>()
