/*
 * Click listener that drops clicks ClickGuard flags as too fast; otherwise it launches a
 * main-thread coroutine calling the activity's handleCameraClick with the view and binds that job
 * to the view.
 */
package com.galleza.shayla

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard

class InitUserInputLayerOnClick3(private val activity: IMMessageListNewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) { activity.handleCameraClick(v) }
        ViewJobBinder.bind(job, v)
    }
}
