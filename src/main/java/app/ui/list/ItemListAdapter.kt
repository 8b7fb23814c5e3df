/*
 * RecyclerView adapter that hands view work to its items. Each item gives its view type, creates
 * holders for it, binds full or payload updates and releases on detach. The mutation methods below
 * pair each list change with the matching notify call.
 */
package app.ui.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class ItemListAdapter<ITEM : ListItem> : RecyclerView.Adapter<ItemViewHolder>() {

    /**
     * Public and mutable: changes made directly skip the notifications that the methods below
     * send.
     */
    val items = mutableListOf<ITEM>()

    fun addItems(items: List<ITEM>?) {
        items?.run {
            // The old size is captured before addAll; for example, 3 existing plus 2 new gives an
            // insert at 3 with count 2.
            val start = this@ItemListAdapter.items.size
            this@ItemListAdapter.items.addAll(this)
            notifyItemRangeInserted(start, this.size)
        }
    }

    fun addItem(item: ITEM) {
        val index = items.size
        items.add(item)
        notifyItemInserted(index)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    open fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun removeItemAt(index: Int) {
        // Out-of-range indexes, including the -1 that removeItem gets for an absent item, are
        // ignored.
        if (index < 0 || index >= itemCount) return
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    fun removeItem(item: ITEM) {
        removeItemAt(items.indexOf(item))
    }

    val itemList: List<ITEM>
        get() = items

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        items[position].bind(holder, position)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // Empty payloads mean a full rebind; the superclass routes that to the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
        else
            items[position].bindPayload(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The holder comes from the first current item with this view type; it throws if no item
        // with that type remains.
        return items.filter { it.viewType == viewType }
            .firstOrNull()?.createViewHolder(parent, viewType) ?: throw RuntimeException("wrong viewType")
    }

    override fun onViewDetachedFromWindow(holder: ItemViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // adapterPosition can be -1 or stale after removals, hence the range check before release.
        val position = holder.adapterPosition
        if (position in 0 until itemCount)
            items[position].release()
    }

    fun setItems(items: List<ITEM>?) {
        this.items.clear()
        if (items != null)
            this.items.addAll(items)
        notifyDataSetChanged()
    }

}
