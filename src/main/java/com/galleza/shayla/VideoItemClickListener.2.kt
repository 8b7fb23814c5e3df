/*
 * Opens the activity's video viewer for the holder's current videoData when its item view is
 * clicked.
 */
package com.galleza.shayla

import android.view.View
import app.media.bind
import app.base.android.ui.click.guard.isFastClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoItemClickListener (private val holder: TimelinePostActivity.VideoItemHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // videoData is read when the coroutine runs; a null value makes the click do nothing.
            holder.videoData?.let { videoData ->
                holder.activity.openVideoViewer(videoData)
            }
        }.bind(view)
    }
}
