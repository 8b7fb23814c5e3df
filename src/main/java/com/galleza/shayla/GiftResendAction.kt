/*
 * Opens a gift dialog to resend the gift carried by a group chat message. The target user is
 * worked out from who sent and who received the message. The dialog's send callback tags the gift
 * with the business ID and the live ID before handing it to SendGiftStrategy.
 */
package com.galleza.shayla

import app.login.UserManager
import com.galleza.shayla.bean.GiftType
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.strategy.SendGiftStrategy
import com.galleza.shayla.view.SendGiftDialog
import kotlinx.coroutines.delay

suspend fun FamilyGroupChatActivity.giftResendAction(msg: GroupChatBean) {
    // Suspends the calling coroutine for 100 ms before the dialog is built.
    delay(100)
    val gift = msg.parsedContent.giftContent.toGiftBean()
    // A sender resends to the same receiver, and a receiver who is the current user gives back to
    // the sender. Anyone else sends to the original receiver. For example, user 10 receiving from
    // 20 targets 20, while user 10 viewing a gift from 20 to 30 targets 30.
    val targetId = if (msg.isSender) {
        msg.receiverId()
    } else {
        when (msg.receiverId()) {
            UserManager.ins().uid -> msg.senderId()
            else -> msg.receiverId()
        }
    }

    SendGiftDialog(this, gift, GiftResendTextProvider(msg, targetId), {
        it.buzId = 5 // 家族群
        // The callback reads liveId from the view model when the gift is sent, not when the dialog
        // opens.
        it.liveId = viewModel.liveId.toString()
        // Combo mode is on only when the gift type equals GiftType.COMBO.value.
        SendGiftStrategy.sendGift(targetId, it, isCombo = it.type == GiftType.COMBO.value)
    }).show()
}
