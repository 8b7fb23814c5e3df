/*
 * Handles touches on a button that leaves the matching screen. A press dims the button, and
 * sliding the finger outside the view restores full opacity and cancels the press. A release
 * inside the view restores opacity, reports a quit event tagged by the activity's status and
 * finishes the activity. pressLeft carries the slide-out state from ACTION_MOVE to ACTION_UP and
 * is cleared on each accepted ACTION_DOWN.
 */
package com.galleza.shayla.linkshayla.match

import android.view.MotionEvent
import android.view.View
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.linkshayla.QuitMatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ExitTouchListener(
    private val button: View,
    private val activity: QuickMatchActivity
) : View.OnTouchListener {
    private var pressLeft = false
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A too-fast repeat press is refused, leaving the state of the previous gesture
                // untouched.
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
                if (event.x < 0f || event.x > v!!.width || event.y < 0f || event.y > v.height) {
                    pressLeft = true
                    button.alpha = 1f
                    return false
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                if (pressLeft) return false
                val job = GlobalScope.launch(Dispatchers.Main) {
                    button.alpha = 1.0f
                    // 上报退出事件
                    val fromWhere = when (activity.status) {
                        // For example, status 3 reports match_succ, 4 reports match_fail, and 0 or
                        // 1 reports plain match.
                        2,
                        3 -> "match_succ"

                        4 -> "match_fail"
                        else -> "match"
                    }
                    QuitMatch("click_exit", fromWhere).send()
                    activity.finish()
                }
                // The job is tied to the touched view through ViewJobBinder.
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
