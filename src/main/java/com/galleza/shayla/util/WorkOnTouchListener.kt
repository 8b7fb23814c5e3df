/*
 * Touch listener that dims targetView to half alpha while a press is held and runs upAction on
 * release, unless the finger slid outside the touched view first. pressLeft carries that state
 * from MOVE to UP and is cleared on each DOWN. Dimming and the release action run in Main
 * coroutines bound to the touched view.
 */
package com.galleza.shayla.util

import android.view.MotionEvent
import android.view.View
import app.media.bindToView
import app.base.android.ui.click.guard.isFastClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WorkOnTouchListener(private val targetView: View, private val upAction: (View) -> Unit) : View.OnTouchListener {
    private var pressLeft = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (v.isFastClick()) return false
                pressLeft = false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 0.5f
                }.bindToView(v)
            }

            MotionEvent.ACTION_CANCEL -> {

                targetView.alpha = 1f
                return false
            }
            MotionEvent.ACTION_UP -> {
                // A press that left the bounds ends with no upAction; MOVE has already restored
                // alpha.
                if (pressLeft) return false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 1f
                    upAction(v)
                }.bindToView(v)
            }

            MotionEvent.ACTION_MOVE -> {
                // Coordinates are relative to v, so x = -3, or x above v.width, counts as leaving.
                if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    pressLeft = true
                    targetView.alpha = 1f
                    return false
                }
            }
        }
        return true
    }
}
