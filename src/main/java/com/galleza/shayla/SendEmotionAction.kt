/*
 * Returns a lambda that yields a pair of true and the given content.
 */
package com.galleza.shayla

import com.galleza.shayla.bean.GroupChatContent

fun SendEmotionAction(content: GroupChatContent) = {
    true to content
}
