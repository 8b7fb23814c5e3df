/*
 * Response model for a user's VIP state, with an expiry time and status.
 */
package com.galleza.shayla.page.req

import com.quavatro.ingkee.common.plugin.model.BaseResultModel

class VipStateInfo(
    var uid: Int,
    private var is_vip: Int,
    var expire_time: Long,
    var status: Int
) : BaseResultModel<VipStateInfo>() {

    /**
     * True only when is_vip equals exactly 1; 0 or any other value gives false.
     */
    fun isVip() = is_vip == 1

    fun is_vip(): Int {
        return is_vip
    }

    fun set_vip(value: Int) {
        is_vip = value
    }
}
