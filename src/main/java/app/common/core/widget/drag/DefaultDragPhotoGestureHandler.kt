/*
 * Moves one list item to a new index by adjacent swaps and then tells the adapter. Example: for
 * [a,b,c,d], moving from 1 to 3 swaps (1,2) then (2,3), giving [a,c,d,b].
 */
package app.common.core.widget.drag

import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

open class DefaultDragPhotoGestureHandler<T>(private val list: ArrayList<T>) {

    open fun onMove(adapter: RecyclerView.Adapter<*>?, from: Int, to: Int): Boolean {
        // An index outside the list rejects the move with false and leaves both the list and the
        // adapter untouched.
        if (from !in list.indices || to !in list.indices) return false
        if (from < to) {
            for (i in from until to) Collections.swap(list, i, i + 1)
        } else {
            for (i in from downTo to + 1) Collections.swap(list, i, i - 1)
        }
        adapter?.notifyItemMoved(from, to)
        return true
    }
}
