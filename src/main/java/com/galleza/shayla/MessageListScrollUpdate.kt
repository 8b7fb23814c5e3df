/*
 * Runs after the message list updates. It marks the messages as loaded, then scrolls to the newest
 * item when the user just sent one, auto-scroll is on, or the caller reports the end.
 */
package com.galleza.shayla

import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.bean.MessageStatus
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

internal suspend fun scrollMessagesAfterUpdate(
    activity: IMMessageListActivity,
    count: Ref.IntRef,
    list: List<MessageBean>,
    isEnd: Boolean
) {
    // count carries the item count from the last scroll across calls. Once it is above zero, later
    // calls wait 250 ms; the first call does not wait.
    delay(if (count.element > 0) 250L else 0L)
    // 在执行到此处已不满足执行条件
    if (activity.isFinishing) return

    // 首次发现数据都是已加载
    if (activity.messageLoaded.value == false) {
        activity.messageLoaded.value = true
    }

    // 第一种情况：如果用户自己发送了消息，将滚动到底部，但是发送失败也没必要滚维度
    // 第二种情况：一直在底部观察新消息，现在有新的消息，将滚动到底部

    if (list.lastOrNull()?.messageStatus == MessageStatus.LOCAL_SENDING.ordinal
        || activity.isAutoScroll
        || isEnd
    ) {
        // Clears auto-scroll, so it must be set again to force another scroll.
        activity.isAutoScroll = false

        count.element = activity.messageAdapter?.itemCount ?: 0

        val messageListContent =
            activity.findViewById<RecyclerView>(R.id.messageListContent)

        // SCROLL_STATE_IDLE = 0
        // SCROLL_STATE_DRAGGING = 1
        // SCROLL_STATE_SETTLING = 2
        val state = messageListContent.scrollState

        // Scrolls only while the list is idle; with 12 items it goes to position 11.
        if (count.element > 0 && state == 0) {
            messageListContent.smoothScrollToPosition(count.element - 1)
        }
    }
}
