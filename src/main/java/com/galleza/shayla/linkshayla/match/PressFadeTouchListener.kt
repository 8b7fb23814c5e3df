/*
 * Gives press feedback by dimming pressedView to half alpha on down and restoring it on move-out,
 * cancel or up. A release inside the bounds asks the fragment to show its member subscription.
 * outOfBounds is cleared at the start of every down, even one that ClickGuard rejects, and is set
 * when a move leaves the view's width and height.
 */
package com.galleza.shayla.linkshayla.match

import android.view.MotionEvent
import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PressFadeTouchListener(
        private val pressedView: View,
        private val fragment: LinkFragment): View.OnTouchListener {

    private var outOfBounds = false

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                outOfBounds = false
                if (ClickGuard.isFastClick(view)) {
                    return false
                }
                GlobalScope.launch(Dispatchers.Main) {
                    pressedView.alpha = 0.5f
                }.bindTo(view)
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.x < 0 || event.x > view.width
                        || event.y < 0 || event.y > view.height) {
                    pressedView.alpha = 1.0f
                    outOfBounds = true
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                // Opens the dialog only when the press stayed within bounds from down to up.
                if (outOfBounds) {
                    return false
                }
                GlobalScope.launch(Dispatchers.Main) {
                    pressedView.alpha = 1.0f
                    // Runs after the alpha reset in the same coroutine, so the view already looks
                    // unpressed when the subscription appears.
                    fragment.showMemberSubscription()
                }.bindTo(view)
            }
            MotionEvent.ACTION_CANCEL -> {
                // Cancel leaves outOfBounds untouched, and the next down clears it.
                pressedView.alpha = 1.0f
                return false
            }
        }
        return true
    }
}
