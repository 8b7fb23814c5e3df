/*
 * Action callback whose onAction does nothing, for callers that require one.
 */
package com.galleza.shayla

import app.base.lib.module.service.api.ActionCallback

class NoOpCallback : ActionCallback {
    override fun onAction() {
    }
}
