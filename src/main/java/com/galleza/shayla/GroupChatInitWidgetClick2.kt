/*
 * Resets the group chat input state on the main thread when the view is clicked, dropping clicks
 * that ClickGuard flags as fast and binding the launched job to the view.
 */
package com.galleza.shayla

import android.view.View
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatInitWidgetClick2(val activity: GroupChatActivity) : View.OnClickListener {

    override
    fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        var job = GlobalScope.launch(Dispatchers.Main) {
            activity.resetInputState()
        }
        ViewJobBinder.bindToView(job, view)
    }
}
