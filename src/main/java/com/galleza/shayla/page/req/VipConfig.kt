/*
 * Response model listing VIP plans, each with an id, month count and money, plus
 * update_nick_money.
 */
package com.galleza.shayla.page.req

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseResultModel

class VipConfig : BaseResultModel<VipConfig>() {
    /**
     * Null when the response has no plan list.
     */
    var vip_conf: List<MoneyInfo>? = null
    var update_nick_money: Int = 0

    data class MoneyInfo(var vip_id: Int, var month: Int, var money: Int) : ProguardKeep
}
