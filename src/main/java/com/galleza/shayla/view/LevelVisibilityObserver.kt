/*
 * Shows or collapses a view from a Boolean observer value: true makes it visible at full width and
 * content height, and false makes it GONE at zero size.
 */
package com.galleza.shayla.view

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer

class LevelVisibilityObserver<T>(val view: View): Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        // A null value throws NullPointerException.
        val canShow = t!!
        val layoutParams = view.layoutParams
        if (canShow) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
            layoutParams.height = 0
            layoutParams.width = 0
        }
        // The view must already have layout params, or setting the size fails.
        view.requestLayout()
    }
}
