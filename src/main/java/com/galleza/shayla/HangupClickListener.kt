package com.galleza.shayla

import android.view.View
import android.widget.ImageView
import com.galleza.shayla.dialog.WarningTipsDialog
import com.galleza.shayla.link.QuitVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.bind
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard

internal class HangupClickListener(private val activity: IMVideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            when {
                activity.isRingTimedOut() || activity.isFinishing -> {
                    activity.invokeSendRecommendQuit()
                    QuitVideo("click", activity.model.liveId, activity.isBlackScreen().let { if (it) "black_screen" else "normal" }).send()
                    activity.finish()
                }
                else -> {
                    // ask for confirmation before leaving a call that is still going on
                    WarningTipsDialog(v.context, ResourceUtil.getString(R.string.call_not_finish),
                            {
                                activity.findViewById<ImageView>(R.id.link_hangup).removeCallbacks(activity.getHangupTaskOf())
                                activity.invokeSendRecommendQuit()
                                activity.finish()
                            },
                            confirmText = ResourceUtil.getString(R.string.sure_leave_room_tips),
                            cancelText = ResourceUtil.getString(R.string.cancel_leave_room_tips)
                    ).show()
                }
            }
        }.bind(v)
    }
}
