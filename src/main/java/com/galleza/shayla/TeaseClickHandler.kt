/*
 * Handles a tease action from a timeline post holder. It refreshes relations for the target user,
 * logs, and then on an IO coroutine sends a post chat-click track whose source and tap value
 * depend on the fragment's current tab. A code of 0 adds a sayHello behaviour event when the tab
 * is 0, and an API tease report whatever the tab.
 */
package com.galleza.shayla

import android.view.View
import com.galleza.shayla.networkretrofit.apiReportEvent
import com.galleza.shayla.networkretrofit.createPostTeaseParam
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.track.PostChatClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.app.common.format.UidFormatter
import app.behavior.BehaviorTracker
import app.log.Logger

class TeaseClickHandler(val holder: TimelineFragment.TimelineAdapter.FallsHolder) : (View, Int) -> Unit {
    override fun invoke(view: View, code: Int) {
        UserModelRepositoryGlue.instance.refreshRelations(holder.targetUid)
        Logger.d("tease click:${holder.targetUid}".logMessage)
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Tab 0 gives the recommend source and tap 1, and any other tab gives follow and
                // tap 4.
                val clickTrack = PostChatClickTrack(
                    if (holder.fragment.currentPosition == 0) {
                        "dynaRecommend"
                    } else {
                        "dynaFollow"
                    })
                clickTrack.bind(holder.postBean)
                clickTrack.setTap(if (holder.fragment.currentPosition == 0) 1 else 4)
                clickTrack.send()
                // Both checks must hold: tab 0 with code 1 sends only the track and no sayHello.
                if (holder.fragment.currentPosition == 0 && code == 0) {
                    BehaviorTracker.sayHello("momentsRec", holder.postBean.post.postId, holder.adapterPosition,
                        UidFormatter.format(holder.targetUid), holder.postBean.token, holder.postBean.expr)
                }
            } catch (e: Exception) {
            }
            // the main-thread callback does nothing
            GlobalScope.launch(Dispatchers.Main) {}
        }

        // This call does not wait for the tracking coroutine started above.
        if (code == 0) {
            apiReportEvent(createPostTeaseParam(holder.postBean.post.postId))
        }
    }
}
