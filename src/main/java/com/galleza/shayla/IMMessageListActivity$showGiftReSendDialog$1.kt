/*
 * Opens a gift dialog from the message list after a short pause, and sends the chosen gift into
 * the activity's conversation. The button reads as giving again or giving back depending on
 * isSender. After a send succeeds, the callback refreshes the strategy and queues the sent gift on
 * the activity's gift player.
 */
package com.galleza.shayla

import app.widget.GiftPanel
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.bean.GiftType
import com.galleza.shayla.strategy.SendGiftStrategy
import com.galleza.shayla.view.SendGiftDialog
import kotlinx.coroutines.delay

internal suspend fun showGiftReSendDialog(activity: IMMessageListActivity, gift: GiftBean, isSender: Boolean) {
    delay(100L)
    val dialog = SendGiftDialog(activity, gift, object : GiftPanel {
        override fun isSelectable() = true

        override fun isEnabled() = true

        override fun computeOffset(itemCount: Int) = itemCount

        override fun getLabel(): String {
            return if (isSender) "继续赠送" else "回赠礼物"
        }

        override fun formatGiftText(bean: GiftBean): CharSequence {
            // The lucky-gift text depends on the gift passed to the function, not on the bean
            // being formatted.
            return if (gift.isFromLuckyGift) {
                "使用${gift.luckyName}开出了\n${gift.gold}金币${gift.name}"
            } else {
                bean.name
            }
        }

    }) {
        it.buzId = 2
        // isCombo is true only when the chosen gift's type equals the COMBO value.
        SendGiftStrategy.sendGift(activity.conversationId, it, {
            activity.strategy?.refresh()
            // Here it is the send callback's result, and its msg is turned back into a gift bean
            // for playback.
            val bean = it.msg.toGiftBean()
            activity.giftPlayer?.pushGift(bean)
        }, isCombo = it.type == GiftType.COMBO.value)
    }
    dialog.show()
}
