/*
 * Click listener for the @ button. Unless ClickGuard flags the click as fast, it hides the @
 * layout and the soft keyboard, then opens GroupChatAtListDialog, which gets the activity's
 * atAction as its callback.
 */
package com.galleza.shayla

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.media.ViewJobBinder
import com.galleza.shayla.util.workOnUI
import com.galleza.shayla.view.GroupChatAtListDialog
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FamilyGroupChatActivityInitWidgetAtClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }

        ViewJobBinder.bind(workOnUI {
            activity.findViewById<FrameLayout>(R.id.groupChatAtLayout).visibility = View.GONE
            activity.callHideSoftInput()
            activity.lifecycleScope.launch(Dispatchers.Main) {
                // The dialog is shown on the main thread 100 ms after callHideSoftInput has been
                // called, not at once.
                delay(100L)
                GroupChatAtListDialog(activity, activity, activity::atAction).show()
            }

        }, v)
    }
}
