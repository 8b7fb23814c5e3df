/*
 * Turns presses on the start-connect button into joining a 1v1 match, with press feedback. A press
 * dims targetView. Dragging outside the view marks the press abandoned, so release only restores
 * opacity. A real release reports a start popup event, hides start_connect_guide and counts starts
 * in MatchPrefs. The fifth start shows the auto-match dialog instead of joining, and every other
 * start joins 1v1. UI work runs in main-thread coroutines bound to the view.
 */
package com.galleza.shayla.linkshayla.match

import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import com.galleza.shayla.R
import com.galleza.shayla.linkshayla.MatchPopupResult

import app.match.store.MatchPrefs
import app.match.store.QuickMatchState
import app.media.bindJob

import app.base.android.ui.click.guard.ClickGuard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 文件名: StartConnectTouchListener
 *
 * 描述: StartConnectTouchListener 开始连接的触摸监听器
 **/
class StartConnectTouchListener(
    private val targetView: View,
    private val activity: QuickMatchActivity
) : View.OnTouchListener {
    /**
     * True once the finger has left the view during the current press, and cleared on each new
     * down.
     */
    private var pressAbandoned = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (ClickGuard.isFastClick(v)) {
                    return false
                }

                pressAbandoned = false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 0.5f
                }.bindJob(v)
            }
            MotionEvent.ACTION_UP -> {
                // In this listener, an abandoned release restores opacity here as well as during
                // the move.
                if (pressAbandoned) {
                    targetView.alpha = 1f
                    return false
                }
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 1f
                    // A null country code is sent as an empty string.
                    MatchPopupResult("start", 0, QuickMatchState.countryCode ?: "").send()
                    val startConnectGuide = activity.findViewById<LinearLayout>(R.id.start_connect_guide)
                    startConnectGuide.visibility = View.GONE
                    val prefs = MatchPrefs
                    // The stored count is increased before the checks. A stored 3 becomes 4, joins
                    // and saves 4. A stored 4 becomes 5, shows the dialog and saves 5. After that,
                    // every press computes 6, joins and saves nothing, so the dialog appears once.
                    var startConnectCount = prefs.getStartConnectCount()
                    startConnectCount += 1
                    // 次数达到 5 次后不再保存
                    if (startConnectCount == 5) {
                        activity.showAutoMatchDialog()
                        prefs.setStartConnectCount(startConnectCount)
                    } else if (startConnectCount > 5) {
                        activity.join1v1()
                    } else if (startConnectCount < 5) {
                        activity.join1v1()
                        prefs.setStartConnectCount(startConnectCount)
                    }
                }.bindJob(v)
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    pressAbandoned = true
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
        return true
    }

}
