/*
 * Handles the skip button of a match popup. A press dims it and a slide-out cancels the press. A
 * release reports a jump result, then either shows the gender guide or restarts matching.
 * leftButton holds the slide-out state between ACTION_MOVE and ACTION_UP, and the skip count in
 * MatchPrefs decides which branch runs.
 */
package com.galleza.shayla.linkshayla.match

import android.view.MotionEvent
import android.view.View
import app.match.store.MatchPrefs
import app.match.store.QuickMatchState
import app.beauty.ui.trackEnterMatch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.linkshayla.EnterMatch
import com.galleza.shayla.linkshayla.MatchPopupResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PopupTouchListener(
    private val button: View,
    private val activity: QuickMatchActivity
) : View.OnTouchListener {
    private var leftButton = false

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (ClickGuard.isFastClick(v)) {
                    return false
                }
                leftButton = false
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dimButton(button)
                }
                ViewJobBinder.bind(job, v!!)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (event.x < 0f || event.x > v!!.width || event.y < 0f || event.y > v.height) {
                    leftButton = true
                    button.alpha = 1f
                    return false
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                if (leftButton) {
                    return false
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    button.alpha = 1.0f
                    // The country code falls back to an empty string when QuickMatchState has
                    // none.
                    MatchPopupResult("jump", 0, QuickMatchState.countryCode ?: "").send()
                    val matchPrefs = MatchPrefs
                    // 算上本次跳过次数达到3次时弹出引导，否则重新开始匹配
                    if (matchPrefs.getSkipCount() + 1 == 3) {
                        activity.showGenderGuide()
                        // With a stored count of 2, this release makes 3, so the guide opens and 3
                        // is stored; a later release computes 4 and restarts matching. The else
                        // branch leaves the count unchanged here.
                        matchPrefs.setSkipCount(3)
                    } else {
                        trackEnterMatch(EnterMatch("match"))
                        activity.startMatching()
                    }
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
