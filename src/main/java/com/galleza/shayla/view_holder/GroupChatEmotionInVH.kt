/*
 * Shows an incoming emoji message as an animated image 90 dp wide. bind first runs the shared
 * incoming-message binding, then sizes the image from the origin's dimensions and loads its webp
 * URL, falling back to the gif URL. bindContent inflates the emoji layout into the content frame
 * and sets a 20 dp top margin.
 */
package com.galleza.shayla.view_holder

import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.image.ImageDisplay
import com.facebook.imagepipeline.request.ImageRequest
import com.galleza.shayla.R
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.util.dpToPx
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class GroupChatEmotionInVH(itemView: View) : GroupChatInComingViewHolder(itemView){
    private val image: SafetySimpleDraweeView = itemView.findViewById(R.id.groupChatEmotion)
    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        val emotionContent = message.parsedContent.emotionContent
        if (emotionContent.origin != null) {
            // Keeps the aspect ratio at a 90 dp width: with origin w 200, h 100 and 90 dp equal to
            // 270 px, the height becomes 135 px.
            image.layoutParams.height = (emotionContent.origin.h.toFloat()/emotionContent.origin.w* 90.dpToPx()).toInt();
        }
        // Runs even when origin is null, in which case the height from earlier binds is kept.
        image.requestLayout()
        var webpUrl = emotionContent.origin?.webp ?: ""
        // With no webp URL, the gif URL is loaded with autoplay, and that same URL is then also
        // passed to loadAnimatedImage below.
        if (TextUtils.isEmpty(webpUrl)) {
            val url = emotionContent.origin?.gif ?: ""
            ImageDisplay.loadImageWithAutoPlay(image,url, ImageRequest.CacheChoice.DEFAULT,true)
            webpUrl = url
        }
        ImageDisplay.loadAnimatedImage(image,webpUrl,ImageRequest.CacheChoice.DEFAULT)
    }
    override fun bindContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.item_group_chat_emotion_in, content)
        (content.layoutParams as ViewGroup.MarginLayoutParams).apply {
            val start = marginStart
            val top = 20.dpToPx()
            val end = marginEnd
            val bottom = bottomMargin
            setMargins(start, top, end, bottom)
        }
    }
}
