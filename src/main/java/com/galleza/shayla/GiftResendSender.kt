/*
 * Sends the gift picked in the resend dialog to a fixed target, after setting buzId to 5 and
 * copying the activity's live id onto it.
 */
package com.galleza.shayla

import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.bean.GiftType
import com.galleza.shayla.strategy.SendGiftStrategy

internal class GiftResendSender(
    private val activity: GroupChatActivity,
    private val targetId: Int
) : Function1<GiftBean, Unit> {
    override fun invoke(gift: GiftBean) {
        gift.buzId = 5
        gift.liveId = activity.viewModel.liveId.toString()
        // isMine is true only when the gift's type equals GiftType.COMBO.value.
        SendGiftStrategy.sendGift(
            targetId = targetId,
            gift = gift,
            isMine = gift.type == GiftType.COMBO.value
        )
    }
}
