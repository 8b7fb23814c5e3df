/*
 * Lists friend entries, showing followers with the fans layout and everyone else with the friends
 * layout. Each list comes in through submitList and is diffed off the main thread by
 * AsyncListDiffer using FriendDiffCallback. Binding waits until a holder's view is attached and is
 * then done against the differ's current list.
 */
package app.feed.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.galleza.shayla.adapter.FansViewHolder
import com.galleza.shayla.adapter.FriendListViewHolder
import com.galleza.shayla.custom.FriendListType
import com.galleza.shayla.repository.entity.UserFriendEntity

class FriendListAdapter(type: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback = FriendDiffCallback()
    private val differ = AsyncListDiffer<UserFriendEntity>(this, diffCallback)

    override fun getItemCount() = differ.currentList.size

    /**
     * The view type is the layout resource id itself, which onCreateViewHolder inflates directly.
     * An entry whose type equals FriendListType.FOLLOWER.ordinal maps to the fans layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            differ.currentList[position].type == FriendListType.FOLLOWER.ordinal -> R.layout.item_usercenter_attention_fans_layout
            else -> R.layout.item_usercenter_attention_friends_layout
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_usercenter_attention_fans_layout -> FansViewHolder(itemView)
            R.layout.item_usercenter_attention_friends_layout -> FriendListViewHolder(itemView)
            else -> FriendListViewHolder(itemView)
        }
    }

    /**
     * A holder that is not yet attached is skipped here and bound later, when RecyclerView calls
     * onViewAttachedToWindow.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (!holder.itemView.isAttachedToWindow) return
        this.onViewAttachedToWindow(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // adapterPosition is -1 while updates are pending, so this range check skips binding
        // instead of indexing out of bounds.
        if (holder.adapterPosition in 0 until itemCount) {
            val item = differ.currentList[holder.adapterPosition]
            when (getItemViewType(holder.adapterPosition)) {
                R.layout.item_usercenter_attention_friends_layout -> (holder as FriendListViewHolder).bind(item)
                R.layout.item_usercenter_attention_fans_layout -> (holder as FansViewHolder).bind(item)
                else -> {}
            }
        }
    }

    /**
     * The list goes to the differ as is, and AsyncListDiffer ignores a second submission of the
     * same instance.
     */
    fun submitList(list: MutableList<UserFriendEntity>) {
        differ.submitList(list)
    }

    class FriendDiffCallback : DiffUtil.ItemCallback<UserFriendEntity>() {
        override fun areItemsTheSame(oldItem: UserFriendEntity, newItem: UserFriendEntity): Boolean {
            return oldItem.targetId == newItem.targetId
        }

        override fun areContentsTheSame(oldItem: UserFriendEntity, newItem: UserFriendEntity): Boolean {
            return oldItem == newItem
        }
    }
}
