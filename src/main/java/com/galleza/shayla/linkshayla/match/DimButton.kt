/*
 * Sets a view's alpha to 0.5, the pressed look used by these touch listeners.
 */
package com.galleza.shayla.linkshayla.match

import android.view.View

internal fun dimButton(button: View) {
    button.alpha = 0.5f
}
