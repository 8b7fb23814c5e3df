/*
 * Writes the wallet's gold balance into the dialog's diamond_value text view, and skips the update
 * when that view is not found.
 */
package com.galleza.shayla.page

import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.bean.WalletDataBean

private class WalletGoldUpdater(private val dialog: QuickChargeDialog) : (WalletDataBean) -> Unit {

    override fun invoke(wallet: WalletDataBean) {
        val view: TextView? = dialog.findViewById<TextView>(R.id.diamond_value)
        view?.text = wallet.gold.toString()
    }
}
