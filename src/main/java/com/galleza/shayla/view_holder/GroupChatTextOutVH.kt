/*
 * Binds an outgoing group chat text message into a recycled row. The flow matches the incoming
 * holder: illegal messages show the delete label, and other messages pick their margin and
 * background by isVip. Highlighted text is then built on Dispatchers.Default with a 300 ms limit
 * and set on the main thread. The coroutine is passed to bind with lifeOwner.
 */
package com.galleza.shayla.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.media.bind
import com.galleza.shayla.R
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.util.analyzeHighlights
import com.galleza.shayla.util.dpToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class GroupChatTextOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {

    private val textRoot: FrameLayout = itemView.findViewById(R.id.groupTextRoot)

    val text: TextView = itemView.findViewById(R.id.groupChatTexts)

    private val del: TextView = itemView.findViewById(R.id.groupChatTextDelete)

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        // Clearing the text stops stale content from a previously bound message showing through.
        if (message.isIllegal) {
            del.visibility = View.VISIBLE
            text.text = ""
        } else {
            // Both branches set one background and null the other, so switching between VIP and
            // non-VIP rows leaves no leftover drawable.
            if (isVip) {
                // The top margin becomes 12dp for VIP rows and 25dp otherwise, keeping the left,
                // right and bottom margins.
                val lp = chatContent.layoutParams as ViewGroup.MarginLayoutParams
                val top = 12.dpToPx()
                lp.setMargins(lp.leftMargin, top, lp.rightMargin, lp.bottomMargin)
                textRoot.background = null
                text.setBackgroundResource(R.drawable.chatroom_message_bg_chat_text_vip_out_support_chat_en)
            } else {
                val lp = chatContent.layoutParams as ViewGroup.MarginLayoutParams
                val top = 25.dpToPx()
                lp.setMargins(lp.leftMargin, top, lp.rightMargin, lp.bottomMargin)
                textRoot.setBackgroundResource(R.drawable.chatroom_message_bg_chat_text_svip_out_support_chat)
                text.background = null
            }
            // Reset because a reused holder may still show the delete label from an illegal
            // message.
            del.visibility = View.GONE
            val textContent = message.parsedContent.textContent
            // Parse highlights in the background, then apply the result on the main thread
            GlobalScope.launch(Dispatchers.Default) {
                // On timeout, withTimeout throws TimeoutCancellationException, ending the
                // coroutine before the text is applied.
                val str = withTimeout(300) {
                    analyzeHighlights(textContent.content, textContent.highlights, groupChatActionBuilder)
                }
                // The span text and LinkMovementMethod are set on the UI thread so that links
                // inside str respond to clicks.
                launch(Dispatchers.Main) {
                    text.text = str
                    text.movementMethod = LinkMovementMethod.getInstance()
                }
            }.bind(lifeOwner)
        }
    }

    /**
     * Adds the outgoing text layout into the given content frame.
     */
    override fun bindContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.group_chat_text_out, content)
    }
}
