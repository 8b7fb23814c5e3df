/*
 * Shows an incoming text message. buildContent keeps the inflated text view, and bindMessage fills
 * it from the parsed text content. Open so that red packets can reuse it.
 */
package com.galleza.shayla.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.bean.MessageBean

open class IMIncomingTextMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {

    private lateinit var text: TextView

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // text is lateinit, so buildContent must run before this.
        text.text = message.getParsedContent().text_content.content
        return this
    }

    override fun buildContent(content: FrameLayout) {
        text = View.inflate(content.context, R.layout.layout_message_item_text, content).findViewById(R.id.messageItemText)
    }
}
