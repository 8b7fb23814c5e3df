package com.galleza.shayla.card.recommend

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Base for card items; subclasses build each card's view in getView.
 */
abstract class BaseCardItem(val mContext: Context) {
    var columnCount = 3

    val spacing = 8

    var textSize = 11

    val enabled: Boolean = false

    abstract fun getView(
        convertView: View?,
        parent: ViewGroup?
    ): View?
}
