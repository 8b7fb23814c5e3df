/*
 * Suspends 100 ms, then opens a SendGiftDialog so the gift from a chat message can be resent or
 * answered.
 */
package com.galleza.shayla

import app.login.UserManager

import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.view.SendGiftDialog

import kotlinx.coroutines.delay

public suspend fun GroupChatActivity.giftResendAction(msg: GroupChatBean) {
    delay(100)
    val content = msg.parsedContent.giftContent
    val giftBean = content.toGiftBean()
    // The sender resends to the receiver, a receiving user replies to the sender, and a bystander
    // sends to the same receiver.
    val targetId = if (msg.isSender) {
        msg.receiverId()
    } else {
        if (msg.receiverId() == UserManager.ins().uid) msg.senderId() else msg.receiverId()
    }

    SendGiftDialog(
        this,
        giftBean,
        GiftResendTextProvider(msg, targetId),
        GiftResendSender(this, targetId)
    ).show()
}
