/*
 * Handles a click that sends the one-to-one video screen to the background. It returns early on a
 * fast click, then on the main thread marks the shared stateHolder active and moves the task back.
 * It then attaches the activity's preview through LinkHelper and, when that preview has a surface
 * view, gives it to the video player as its display.
 */
package com.galleza.shayla.link

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.core.common.LinkHelper
import app.media.bindTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private class BackgroundClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        if (ClickGuard.isFastClick(it)) return
        GlobalScope.launch(Dispatchers.Main) {
            VideoLinkOne2OneActivity.stateHolder.setActive(true)
            activity.moveTaskToBack(false)
            LinkHelper.attachPreview(VideoLinkOne2OneActivity.previewOf(activity))
            VideoLinkOne2OneActivity.previewOf(activity).surfaceView?.also {
                VideoLinkOne2OneActivity.videoPlayerOf(activity)?.setDisplay(it)
            }
        }.bindTo(it)
    }
}
