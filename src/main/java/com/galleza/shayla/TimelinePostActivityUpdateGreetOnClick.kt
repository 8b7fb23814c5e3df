/*
 * Opens the chat screen with a timeline post's author and records the chat click. ClickGuard drops
 * fast repeat clicks. The outer main-thread job is bound to the view, and it starts the chat
 * screen before tracking begins.
 */
package com.galleza.shayla

import android.view.View
import app.core.crash.codec.UidEncoder
import app.behavior.BehaviorTracker
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelinePostActivityUpdateGreetOnClick(
    private val activity: TimelinePostActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            IMMessageListActivity.Starter(v.context, activity.requireBean().uid).start()
            activity.getParam()?.let {
                // The clickChat event runs only when the activity has a param, and it is sent off
                // the main thread. Exceptions from encoding the uid or from tracking are dropped.
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        val encUid = UidEncoder.encode(activity.requireBean().uid)
                        BehaviorTracker.clickChat(it.sceneId, it.itemId, it.position, encUid, it.token, it.expr)
                    } catch (e: Exception) {
                    }
                    // the result is handed back on the main thread, where nothing more is done with it
                    GlobalScope.launch(Dispatchers.Main) {
                    }
                }
            }
        }.bind(v)
    }
}
