/*
 * On a click that passes the fast-click guard, opens the chat message list for the holder's target
 * user on the main thread. Only when the fragment's currentPosition is 0 does it also send a
 * chat-click behaviour event on an IO coroutine, with the post id, adapter position, formatted
 * uid, token and expr.
 */
package com.galleza.shayla

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.app.common.format.UidFormatter
import app.media.bindToParent
import app.behavior.BehaviorTracker
import app.base.android.ui.click.guard.isFastClick

class GreetClickListener(private val holder: TimelineFragment.TimelineAdapter.FallsHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.isFastClick()) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            IMMessageListActivity.Starter(v.context, holder.targetUid).start()
            if (holder.fragment.currentPosition == 0) {
                GlobalScope.launch(Dispatchers.IO) {
                    // Any Exception from tracking is caught and dropped, so a failed report does
                    // not surface after the chat screen has been started.
                    try {
                        BehaviorTracker.clickChat("momentsRec", holder.postBean.post.postId, holder.adapterPosition,
                            UidFormatter.format(holder.targetUid), holder.postBean.token, holder.postBean.expr)
                    } catch (e: Exception) {
                    }
                    // the main-thread callback does nothing
                    GlobalScope.launch(Dispatchers.Main) {}
                }
            }
        }.bindToParent(v)
    }
}
