/*
 * Gives a view pressed feedback by dimming it while it is touched.
 */
package com.galleza.shayla.widget

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

object ViewTouchUtil {

    private const val PRESSED_ALPHA = 0.6f

    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun attach(view: View) {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> v.alpha = PRESSED_ALPHA
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            // Returning false leaves the touch to the view's own handling, so clicks still fire.
            false
        }
    }
}
