/*
 * Ends the one-to-one video call screen on click. After the ClickGuard check, it cancels the
 * pending hang-up task on link_hangup and then acts on the activity's link status: 1 stops the
 * call, and 2 refuses an incoming call and logs a refuse click.
 */
package com.galleza.shayla

import android.view.View
import android.widget.ImageView
import app.calling.CallingApi
import app.media.bindTo
import com.galleza.shayla.link.model.CallingRespCode
import com.galleza.shayla.track.ImVideoReceiveClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.android.ui.click.guard.ClickGuard

class LinkHangupClickListener(val activity: IMVideoLinkOne2OneActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<ImageView>(R.id.link_hangup).removeCallbacks(activity.getHangupTaskOf())
            // Any other status sends nothing, but the activity is still finished below.
            when (activity.getLinkStatus()) {
                1 -> CallingApi.stopCall(1)
                2 -> {
                    ImVideoReceiveClick("refuse").send()
                    CallingApi.respondCall(CallingRespCode.REFUSE.ordinal, 1)
                }
            }
            activity.finish()
        }.bindTo(v)
    }
}
