/*
 * Shows an incoming picture on a transparent background. It prefers the uploaded url and falls
 * back to the local file.
 */
package com.galleza.shayla.view_holder

import android.graphics.Color
import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import com.galleza.shayla.R
import com.galleza.shayla.bean.MessageBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.io.File

class IMIncomingImageMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {

    private lateinit var image: SafetySimpleDraweeView

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        content.setBackgroundColor(Color.TRANSPARENT)
        val imageContent = message.getParsedContent().image_content
        if (imageContent.url.isNotBlank()) {
            image.setImageURI(imageContent.url)
        } else if (imageContent.localUrl.isNotBlank()) {
            image.setImageURI(Uri.fromFile(File(imageContent.localUrl)), null)
        }
        return this
    }

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        // Keeps the inflated image view for every later bind.
        image = View.inflate(content.context, R.layout.layout_message_item_image, content).findViewById(R.id.messageItemImage)
    }
}
