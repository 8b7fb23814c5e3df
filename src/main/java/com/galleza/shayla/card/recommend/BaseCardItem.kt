/*
 * Holds a context and card swipe settings shared by subclasses, each of which builds its own card
 * view in getView.
 */
package com.galleza.shayla.card.recommend

import android.content.Context
import android.view.View
import android.view.ViewGroup

abstract class BaseCardItem(val mContext: Context) {
    var swipeDirection = 3

    val maxRotation = 8

    var dismissDirection = 11

    val fastDismissAllowed: Boolean = false

    abstract fun getView(
        convertView: View?,
        parent: ViewGroup?
    ): View?
}
