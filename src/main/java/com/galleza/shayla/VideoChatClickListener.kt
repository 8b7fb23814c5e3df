/*
 * Click handler of the video-link screen that shows the chat input view and its dismiss layer,
 * then sends a VideoTextClick event, all on the main thread.
 */
package com.galleza.shayla

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bind
import com.galleza.shayla.link.VideoTextClick
import com.galleza.shayla.link.chat.RoomChatInputView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 打开文字输入框
 */
internal class VideoChatClickListener(private val activity: IMVideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Repeated taps within the guard's window are dropped, so the panel and event fire once.
        if (ClickGuard.isFastDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<RoomChatInputView>(R.id.chat_input_view).visibility = View.VISIBLE
            activity.findViewById<View>(R.id.dismiss_input).visibility = View.VISIBLE
            VideoTextClick().send()
        }.bind(v)
    }
}
