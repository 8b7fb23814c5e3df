/*
 * Switches the message input between the soft keyboard and the emoji panel. If the panel is
 * visible, the keyboard is shown for the message field and the emoji icon is deselected. Otherwise
 * the focused view's keyboard is hidden, and 100 ms later the panel is shown and the icon
 * selected. The work runs on the main thread, in a coroutine tied to the tapped view.
 */
package com.galleza.shayla

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.device.KeyboardUtil

class EmojiClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // 快速点击返回
        if (ClickGuard.isFastClick(v)) return
        // 将协程job与View绑定
        val job = GlobalScope.launch(Dispatchers.Main) {

            activity.hideEmotionList()
            val softInputLayout =
                activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout)
            if (softInputLayout.visibility == View.VISIBLE) {
                val messageEditText =
                    activity.findViewById<AppCompatEditText>(R.id.messageListText)
                KeyboardUtil.showKeyboard(messageEditText)
                activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected = false
            } else {
                (softInputLayout.context as Activity).currentFocus?.let {
                    KeyboardUtil.hideKeyboard(it)
                }
                // The activity's lifecycle scope drops the delayed update if the activity is
                // destroyed within the 100 ms.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    // 等待键盘收起后再显示表情面板
                    delay(100)
                    activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout).visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected = true
                }
            }
        }
        ViewJobBinder.bind(job, v)
    }
}
