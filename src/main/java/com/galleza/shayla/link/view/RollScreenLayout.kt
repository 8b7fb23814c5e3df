/*
 * A ViewFlipper that shows queued items one at a time. Each showNext takes the next item from the
 * adapter's FIFO queue and binds it into a recycled or new ItemHolder, then adds that view and
 * advances. Each item type keeps at most two cached holders, used in turn. Adding items restarts
 * flipping, and emptyListener fires when the last item is taken.
 */
package com.galleza.shayla.link.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import java.util.LinkedList

class RollScreenLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {
    var dataChangesListener: () -> Unit = {
        if (!isFlipping()) {
            startFlipping()
        }
    }

    var adapter: RollAdapter<*>? = null
        set(value) {
            field = value
            value?.dataChangedListener = dataChangesListener
            startFlipping()
        }

    override fun showNext() {
        // Checked before taking, so emptyListener fires only on the call that takes the last item,
        // not on later calls with an empty queue.
        val hadItems = (adapter?.size ?: 0) > 0
        val holder = adapter?.takeNextItem(this)
        adapter?.let { adapter ->
            if (hadItems && adapter.size == 0) {
                adapter.emptyListener?.invoke()
            }
        }
        holder?.let {
            // takeNextItem has already detached a reused view, so re-adding it works and the child
            // count stays at the number of holders.
            addView(it.view)
            super.showNext()
        }
    }

    abstract class RollAdapter<T> {
        var dataChangedListener: (() -> Unit)? = null
        var emptyListener: (() -> Unit)? = null
        private val items = LinkedList<T>()
        private val cache = SparseArray<Pair<ItemHolder?, ItemHolder?>>()

        protected abstract fun getItemType(item: T): Int

        protected abstract fun createView(viewGroup: ViewGroup, item: T): View?

        protected abstract fun bindItem(item: T, holder: ItemHolder)

        fun addItems(data: List<T>) {
            items.addAll(data)
            dataChangedListener?.invoke()
        }

        val size: Int
            get() = items.size

        private fun createItem(vp: ViewGroup, item: T): ItemHolder? {
            val view = createView(vp, item)
            return if (view != null) {
                ItemHolder(view)
            } else {
                null
            }
        }

        /**
         * For one type, the first call finds nothing and creation stores (A, null). The second
         * call swaps to (null, A) and returns null, so B is created and stored as (B, A). The
         * third call returns A and leaves (A, B), and the fourth returns B.
         */
        private fun getCachedItem(type: Int): ItemHolder? {
            return if (cache[type] == null) {
                null
            } else {
                // swap the pair so the two holders of a type take turns
                val (curr, old) = cache[type]
                cache.put(type, old to curr)
                old
            }
        }

        private fun addToCache(type: Int, holder: ItemHolder?) {
            if (cache[type] == null) {
                // left-curr, right-old
                cache.put(type, holder to null)
            } else {
                val old = cache[type].second
                cache.put(type, holder to old)
            }
        }

        fun takeNextItem(vp: ViewGroup): ItemHolder? {
            if (items.isEmpty()) return null
            val item = items.poll()
            var holder = getCachedItem(getItemType(item))
            if (holder == null) {
                holder = createItem(vp, item)
                addToCache(getItemType(item), holder)
            }
            if (holder != null) {
                // This detach is needed because addView throws if the child already has a parent.
                holder.view.parent?.run {
                    (this as ViewGroup).removeView(holder.view)
                }
                bindItem(item, holder)
            }
            return holder
        }

    }

    class ItemHolder(val view: View) {
        @JvmField
        internal val trackers = SparseArray<Any>()
    }
}
