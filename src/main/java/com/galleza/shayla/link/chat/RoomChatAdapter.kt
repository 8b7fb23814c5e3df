/*
 * Shows a room's chat messages in a RecyclerView, one row per message with the sender's portrait
 * and text, inflated from item_room_chat_msg. Messages are only ever appended through addMessage,
 * which reports just the one inserted row, so rows already on screen are not rebound.
 */
package com.galleza.shayla.link.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.R
import com.galleza.shayla.link.model.RoomChatMsg

class RoomChatAdapter(private val context: Context) :
    RecyclerView.Adapter<RoomChatAdapter.ViewHolder>() {

    /**
     * Owned by the adapter and changed only by addMessage, so getItemCount and the bound positions
     * always match this list.
     */
    private val messages: MutableList<RoomChatMsg> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_room_chat_msg, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val root = holder.itemView
        val msg = messages[position]
        // A missing sender or portrait passes null to setImageURI, and a missing text shows as an
        // empty string instead of failing.
        root.findViewById<SimpleDraweeView>(R.id.user_portrait).setImageURI(msg?.from_user?.portrait)
        root.findViewById<TextView>(R.id.chat_content).text = (msg?.msg ?: "")
    }

    override fun getItemCount(): Int = messages.size

    fun addMessage(msg: RoomChatMsg) {
        messages.add(msg)
        // Index of the new last row: after the third message is added, size is 3 and row 2 is
        // inserted.
        notifyItemInserted(messages.size - 1)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
