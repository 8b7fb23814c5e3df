/*
 * Turns the local camera on or off from the calling screen. It flips the activity's model.enabled
 * flag, then updates the calling-screen camera button's selected state and label and shows or
 * hides the user's avatar and tips views to match.
 */
package com.galleza.shayla.link

import android.view.View
import android.widget.TextView
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.galleza.shayla.util.workOnUI
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class CallingCameraClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        ViewJobBinder.bindJob(workOnUI {
            // The flag is flipped first so that each view update below reads the new value. The
            // button is selected while the camera is off, and the avatar and tips show only in
            // that state.
            activity.model.enabled = !activity.model.enabled

            activity.findViewById<TextView>(R.id.link_switch_media_calling).isSelected = !activity.model.enabled
            activity.findViewById<TextView>(R.id.link_switch_media_calling).text =
                if (activity.model.enabled) "关闭摄像头" else "开启摄像头"
            activity.findViewById<SafetySimpleDraweeView>(R.id.link_me_avatar).visibility =
                if (activity.model.enabled) View.GONE else View.VISIBLE
            activity.findViewById<TextView>(R.id.link_me_tips).visibility =
                if (activity.model.enabled) View.GONE else View.VISIBLE
        }, view)
    }

}
