/*
 * Turns a completed press on a button into a new matching attempt, with the same dim-on-press and
 * slide-out cancel handling as the other touch listeners here. On a release inside the view it
 * restores full opacity and sends an enter-match event with source match, then a fail-click event.
 * Only after that does it call startMatching on the activity.
 */
package com.galleza.shayla.linkshayla.match

import android.view.MotionEvent
import android.view.View
import app.beauty.ui.trackEnterMatch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.linkshayla.EnterMatch
import com.galleza.shayla.linkshayla.MatchFailClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class MatchFailTouchListener(
    private val button: View,
    private val activity: QuickMatchActivity
) : View.OnTouchListener {
    private var pressLeft = false

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (ClickGuard.isFastClick(v)) {
                    return false
                }
                pressLeft = false
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dimButton(button)
                }
                ViewJobBinder.bind(job, v!!)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // Touch coordinates are relative to the view, so any point below 0 or past its
                // width or height lies outside it.
                if (event.x < 0f || event.x > v!!.width || event.y < 0f || event.y > v.height) {
                    button.alpha = 1f
                    pressLeft = true
                    return false
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                // ACTION_MOVE already restored the alpha, so a release after sliding out does
                // nothing.
                if (pressLeft) {
                    return false
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    button.alpha = 1.0f
                    trackEnterMatch(EnterMatch("match"))
                    MatchFailClick().send()
                    activity.startMatching()
                }
                ViewJobBinder.bind(job, v!!)
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                button.alpha = 1.0f
                return false
            }
        }
        return true
    }
}
