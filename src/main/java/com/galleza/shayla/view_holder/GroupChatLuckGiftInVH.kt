/*
 * Renders an incoming lucky-gift chat message. bindContent inflates the gift layout into the
 * content frame and sets its top margin. bind then fills the gift icon, receiver avatar, receiver
 * name and a gold/gift/count line from the parsed gift content, and wires two clicks to the
 * caller's action table. Each view property calls findViewById on every read.
 */
package com.galleza.shayla.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.shayla.GiftResourceManager
import com.galleza.shayla.R
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.onClick
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * desc : 幸运礼物收
 */
class GroupChatLuckGiftInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {

    private val svGiftIcon: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.svGiftIcon)

    private val svReceiver: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.svReceiver)

    private val tvReceiverName: TextView
        get() = itemView.findViewById(R.id.tvReceiverName)

    private val tvGiftContent: TextView
        get() = itemView.findViewById(R.id.tvGiftContent)

    /**
     * Only bindContent assigns this, and bind reads it, so bindContent must run first or the
     * lateinit read throws.
     */
    private lateinit var contentView: View

    @SuppressLint("SetTextI18n")
    override fun bind(
        message: GroupChatBean,
        actions: SparseArray<(GroupChatBean) -> Unit>,
    ) {
        super.bind(message, actions)
        val giftContent = message.parsedContent.giftContent
        svGiftIcon.setImageURI(GiftResourceManager.getResourceUrl(giftContent.resId))
        svReceiver.setImageURI(message.receiverUser.portrait, message.receiverUser.gender)
        // action key 4: click on the message content
        contentView.onClick {
            // SparseArray returns null for an absent key, so an unregistered action makes the
            // click a no-op.
            actions[4]?.invoke(message)
        }
        // action key 32: click on the receiver avatar
        svReceiver.onClick {
            actions[32]?.invoke(message)
        }
        tvReceiverName.text = message.receiverUser.nick?.ellipsizeWith(6)
        // Example: gold 100, giftName Rose and giftNum 3 give "100金币Rose x3".
        tvGiftContent.text =
            "${giftContent.gold}金币${giftContent.giftName} x${giftContent.giftNum}"

    }

    override fun bindContent(content: FrameLayout) {
        // incoming luck gift layout
        contentView = View.inflate(itemView.context, 2131493357, content)
        val params = content.layoutParams as ViewGroup.MarginLayoutParams
        val defaultElementMargin = 20.dpToPx()
        params.setMargins(params.marginStart, defaultElementMargin, params.marginEnd, params.bottomMargin)
    }
}
