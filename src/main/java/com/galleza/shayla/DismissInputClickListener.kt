/*
 * Closes the chat input of the one-to-one video screen. A click that passes the double-click guard
 * hides the keyboard on the main dispatcher, then hides both the input view and the dismiss_input
 * view.
 */
package com.galleza.shayla

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bind
import com.galleza.shayla.link.chat.RoomChatInputView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 点击输入框以外的区域收起键盘和输入框
 */
internal class DismissInputClickListener(private val activity: IMVideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastDoubleClick(v)) return
        // The views are looked up by id on every click, so the activity's layout must contain
        // chat_input_view and dismiss_input.
        GlobalScope.launch(Dispatchers.Main) {
            val input = activity.findViewById<RoomChatInputView>(R.id.chat_input_view)
            input.hideKeyboard()
            input.visibility = View.GONE
            activity.findViewById<View>(R.id.dismiss_input).visibility = View.GONE
        }.bind(v)
    }
}
