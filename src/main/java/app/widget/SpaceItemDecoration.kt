/*
 * Insets grid items so that the gaps between columns are equal and the outer edges get none. Sizes
 * arrive in dp and are turned into pixels once, at construction.
 */
package app.widget

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(
    private val spanCount: Int,
    horizontalSpaceDp: Int,
    verticalSpaceDp: Int
) : RecyclerView.ItemDecoration() {

    private val horizontalSpace = dpToPx(horizontalSpaceDp)
    private val verticalSpace = dpToPx(verticalSpaceDp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) {
            return
        }
        val column = position % spanCount
        // For example, with spanCount 3 and 30 px, the columns get left/right insets of 0/20,
        // 10/10 and 20/0, so each inner gap sums to 30 and both outer edges stay 0.
        outRect.left = column * horizontalSpace / spanCount
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount
        outRect.top = if (position >= spanCount) verticalSpace else 0
    }

    private fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
