/*
 * Copies the VIP flag from a status response onto the current user.
 */
package com.galleza.shayla.linkshayla.match

import app.login.UserManager
import com.galleza.shayla.page.req.VipStateInfo

object VipStatusUpdater: (VipStateInfo) -> Unit {
    override fun invoke(info: VipStateInfo) {
        // A null data field counts as not VIP.
        UserManager.ins().isVip = info.data?.isVip() ?: false
    }
}
