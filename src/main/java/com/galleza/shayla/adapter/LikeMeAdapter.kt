/*
 * Holds the users who liked the current user and binds each one to a like-me row, using one lock
 * flag for every row. Callers replace the list with setData or extend it page by page with
 * appendUsers, which calls hasNewerThan so that only a page older than the current last entry is
 * accepted. getLastLikeTime returns the time of that last entry. When the flag is false, each row
 * shows a lock view, and clicking it calls onUnlockClick.
 */
package com.galleza.shayla.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.android.ui.click.guard.ClickGuard
import app.feed.adapter.LinkItemHolder
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.galleza.shayla.http.LikeMeUserBean
import com.galleza.shayla.view.LikeMeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LikeMeAdapter(private val context: Context, var onUnlockClick: (() -> Unit)?) :
    RecyclerView.Adapter<LinkItemHolder>() {
    private var users = mutableListOf<LikeMeUserBean>()
    private var locked = false


    override fun getItemCount() = users.size

    /**
     * Compares the last entry's likeTime with the given time, and an empty list gives false. For
     * example, a last entry at 500 and an argument of 400 gives true.
     */
    fun hasNewerThan(likeTime: Long): Boolean {
        return if (users.size > 0) {
            val user = users.lastOrNull()
            (user?.likeTime ?: 0L) > likeTime
        } else {
            false
        }
    }

    fun setData(isLock: Boolean, users: List<LikeMeUserBean>) {
        locked = isLock
        this.users.run {
            clear()
            addAll(users)
        }
        notifyDataSetChanged()
    }

    /**
     * If the current list is empty, hasNewerThan returns false and the page is dropped. An empty
     * page compares against 0L, so addAll adds nothing.
     */
    fun appendUsers(isLock: Boolean, users: List<LikeMeUserBean>) {
        locked = isLock
        // Only a page that starts older than the last shown entry is appended
        val bean = users.firstOrNull()
        val hasNewer = hasNewerThan(bean?.likeTime ?: 0L)
        if (hasNewer) {
            this.users.addAll(users)
        }
        notifyDataSetChanged()
    }

    fun setLocked(isLocked: Boolean) {
        locked = isLocked
        notifyDataSetChanged()
    }

    fun getLastLikeTime(): Long {
        // Returns 0 when the list is empty; otherwise it returns the likeTime of the last entry.
        return if (users.size > 0) users[users.size-1].likeTime else 0
    }

    override fun onBindViewHolder(holder: LinkItemHolder, position: Int) {
        val itemView = holder.itemView
        val userBean = users[position] ?: return
        itemView.findViewById<LikeMeView>(R.id.container_like_me).setLikeMeData(locked, userBean)


        if (!locked) {
            itemView.findViewById<View>(R.id.lock_view).run {
                visibility = View.VISIBLE
                ViewJobBinder.prepare(this)
                // The listener is set again on every bind, so it reads the current onUnlockClick.
                // Fast repeat clicks are dropped, and the launched job is bound to the view
                // through ViewJobBinder.
                setOnClickListener { v ->
                    if (ClickGuard.isFastClick(v)) {
                        return@setOnClickListener
                    }
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        onUnlockClick?.invoke()
                    }
                    ViewJobBinder.bindJob(job, v)
                }
            }
        } else {
            // The view is hidden explicitly because a recycled row may still show the lock view
            // from an earlier bind.
            itemView.findViewById<View>(R.id.lock_view).visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkItemHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(2131493276, parent, false)
        return LinkItemHolder(itemView)
    }
}
