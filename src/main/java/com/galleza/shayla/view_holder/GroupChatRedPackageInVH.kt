/*
 * Shows an incoming red package message in a group chat row. bindContent fills the base holder's
 * content frame with the package layout, and bind runs for each message shown to set the text,
 * status and image from redPackContent. A click goes to the handler stored under key 64 in the
 * actions map.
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

class GroupChatRedPackageInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {
    private val content: TextView = itemView.findViewById(R.id.redPackageContent)
    private val status: TextView = itemView.findViewById(R.id.redPackageStatus)
    private val img: ImageView = itemView.findViewById(R.id.redPackageImg)
    private var rootView: View? = null

    override fun bindContent(content: FrameLayout) {
        rootView = View.inflate(itemView.context, R.layout.item_group_chat_out_red_package, content)
        (content.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Keeps the start, end and bottom margins and sets only the top margin, to 20 dp
            // converted to pixels.
            setMargins(marginStart, 20.dpToPx(), marginEnd, bottomMargin)
        }
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)

        // Runs on every bind before a new listener replaces the old one, since a recycled holder
        // shows other messages.
        itemView.cancelBoundJobs()
        itemView.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // The handler runs on the main thread; when key 64 is unset, the click does nothing.
            GlobalScope.launch(Dispatchers.Main) {
                // key 64 holds the red package click action
                actions[64]?.invoke(message)
            }.bindToView(view)
        }

        val bean = message.parsedContent.redPackContent
        content.text = bean.content.ellipsizeWith(9)
        // The status stays hidden and the card fully opaque only when statusContent is blank and
        // hasGet is false; for example, blank statusContent with hasGet true still shows the
        // status and dims the card to half alpha.
        if (bean.statusContent.isBlank() && bean.hasGet().not()) {
            status.isVisible = false
            rootView?.alpha = 1f
        } else {
            status.isVisible = true
            // The first true check wins, so a package that is empty and also taken by this user
            // shows the empty label.
            status.text = when {
                bean.isEmpty() -> "已被领完"
                bean.hasGet() -> "已领取"
                bean.isPastDue() -> "已过期"
                else -> ""
            }
            rootView?.alpha = 0.5f
        }
        // Shows the open image when the package was taken or is empty, and the closed image
        // otherwise.
        img.setImageResource(
            if (bean.hasGet() || bean.isEmpty())
                R.drawable.ic_card_card_open
            else R.drawable.ic_card_card_close
        )
    }
}
