/*
 * Forwards a double-click on a view to the target's action with that view.
 */
package com.galleza.shayla.util

import android.view.View
import app.media.UploadResult

fun doubleClickWork(target: UploadResult, view: View) {
    target.action(view)
}
