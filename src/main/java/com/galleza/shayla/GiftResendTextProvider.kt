/*
 * Builds the label and the descriptive text for the gift resend dialog from the viewer's role in
 * the original message: sender, receiver who is the current user, or onlooker. Roles come from
 * isSender and from comparing receiverId() with the logged-in uid. These are the same checks
 * giftResendAction uses to pick its target. The other user's nickname is drawn in a highlight
 * color.
 */
package com.galleza.shayla

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.login.UserManager
import app.widget.GiftPanel
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.util.ellipsizeWith

class GiftResendTextProvider(private val msg: GroupChatBean, private val targetId: Int) :
    GiftPanel {
    // sender: 继续赠送
    // receiver:  回赠礼物
    // else: 我也要送
    override fun getLabel(): String =
        if (msg.isSender) "继续赠送"
        else if (msg.receiverId() == UserManager.ins().uid) "回赠礼物"
        else "我也要送"

    /**
     * Lucky gifts get a two-line layout that names the lucky item, and other gifts get one line of
     * verb, nickname and gift name. When a nickname is null, targetId is shown as text instead.
     */
    override fun formatGiftText(bean: GiftBean): CharSequence {
        val span = SpannableStringBuilder()

        if (bean.isFromLuckyGift) {
            if (msg.isSender) {
                span.append("使用")
                span.append(bean.luckyName)
                span.append("送给")

                val highlightColor = "#DB8CFD"
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading onto text appended after
                // the nickname.
                span.append(
                    (msg.receiverUser.nick ?: targetId.toString()).ellipsizeWith(6),
                    ForegroundColorSpan(Color.parseColor(highlightColor)),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // The gold amount and the coin text start the second line, and the gift name
                // follows with no space.
                span.append("\n" + bean.gold + "金币")
                span.append(bean.name)

            } else if (msg.receiverId() == UserManager.ins().uid) {
                // Here the current user received the gift. The first line repeats what arrived,
                // and the second line offers a return gift to the original sender.
                span.append("收到")
                span.append(bean.gold.toString() + "金币")
                span.append(bean.name)
                span.append("\n使用")
                span.append(bean.luckyName)
                span.append("回赠")

                val highlightColor = "#DB8CFD"
                span.append(
                    (msg.sendUser.nick ?: targetId.toString()).ellipsizeWith(6),
                    ForegroundColorSpan(Color.parseColor(highlightColor)),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                // Onlooker case, laid out like the sender case and also naming the original
                // receiver.
                span.append("使用")
                span.append(bean.luckyName)
                span.append("送给")

                val highlightColor = "#DB8CFD"
                span.append(
                    (msg.receiverUser.nick ?: targetId.toString()).ellipsizeWith(6),
                    ForegroundColorSpan(Color.parseColor(highlightColor)),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                span.append("\n" + bean.gold + "金币")
                span.append(bean.name)
            }
        } else {
            // The return-gift wording is used only when the current user received the message and
            // did not send it.
            span.append(if (!msg.isSender && msg.receiverId() == UserManager.ins().uid) "回赠" else "送给")

            // Shows the original sender when the current user is the receiver, otherwise the
            // receiver, so a message the user sent to themself shows the sender.
            val appendUser = if (msg.receiverId() == UserManager.ins().uid) {
                msg.sendUser
            } else {
                msg.receiverUser
            }

            // This layout passes 7 to ellipsizeWith, while the lucky layouts pass 6.
            span.append(
                (appendUser.nick ?: targetId.toString()).ellipsizeWith(7),
                ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Only this layout puts a space between the nickname and the gift name.
            span.append(" ")
            span.append(bean.name)
        }

        return span
    }
}
