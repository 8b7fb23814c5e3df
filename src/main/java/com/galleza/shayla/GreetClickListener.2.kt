/*
 * Opens the message list screen for the holder's user when the greet control is clicked. Clicks
 * that ClickGuard reports as too fast are skipped, and the screen is started from a main-thread
 * coroutine tied to the view with bind.
 */
package com.galleza.shayla

import android.view.View
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.UserTimelineFragment.UserTimelineAdapter.FallsHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class GreetClickListener(
    private val holder: FallsHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            v.context.apply {
                IMMessageListActivity.Starter(
                    context = this,
                    targetUid = holder.getUserId2()
                ).start()
            }
        }.bind(v)
    }
}
