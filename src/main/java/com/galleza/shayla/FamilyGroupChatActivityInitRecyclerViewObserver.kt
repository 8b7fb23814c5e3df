/*
 * Observer that pushes each new message list into the chat adapter and, after a 500 ms delay,
 * smooth-scrolls to the last item when a self-sent message, a pending auto-scroll or a
 * bottom-anchored view calls for it. The bottom check is taken before submitList, so it reflects
 * the list the user was looking at.
 */
package com.galleza.shayla

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.bean.GroupChatBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FamilyGroupChatActivityInitRecyclerViewObserver(private val activity: FamilyGroupChatActivity) : Observer<List<GroupChatBean>> {
    override fun onChanged(t: List<GroupChatBean>) {
        // Load-more is enabled only above 10 items: 11 messages turn it on, exactly 10 do not.
        activity.layoutManager.isLoadMoreEnabled = t.size > 10
        val oldCount = activity.chatAdapter.itemCount
        val lastVisiblePosition = activity.layoutManager.findLastVisibleItemPosition()
        // With 20 old items, the list counts as at the bottom only if position 19 is the last one
        // visible.
        val lastVisible = oldCount > 0 && lastVisiblePosition == oldCount - 1
        activity.chatAdapter.submitList(t)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(500L)
            // Stops if the activity started finishing during the delay.
            if (activity.isFinishing) return@launch
            // Scroll to the newest message if it was sent by the user, auto scroll is pending, or the list was at the bottom
            val scrollToBottomNeeded = activity.viewModel.messageStrategy?.hasSelfSent == true || activity.isAutoScroll || lastVisible
            if (scrollToBottomNeeded) {
                // Both triggers are cleared once used, so a later update does not scroll again
                // because of them.
                activity.viewModel.messageStrategy?.hasSelfSent = false
                activity.isAutoScroll = false
                val count = activity.chatAdapter.itemCount
                val state = activity.findViewById<RecyclerView>(R.id.groupChatContent).scrollState
                // Skips the scroll on an empty list or while the list is being dragged or is
                // settling.
                if (count > 0 && state == RecyclerView.SCROLL_STATE_IDLE) {
                    activity.findViewById<RecyclerView>(R.id.groupChatContent).smoothScrollToPosition(count - 1)
                }
            }
        }
    }
}
