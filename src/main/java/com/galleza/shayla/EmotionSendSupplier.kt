/*
 * Wraps one chat content in a supplier that returns it paired with true on every call.
 */
package com.galleza.shayla

import com.galleza.shayla.bean.GroupChatContent

class EmotionSendSupplier(private val content: GroupChatContent) : () -> Pair<Boolean, GroupChatContent> {
    override fun invoke(): Pair<Boolean, GroupChatContent> {
        return true to content
    }
}
