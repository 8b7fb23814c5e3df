/*
 * Opens the red package creation dialog after hiding the keyboard and the emotion list and waiting
 * 100 ms; a message the dialog creates is added to the chat through the view model's message
 * strategy.
 */
package com.galleza.shayla

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.media.bindView
import com.galleza.shayla.family.red_package.RedPackageCreateDialog
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RedPackageClickListener(
        private val activity: FamilyGroupChatActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.callHideSoftInput()
            activity.callHideEmotionList()
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(100)
                // The activity may finish during the delay, so in that case the dialog is not
                // shown on a closing window.
                if (activity.isFinishing || activity.isDestroyed) return@launch
                RedPackageCreateDialog(activity, activity.viewModel.liveId, activity.viewModel.familyName) { msg ->
                    activity.viewModel.messageStrategy?.addMessage(msg)
                }.show()
            }
        }.bindView(view!!)
    }
}
