/*
 * Shows an outgoing red package message in a group chat row, using the same layout, margin and
 * click routing as the incoming holder. bind sets the text, status and image from redPackContent
 * each time the holder is reused. Only the image rule differs: it follows hasGet alone.
 */
package com.galleza.shayla.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindToView
import app.media.cancelBoundJobs
import com.galleza.shayla.R
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.ellipsizeWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatRedPackageOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {
    private val content: TextView = itemView.findViewById(R.id.redPackageContent)
    private val status: TextView = itemView.findViewById(R.id.redPackageStatus)
    private val img: ImageView = itemView.findViewById(R.id.redPackageImg)
    private var rootView: View? = null

    override fun bindContent(content: FrameLayout) {
        rootView = View.inflate(itemView.context, R.layout.item_group_chat_out_red_package, content)
        (content.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Only the top margin changes, to 20 dp in pixels; the other three margins keep their
            // values.
            setMargins(marginStart, 20.dpToPx(), marginEnd, bottomMargin)
        }
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)

        itemView.cancelBoundJobs()
        itemView.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // The click runs the action under key 64 on the main thread, after ClickGuard drops
            // fast repeat taps.
            GlobalScope.launch(Dispatchers.Main) {
                // key 64 holds the red package click action
                actions[64]?.invoke(message)
            }.bindToView(view)
        }

        val bean = message.parsedContent.redPackContent
        content.text = bean.content.ellipsizeWith(9)
        // The card dims to 0.5 alpha whenever the status shows, which happens if statusContent is
        // non-blank or the package was taken.
        if (bean.statusContent.isBlank() && bean.hasGet().not()) {
            status.isVisible = false
            rootView?.alpha = 1f
        } else {
            status.isVisible = true
            // Checks run in order (isEmpty, then hasGet, then isPastDue), and an empty label is
            // left when none holds.
            status.text = when {
                bean.isEmpty() -> "已被领完"
                bean.hasGet() -> "已领取"
                bean.isPastDue() -> "已过期"
                else -> ""
            }
            rootView?.alpha = 0.5f
        }
        // An empty package that this user did not take keeps the closed image.
        img.setImageResource(
            if (bean.hasGet()) R.drawable.ic_card_card_open
            else R.drawable.ic_card_card_close
        )
    }
}
