/*
 * Profile button handler: after the fast-tap guard it hides the input panel on the main thread,
 * then opens UserInfoActivity for the conversation id 100 ms later.
 */
package com.galleza.shayla

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.media.bindToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.base.android.ui.click.guard.ClickGuard

internal class TopBarProfileClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.hideInputPanel()
            // The delayed start runs in lifecycleScope, so it is dropped if the activity is
            // destroyed first.
            activity.lifecycleScope.launch {
                delay(100)
                UserInfoActivity.Builder(activity, IMMessageListActivity.getConversationId(activity)).start()
            }
        }.bindToView(v)
    }
}
