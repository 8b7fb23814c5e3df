/*
 * Shows matched users in a RecyclerView, each row with a nickname, an avatar and an icon chosen by
 * the match type, and reports row taps to the caller. Callers change the rows through appendItems,
 * setItems or clearItems, and each change redraws the whole list. onBindViewHolder reads that
 * shared list by position, and a tap passes the user's id and type to clickItemEvent on the main
 * thread.
 */
package com.galleza.shayla.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.adapter.VideoItemHolder
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.R
import com.galleza.shayla.http.UserAllTypeMatchedListBean
import com.galleza.shayla.view.UserAvatarView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HistoryVideoOrCardAdapter(private val mContext: Context,
                                val clickItemEvent: (userId: Int?, type: Int?) -> Unit)  : RecyclerView.Adapter<VideoItemHolder>() {
    /**
     * This list is the only source for getItemCount and binding, so change it only through the
     * three methods below, which each call notifyDataSetChanged.
     */
    private val items: MutableList<UserAllTypeMatchedListBean> = mutableListOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoItemHolder {
        return VideoItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recycle_history_video_or_card, parent, false))
    }

    override fun onBindViewHolder(holder: VideoItemHolder, position: Int) {
        holder.itemView?.let { view ->
            val item = items[position]
            view.findViewById<TextView>(R.id.user_nick).text = item?.user?.nick
            // A missing user or portrait falls back to an empty string instead of null.
            view.findViewById<UserAvatarView>(R.id.matched_user_icon).setAvatar(item?.user?.portrait ?: "")
            // A type of 1 picks the first icon, and any other value, null included, picks the
            // second.
            if (item.type == 1) {
                view.findViewById<ImageView>(R.id.iv_match_type).setImageResource(2131231522)
            } else {
                view.findViewById<ImageView>(R.id.iv_match_type).setImageResource(2131231552)
            }

            // Rows are reused for other positions, so this runs on every bind before the new
            // listener captures the current item.
            ViewJobBinder.clearJobs(view)
            view.setOnClickListener { clicked ->
                // Ignore repeated clicks in quick succession
                if (ClickGuard.isRepeatedClick(clicked)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // The item captured at bind time is reported, even if the list changed after
                    // binding.
                    clickItemEvent(item?.user?.id, item.type)
                }
                ViewJobBinder.bindJob(job, clicked)
            }
        }
    }

    /**
     * Adds to the end without checking for duplicates.
     */
    fun appendItems(items: List<UserAllTypeMatchedListBean>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Copies the given elements into this adapter's own list, so later changes to the passed list
     * don't show up until the next call.
     */
    fun setItems(items: List<UserAllTypeMatchedListBean>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun clearItems() {
        this.items.clear()
        notifyDataSetChanged()
    }
}
