/*
 * ActionCallback whose onAction does nothing, for callers that need a no-op.
 */
package com.galleza.shayla

import app.base.lib.module.service.api.ActionCallback

class EmptyCallback : ActionCallback {
    override fun onAction() {
    }
}
