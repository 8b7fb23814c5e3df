/*
 * Builds a click listener that finishes the group chat activity.
 */
package com.galleza.shayla

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard

@Suppress("FunctionName")
internal fun FinishOnClickListener(activity: GroupChatActivity) = View.OnClickListener {

    // Clicks that ClickGuard reports as repeated are dropped before finish is scheduled.
    if (ClickGuard.isRepeatedClick(it)) {
        return@OnClickListener
    }

    // The finish runs in a Main coroutine whose job is passed to bind with the clicked view.
    GlobalScope.launch(Dispatchers.Main) {
        activity.finish()
    }.bind(it)

}
