/*
 * Wires drag reordering into a RecyclerView. attach builds an ItemTouchHelper around a
 * DragPhotoHelper whose move callback reorders the list through the handler. startDrag captures
 * the item in the ParentView before starting the drag.
 */
package app.common.core.widget.drag

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.core.common.widget.drag.helper.DragPhotoHelper
import com.galleza.shayla.view.drag_photo.ParentView

open class DragPhotoAdapterDispatcher<T> {

    /**
     * Both fields stay null until attach runs, so startDrag does nothing before then.
     */
    private var touchHelper: ItemTouchHelper? = null

    private var parentView: ParentView? = null

    fun attach(
            parentView: ParentView,
            context: Context,
            recyclerView: RecyclerView,
            list: ArrayList<T>,
            handler: DefaultDragPhotoGestureHandler<T>
    ) {
        this.parentView = parentView
        // recyclerView.adapter is read on each move, so a replaced adapter still gets notified.
        touchHelper = ItemTouchHelper(DragPhotoHelper(
                { from, to -> handler.onMove(recyclerView.adapter, from, to) },
                parentView,
                {
                    // Clears the parent's bitmap before the subclass hook onStopDrag runs.
                    parentView.clearBitmap()
                    onStopDrag()
                }
        )).also { it.attachToRecyclerView(recyclerView) }
    }

    fun startDrag(holder: DragPhotoViewHolder) {
        parentView?.captureItem(holder)
        touchHelper?.startDrag(holder)
    }

    open fun onStopDrag() {
    }
}
