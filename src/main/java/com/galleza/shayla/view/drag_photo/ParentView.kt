/*
 * Draws a snapshot of a dragged RecyclerView item on top of this layout's children. captureItem
 * takes the snapshot, DragPhotoHelper calls onChildDraw during the drag to move its bounds with
 * the item, dispatchDraw paints it after the children, and clearBitmap releases it. If captureItem
 * has not run, onChildDraw has no bitmap and draws nothing.
 */
package com.galleza.shayla.view.drag_photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.common.widget.drag.DragViewHolder
import app.core.common.widget.drag.capture.BitmapCapturer
import app.core.common.widget.drag.helper.DragPhotoHelper

class ParentView : FrameLayout, DragPhotoHelper.OnChildDrawListener {

    private var bitmap: Bitmap? = null

    private val bounds = Rect()

    val ints = IntArray(2)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
    ) {
        // The item's left and top within the RecyclerView plus the drag delta, later shifted by
        // the RecyclerView's own position in its parent.
        val x = viewHolder.itemView.left + dX
        val y = viewHolder.itemView.top + dY
        recyclerView.getLocationInWindow(ints)
        bitmap?.let {
            showBitmap(it, x, y, recyclerView.x, recyclerView.y)
        }
    }

    /**
     * Emptying bounds and nulling the bitmap makes dispatchDraw draw nothing after the next
     * redraw.
     */
    fun clearBitmap() {
        bounds.setEmpty()
        bitmap?.also {
            if (!it.isRecycled) {
                it.recycle()
            }
            bitmap = null
        }
    }

    fun showBitmap(bitmap: Bitmap, dX: Float, dY: Float, xOffset: Float, yOffset: Float) {
        this.bitmap = bitmap
        // Widen the drawn area by 5% of the bitmap width on every side
        val offset = 0.1f * bitmap.width * 0.5f
        // For a 200-pixel-wide bitmap at x 150, offset is 10, so bounds run from 140 to 360; the
        // height is widened by the same 10.
        bounds.set((dX + xOffset - offset).toInt(), (dY + yOffset - offset).toInt(), (dX + xOffset + bitmap.width + offset).toInt(), (dY + yOffset + bitmap.height + offset).toInt())
        invalidate()
    }

    /**
     * The previous bitmap is recycled before being replaced; bounds keep their old value until
     * showBitmap runs again.
     */
    fun captureItem(viewHolder: DragViewHolder) {
        this.bitmap?.also {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        this.bitmap = BitmapCapturer.capture(viewHolder.itemView, 0)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Drawing the children first keeps the snapshot above them.
        super.dispatchDraw(canvas)
        bitmap?.also {
            if (!it.isRecycled) {
                // A null source rectangle stretches the whole bitmap over bounds, so the widened
                // bounds enlarge the image instead of padding it.
                canvas.drawBitmap(it, null, bounds, null)
            }
        }
    }
}
