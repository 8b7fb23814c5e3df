/*
 * Pairs a view type with a holder class and builds that holder by reflection. The row frame is a
 * full-width, wrap-height FrameLayout.
 */
package app.im.chat.holder

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.galleza.shayla.R
import com.galleza.shayla.view_holder.IMMessageViewHolder
import com.galleza.shayla.view_holder.IMOutgoingMessageViewHolder

data class MessageViewHolderFactory(
        val type: Int,
        val holder: Class<out IMMessageViewHolder>) {

    /**
     * The row frame (date, avatar, status, content, error) is laid out for the holder's direction,
     * then the holder fills the content area through buildContent.
     */
    fun create(parent: ViewGroup): IMMessageViewHolder {
        val row = FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
        // Any subclass of IMOutgoingMessageViewHolder gets the outgoing frame; every other holder
        // gets the incoming one.
        val frame = if (IMOutgoingMessageViewHolder::class.java.isAssignableFrom(holder)) {
            R.layout.item_message_outgoing
        } else {
            R.layout.item_message_incoming
        }
        // The layout is inflated as a child of the row, so the holder's itemView is the row that
        // wraps it.
        View.inflate(parent.context, frame, row)
        // getConstructor finds only a public constructor taking a single View. If the holder has
        // none, NoSuchMethodException is thrown.
        return holder.getConstructor(View::class.java).let { constructor ->
            constructor.isAccessible = true
            constructor.newInstance(row)
        }.apply {
            buildContent(content)
        }
    }
}
