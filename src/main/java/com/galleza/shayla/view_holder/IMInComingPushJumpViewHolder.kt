/*
 * Lays out the push card edge to edge and fills its three text fields in a coroutine. Each field
 * gets at most 300 ms to compute its highlights before it falls back to the plain text. The
 * previous bind's job is cancelled, so a reused row never receives an older message's text.
 */
package com.galleza.shayla.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.util.analyzeHighlights
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The text-only push card: title, content and jump text, without the picture.
 */
class IMInComingPushJumpViewHolder(itemView: View) : IMNoSourceViewHolder(itemView) {

    private var highlightJob: Job? = null

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.item_message_in_push_jump_pic, content)
        // GONE takes the picture out of layout, so the shared layout leaves no space for it.
        content.findViewById<View>(R.id.messagePushImg).visibility = View.GONE
    }

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        val pushJumpContent = message.getParsedContent().pushJumpContent
        // Zero horizontal margins and padding, plus no background, let the card span the whole
        // row.
        itemView.layoutParams = (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = 0
            marginEnd = 0
        }
        itemView.setPadding(0, itemView.paddingTop, 0, itemView.paddingBottom)
        content.background = null
        highlightJob?.cancel()
        // MainScope dispatches the launch, so the texts are set after this method returns. The
        // fields are computed one after another, so the last may appear up to about 900 ms later.
        highlightJob = MainScope().launch {
            content.findViewById<TextView>(R.id.messagePushTitle).text = withTimeoutOrNull(300L) {
                analyzeHighlights(pushJumpContent.title, pushJumpContent.titleHighlights)
            } ?: pushJumpContent.title
            content.findViewById<TextView>(R.id.messagePushContent).text = withTimeoutOrNull(300L) {
                analyzeHighlights(pushJumpContent.content, pushJumpContent.contentHighlights)
            } ?: pushJumpContent.content
            content.findViewById<TextView>(R.id.messagePushJumpText).text = withTimeoutOrNull(300L) {
                analyzeHighlights(pushJumpContent.jumpText, pushJumpContent.jumpTextHighlights)
            } ?: pushJumpContent.jumpText
        }
        return super.bindMessage(message, actions)
    }
}
