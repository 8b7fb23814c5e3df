/*
 * Drives a press-and-release gesture on a view, handing the press and release work to
 * ClickEventTouchDown2 and ClickEventTouchUp2 blocks launched on the main thread and bound to v.
 * The pressLeft flag links the events: a DOWN clears it, a MOVE outside v's bounds sets it and
 * restores targetView to full opacity, and a later UP with the flag set launches nothing and
 * returns false.
 */
package com.galleza.shayla.link

import android.view.MotionEvent
import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClickEventTouchListener2(val targetView: View, val activity: VideoLoveLinkOne2OneActivity) : View.OnTouchListener {
    private var pressLeft = false
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // When the guard check returns true, returning false leaves the touch unclaimed
                // and the rest of this handler does not run.
                if (ClickGuard.checkEnabledWithGuard(v)) return false
                pressLeft = false
                GlobalScope.launch(Dispatchers.Main, block = ClickEventTouchDown2(targetView)).bindTo(v)
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (pressLeft) return false
                GlobalScope.launch(Dispatchers.Main, block = ClickEventTouchUp2(this, v)).bindTo(v)
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                targetView.alpha = 1.0f
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                // Bounds are inclusive: with a width of 100, x of 100 counts as inside and x of
                // 100.5 as outside.
                return if(event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    pressLeft = true
                    targetView.alpha = 1.0f
                    false
                } else {
                    true
                }
            }
        }
        return true
    }
}
