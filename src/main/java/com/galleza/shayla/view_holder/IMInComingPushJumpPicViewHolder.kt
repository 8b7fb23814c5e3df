/*
 * Binds an incoming push-jump message, which shows one picture and three highlighted texts: title,
 * content and jump text. bindMessage removes the item's horizontal margins and padding, clears the
 * content background and loads the picture at once. It then empties all three texts and fills them
 * one after another in a single coroutine on the main thread. A job kept on the holder is
 * cancelled before each bind, so a previous message's texts cannot be written into reused views.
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
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class IMInComingPushJumpPicViewHolder(itemView: View) : IMNoSourceViewHolder(itemView) {

    /**
     * Holds the text coroutine of the latest bind; it is null until the first bind.
     */
    private var textJob: Job? = null

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.item_message_in_push_jump_pic, content)
    }

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        val pushJumpContent = message.getParsedContent().pushJumpContent
        // The cast needs MarginLayoutParams; only the start and end margins are zeroed.
        itemView.layoutParams = (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = 0
            marginEnd = 0
        }
        itemView.setPadding(0, itemView.paddingTop, 0, itemView.paddingBottom)
        content.apply {
            background = null
            findViewById<SafetySimpleDraweeView>(R.id.messagePushImg).setImageURI(pushJumpContent.pic)
            textJob?.cancel()
            // The texts are cleared first, so a reused view does not keep showing the old
            // message's text while the new text is pending or after a timeout.
            findViewById<TextView>(R.id.messagePushTitle).text = null
            findViewById<TextView>(R.id.messagePushContent).text = null
            findViewById<TextView>(R.id.messagePushJumpText).text = null
            textJob = MainScope().launch {
                // Each text has its own 300 ms limit. A timeout cancels the whole coroutine, so
                // any later text stays empty.
                findViewById<TextView>(R.id.messagePushTitle).text = withTimeout(300L) {
                    analyzeHighlights(pushJumpContent.title, pushJumpContent.titleHighlights)
                }
                findViewById<TextView>(R.id.messagePushContent).text = withTimeout(300L) {
                    analyzeHighlights(pushJumpContent.content, pushJumpContent.contentHighlights)
                }
                findViewById<TextView>(R.id.messagePushJumpText).text = withTimeout(300L) {
                    analyzeHighlights(pushJumpContent.jumpText, pushJumpContent.jumpTextHighlights)
                }
            }
        }
        return super.bindMessage(message, actions)
    }


}
