/*
 * A do-nothing ActionCallback whose onAction ignores every call.
 */
package com.galleza.shayla.linkshayla.match

import app.base.lib.module.service.api.ActionCallback

class EmptyCallback : ActionCallback {
    override fun onAction() {
    }
}
