/*
 * Stores the picked tier on the dialog and reports a page click with its USD price, or 0 when the
 * pick is null.
 */
package com.galleza.shayla.page

import com.galleza.shayla.RechargePageClick
import com.galleza.shayla.page.req.PaymentInfo

private class SelectionRecorder(private val dialog: QuickChargeDialog) : (PaymentInfo?) -> Unit {
    override fun invoke(info: PaymentInfo?) {
        dialog.selectedInfo = info
        RechargePageClick(info?.usd_money ?: 0f, dialog.source).send()
    }
}
