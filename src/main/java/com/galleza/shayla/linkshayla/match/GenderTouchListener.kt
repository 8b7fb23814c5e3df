/*
 * Gives press feedback on the gender selector and opens the gender and country dialog on release.
 * A press dims targetView to half opacity. Dragging outside the touched view restores opacity and
 * marks the gesture abandoned, so the following release does nothing. Alpha changes and the dialog
 * run in main-thread coroutines bound to the view through bindJob.
 */
package com.galleza.shayla.linkshayla.match

import android.view.MotionEvent
import android.view.View

import app.media.bindJob

import app.base.android.ui.click.guard.ClickGuard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 文件名: GenderTouchListener
 *
 * 描述: 性别选择的触摸监听器
 **/
class GenderTouchListener(
    private val targetView: View,
    private val activity: QuickMatchActivity
) : View.OnTouchListener {
    /**
     * Set when the finger leaves the view during a press, and reset on each new down.
     */
    private var pressLeft = false
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            // 按下
            MotionEvent.ACTION_DOWN -> {
                // When ClickGuard reports a rapid repeat, returning false means the rest of this
                // gesture is not handled here.
                if (ClickGuard.isFastClick(v)) {
                    return false
                }
                pressLeft = false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 0.5f
                }.bindJob(v)
            }

            // 抬起
            MotionEvent.ACTION_UP -> {
                if (pressLeft) return false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 1f
                    activity.showGenderCountryDialog()
                }.bindJob(v)
            }

            MotionEvent.ACTION_MOVE -> {
                // Bounds use the touched view's own coordinates: x = -3, or x greater than the
                // width, means the finger has left.
                if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    pressLeft = true
                    targetView.alpha = 1f
                    return false
                }
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                targetView.alpha = 1f
                return false
            }
        }
        // Consuming the down event is what lets the later move and up events reach this listener.
        return true
    }

}
