package com.galleza.shayla.linkshayla.match

import app.kit.base.module.dialog.callback.ActionCallback

/**
 * Dialog action callback that does nothing, for actions needing no response.
 */
class EmptyCallback : ActionCallback {
    override fun onAction() {
    }
}
