/*
 * Chat categories with the integer values used in requests and stored entries.
 */
package com.galleza.shayla.bean

enum class ConversationContactType(val value: Int) {
    NORMAL(1),
    TEASE(2),
    SYSTEM(3),
    FAMILY(4)
}
