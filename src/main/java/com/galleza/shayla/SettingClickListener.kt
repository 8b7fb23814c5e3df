/*
 * Opens the message settings screen for the activity's userId on a click, skipping repeat clicks;
 * the keyboard, emoji panel and emotion list are hidden first, all on the main thread.
 */
package com.galleza.shayla

import android.view.View
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingClickListener(private val activity: IMMessageListNewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isRepeatClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.hideKeyboardAndEmoji()
            activity.runHideEmotionList()
            IMMessageSettingActivity.LAUNCHER.start(activity, activity.userId)
        }.bind(v)
    }
}
