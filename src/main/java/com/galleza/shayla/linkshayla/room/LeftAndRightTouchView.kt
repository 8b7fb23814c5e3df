/*
 * A ConstraintLayout that watches touches headed for its children and, when a finger lifts,
 * reports the horizontal swipe direction through a registered callback. Down records the starting
 * screen x, each move updates the offset from it, and up compares that offset with the threshold
 * before resetting both.
 */
package com.galleza.shayla.linkshayla.room

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

class LeftAndRightTouchView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {
    private var touchCallback:((type:Int)->Unit)? = null
    private var downX = 0f
    private var deltaX = 0f
    fun setTouchCallback(onTouch:(type:Int)->Unit) {
        touchCallback = onTouch
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        var intercept = false
        when(ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
            }
            MotionEvent.ACTION_MOVE -> {
                deltaX = ev.rawX - downX
            }
            MotionEvent.ACTION_UP -> {
                // A horizontal swipe past 80px reports 0 for left and 1 for right
                if (deltaX < -80) {
                    touchCallback?.invoke(0)
                    // Returning true on the release makes the children receive a cancel instead of
                    // the up event.
                    intercept = true
                } else if (deltaX > 80) {
                    touchCallback?.invoke(1)
                    intercept = true
                }
                // Resetting matters because deltaX changes only on move, so a later tap with no
                // move would otherwise reuse this swipe's offset.
                downX = 0f
                deltaX = 0f
            }
        }
        return intercept
    }
}
