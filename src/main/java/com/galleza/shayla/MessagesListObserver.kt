/*
 * Reacts to each new message list from the activity. It sets stacking, checks whether the user was
 * at the bottom, gives the list to the adapter, then runs the follow-up update on the main thread
 * with the old size and that flag.
 */
package com.galleza.shayla

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.galleza.shayla.bean.MessageBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessagesListObserver(private val activity: IMMessageListActivity) : Observer<List<MessageBean>> {
    override fun onChanged(messages: List<MessageBean>) {
        onMessagesUpdated(messages)
    }

    private fun onMessagesUpdated(messages: List<MessageBean>) {
        // Five or more messages stack from the bottom, and fewer stay at the top.
        activity.layoutManager.setStackFromEnd(messages.size >= 5)
        val oldSize = activity.messageAdapter?.itemCount ?: 0
        // This must be measured before setMessages changes the count. For example, an old size of
        // 10 with position 9 last visible gives true.
        val scroll = if (oldSize > 0) {
            activity.layoutManager
                .findLastVisibleItemPosition() == oldSize - 1
        } else false
        activity.messageAdapter?.setMessages(messages)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            observeMessagesListUpdate(oldSize, messages, scroll)
        }
    }
}
