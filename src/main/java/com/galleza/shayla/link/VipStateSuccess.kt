/*
 * Copies the VIP flag from a status response into UserManager, and treats null data as not VIP.
 */
package com.galleza.shayla.link

import com.galleza.shayla.page.req.VipStateInfo
import app.login.UserManager

object VipStateSuccess : ((VipStateInfo) -> Unit) {

    override fun invoke(info: VipStateInfo) {
        UserManager.ins().setVip(info.data?.isVip() ?: false)
    }

}
