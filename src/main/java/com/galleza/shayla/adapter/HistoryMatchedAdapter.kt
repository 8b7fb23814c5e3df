/*
 * Feeds a RecyclerView with matched users. addItems appends, setItems replaces and clearItems
 * empties the list, and each one refreshes the whole list. Every row shows the user's nick and
 * avatar and passes the user's id to clickItemEvent when tapped.
 */
package com.galleza.shayla.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.adapter.ImageItemHolder
import com.galleza.shayla.util.onClick
import com.galleza.shayla.R
import com.galleza.shayla.http.UserMatchedListBean
import com.galleza.shayla.view.UserAvatarView

class HistoryMatchedAdapter(private val mContext: Context, val clickItemEvent: (Int) -> Unit) :
    RecyclerView.Adapter<ImageItemHolder>() {

    private val matchedUsers = mutableListOf<UserMatchedListBean>()

    fun addItems(list: List<UserMatchedListBean>) {
        matchedUsers.addAll(list)
        notifyDataSetChanged()
    }

    fun setItems(list: List<UserMatchedListBean>) {
        matchedUsers.clear()
        matchedUsers.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ImageItemHolder, position: Int) {
        // The click listener is rebound each time, so a recycled row reports the id of the user it
        // shows now.
        holder.itemView?.apply {
            val bean = matchedUsers[position]
            findViewById<TextView>(R.id.user_nick).text = bean?.nick
            findViewById<UserAvatarView>(R.id.matched_user_icon).setAvatar(bean.portrait)
            onClick {
                clickItemEvent(bean.id)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageItemHolder {
        // Inflates with the adapter's own context instead of the parent's, passing false so that
        // RecyclerView attaches the row itself.
        return ImageItemHolder(LayoutInflater.from(mContext).inflate(2131493222, parent, false))
    }

    override fun getItemCount(): Int {
        return matchedUsers.size
    }

    fun clearItems() {
        matchedUsers.clear()
        notifyDataSetChanged()
    }

}
