/*
 * Hides the soft keyboard once for each non-null view, using that view's window token; null
 * entries are skipped.
 */
package com.galleza.shayla

import android.content.Context
import android.view.View
import app.device.KeyboardUtil

fun Context.hideKeyboard(views: List<View?>) {
    views.forEach { view ->
        if (view != null) {
            KeyboardUtil.hideKeyboard(this, view.windowToken)
        }
    }
}
