/*
 * Renders messages of a type that no other holder handles, reusing the tips layout, the tips
 * TextView and lifeOwner from GroupChatTipsVH. When the text content is blank, it shows a fixed
 * update prompt straight away. Otherwise it parses the content the same way as the parent, but
 * from textContent instead of tipsContent.
 */
package com.galleza.shayla.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View

import app.media.ViewJobBinder

import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.util.analyzeHighlights

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class GroupChatUnSupportViewHolder(itemView: View) : GroupChatTipsVH(itemView) {
    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {

        val data = message.parsedContent.textContent
        "当前版本暂不支持，请更新至最新版本".let { text ->
            if (data.content.isBlank())
                // Blank covers both empty and whitespace-only content; this path sets the text on
                // the calling thread and launches no job.
                tips.text = text
            else
                ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Default) {
                    val txt = withTimeout(300) {
                        analyzeHighlights(data.content, data.highlights,
                            groupChatActionBuilder
                        )
                    }
                    launch(Dispatchers.Main){
                        tips.text = txt
                        tips.movementMethod = LinkMovementMethod.getInstance()
                    }
                }, lifeOwner)
        }
    }
}
