/*
 * Gift-wall button handler: unless ClickGuard flags a fast repeat, it launches a main-thread
 * coroutine that first hides the emotion list and then opens the activity's gift wall, binding
 * that job to the view.
 */
package com.galleza.shayla

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard

class InitUserInputLayerOnClick5(private val activity: IMMessageListNewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.runHideEmotionList()
            activity.showGiftWall()
        }
        ViewJobBinder.bind(job, v)
    }
}
