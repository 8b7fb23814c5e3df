/*
 * Toggles between the soft keyboard and the emoji panel of the group chat input. After hiding the
 * emotion list it checks the groupChatSoftInputLayout panel: if it is visible, it opens the
 * keyboard on groupChatText and deselects the emoji button; otherwise it hides the keyboard of the
 * focused view and, 100 ms later, makes the panel visible and selects the emoji button.
 */
package com.galleza.shayla

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import app.media.ViewJobBinder
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupChatInitWidgetClick4(val activity: GroupChatActivity) : View.OnClickListener {

    override
    fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        var job = GlobalScope.launch(Dispatchers.Main) {
            activity.hideEmotionList()
            var layout = activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
            if (layout.getVisibility() == View.VISIBLE) {
                KeyboardUtil.showKeyboard(activity.findViewById<View>(R.id.groupChatText) as AppCompatEditText)
                // The emoji button's selected state follows the panel: false here as the keyboard
                // takes over, true below once the panel is shown.
                activity.findViewById<ImageView>(R.id.groupChatEmoji).isSelected = false
            } else {
                // The cast to Activity throws if the panel's context is not an Activity.
                var hostActivity: Activity? = activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).getContext() as Activity
                // getCurrentFocus is null when nothing holds focus, so KeyboardUtil.hideKeyboard only ever receives a
                // focused view.
                if (hostActivity!!.getCurrentFocus() != null) {
                    KeyboardUtil.hideKeyboard(hostActivity!!.getCurrentFocus())
                }
                // show the emoji panel once the keyboard has gone
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    delay(100L)
                    activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).setVisibility(
                            View.VISIBLE
                    )
                    activity.findViewById<ImageView>(R.id.groupChatEmoji).isSelected = true
                }
            }
        }
        ViewJobBinder.bindToView(job, view)
    }
}
