/*
 * Binds an incoming group-chat image row. After the base bind, the image is sized from its stored
 * dimensions and loaded from the uploaded url or the local file. A click then runs the handler at
 * key 4 of actions. The two top-level helpers are shared with GroupChatImgOutVH.
 */
package com.galleza.shayla.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.base.android.ui.click.guard.ClickGuard
import app.image.ImageDisplay
import app.media.bindToView
import app.media.cancelBoundJobs
import com.facebook.imagepipeline.request.ImageRequest
import com.galleza.shayla.R
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.util.dpToPx
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatImgInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {

    private val image: SafetySimpleDraweeView = itemView.findViewById(R.id.groupChatImage)

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        val imageContent = message.parsedContent.imageContent
        image.layoutParams.height = groupChatImageHeight(imageContent.width, imageContent.height)
        // Editing layoutParams.height in place does not start a layout pass, so requestLayout
        // applies the new height.
        image.requestLayout()
        ImageDisplay.loadImage(image, groupChatImageUrl(imageContent.url, imageContent.localUrl), ImageRequest.CacheChoice.DEFAULT)
        // Drops jobs bound to this reused view by an earlier bind.
        image.cancelBoundJobs()
        image.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // Runs on the main thread and is tied to the view. SparseArray.get returns null for a
            // missing key, so with no key-4 handler the click does nothing.
            GlobalScope.launch(Dispatchers.Main) {
                // action 4: content click
                actions[4]?.invoke(message)
            }.bindToView(view)
        }
    }

    override fun bindContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.item_group_chat_img_in, content)
        (content.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Sets a 20dp top margin and keeps the frame's other margins.
            setMargins(marginStart, 20.dpToPx(), marginEnd, bottomMargin)
        }
    }
}

/**
 * Height of a 120dp wide picture that keeps the width:height ratio; square when either side is
 * unknown.
 */
internal fun groupChatImageHeight(width: Int, height: Int): Int {
    val side = 120.dpToPx()
    // At density 3 the side is 360 px, and a 400x300 picture gives 300/400*360 = 270 px. A width
    // or height of 0 gives 360.
    return if (width > 0 && height > 0) (height.toFloat() / width * side).toInt() else side
}

/**
 * The uploaded url, or the local file until the upload has one.
 */
internal fun groupChatImageUrl(url: String, localUrl: String): String =
    if (url.isNotBlank() || localUrl.isBlank()) url else "file://$localUrl"
