/*
 * Shows an incoming animated sticker without a bubble background. Its height is scaled to a 90dp
 * width by the sticker's ratio, and it loads the webp url when present, otherwise the gif.
 */
package com.galleza.shayla.view_holder

import android.graphics.Color
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import app.image.ImageDisplay
import com.facebook.imagepipeline.request.ImageRequest
import com.galleza.shayla.R
import com.galleza.shayla.bean.IMGifData
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.util.dpToPx
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class IMIncomingEmotionMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        content.setBackgroundColor(Color.TRANSPARENT)
        // A missing origin becomes a default IMGifData, so the code below needs no null checks.
        val origin = message.getParsedContent().emotionContent.origin ?: IMGifData()
        if (origin.w > 0) {
            // At density 2, 90dp is 180 px, and a 200x100 sticker gives 180*100/200 = 90 px. When
            // w is 0, the height is left unchanged.
            image.layoutParams.height = (90.dpToPx() * (origin.h.toFloat() / origin.w)).toInt()
            image.requestLayout()
        }
        val url = if (TextUtils.isEmpty(origin.webp)) origin.gif else origin.webp
        ImageDisplay.loadAnimatedImage(image, url, ImageRequest.CacheChoice.DEFAULT)
        return this
    }

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.layout_message_item_emotion, content)
    }

    /**
     * Looked up on each access rather than stored.
     */
    val image: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.messageItemEmotion)
}
