package com.galleza.shayla.link

import com.galleza.shayla.page.req.VipStateInfo
import app.login.UserManager

object VipStateSuccess : ((VipStateInfo) -> Unit) {

    override fun invoke(p1: VipStateInfo) {
        // A missing data block counts as not VIP and clears any earlier flag.
        UserManager.ins().setVip(p1.data?.isVip() ?: false)
    }

}
