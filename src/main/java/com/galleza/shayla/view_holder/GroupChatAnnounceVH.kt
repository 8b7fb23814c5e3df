/*
 * Shows a group-chat announcement as highlighted, clickable text. Each bind builds the styled text
 * on Dispatchers.Default with a 300 ms limit, then sets it on tips on the main thread. The job is
 * passed to bindViewJobKey along with lifeOwner, which wraps itemView.
 */
package com.galleza.shayla.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.media.bindViewJobKey
import app.lifecycle.ViewLifecycleOwner
import com.galleza.shayla.R
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.util.analyzeHighlights
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class GroupChatAnnounceVH(itemView: View) : GroupChatViewHolder(itemView) {
    internal val lifeOwner = ViewLifecycleOwner(itemView)
    /**
     * Assigned only when itemView is a ViewGroup; otherwise bind throws
     * UninitializedPropertyAccessException on first access.
     */
    lateinit var tips: TextView

    init {
        (itemView as? ViewGroup)?.let {
            View.inflate(it.context, R.layout.item_group_chat_announce_view, it)
            tips = itemView.findViewById(R.id.groupChatError)
        }
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        val announceContent = message.parsedContent.announceContent
        GlobalScope.launch(Dispatchers.Default) {
            // If highlight analysis takes longer than 300 ms, withTimeout cancels the coroutine
            // and the text is left unchanged.
            val ssb = withTimeout(300) {
                announceContent.content.analyzeHighlights(
                    announceContent.highlights,
                    groupChatActionBuilder
                )
            }
            // Views are touched only on Main, and LinkMovementMethod lets clickable spans in the
            // text react to taps.
            launch(Dispatchers.Main) {
                tips.text = ssb
                tips.movementMethod = LinkMovementMethod.getInstance()
            }
        }.bindViewJobKey(lifeOwner)
    }
}
