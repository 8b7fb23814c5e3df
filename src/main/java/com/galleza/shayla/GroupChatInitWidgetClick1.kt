/*
 * Handles a tap that opens the @-mention picker in the group chat: on the main thread it hides the
 * mention layout and the soft keyboard, then waits 300 ms before showing a GroupChatAtListDialog
 * wired to createAtCallback(activity).
 */
package com.galleza.shayla

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.media.ViewJobBinder
import com.galleza.shayla.view.GroupChatAtListDialog
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupChatInitWidgetClick1(val activity: GroupChatActivity) : View.OnClickListener {

    override
    fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        var job = GlobalScope.launch(Dispatchers.Main) {
            var layout = activity.findViewById<FrameLayout>(R.id.groupChatAtLayout)
            layout.setVisibility(View.INVISIBLE)
            activity.hideSoftInput()
            // The delayed step is launched in the activity's lifecycleScope, so it belongs to the
            // activity's lifecycle rather than to the job bound to the clicked view.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(300L)
                GroupChatAtListDialog(
                        activity,
                        activity,
                        createAtCallback(activity)
                ).show()
            }
        }
        // the job is cancelled together with the clicked view
        ViewJobBinder.bindToView(job, view)
    }
}
