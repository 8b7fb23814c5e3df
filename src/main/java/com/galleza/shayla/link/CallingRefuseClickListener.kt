/*
 * Rejects an incoming one-to-one call. It cancels the activity's pending autoHangup, sends a
 * refuse response whose status comes from fromMatch the same way as on the accept path, and
 * finishes the activity.
 */
package com.galleza.shayla.link

import android.view.View
import android.widget.TextView
import app.base.android.ui.click.guard.ClickGuard
import app.calling.CallingApi
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.galleza.shayla.link.model.CallingRespCode
import com.galleza.shayla.util.workOnUI

class CallingRefuseClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        ViewJobBinder.bindJob(workOnUI {

            activity.findViewById<TextView>(R.id.link_hangup).removeCallbacks(activity.autoHangup)
            val status = when {
                VideoLinkOne2OneActivity.isRandomStatus(activity.fromMatch) -> {
                    3
                }
                VideoLinkOne2OneActivity.isMatchStatus(activity.fromMatch) -> {
                    4
                }
                else -> 1
            }
            // The call's result is not observed, so the activity finishes whatever the response
            // is.
            CallingApi.respondCall(CallingRespCode.REFUSE.ordinal, status)
            this@CallingRefuseClickListener.activity.finish()

        }, view)
    }

}
