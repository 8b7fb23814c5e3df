/*
 * Runs the dialog's cancel callback, if set, and then dismisses the dialog.
 */
package com.galleza.shayla.dialog

class CancelClickAction(private val dialog: AddFriendTipsDialog) {

    fun run() {
        dialog.cancelCallback?.invoke()
        dialog.dismiss()
    }
}
