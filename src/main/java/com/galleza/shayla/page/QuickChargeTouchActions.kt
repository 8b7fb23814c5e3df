/*
 * Touch feedback for the quick-charge view: pressing dims it to half opacity, and releasing
 * restores it and pays for the dialog's selected tier, or shows a toast if none is selected.
 */
package com.galleza.shayla.page

import app.recharge.QuickChargeTouchListener
import app.toast.ToastUtil

private inline fun dimTouchedView(listener: QuickChargeTouchListener) {
    listener.view?.alpha = 0.5f
}

private inline fun restoreTouchedViewAndPay(listener: QuickChargeTouchListener) {
    listener.view?.alpha = 1.0f
    val dialog = listener.dialog ?: return
    if (dialog.selectedInfo == null) {
        ToastUtil.show("尚未选中充值档位")
    } else {
        dialog.onPayClicked(dialog.selectedInfo, dialog.source)
    }
}
