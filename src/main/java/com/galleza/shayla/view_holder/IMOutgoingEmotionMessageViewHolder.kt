/*
 * Shows an outgoing emotion (sticker) message on a transparent background. The image height is
 * scaled from the origin's height-to-width ratio against a 90dp basis. The webp URL is loaded as
 * an animated image, and the gif URL is used when webp is empty. With no origin, the height is
 * left as it is and the URL stays empty.
 */
package com.galleza.shayla.view_holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import com.facebook.imagepipeline.request.ImageRequest
import com.galleza.shayla.R
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.util.dpToPx
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.image.ImageDisplay

class IMOutgoingEmotionMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        content.setBackgroundColor(Color.TRANSPARENT)
        val emotionContent = message.getParsedContent().emotionContent
        if (emotionContent.origin != null) {
            // Float division keeps the ratio exact. For example, an origin with w=200 and h=100
            // gives 90dp × 0.5, which is 45dp in pixels.
            image.layoutParams.height = (90.dpToPx() * (emotionContent.origin.h.toFloat() / emotionContent.origin.w)).toInt()
        }
        image.requestLayout()
        var url = if (emotionContent.origin != null) emotionContent.origin.webp else ""
        // An empty or null webp URL falls back to the origin's gif URL.
        if (TextUtils.isEmpty(url)) {
            url = if (emotionContent.origin != null) emotionContent.origin.gif else ""
            ImageDisplay.loadImageWithAutoPlay(image, url, ImageRequest.CacheChoice.DEFAULT, true)
        }

        ImageDisplay.loadAnimatedImage(image, url, ImageRequest.CacheChoice.DEFAULT)

        return this
    }

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.layout_message_item_emotion, content)
    }

    /**
     * Looked up with findViewById on every access, not cached.
     */
    val image: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.messageItemEmotion)
}
