/*
 * Builds a click listener that ignores repeated clicks and hides the soft input and emotion list.
 * After 300 ms it shows a GroupChatMemberListDialog.
 */
package com.galleza.shayla

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.galleza.shayla.view.GroupChatMemberListDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard

@Suppress("FunctionName")
internal fun MemberListOnClickListener(activity: GroupChatActivity) = View.OnClickListener {

    if (ClickGuard.isRepeatedClick(it)) {
        return@OnClickListener
    }

    GlobalScope.launch(Dispatchers.Main) {
        hideSoftInputOf(activity)
        hideEmotionListOf(activity)
        // The dialog coroutine is launched in the activity's lifecycleScope, not as a child of the
        // bound GlobalScope job, so cancelling that job does not cancel it.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            val dialog = GroupChatMemberListDialog(activity, null)
            dialog.show()
        }
    }.bind(it)

}
