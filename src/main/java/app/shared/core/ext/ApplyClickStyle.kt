package app.shared.core.ext

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Pressed feedback for a clickable view: it dims while touched and returns to full opacity on
 * release or cancel. The touch is not consumed, so click listeners still fire.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.applyClickStyle() {
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        false
    }
}
