/*
 * Closes the chat input on the one-to-one video screen. A click is ignored if ClickGuard flags it
 * as fast. Otherwise a main-thread coroutine bound to the clicked view hides the keyboard, then
 * hides both the chat input view and the dismiss_input overlay.
 */
package com.galleza.shayla

import android.view.View
import app.media.bindTo
import com.galleza.shayla.link.chat.RoomChatInputView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.android.ui.click.guard.ClickGuard

class HideInputClickListener(val activity: IMVideoLinkOne2OneActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            with(activity) {
                val chatView = findViewById<RoomChatInputView>(R.id.chat_input_view)
                chatView.hideKeyboard()
                chatView.setVisibility(View.GONE)
                findViewById<View>(R.id.dismiss_input).setVisibility(View.GONE)
            }
        }.bindTo(v)
    }
}
