package com.galleza.shayla

import android.view.View
import com.galleza.shayla.link.VideoTextClick
import com.galleza.shayla.link.chat.RoomChatInputView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard

internal class TextClickListener(private val activity: IMVideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            VideoTextClick().send()
            activity.findViewById<RoomChatInputView>(R.id.chat_input_view).apply { visibility = View.VISIBLE }
            activity.findViewById<View>(R.id.dismiss_input).apply { visibility = View.VISIBLE }
        }.bind(v)
    }
}
