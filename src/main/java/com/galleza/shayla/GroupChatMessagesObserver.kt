/*
 * Builds the observer that sends each new message list to the chat adapter and marks the layout
 * manager as long when there are more than ten messages. Half a second later, unless the activity
 * is finishing, it scrolls the groupChatContent list to its last item if a scroll is due. A scroll
 * is due when the message strategy asks for one, the auto-scroll flag is set, or the last item was
 * visible before the submit.
 */
package com.galleza.shayla

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.bean.GroupChatBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("FunctionName")
internal fun GroupChatMessagesObserver(activity: GroupChatActivity): Observer<List<GroupChatBean>> {

    return Observer<List<GroupChatBean>> { messages ->

        peekLayoutManager(activity).setLongList(messages.size > 10)

        // Both values are read before submitList, so they describe the old list. An empty old list
        // never counts as being at the end.
        var beforeAutoScroll = peekMessageAdapter(activity).itemCount == 0
        var before =
            peekLayoutManager(activity).lastVisiblePosition()
        // Whether the last item was visible before the new list is submitted
        var isBeforeEnd = !beforeAutoScroll && before == peekMessageAdapter(
            activity
        ).itemCount - 1
        peekMessageAdapter(activity).submitList(messages)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(500)
            if (activity.isFinishing) {
                return@launch
            }
            if (activity.getChatViewModel().messageStrategy?.needsScrollToEnd() == true
                || isAutoScroll(activity)
                || isBeforeEnd
            ) {
                // Both pending flags are cleared even when the scroll below is skipped because the
                // list is empty or still moving.
                activity.getChatViewModel().messageStrategy?.setNeedsScrollToEnd(false)
                setAutoScroll(
                    activity,
                    false
                )
                val itemCount =
                    peekMessageAdapter(activity).itemCount
                val scrollState = activity.findViewById<RecyclerView>(
                    R.id.groupChatContent
                ).scrollState
                if (itemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    activity.findViewById<RecyclerView>(R.id.groupChatContent)
                        .smoothScrollToPosition(itemCount - 1)
                }
            }
        }
    }
}
