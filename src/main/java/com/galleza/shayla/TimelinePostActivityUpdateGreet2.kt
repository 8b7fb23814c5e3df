/*
 * Handles a tap on the greeting control of a timeline post, taking the view and an integer code.
 * It first calls relations on the user repository glue with the post author's uid and logs the
 * tap. It then launches a coroutine on the IO dispatcher that sends a PostChatClickTrack with tap
 * set to 2. When the code is 0 and the activity has a param, that coroutine also sends a sayHello
 * behavior event, and invoke separately reports the post id through apiReportEvent.
 */
package com.galleza.shayla

import android.view.View
import app.behavior.BehaviorTracker
import app.core.crash.codec.UidEncoder
import com.galleza.shayla.networkretrofit.apiReportEvent
import com.galleza.shayla.networkretrofit.createPostTeaseParam
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.track.PostChatClickTrack
import app.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelinePostActivityUpdateGreet2(val activity: TimelinePostActivity):
    (View, Int) -> Unit {
    override fun invoke(v: View, code: Int) {
        (UserModelRepositoryGlue.getInstance()).relations(activity.requireBean().uid)
        Logger.d("tease click:${activity.requireBean().uid}".toLogText())
        // GlobalScope ties this work to no lifecycle, so invoke returns at once and the activity
        // closing does not cancel the tracking.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                PostChatClickTrack("dynaDetails").apply {
                    bind(activity.requirePost())
                    tap = 2
                }.send()

                // Any other code still sends the chat click track but skips sayHello.
                if (code == 0){
                    activity.getParam()?.let {
                        val encUid = UidEncoder.encode(activity.requireBean().uid)
                        BehaviorTracker.sayHello(
                            it.sceneId,
                            it.itemId,
                            it.position,
                            encUid,
                            it.token,
                            it.expr
                        )

                    }
                }
            } catch (e: Exception) {
            }
            // the result is handed back on the main thread, where nothing more is done with it
            GlobalScope.launch(Dispatchers.Main) {
            }
        }
        // This call sits outside the coroutine and its try block, so it runs on the calling thread
        // before the tracking finishes.
        if (code == 0) {
            apiReportEvent(createPostTeaseParam(activity.requireBean().postId))
        }

    }
}
