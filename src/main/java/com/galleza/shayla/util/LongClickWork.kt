/*
 * Forwards a long click on a view to the target's action with that view.
 */
package com.galleza.shayla.util

import android.view.View
import app.media.LongClickAction

fun longClickWork(target: LongClickAction, view: View) {
    target.action(view)
}
