/*
 * Drives drag-to-reorder in a RecyclerView through ItemTouchHelper. A drag in any of the four
 * directions is reported as a pair of adapter positions to the onMove lambda. When a draw listener
 * is given, the dragged row is made invisible and the listener paints it instead. When the gesture
 * ends, the row becomes opaque again and onDragEnd runs. Swiping is off, and so is long-press
 * start, so a drag begins only when ItemTouchHelper.startDrag is called for a holder.
 */
package app.core.common.widget.drag.helper

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class DragPhotoHelper(
        private val onMove: (from: Int, to: Int) -> Boolean,
        private val childDrawListener: OnChildDrawListener?,
        private val onDragEnd: () -> Unit
) : ItemTouchHelper.Callback() {

    /**
     * Takes over drawing of the dragged row while the drag state is active, in place of the
     * default translated drawing.
     */
    interface OnChildDrawListener {
        fun onChildDraw(
                canvas: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
        )
    }

    /**
     * The drag flags cover all four directions so grid items can move sideways as well as
     * vertically; the swipe flags are zero.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)

    /**
     * Returning false means a drag begins only through an explicit ItemTouchHelper.startDrag call.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    /**
     * Passes the two adapter positions on. The lambda's result tells ItemTouchHelper whether the
     * items really swapped; for example, moving from 2 to 3 returns true only if the lambda moved
     * the data.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
            onMove(viewHolder.adapterPosition, target.adapterPosition)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && childDrawListener != null) {
            viewHolder?.itemView?.alpha = 0f
        }
    }

    /**
     * Runs once per finished interaction, so alpha is reset even if the row was never hidden, and
     * onDragEnd fires after every drag or settle.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.alpha = 1f
        onDragEnd()
    }

    /**
     * Drag frames go to the listener when there is one; swipe, idle and listener-less drags fall
     * back to the default drawing.
     */
    override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
    ) {
        val listener = childDrawListener
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && listener != null) {
            listener.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }
}
