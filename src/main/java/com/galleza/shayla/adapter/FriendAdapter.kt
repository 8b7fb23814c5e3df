/*
 * Shows a list of friends in a RecyclerView, backed by an internal list. addFriends appends to
 * that list and replaceFriends resets it, and each then refreshes the whole list. Binding a row
 * fills the avatar, nick, local time, location and online marker, then wires two clicks. A row
 * click hands the friend's user id to the callback given at construction, and an avatar click
 * opens a user info card dialog. Both clicks are debounced by ClickGuard and run as main-thread
 * coroutines whose jobs are passed to track on the clicked view.
 */
package com.galleza.shayla.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.android.ui.click.guard.ClickGuard
import app.feed.adapter.LoadingItemHolder
import app.media.track
import app.media.watchJobs
import app.profile.ProfileBadges
import com.galleza.shayla.R
import com.galleza.shayla.dialog.UserInfoCardDialog
import com.galleza.shayla.http.FriendListInfoBean
import kotlinx.android.synthetic.main.layout_item_friend.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * itemClickEvent receives the friend's user id on a row click; context is used both to inflate
 * rows and to build the info card dialog.
 */
internal class FriendAdapter(val context: Context, val itemClickEvent: ((uid: Int) -> Unit)) : RecyclerView.Adapter<LoadingItemHolder>() {
    private val friends = ArrayList<FriendListInfoBean>()

    override fun getItemCount(): Int = friends.size

    override fun onBindViewHolder(holder: LoadingItemHolder, position: Int) {
        val item = holder.itemView ?: return
        val friend = friends[position]
        val user = friend.user
        // Avatar and nick are written only when the bean carries a user.
        if (user != null) {
            item.friend_icon.setAvatar(user.portrait)
            item.friend_nick.text = user.nick
        }
        item.friend_local_time.text = friend.localTime ?: ""
        // The age icon is set for a non-empty localTime and cleared otherwise. A null localTime
        // shows as empty text.
        if (friend.localTime?.isNotEmpty() == true) {
            item.iv_local_time.setImageResource(ProfileBadges.getAgeIconRes(friend.localTime!!))
        } else {
            item.iv_local_time.setImageDrawable(null)
        }
        // Location text is cleared, then written as "city country" when a location exists.
        item.friend_local.text = ""
        friend.location?.run {
            item.friend_local.text = "$city $country"
        }
        // Only an isOnLine value of exactly 1 shows the marker; 0 or any other value hides it.
        item.friend_online.visibility = if (friend.isOnLine == 1) View.VISIBLE else View.GONE
        // watchJobs is called on the row view before the click listener's launched job is passed
        // to track on that same view.
        item.watchJobs()
        item.setOnClickListener {
            // A tap that ClickGuard reports as too fast returns before any coroutine is launched.
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                itemClickEvent(user!!.id)
            }.track(it)
        }
        item.friend_icon.watchJobs()
        // The avatar has its own listener, so tapping it opens the dialog with type 2 rather than
        // calling itemClickEvent.
        item.friend_icon.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                UserInfoCardDialog(context, uid = user!!.id, type = 2).show()
            }.track(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadingItemHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_item_friend, parent, false)
        return LoadingItemHolder(view)
    }

    fun addFriends(friends: List<FriendListInfoBean>) {
        this.friends.addAll(friends)
        // notifyDataSetChanged redraws every row, even when friends were only appended.
        notifyDataSetChanged()
    }

    fun replaceFriends(friends: List<FriendListInfoBean>) {
        this.friends.clear()
        this.friends.addAll(friends)
        notifyDataSetChanged()
    }

}
