/*
 * Turns the user's own camera feed on or off on a click. The flipped model.enabled flag drives
 * every change: the button's selected state and label, the avatar and tip shown in place of video,
 * and whether videoManager sends a still picture. The work runs in a main-thread coroutine, and
 * goneTask is posted again 15 seconds later.
 */
package com.galleza.shayla.link

import android.view.View
import android.widget.TextView
import com.galleza.shayla.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.media.bindToView
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ToggleMediaClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // goneTask is cancelled here and posted again at the end, so each click restarts its
            // 15 second delay.
            view.removeCallbacks(activity.goneTask)
            activity.apply {
                model.enabled = !model.enabled
                // The button is selected while the camera is off, the opposite of model.enabled.
                findViewById<TextView>(R.id.link_switch_media_linking)
                        .isSelected = !model.enabled
                findViewById<TextView>(R.id.link_switch_media_linking)
                        .text = when (model.enabled) {
                    // While disabled the label offers to turn the camera on, and while enabled it
                    // offers to turn it off.
                    false -> "开启摄像头"
                    true -> "关闭摄像头"
                }

                // The avatar and tip become visible only while the camera is off.
                findViewById<SafetySimpleDraweeView>(R.id.link_me_avatar)
                        .visibility = if (model.enabled) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.link_me_tips)
                        .visibility = if (model.enabled) View.GONE else View.VISIBLE
                // When disabled, the picture at model.getPortraitPath() is sent in place of live
                // video.
                videoManager?.setSendPicture(
                            !model.enabled,
                            model.getPortraitPath(),
                            null
                )
            }
            view.postDelayed(
                    activity.goneTask,
                    15000L
            )
        }

        job.bindToView(view)
    }
}
