/*
 * Shows group chat messages, diffing each submitted list off the main thread with AsyncListDiffer.
 * A view type encodes both the message type and its direction. GroupChatViewHolder.config turns
 * that type into a holder, and binding waits until the holder's view is attached.
 */
package app.feed.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.formatLog
import com.galleza.shayla.view_holder.GroupChatViewHolder

class GroupChatAdapter(private val loadMoreCallback: (() -> Unit)? = null) : RecyclerView.Adapter<GroupChatViewHolder>() {

    private val diffCallback = GroupChatDiffCallback()
    private val differ = AsyncListDiffer<GroupChatBean>(this, diffCallback)
    val listeners = SparseArray<(GroupChatBean) -> Unit>()

    val clickActions: SparseArray<(GroupChatBean) -> Unit>
        get() = listeners

    override fun getItemCount() = differ.currentList.size

    override fun getItemViewType(position: Int): Int {
        val bean = differ.currentList[position]
        // Messages not sent by the user use the negated type.
        return if (bean.isSender()) bean.type else -bean.type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupChatViewHolder {
        Logger.d(formatLog("GroupChatAdapter.onCreateViewHolder():$viewType"))
        // An unknown view type falls back to the holder registered under Int.MAX_VALUE; if that
        // entry is absent, the !! throws.
        return GroupChatViewHolder.config[viewType]?.createHolder(parent) ?: GroupChatViewHolder.config[Int.MAX_VALUE]!!.createHolder(parent)
    }

    /**
     * With 30 messages, binding any of positions 0 to 4 calls loadMoreCallback, so it can fire
     * several times. Lists of 20 or fewer never trigger it.
     */
    override fun onBindViewHolder(holder: GroupChatViewHolder, position: Int) {
        // Near the start of a long list, notify the load-more callback.
        if (position < 5 && differ.currentList.size > 20) loadMoreCallback?.invoke()
        if (!holder.itemView.isAttachedToWindow) return
        this.onViewAttachedToWindow(holder)
    }

    override fun onViewAttachedToWindow(holder: GroupChatViewHolder) {
        if (holder.adapterPosition in 0 until itemCount) {
            val bean = differ.currentList[holder.adapterPosition]
            // Clearing isChange makes areContentsTheSame report this bean as unchanged on later
            // diffs, until the flag is set again.
            bean.isChange = false
            holder.bind(bean, listeners)
        }
    }

    fun setData(list: List<GroupChatBean>) = submitList(list.toMutableList())

    fun submitList(list: MutableList<GroupChatBean>) {
        // Copying hands the differ a new list instance every time, so a reused and mutated caller
        // list is still diffed.
        differ.submitList(list.toList())
    }

    class GroupChatDiffCallback : DiffUtil.ItemCallback<GroupChatBean>() {
        override fun areItemsTheSame(oldItem: GroupChatBean, newItem: GroupChatBean): Boolean {
            return oldItem.msgId == newItem.msgId
        }

        override fun areContentsTheSame(oldItem: GroupChatBean, newItem: GroupChatBean): Boolean {
            return !newItem.isChange
        }
    }
}
