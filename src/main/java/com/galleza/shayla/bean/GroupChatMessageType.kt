/*
 * Lists the type codes that GroupChatBean.canShowOut accepts, and any code not listed here makes
 * that check false.
 */
package com.galleza.shayla.bean

enum class GroupChatMessageType(val value: Int) {
    TEXT(1),
    IMAGE(2),
    RED_PACKAGE(13),
    TIPS(14),
    GIFT(15),
    ANNOUNCE(18),
    RED_PACKAGE_TIP(19),
    LUCK_GIFT(20),
    EMOTION(24)
}
