/*
 * A ScrollView whose scrolling can be switched off. While disabled it neither intercepts nor
 * consumes touches, so they go to its children or back to its parents. It starts enabled.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class EnableScrollView : ScrollView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private var scrollEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent?) = if (scrollEnabled) {
        super.onInterceptTouchEvent(ev)
    } else {
        false
    }

    override fun onTouchEvent(ev: MotionEvent?) = if (scrollEnabled) {
        super.onTouchEvent(ev)
    } else {
        false
    }

    fun setScrollAble(scrollAble: Boolean) {
        scrollEnabled = scrollAble
    }
}
