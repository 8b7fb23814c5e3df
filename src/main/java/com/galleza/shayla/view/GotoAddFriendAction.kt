/*
 * Tracks a matched friend apply and a pay click, then asks FriendService to add owner.uid as a
 * friend with a second argument of 1. A zero result code swaps the footer buttons for the
 * request-sent label. On error, code 13018 opens the recharge prompt with a source tag taken from
 * owner.mType, and any other error toasts the server message or a fallback string. The class is a
 * function object, so callers run it by invoking the instance.
 */
package com.galleza.shayla.view

import android.view.View
import app.api.FriendService
import i.i.c.h3.tips.FriendTips
import app.base.lib.module.service.api.ActionCallback
import app.base.lib.module.service.api.RechargeService
import app.base.lib.module.service.ServiceLocator
import sdk.base.core.context.GlobalContext
import app.toast.ToastUtil
import com.galleza.shayla.R
import com.galleza.shayla.http.ApiAddFriendParam
import com.galleza.shayla.track.FriendApply
import com.galleza.shayla.track.MatchedPayClick
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.tracker.AdjustTracker
import kotlinx.android.synthetic.main.layout_live_card_footer2.view.*

internal class GotoAddFriendAction(val owner: UserCardFooterView) : () -> Unit {
    override fun invoke() {
        // Both events are sent before the request, so they are recorded whether or not the add
        // succeeds.
        FriendApply(from = "matched").send()
        MatchedPayClick(result = "1").send()
        // owner.uid is read when the request is built, so the footer's uid must already be set
        // when this action is invoked.
        RetrofitManager.request(FriendService::class.java, { service ->
            service.addFriend(ApiAddFriendParam(owner.uid, 1))
        }, {
            // Only code 0 changes the views; any other code reaching this callback leaves the
            // footer unchanged.
            if (it.code == 0) {
                AdjustTracker.trackAdjustEvent(AdjustTracker.DIA_BUY_SUC)
                // Shows the request label and hides add, chat and video, so the add action cannot
                // be tapped again from this footer.
                owner.tv_add_request.visibility = View.VISIBLE
                owner.tv_add_friend.visibility = View.GONE
                owner.tv_chat.visibility = View.GONE
                owner.tv_video.visibility = View.GONE
            }
        }, {
            if (it.code == 13018) {
                val recommendService = ServiceLocator.get(RechargeService::class.java)
                // Maps owner.mType to a source tag, for example mType 2 gives "friend"; 0 or any
                // value above 6 gives an empty string.
                recommendService.show(owner.context, "friend", "no_money", 0, when(owner.mType){
                    1 -> "matched"
                    2 -> "friend"
                    3 -> "im"
                    4 -> "my_tab"
                    5 -> "edit"
                    6 -> "video"
                    else -> ""
                }, FriendTips(GlobalContext.getString(R.string.request_add_friend_tips)), object : ActionCallback {
                    override fun onAction() {
                        // nothing to do
                    }
                })
            } else {
                // A null error message falls back to the generic loading-failed string.
                ToastUtil.show(it.message ?: GlobalContext.getString(R.string.loading_failed))
            }
        })
    }
}
