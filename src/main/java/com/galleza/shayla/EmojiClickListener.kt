/*
 * Switches the family group chat between the soft keyboard and the emoji panel, and keeps the
 * emoji button's selected state matching what is shown.
 */
package com.galleza.shayla

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.media.bindView
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import common.ui.keyboard.util.hideSoftInput
import common.ui.keyboard.util.showSoftInput
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EmojiClickListener(
        private val activity: FamilyGroupChatActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.callHideEmotionList()
            // If the panel is already open, the tap goes back to typing: the keyboard opens on the
            // text field and the button is deselected.
            if (activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).isVisible) {
                activity.findViewById<AppCompatEditText>(R.id.groupChatText).showSoftInput()
                activity.findViewById<ImageView>(R.id.groupChatEmoji).isSelected = false
            } else {
                (activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).context as Activity).let { activity ->
                    activity.currentFocus?.run {
                        hideSoftInput()
                    }
                }
                // The panel and the button state change 100 ms after the keyboard hide request, in
                // the outer activity's lifecycle scope, so they are dropped once it is destroyed.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    delay(100)
                    activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.groupChatEmoji).isSelected = true
                }
            }
        }.bindView(view!!)
    }
}
