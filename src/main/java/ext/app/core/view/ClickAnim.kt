/*
 * Adds a press effect: the view scales to 95% on touch down and back to full size on up or cancel,
 * each over 100 ms.
 */
package ext.app.core.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

private const val PRESSED_SCALE = 0.95f

@SuppressLint("ClickableViewAccessibility")
fun View.enableClickAnim() {
    // This replaces any touch listener already set on the view.
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }
        // Returning false leaves the event unconsumed, so normal click handling still runs.
        false
    }
}
