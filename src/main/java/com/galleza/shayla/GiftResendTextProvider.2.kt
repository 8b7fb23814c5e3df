/*
 * Supplies the resend dialog's button label and gift description, both chosen by the viewer's role
 * in the original message. Roles are checked in the same order throughout: sender first, then the
 * current user as receiver, then any other viewer. formatGiftText builds a SpannableStringBuilder
 * in which the other party's nickname, or fallbackId when nick is null, goes through ellipsizeWith
 * and is colored.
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

internal class GiftResendTextProvider(
    private val msg: GroupChatBean,
    private val fallbackId: Int
) : GiftPanel {
    /**
     * This is recomputed on each read, so it follows the current UserManager uid. The sender gets
     * the continue label, the receiver gets the return-gift label, and others get the send-too
     * label.
     */
    override val label: String
        get() = when {
            msg.isSender -> "继续赠送"
            msg.receiverId() == UserManager.ins().uid -> "回赠礼物"
            else -> "我也要送"
        }

    override fun formatGiftText(bean: GiftBean): CharSequence {
        return SpannableStringBuilder().apply {
            // Lucky gifts name the lucky item and put the gold amount and the gift name on a
            // second line, with a nickname limit of 6 instead of 7.
            if (bean.isFromLuckyGift) {
                if (msg.isSender) {
                    append("使用")
                    append(bean.luckyName)
                    append("送给")
                    append(
                        ellipsizeWith(msg.receiverUser.nick ?: fallbackId.toString(), 6),
                        ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    append("\n${bean.gold}金币")
                    append(bean.name)
                } else if (msg.receiverId() == UserManager.ins().uid) {
                    append("收到")
                    append("${bean.gold}金币")
                    append(bean.name)
                    append("\n使用")
                    append(bean.luckyName)
                    append("回赠")
                    append(
                        ellipsizeWith(msg.sendUser.nick ?: fallbackId.toString(), 6),
                        ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    // The bystander text matches the sender branch, because the gift still goes to
                    // the original receiver.
                    append("使用")
                    append(bean.luckyName)
                    append("送给")
                    append(
                        ellipsizeWith(msg.receiverUser.nick ?: fallbackId.toString(), 6),
                        ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    append("\n${bean.gold}金币")
                    append(bean.name)
                }
            } else {
                // Only a non-sender who is the receiver gets the return wording, and everyone else
                // gets the plain send wording.
                append(if (msg.isSender || msg.receiverId() != UserManager.ins().uid) "送给" else "回赠")
                append(
                    ellipsizeWith(
                        text = if (msg.receiverId() == UserManager.ins().uid) {
                            msg.sendUser.nick ?: fallbackId.toString()
                        } else {
                            msg.receiverUser.nick ?: fallbackId.toString()
                        },
                        7
                    ),
                    ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append(" ")
                append(bean.name)
            }
        }
    }
}
