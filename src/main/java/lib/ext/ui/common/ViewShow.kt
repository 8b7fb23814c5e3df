/*
 * Extension that makes a view visible.
 */
package lib.ext.ui.common

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}
