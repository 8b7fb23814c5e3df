/*
 * Result model for boost state: whether a boost is active, plus its remaining and total time as
 * Float.
 */
package com.galleza.shayla.card.bean

import com.quavatro.ingkee.common.plugin.model.BaseResultModel

data class BoostTimeInfo(
        var is_boost: Boolean,
        var boost_remain_time: Float,
        var boost_all_time: Float
) : BaseResultModel<BoostTimeInfo>()
