/*
 * Maps each message kind to the integer code stored in MessageBean.type. The codes are not in
 * declaration order, for example PUSH_JUMP_PIC is 7 and INFO_CARD is 3.
 */
package com.galleza.shayla.bean

enum class MessageType(val value: Int) {
    TEXT(1),
    IMAGE(2),
    VOICE(4),
    LINK(12),
    RED_PACKET(13),
    TIPS(14),
    GIFT(15),
    VIDEO_LINK(16),
    TEASE_GIFT(17),
    LUCK_GIFT(20),
    PUSH_JUMP(21),
    PUSH_JUMP_PIC(7),
    // 轻度问候
    LIGHT_GREET(23),
    // 表情
    EMOTION(24),
    // 幸运球语音
    LUCKY_BALL_VOICE(25),
    FEMALE_DATE(26),
    // 信息卡片
    INFO_CARD(3),
    NONE(-1)
}
