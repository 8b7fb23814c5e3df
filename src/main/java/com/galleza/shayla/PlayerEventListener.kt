/*
 * Reacts to the other user's video player events. On the first rendered frame it clears the
 * black-screen state, hides the blurred cover and the wait tip, and reports how long the screen
 * stayed black. On resume it hides only the cover.
 */
package com.galleza.shayla

import android.view.View
import android.widget.TextView
import app.crash.link.track.LinkTrackReporter
import app.log.Logger
import app.login.UserManager
import com.galleza.shayla.link.service.Link
import com.galleza.shayla.link.track.VideoBlackScreenTrack
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.meelivevideo.VideoEvent

/**
 * 对方视频的播放事件：首帧渲染后去掉模糊头像并上报黑屏时长
 */
internal class PlayerEventListener(
    private val link: Link,
    private val activity: IMVideoLinkOne2OneActivity,
    private val startTime: Long
) : VideoEvent.EventListener {
    override fun onVideoEvent(event: Int) {
        // Every event is logged, including those that arrive after the activity is gone.
        Logger.debug(globalLog("Drawer.onVideoEvent():$event"))
        // Once the activity is finishing or destroyed, events no longer touch its views.
        if (activity.isFinishing || activity.isDestroyed) return
        when (event) {
            // first video frame rendered
            602 -> {
                activity.setBlackScreen(false)
                activity.findViewById<SafetySimpleDraweeView>(R.id.link_other_foreground).visibility = View.GONE
                activity.findViewById<TextView>(R.id.im_wait_tips).visibility = View.GONE
                // The time is whole seconds since startTime, truncated: a first frame 2500 ms
                // after start reports 2.
                val seconds = (System.currentTimeMillis() - startTime) / 1000
                LinkTrackReporter.report(
                    VideoBlackScreenTrack(seconds, VideoBlackScreenTrack.IM_VIDEO, UserManager.ins().uid, link.uid)
                )
            }
            // stream resumed
            6 -> {
                // Only the cover is hidden here; the black-screen flag and the wait tip are left
                // as they are.
                activity.findViewById<SafetySimpleDraweeView>(R.id.link_other_foreground).visibility = View.GONE
            }
        }
    }
}
