/*
 * Answers an incoming one-to-one video call when the accept button is tapped. A status code is
 * taken from the activity's fromMatch, an accept response goes out through CallingApi.respondCall,
 * and the reply's success code decides what happens next. The work runs in a workOnUI block that
 * is bound to the tapped view.
 */
package com.galleza.shayla.link

import android.view.View
import android.widget.TextView
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.calling.CallingApi
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.galleza.shayla.link.model.CallingRespCode
import com.galleza.shayla.observeResult
import com.galleza.shayla.user.charge.UserChargeDialog
import com.galleza.shayla.util.workOnUI

class CallingAcceptClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        ViewJobBinder.bindJob(workOnUI {

            // Random is tested before match, so a fromMatch value that passes both checks sends 3,
            // and one that passes neither sends 1.
            val status = when {
                VideoLinkOne2OneActivity.isRandomStatus(activity.fromMatch) -> {
                    3
                }
                VideoLinkOne2OneActivity.isMatchStatus(activity.fromMatch) -> {
                    4
                }
                else -> 1
            }
            observeResult(CallingApi.respondCall(CallingRespCode.ACCEPT.ordinal, status)) {
                if (!it.isSuccess) return@observeResult

                // Code 0 cancels the pending autoHangup. Code 5 opens the charge dialog, with
                // updateWallet as both callbacks, and shows a low-balance toast. Any other value,
                // including null data, shows failMsg or a default message.
                when (it.data?.success) {
                    0 -> {
                        activity.findViewById<TextView>(R.id.link_hangup).removeCallbacks(activity.autoHangup)
                    }
                    5 -> {
                        UserChargeDialog(
                            activity,
                            "3",
                            activity::updateWallet,
                            activity::updateWallet
                        ).show()
                        ToastUtil.show("金币不足，请先充值哦")
                    }
                    else -> {
                        val msg = it.data?.failMsg ?: "接收视频通话邀请失败"
                        ToastUtil.show(msg)
                    }
                }
            }

        }, view)
    }
}
