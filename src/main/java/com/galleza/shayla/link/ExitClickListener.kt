/*
 * Ends the call on tap: in a main-thread coroutine bound to the tapped view, it stops the call,
 * leaves the room and finishes the activity.
 */
package com.galleza.shayla.link

import android.view.View
import android.widget.TextView
import com.galleza.shayla.R
import app.base.android.ui.click.guard.ClickGuard
import app.calling.CallingApi
import app.media.bindLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ExitClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isRapidClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // The pending hangup runnable is removed first so that it does not run once this exit
            // has started.
            activity.findViewById<TextView>(R.id.link_hangup).removeCallbacks(activity.getHangupRunnable())

            CallingApi.stopCall(1)
            activity.leaveRoom(true)
            activity.finish()
        }.bindLifecycle(view)
    }
}
