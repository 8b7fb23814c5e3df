package com.galleza.shayla

import lib.base.kit.widget.dialog.callback.ActionCallback

/**
 * Dialog action callback whose action does nothing.
 */
class EmptyCallback : ActionCallback {
    override fun onAction() {
    }
}
