/*
 * Dims pressedView while a touch is held on the listened view and, on a release that never left
 * the view's bounds, restores it and opens recharge through RechargeService from the
 * ServiceLocator. pressLeft carries state across one gesture: a move outside the bounds sets it,
 * and it turns the later up event into a no-op. Work on down and up runs in main-dispatcher
 * coroutines tied to the touched view with bindTo.
 */
package com.galleza.shayla.linkshayla.match

import android.view.MotionEvent
import android.view.View
import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.RechargeService
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChargeTouchListener(private val pressedView: View, private val fragment: LinkFragment): View.OnTouchListener {
    private var pressLeft = false
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A press that ClickGuard flags as too fast is declined before pressLeft is reset,
                // so no dimming starts.
                if (ClickGuard.isFastClick(view)) {
                    return false
                }
                pressLeft = false
                GlobalScope.launch(Dispatchers.Main) {
                    pressedView.alpha = 0.5f
                }.bindTo(view)
            }
            MotionEvent.ACTION_MOVE -> {
                // Bounds are in the view's own coordinates, so x = -3 or x = width + 1 both count
                // as leaving the view.
                if (event.x < 0 || event.x > view.width
                        || event.y < 0 || event.y > view.height) {
                    pressLeft = true
                    pressedView.alpha = 1.0f
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                // Once the finger has left the bounds, the release opens nothing.
                if (pressLeft) return false
                GlobalScope.launch(Dispatchers.Main) {
                    pressedView.alpha = 1.0f
                    val rechargeService = ServiceLocator.getService(RechargeService::class.java)
                    // requireContext throws if the fragment is detached when this coroutine runs.
                    rechargeService.openRecharge(fragment.requireContext(), "uc", "click_charge", 0, 0, "home")
                }.bindTo(view)
            }
            MotionEvent.ACTION_CANCEL -> {
                // Cancel restores alpha but leaves pressLeft as it is until the next accepted
                // down.
                pressedView.alpha = 1.0f
                return false
            }
        }
        return true
    }
}
