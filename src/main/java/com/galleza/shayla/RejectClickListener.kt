/*
 * A click handler that ends the call before it connects. It cancels the pending hang-up runnable,
 * answers or stops the call depending on its direction, sends the recommend quit and finishes the
 * activity.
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
 * 接通前挂断：来电时拒绝，去电时取消
 */
internal class RejectClickListener(private val activity: IMVideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The runnable from getHangupTaskOf is removed from the link_hangup view, so it cannot
            // fire after this hang-up.
            activity.findViewById<View>(R.id.link_hangup).removeCallbacks(activity.getHangupTaskOf())
            // A visible answer button marks an incoming call; only then is the refuse track sent
            // and the call answered with the ordinal of REFUSE.
            if (activity.findViewById<View>(R.id.tv_answer).visibility == View.VISIBLE) {
                ImVideoReceiveClick(ImVideoReceiveClick.REFUSE).send()
                CallingApi.respondCall(CallingRespCode.REFUSE.ordinal, VideoLinkOne2OneModel.TYPE_VIDEO)
            } else {
                CallingApi.stopCall(VideoLinkOne2OneModel.TYPE_VIDEO)
            }
            // This runs in both branches, before the activity finishes.
            activity.invokeSendRecommendQuit()
            activity.finish()
        }.bind(v)
    }
}
