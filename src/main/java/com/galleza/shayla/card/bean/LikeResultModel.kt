/*
 * Outcome of a like action: an Int match flag, a count limit and the swiped user's CardUserInfo,
 * which is null by default.
 */
package com.galleza.shayla.card.bean

import com.quavatro.ingkee.common.plugin.model.BaseResultModel

class LikeResultModel : BaseResultModel<LikeResultModel>() {
    var is_match = 0//是否匹配成功
    var num_limit = 0
    var slip_user_info: CardInfo.CardUserInfo? = null
}
