package com.galleza.shayla.linkshayla.match

import android.content.Context
import com.galleza.shayla.page.ChargeActivity

/** The diamond wallet: the charge page, opened on its recharge side. */
object WalletLauncher {

    fun start(context: Context, from: String) {
        ChargeActivity.start(context, from, 0)
    }
}
