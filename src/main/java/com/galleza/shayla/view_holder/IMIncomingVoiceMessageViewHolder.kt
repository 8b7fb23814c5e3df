/*
 * Plays an incoming voice message when its content is clicked, using the shared audioPlayer
 * through the worker handler. The message's text content holds the audio url.
 */
package com.galleza.shayla.view_holder

import android.os.Handler
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import app.base.common.viewholder.AudioMessageViewHolder
import app.voice.VoicePlayerUtils
import com.galleza.shayla.R
import com.galleza.shayla.bean.MessageBean

class IMIncomingVoiceMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView), AudioMessageViewHolder {

    /**
     * Both fields are set from outside through AudioMessageViewHolder; while either is null,
     * clicks do nothing.
     */
    override var audioPlayer: VoicePlayerUtils? = null
    override var worker: Handler? = null

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        val url = message.getParsedContent().text_content.content
        content.setOnClickListener {
            val player = audioPlayer ?: return@setOnClickListener
            val handler = worker ?: return@setOnClickListener
            // Player calls run on the handler's looper, not in the click callback.
            handler.post {
                // Tapping the message that is playing stops it. Any other tap stops whatever is
                // playing and starts this url.
                if (player.isPlaying && player.url == url) {
                    player.stop()
                } else {
                    player.stop()
                    player.setUrl(url)
                    player.play()
                }
            }
        }
        return this
    }

    override fun buildContent(content: FrameLayout) {
        View.inflate(content.context, R.layout.layout_message_item_voice, content)
    }
}
