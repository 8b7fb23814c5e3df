/*
 * Feeds each emitted conversation list into the message fragment's chat adapter after refreshing
 * the second page and the empty view, then after a short delay smooth-scrolls back to the top when
 * a refresh was requested or the item count changed.
 */
package com.galleza.shayla.message

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger
import com.galleza.shayla.formatLogMessage
import com.galleza.shayla.view.ShaylaListEmptyView
import com.cynorex.message.entity.ConversationEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ConversationsObserver<T>(
    private val fragment: MessageFragment,
    private val emptyView: ShaylaListEmptyView
) : Observer<List<ConversationEntity>> {
    override fun onChanged(list: List<ConversationEntity>?) {
        list ?: return
        getPagesOf(fragment)[1]
            .let { it as? MessageFragment.PIntimacyTab }
            ?.refreshList()

        emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.INVISIBLE
        Logger.info(formatLogMessage("wrapper conversation size: ${list.size}"))
        val preCount = getChatAdapterOf(fragment).itemCount
        val conversationList: MutableList<ConversationEntity> = list.toMutableList()
        // A blank entity is prepended at index 0, so three conversations give the adapter four
        // items.
        conversationList.add(0, ConversationEntity())
        getChatAdapterOf(fragment).setConversations(conversationList)
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // give the list time to settle before scrolling back to the top
            delay(500)
            if (fragment.view == null) return@launch
            if (fragment.isDetached) return@launch
            val itemCount = getChatAdapterOf(fragment).itemCount
            // Without a pending refresh, an unchanged count such as 4 before and 4 after means
            // nothing moved, so no scroll happens; otherwise the flag is cleared before scrolling.
            if (!getShouldRefreshOf(fragment)) {
                if (preCount == itemCount) return@launch
            }
            setShouldRefreshOf(fragment, false)
            val rv = getCurrentRecyclerViewOf(fragment)
            val scrollState = rv?.getScrollState()
            Logger.debug(formatLogMessage("MessageFragment scroll after refresh: $itemCount, $scrollState"))
            if (scrollState != null && itemCount > 0) {
                // Scrolling only while idle avoids interrupting a drag or fling already in
                // progress.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    getCurrentRecyclerViewOf(fragment)?.smoothScrollToPosition(0)
                }
            }
        }
    }
}
