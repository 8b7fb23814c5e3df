/*
 * Ends the call on a click. The call is stopped through CallingApi, then the link is stopped, then
 * the activity closes, all in a main-thread coroutine, and ClickGuard drops clicks that come too
 * fast.
 */
package com.galleza.shayla.link

import android.view.View
import app.calling.CallingApi
import app.media.bindToView
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class HangUpClickListener(
        private val activity: VideoLinkOne2OneActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            CallingApi.stopCall(1)
            // stopLink runs before finish, so the activity is still open while the link is torn
            // down.
            activity.stopLink(true)
            activity.finish()
        }

        job.bindToView(view)
    }
}
