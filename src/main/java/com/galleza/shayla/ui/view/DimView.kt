/*
 * Makes any View half transparent by setting its alpha to 0.5.
 */
package com.galleza.shayla.ui.view

import android.view.View

fun View.dimView() {
    alpha = 0.5f
}
