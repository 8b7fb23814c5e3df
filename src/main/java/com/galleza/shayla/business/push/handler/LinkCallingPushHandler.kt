/*
 * Handles pushes for the handler built with "call" and "video.call". It asks CallingApi for the
 * current user's wait status, reports a LinkPushArrivalTrack and may open
 * IMVideoLinkOne2OneActivity on the current activity. While the app is backgrounded, the check
 * waits until the started count reaches 1. In that state, handlePush also runs for pushes whose
 * sender is not the current user.
 */
package com.galleza.shayla.business.push.handler

import androidx.fragment.app.FragmentActivity

import app.calling.CallingApi
import app.crash.handlePush
import app.main.core.push.center.handler.PushHandler
import app.main.call.check.CallAllowanceChecker
import app.crash.link.track.LinkTrackReporter
import app.login.UserManager
import com.galleza.shayla.IMVideoLinkOne2OneActivity
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.business.push.passthrough.PushModel
import com.galleza.shayla.link.track.LinkPushArrivalTrack
import com.galleza.shayla.observeResult
import com.galleza.shayla.observeStartedCount
import com.galleza.shayla.withLogPrefix
import app.log.Logger

class LinkCallingPushHandler : PushHandler(
    "call",
    arrayOf("video.call")
) {

    override fun _actionHandle(model: PushModel): Boolean {
        Logger.debug(withLogPrefix("收到连麦推送消息==alert: ${model.alert} link: ${model.link}"))
        if (AppStateComponent.isBackgrounded()) {
            // The lambda returns whether it ran the check. For example, counts 0 then 1 yield
            // false then true, and checkCallStatus runs on the 1.
            observeStartedCount(AppStateComponent.startedCountState) {
                val started = it == 1
                if (started) {
                    checkCallStatus(model)
                }
                started
            }
        } else {
            checkCallStatus(model)
        }

        // Checked again after the deferral is set up, so handlePush only sees background pushes
        // from a sender other than the logged-in uid.
        if (AppStateComponent.isBackgrounded() && model.sender != UserManager.ins().uid) {
            handlePush(model)
        }
        // Reports the push as handled on every path.
        return true
    }

    /**
     * Callable directly or from the deferred observer, and it uses the logged-in uid at call time.
     */
    fun checkCallStatus(model: PushModel) {
        Logger.debug(withLogPrefix("checkCallStatus():model=$model"))
        observeResult(CallingApi.checkWaitStatus(UserManager.ins().uid)) { result ->
            if (!result.success) return@observeResult

            result.data?.also { status ->
                LinkTrackReporter.report(
                    LinkPushArrivalTrack(
                        targetId = status.targetUser.id,
                        linkInviteStatus = if (status.hasCall()) 1 else 0,
                        linkInviteType = status.callType,
                    )
                )

                // A waiting call skips CallAllowanceChecker. Without one, the screen opens only if
                // the checker allows it.
                if (!status.hasCall() && !CallAllowanceChecker.isAllowed()) {
                    return@observeResult
                }
                (AppStateComponent.currentActivity as? FragmentActivity)?.also {
                    IMVideoLinkOne2OneActivity.Launcher().start(
                        it,
                        model.uid,
                        2,
                        3
                    )
                }
            }
        }
    }
}
