/*
 * Switches between the front and back camera on a click. The click updates the model flag, the
 * button's selected state and videoManager together, then schedules hideRunnable again after 15
 * seconds.
 */
package com.galleza.shayla.link

import android.view.View
import android.widget.TextView
import app.media.bindToView
import com.galleza.shayla.R
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class SwitchCameraClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The pending hideRunnable is removed here and posted again at the end, so each click
            // restarts the 15 second delay.
            view.removeCallbacks(activity.hideRunnable)
            activity.apply {
                // The flag is flipped before it is read, so the button's selected state shows the
                // new facing.
                model.isFrontCamera = !model.isFrontCamera
                findViewById<TextView>(R.id.link_switch_camera)
                        .isSelected = model.isFrontCamera
                videoManager?.switchCameraFacing()
            }
            view.postDelayed(
                    activity.hideRunnable,
                    15000L
            )
        }

        job.bindToView(view)
    }
}
