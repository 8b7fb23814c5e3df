/*
 * Renders an incoming gift. buildContent inflates the gift layout and keeps its picture, name and
 * count views. bindMessage then fills them from the gift content on a transparent background. The
 * class is open so that luck and tease gift holders can reuse it.
 */
package com.galleza.shayla.view_holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.shayla.GiftResourceManager
import com.galleza.shayla.R
import com.galleza.shayla.bean.MessageBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

open class IMIncomingGiftMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {

    /**
     * Set in buildContent; using them before buildContent throws
     * UninitializedPropertyAccessException.
     */
    lateinit var giftPic: SafetySimpleDraweeView
    lateinit var giftName: TextView
    lateinit var giftNum: TextView

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        val gift = message.getParsedContent().giftContent
        // GiftResourceManager maps the gift's resId to the picture url.
        giftPic.setImageURI(GiftResourceManager.getResourceUrl(gift.resId))
        giftName.text = gift.giftName
        // A count of 3 reads x3.
        giftNum.text = "x${gift.giftNum}"
        content.setBackgroundColor(Color.TRANSPARENT)
        return this
    }

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        val v = View.inflate(content.context, R.layout.layout_message_item_gift, content)
        giftPic = v.findViewById(R.id.giftPic)
        giftName = v.findViewById(R.id.giftName)
        giftNum = v.findViewById(R.id.giftNum)
    }
}
