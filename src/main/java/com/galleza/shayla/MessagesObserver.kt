/*
 * Pushes each new message list into the activity's adapter, then, after a short delay on the main
 * thread, marks messages as loaded and may smooth-scroll to the newest item. The scroll decision
 * uses the last visible position captured before submitList, so that position has to be read
 * first.
 */
package com.galleza.shayla

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.bean.MessageStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MessagesObserver(val activity: IMMessageListNewActivity) : Observer<MutableList<MessageBean>> {
    override fun onChanged(t: MutableList<MessageBean>) {
        updateMessages(t)
    }

    fun updateMessages(list: MutableList<MessageBean>) {
        val layoutManager = activity.layoutManager
        // Lists of five or more stack from the end so the newest messages sit at the bottom;
        // shorter lists start at the top.
        layoutManager.setStackFromEnd(list.size >= 5)
        var oldItemCount = activity.messageAdapter?.itemCount ?: 0
        val originLastVisibleItem = layoutManager.findLastVisibleItemPosition()
        val isOriginAtLast = oldItemCount > 0 && originLastVisibleItem == oldItemCount - 1

        activity.messageAdapter?.submitList(list)

        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Waits 250 ms when items already existed, giving submitList time to apply; the first
            // load runs at once.
            delay(if (oldItemCount > 0) 250 else 0)
            if (activity.isFinishing) {
                return@launch
            }
            if (activity.messageLoaded.value == false) {
                activity.messageLoaded.postValue(true)
            }
            // Scroll when the last item is still sending, auto-scroll was requested, or the view
            // was already at the end.
            val scrollToBottom = (list.lastOrNull()?.messageStatus == MessageStatus.LOCAL_SENDING.ordinal
                    || activity.isAutoScroll
                    || isOriginAtLast)
            if (scrollToBottom) {
                activity.isAutoScroll = false
                // Recounts items after the update and scrolls only while the list is idle, so a
                // user drag is not interrupted; with 12 items it targets position 11.
                oldItemCount = activity.messageAdapter?.itemCount ?: 0
                val scrollState = activity.findViewById<RecyclerView>(R.id.messageListContent).scrollState
                if (oldItemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    activity.findViewById<RecyclerView>(R.id.messageListContent)
                        .smoothScrollToPosition(oldItemCount - 1)
                }
            }
        }
    }
}
