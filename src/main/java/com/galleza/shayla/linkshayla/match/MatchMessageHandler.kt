/*
 * Routes match-server link messages to the quick-match screen. A QuickMatchResultMessage refreshes
 * the diamond balance and cancels the match timeout. On success it reports the result, stores the
 * live id, user and both links in QuickMatchState, and shows either the auto-video countdown or
 * the connected view. On failure it logs and reports the error. A MatchLinkedMessage reads that
 * shared state and, when the activity is in status 3, opens the one-to-one video screen and closes
 * this one.
 */
package com.galleza.shayla.linkshayla.match

import com.galleza.shayla.link.VideoLinkReceive
import com.galleza.shayla.link.VideoLoveLinkOne2OneActivity
import com.galleza.shayla.link.model.LinkMessage
import com.galleza.shayla.link.model.MatchLinkedMessage
import com.galleza.shayla.link.model.QuickMatchResultMessage
import com.galleza.shayla.linkshayla.MatchResult
import com.galleza.shayla.linkshayla.match.viewmodel.LinkViewModel
import com.galleza.shayla.linkshayla.match.viewmodel.QuickMatchViewModel
import com.quavatro.ingkee.tracker.AdjustTracker
import app.match.store.MatchPrefs
import app.match.store.QuickMatchState
import app.log.Logger

/**
 * Implements Function1 so it can serve as a (LinkMessage) -> Unit callback; messages of any other
 * type do nothing.
 */
class MatchMessageHandler(private val viewModel : QuickMatchViewModel, private val activity: QuickMatchActivity ) : Function1<LinkMessage,Unit> {
    override fun invoke(message: LinkMessage) {
        if (message is QuickMatchResultMessage) {
            // 更新钻石余额
            activity.requestDiamondCount()
            // 移除计时器
            activity.handler.removeCallbacks(activity.matchTimeOutTask)
            // The balance refresh and timeout cancel above run for success and failure alike.
            if (message.isSuccess()) {
                if (message.needDiamond == 1) {
                    AdjustTracker.run {
                        trackAdjustEvent(DIA_BUY_SUC)
                    }
                }

                MatchResult("0", "success", message.liveid).send() // 匹配成功

                LinkViewModel.apply {
                    // The !! throws if mMatchTimes holds null; the > 0 check skips the decrement
                    // once the count reaches zero.
                    if (mMatchTimes.value!! > 0) {
                        minusMatchTime()
                    }
                }
                // 获取其他用户的link
                val otherLink = activity.findOtherLink(message.users)
                // The live id goes into countryCode, which the MatchLinkedMessage branch later
                // reports.
                QuickMatchState.countryCode = message.liveid
                QuickMatchState.currentUser = message.user
                QuickMatchState.localLink = activity.findSelfLink(message.users)
                QuickMatchState.partnerLink = otherLink
                viewModel.setLive(message.liveid)
                activity.stopTipRotator()
                // With auto video on, the enter timer starts before onMatchFound; otherwise
                // onConnected runs directly.
                if (MatchPrefs.isAutoVideo()) {
                    activity.startEnterMatchTimer()
                    activity.onMatchFound(message.user)
                } else {
                    activity.onConnected(message.user)
                }
            } else {
                Logger.log("QuickMatchActivity", "match server error code = ${message.error} & msg = ${message.content ?: "fail"}")
                activity.onMatchFailed()
                // Failure reports the numeric result as a string and an empty live id.
                MatchResult("${message.result}", message.content ?: "fail", "").send() // 匹配失败
            }

        } else if (message is MatchLinkedMessage) {
            // Uses the code stored by the last successful result, so before any success it holds
            // whatever QuickMatchState started with.
            VideoLinkReceive(QuickMatchState.countryCode ?: "").send() // 收到视频连接信息，埋点记录
            // 收到视频连接信息
            if (activity.status == 3) {
                activity.trackMatchSuccess()
                // Passing null clears every pending callback and message on the handler before the
                // screen is left.
                activity.handler.removeCallbacksAndMessages(null)
                VideoLoveLinkOne2OneActivity.Launcher().start(activity)
                activity.finish()
            }
        }
    }
}
