/*
 * Sends on a click unless the click guard reports it as too fast. Otherwise the activity's send
 * handling runs in a main-thread coroutine, and that job is bound to the clicked view.
 */
package com.galleza.shayla

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatSendClickListener(private val activity: GroupChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        // GlobalScope does not follow the activity's lifecycle, so this job's lifetime depends on
        // the bindJob call below.
        val parent = GlobalScope.launch(Dispatchers.Main) {
            activity.handleSendClick(v)
        }
        // ties the job's lifetime to the clicked view
        bindJob(parent, v)
    }
}
