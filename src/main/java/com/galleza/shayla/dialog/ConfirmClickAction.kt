/*
 * Dismisses the dialog first and then runs its confirm callback, if set.
 */
package com.galleza.shayla.dialog

class ConfirmClickAction(private val dialog: AddFriendTipsDialog) {

    fun run() {
        dialog.dismiss()
        dialog.confirmCallback?.invoke()
    }
}
