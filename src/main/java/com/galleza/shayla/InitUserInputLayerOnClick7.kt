/*
 * Video-call button handler: after the fast-click check, a main-thread coroutine sends an
 * ImVideoStart tracking event tagged "im", starts the video link through the activity, then hides
 * the video container, in that order.
 */
package com.galleza.shayla

import android.view.View
import com.galleza.shayla.track.ImVideoStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard

class InitUserInputLayerOnClick7(private val activity: IMMessageListNewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            ImVideoStart("im").send()
            activity.runStartVideoLink()
            activity.runHideVideoContainer()
        }
        ViewJobBinder.bind(job, v)
    }
}
