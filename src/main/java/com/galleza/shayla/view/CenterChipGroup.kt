/*
 * Lays out chips in rows and centres each row horizontally, instead of using ChipGroup's own flow
 * layout. Vertical and horizontal spacing are read from the FlowLayout styleable once, at
 * construction. onLayout then works through the children one row at a time. A first pass finds
 * which children fit within the width and where the row ends, and a second pass places them from
 * an offset that centres that extent. Each placed child is tagged with its zero-based row index,
 * and gone children get -1; rowCount, returned by getRowCount, is rebuilt on every layout.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import com.galleza.shayla.R
import com.google.android.material.chip.ChipGroup

class CenterChipGroup @JvmOverloads constructor(context: Context, val attributes: AttributeSet? = null, defStyleAttr: Int = 0) : ChipGroup(context, attributes, defStyleAttr) {


    /**
     * Represents the current count of rows available in the [FlowLayout]
     */
    private var rowCount = 0

    /**
     * Represents the vertical spacing value between measurement cells used in the [FlowLayout].
     */
    private var verticalSpacing = 0

    /**
     * Represents the horizontal spacing value between measurement cells used in the [FlowLayout].
     */
    private var horizontalSpacing = 0

    override fun getRowCount(): Int {
        return rowCount
    }

    init {
        val typedArray = context.theme.obtainStyledAttributes(attributes, R.styleable.FlowLayout, 0, 0)
        // The indices are positions within R.styleable.FlowLayout, so reordering that styleable's
        // attributes changes which spacing each value feeds; a missing attribute gives 0 px.
        verticalSpacing = typedArray.getDimensionPixelSize(2, 0)
        horizontalSpacing = typedArray.getDimensionPixelSize(1, 0)
        typedArray.recycle()
    }

    override fun onLayout(sizeChanged: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // An empty group resets the row count and places nothing.
        if (childCount == 0) {
            rowCount = 0
            return
        }
        rowCount = 0
        val isLayoutRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL
        val startPadding = if (isLayoutRtl) paddingRight else paddingLeft
        val paddingEnd = if (isLayoutRtl) paddingLeft else paddingRight
        var offsetY = paddingTop

        // This is the x limit a child's right edge may reach: the full width minus end padding,
        // with start padding already inside offsetX.
        val width = right - left - paddingEnd
        var rowStart = 0
        var max = 0
        while (true) {
            // Find the last child that fits in this row and the width the row takes
            val count = childCount
            var offsetX = startPadding
            var rowEnd = 0
            for (i in rowStart until count) {
                val child = getChildAt(i)
                if (child.visibility == View.GONE) {
                    child.setTag(R.id.row_index_key, -1)
                } else {
                    val lp = child.layoutParams
                    var start = 0
                    var end = 0
                    if (lp is ViewGroup.MarginLayoutParams) {
                        start = MarginLayoutParamsCompat.getMarginStart(lp)
                        end = MarginLayoutParamsCompat.getMarginEnd(lp)
                    }

                    val childEnd = offsetX + start + child.measuredWidth
                    // A child that overflows starts a new row unless it is the row's first child,
                    // so an over-wide chip still gets a row of its own and the loop always
                    // advances; in single-line mode nothing wraps.
                    if (!isSingleLine && childEnd > width && i > rowStart) {
                        max = i - 1
                        break
                    }

                    rowEnd = childEnd + end
                    offsetX += start + end + child.measuredWidth + horizontalSpacing
                }
                // Reaching the last child ends the scan even when that child is gone, so the final
                // row always runs to the end.
                if (i == childCount - 1) {
                    max = i
                    break
                }
            }

            // Lay out the row centred horizontally
            offsetX = startPadding + ((width - rowEnd) shr 1)
            // The offset above shifts the row by half the slack: with width 1000, start padding 20
            // and rowEnd 620, the row starts at 20 + 190 = 210. Vertical spacing is added above
            // every row, including the first.
            val rowTop = verticalSpacing + offsetY
            rowCount++
            for (i in rowStart..max) {
                val child = getChildAt(i)
                if (child.visibility == View.GONE) {
                    continue
                }

                val lp = child.layoutParams
                var start = 0
                var end = 0
                if (lp is ViewGroup.MarginLayoutParams) {
                    start = MarginLayoutParamsCompat.getMarginStart(lp)
                    end = MarginLayoutParamsCompat.getMarginEnd(lp)
                }
                val next = offsetX + start
                val childRight = child.measuredWidth + next
                child.setTag(R.id.row_index_key, rowCount - 1)
                // The next row's top is computed from the bottom of the row's last placed child,
                // so a taller earlier child in the row does not push the next row down.
                offsetY = child.measuredHeight + rowTop
                if (isLayoutRtl) {
                    // In RTL the child's x-range is mirrored about the width, so the first child
                    // sits at the right.
                    child.layout(width - childRight, rowTop, width - offsetX - start, offsetY)
                } else {
                    child.layout(next, rowTop, childRight, offsetY)
                }
                offsetX += start + end + child.measuredWidth + horizontalSpacing
            }

            // Stop once the row reached the last child; otherwise the next row begins right after
            // it.
            if (max >= childCount - 1) {
                return
            }
            rowStart = max + 1
        }
    }
}
