/*
 * Renders an outgoing gift message. buildContent inflates the gift layout and stores the picture,
 * name and count views in lateinit fields. bindMessage then fills those fields from the parsed
 * gift content, so buildContent must have run first or any access throws. bindMessage also makes
 * the bubble transparent and adjusts the avatar's top spacing depending on whether the message
 * carries a header.
 */
package com.galleza.shayla.view_holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.shayla.GiftResourceManager
import com.galleza.shayla.R
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.util.dpToPx
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

open class IMOutgoingGiftMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {

    lateinit var giftPic: SafetySimpleDraweeView
    lateinit var giftName: TextView
    lateinit var giftNum: TextView

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // Inside apply, a bare giftName or giftNum refers to the gift content's properties. The
        // holder's view fields therefore need the this@ qualifier.
        message.getParsedContent().giftContent.apply {
            val pic = GiftResourceManager.getResourceUrl(resId)
            this@IMOutgoingGiftMessageViewHolder.giftPic.setImageURI(pic)
            this@IMOutgoingGiftMessageViewHolder.giftName.text = giftName
            // The count is prefixed with "x", so 3 displays as "x3".
            this@IMOutgoingGiftMessageViewHolder.giftNum.text = "x$giftNum"
        }
        content.setBackgroundColor(Color.TRANSPARENT)
        (avatar.layoutParams as ConstraintLayout.LayoutParams)
                .apply {
                    // With a header, the avatar's top margin is 25dp. Otherwise goneTopMargin of
                    // 10dp is set, which ConstraintLayout applies when the view the avatar's top
                    // is constrained to is GONE.
                    if (message.headerFlag) {
                        topMargin = 25.dpToPx()
                    } else {
                        goneTopMargin = 10.dpToPx()
                    }
                }
        return this
    }

    /**
     * Removes the padding, inflates the gift layout into content and keeps references to its three
     * views for later binds.
     */
    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        val v = View.inflate(content.context, R.layout.layout_message_item_gift, content)
        giftPic = v.findViewById(R.id.giftPic)
        giftName = v.findViewById(R.id.giftName)
        giftNum = v.findViewById(R.id.giftNum)
    }
}
