/*
 * Handles the answer tap on an incoming video call. After a double-tap guard, a main-thread
 * coroutine logs the accept event, cancels the pending hang-up task and tells CallingApi that the
 * call is accepted.
 */
package com.galleza.shayla

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.calling.CallingApi
import app.media.bind
import com.galleza.shayla.link.model.CallingRespCode
import com.galleza.shayla.link.model.VideoLinkOne2OneModel
import com.galleza.shayla.track.ImVideoReceiveClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 来电时接听
 */
internal class AnswerClickListener(private val activity: IMVideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            ImVideoReceiveClick(ImVideoReceiveClick.AGREE).send()
            // Removes the delayed hang-up callback from the link_hangup view so that it cannot end
            // the call after it has been answered.
            activity.findViewById<View>(R.id.link_hangup).removeCallbacks(activity.getHangupTaskOf())
            activity.model.hangUp()
            v.isEnabled = false
            CallingApi.respondCall(CallingRespCode.ACCEPT.ordinal, VideoLinkOne2OneModel.TYPE_VIDEO)
        }.bind(v)
    }
}
