/*
 * Sends the typed message when the submit view is clicked: repeat clicks and blank input are
 * ignored, and the input box is cleared before the text goes to the messaging strategy.
 */
package com.galleza.shayla

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.media.bind
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserInputSubmitListener(private val activity: IMMessageListNewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isRepeatClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger.d(formatLog("onMessagesSubmit(): $v"))
            val editable = activity.findViewById<AppCompatEditText>(R.id.messageListText).text ?: return@launch
            val text = editable.toString()
            if (text.isBlank()) return@launch
            // The box is cleared before sending, so if messageStrategy is null the text is
            // discarded and nothing is sent; the callback refreshes the input hint.
            editable.clear()
            activity.messageStrategy?.sendMessage(text) {
                activity.updateInputHint()
            }
        }.bind(v)
    }
}
