/*
 * Handles a tease action on a timeline item. It records the tease for the holder's user through
 * the fragment's view model and logs it. It then sends a chat-click track from an IO coroutine,
 * and for index 0 it also reports a post-tease event.
 */
package com.galleza.shayla

import android.view.View
import app.log.Logger
import com.galleza.shayla.UserTimelineFragment.UserTimelineAdapter.FallsHolder
import com.galleza.shayla.networkretrofit.apiReportEvent
import com.galleza.shayla.networkretrofit.createPostTeaseParam
import com.galleza.shayla.track.PostChatClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class GreetTeaseClickHandler(
    private val holder: FallsHolder
) : (View, Int) -> Unit {
    override fun invoke(v: View, i: Int) {
        holder.adapter.fragment.viewModel.me.tease(holder.getUserId2())
        logMessage("tease click:${holder.getUserId2()}").let(Logger::debug)
        GlobalScope.launch(Dispatchers.IO) {
            // Any exception from filling or sending the track is swallowed here, so a tracking
            // error does not reach the caller.
            try {
                PostChatClickTrack("dynaUser").let { track ->
                    track.post_id = holder.bean().postId
                    track.create_uid = holder.bean().uid.toString()
                    track.tap = 3
                    track.send()
                }
            } catch (e: Exception) {
            }
            GlobalScope.launch(Dispatchers.Main) {
                // No follow-up work on the main thread
            }
        }
        // Only i == 0 reports the event; any other value skips it.
        if (i == 0) {
            apiReportEvent(createPostTeaseParam(postId = holder.bean().postId))
        }
    }
}
