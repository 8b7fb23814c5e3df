/*
 * Emoji-button handler that switches between the soft keyboard and the emoji panel in
 * messageListSoftInputLayout. After the fast-click check it hides the emotion list and video
 * container, then picks a branch by the panel's current visibility. The messageListEmoji icon's
 * selected state follows which input is shown.
 */
package com.galleza.shayla

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import com.galleza.shayla.track.ImEmotionClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import app.device.KeyboardUtil

class InitUserInputLayerOnClick6(private val activity: IMMessageListNewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.runHideEmotionList()
            activity.runHideVideoContainer()
            // Panel visible: the keyboard comes up on messageListText and the emoji icon is
            // deselected.
            if (activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout).visibility == View.VISIBLE) {
                KeyboardUtil.showKeyboard(activity.findViewById<AppCompatEditText>(R.id.messageListText))
                activity.findViewById<ImageView>(R.id.messageListEmoji).apply {
                    isSelected = false
                }
            } else {
                // The panel's context is cast to Activity to read its focused view; a context that
                // is not an Activity would throw here.
                val panelActivity = activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout).context as Activity
                if (panelActivity.currentFocus != null) {
                    KeyboardUtil.hideKeyboard(panelActivity.currentFocus)
                }
                // Show the emoji panel after a short delay
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    // This inner job runs on the activity's lifecycleScope rather than the bound
                    // GlobalScope job, so it ends with the activity's lifecycle; the panel appears
                    // 100 ms after the keyboard hide.
                    delay(100)
                    activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout).visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.messageListEmoji).apply {
                        isSelected = true
                    }
                }
            }
            // The tracking event is sent in both branches, before the delayed panel show has run.
            ImEmotionClick().send()
        }
        ViewJobBinder.bind(job, v)
    }
}
