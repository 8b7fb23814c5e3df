/*
 * Shows a tips message in a chat row. The constructor inflates the tips layout into the row's own
 * container. Each bind turns the message's tips content and highlight list into styled text on the
 * Default dispatcher, then writes it to the TextView on the Main dispatcher. The launched job is
 * handed to ViewJobBinder with lifeOwner, which subclasses reuse for their own jobs.
 */
package com.galleza.shayla.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.lifecycle.ViewLifecycleOwner
import app.media.ViewJobBinder

import com.galleza.shayla.R
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.util.analyzeHighlights

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

open class GroupChatTipsVH(itemView: View) : GroupChatViewHolder(itemView) {
    /**
     * Assigned only in init when itemView is a ViewGroup; otherwise any read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tips: TextView
    internal val lifeOwner = ViewLifecycleOwner(itemView)

    init {
        (itemView as? ViewGroup)?.let {
            View.inflate(it.context, R.layout.group_chat_item_tips, it)
            tips = it.findViewById(R.id.groupChatError)
        }
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        val tipsContent = message.parsedContent.tipsContent
        // Highlights are parsed off the main thread; the result is shown on the main thread.
        ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Default) {
            // If analyzeHighlights takes longer than 300 ms, withTimeout throws and nothing after
            // it runs, so the TextView keeps its earlier text.
            val text = withTimeout(300) {
                analyzeHighlights(
                    tipsContent.content,
                    tipsContent.highlights,
                    groupChatActionBuilder
                )
            }
            launch(Dispatchers.Main){
                tips.text = text
                // Lets any ClickableSpan in the parsed text respond to taps.
                tips.movementMethod = LinkMovementMethod.getInstance()
            }
        }, lifeOwner)

    }
}
