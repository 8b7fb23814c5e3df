/*
 * Works as the same press-and-release button as the beauty listener, but a release switches the
 * camera of the fragment's LinkPreview. Releases are throttled through lastMatchTime, which is
 * kept on the fragment rather than in this listener. VIP users get the switch, while others are
 * sent to the member subscription screen. Both paths send a VideoCameraClick event naming the
 * camera that would become active, the opposite of the current one, with "homepage" as the source.
 */
package com.galleza.shayla.linkshayla.match

import android.view.MotionEvent
import android.view.View
import com.galleza.shayla.R
import com.galleza.shayla.link.VideoCameraClick
import com.galleza.shayla.linkshayla.match.view.LinkPreview
import app.login.UserManager
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CameraTouchListener(val target: View, val fragment: LinkFragment) : View.OnTouchListener {
    private var pressLeft = false
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (ClickGuard.fastClick(v)) return false
                pressLeft = false
                val job = GlobalScope.launch(Dispatchers.Main) { target.alpha = 0.5F }
                ViewJobBinder.bind(job, v)
            }
            MotionEvent.ACTION_UP -> {
                // Skips a release after the finger dragged outside, because the move branch
                // already restored opacity.
                if (pressLeft) return false
                val job = GlobalScope.launch(Dispatchers.Main) {
                    target.alpha = 1.0F
                    with(fragment) {
                        val now = System.currentTimeMillis()
                        // Example: the last accepted release is at 10000 ms and a new one comes at
                        // 11500 ms, so 1500 < 2000 returns without switching or moving the stamp.
                        // A release at 12000 ms passes and becomes the new reference.
                        if (now - lastMatchTime < 2000) {
                            return@launch
                        } else {
                            lastMatchTime = now
                        }

                        when {
                            UserManager.ins().isVip -> {
                                 when {
                                     // Logged before switchCamera runs, so "back" is reported when
                                     // the front camera is active and is about to be replaced.
                                     requireView().findViewById<LinkPreview>(R.id.link_preview).isFrontCamera() -> {
                                         VideoCameraClick("success", "back", "homepage").send()
                                     }
                                     else -> {
                                         VideoCameraClick("success", "front", "homepage").send()
                                     }
                                }
                                requireView().findViewById<LinkPreview>(R.id.link_preview).switchCamera()
                            }
                            else -> {
                                // Non-VIP releases still record the camera they would have
                                // switched to, with "not_vip" as the result.
                                val cameraPos = if (requireView().findViewById<LinkPreview>(R.id.link_preview).isFrontCamera()) {
                                    "back"
                                } else {
                                    "front"
                                }
                                VideoCameraClick("not_vip", cameraPos, "homepage").send()
                                showMemberSubscription()
                            }
                        }
                    }
                }
                ViewJobBinder.bind(job, v)
            }
            MotionEvent.ACTION_MOVE -> {
                // Leaving the bounds marks the press abandoned, so the matching up does nothing.
                if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    pressLeft = true
                    target.alpha = 1.0F // un-dim view
                    return false
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                target.alpha = 1.0F // un-dim view
                return false
            }
        }
        // Consuming the event keeps the rest of the gesture coming here.
        return true
    }
}
