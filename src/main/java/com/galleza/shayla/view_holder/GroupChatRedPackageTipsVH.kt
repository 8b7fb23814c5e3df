/*
 * Shows a system tip line for red packages. The init block inflates its layout, and bind builds
 * highlighted text off the main thread, then sets it on the main thread. Each job is bound to a
 * lifecycle owner made from itemView.
 */
package com.galleza.shayla.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.media.bindToLifecycle
import app.lifecycle.ViewLifecycleOwner
import com.galleza.shayla.R
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.util.analyzeHighlights
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class GroupChatRedPackageTipsVH(itemView: View) : GroupChatViewHolder(itemView) {
    internal val lifeOwner = ViewLifecycleOwner(itemView)
    lateinit var tips: TextView

    init {
        (itemView as? ViewGroup)?.let { parent ->
            View.inflate(parent.context, R.layout.item_group_chat_system_red_package, parent)
            // tips is assigned only when itemView is a ViewGroup, and bind reads it, so itemView
            // must be one.
            tips = itemView.findViewById(R.id.redPackageTips)
        }
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        val bean = message.parsedContent.tipsContent
        GlobalScope.launch(Dispatchers.Default) {
            // If building the text takes over 300 ms, withTimeout throws and the text is left
            // unchanged.
            val ssb = withTimeout(300L) {
                analyzeHighlights(bean.content, bean.highlights, groupChatActionBuilder)
            }
            launch(Dispatchers.Main) {
                tips.text = ssb
                // LinkMovementMethod lets clickable spans in the text respond to taps.
                tips.movementMethod = LinkMovementMethod.getInstance()
            }
        }.bindToLifecycle(lifeOwner)
    }
}
