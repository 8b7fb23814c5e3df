/*
 * Extends the item list adapter with two status rows, each kept as one reused instance: a tip row
 * for the empty case and an end row whose lambda runs the load-more action. Two flags record
 * whether each row is showing, and the page-load view reads them to decide whether another page
 * may be requested. On grid and staggered layouts, the four highest view types are laid out across
 * the full row width.
 */
package com.quavatro.ingkee.common.widget.pageload

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.list.item.EndItem
import app.list.item.ErrorTipsData
import app.list.item.ErrorTipsItem
import app.ui.list.ItemListAdapter
import app.ui.list.ItemViewHolder
import app.ui.list.ListItem

class RVSimpleAdapter : ItemListAdapter<ListItem>() {

    private var onLoadMore: (() -> Unit)? = null
    private var emptyTipShown = false
    private var loadMoreShown = false
    private val loadingItem = ErrorTipsItem(ErrorTipsData())
    /**
     * The lambda reads onLoadMore when it runs, so it uses whatever setOnLoadMore stored last and
     * does nothing while none is set.
     */
    private val endItem = EndItem(ErrorTipsData()) { onLoadMore?.invoke() }

    /**
     * Replaces all content with the single tip row. clearItems resets both flags first, and then
     * emptyTipShown is set again.
     */
    fun showEmptyTip(icon: Int, tip: String?) {
        clearItems()
        emptyTipShown = true
        loadingItem.setErrorIcon(icon)
        loadingItem.setErrorText(tip)
        addItem(loadingItem)
    }

    /**
     * Acts only when the end row is in the list. It notifies the last position, which matches the
     * end row only while that row is last, as resetEndItem places it.
     */
    fun hideEndItem() {
        if (items.contains(endItem)) {
            loadMoreShown = false
            endItem.setExpanded(false)
            notifyItemChanged((itemCount - 1))
        }
    }

    fun showEndItem() {
        if (items.contains(endItem)) {
            loadMoreShown = true
            endItem.setExpanded(true)
            notifyItemChanged((itemCount - 1))
        }
    }

    override fun clearItems() {
        loadMoreShown = false
        emptyTipShown = false
        super.clearItems()
    }

    /**
     * Only a GridLayoutManager that is present at attach time gets this span lookup.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager != null && layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val item = getItemViewType(position)
                    return when (item) {
                        // The four highest view types are placeholder rows and take
                        // layoutManager.spanCount spans. Every other type takes one span.
                        Int.MAX_VALUE,
                        Int.MAX_VALUE - 1,
                        Int.MAX_VALUE - 2,
                        Int.MAX_VALUE - 3 -> layoutManager.spanCount
                        else -> 1
                    }
                }
            }
        }
    }

    /**
     * removeStatusItems also drops the tip row, so afterwards the list holds the data rows
     * followed by exactly one collapsed end row, added through items.add rather than addItem.
     */
    fun resetEndItem() {
        removeStatusItems()
        if (items.contains(endItem)) {
            items.remove(endItem)
        }
        endItem.setExpanded(false)
        items.add(endItem)
        loadMoreShown = false
    }

    /**
     * Removes each status row only if it is present. emptyTipShown is cleared only when the tip
     * row was actually found, while loadMoreShown is left unchanged.
     */
    fun removeStatusItems() {
        if (items.contains(endItem)) {
            removeItem(endItem)
        }
        if (items.contains(loadingItem)) {
            removeItem(loadingItem)
            emptyTipShown = false
        }
    }

    /**
     * Unlike removeStatusItems, this clears the flag even when the tip row was not in the list.
     */
    fun hideEmptyTip() {
        if (items.contains(loadingItem)) {
            removeItem(loadingItem)
        }
        emptyTipShown = false
    }

    fun isEmptyTipShown() = emptyTipShown

    fun isLoadMoreShown() = loadMoreShown

    private fun isStaggeredItem(holder: ItemViewHolder) = holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams

    /**
     * Full span is set here only for staggered layouts, because grid layouts get the same effect
     * from the lookup installed in onAttachedToRecyclerView.
     */
    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        val item = getItemViewType(holder.adapterPosition)
        // 占位item，设置fullSpan为true
        if (isStaggeredItem(holder) && (item == Int.MAX_VALUE || item == Int.MAX_VALUE - 1 || item == Int.MAX_VALUE - 2 || item == Int.MAX_VALUE - 3)) {
            val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.isFullSpan = true
        }
    }

    fun setOnLoadMore(onLoadMore: () -> Unit) {
        this.onLoadMore = onLoadMore
    }

}
