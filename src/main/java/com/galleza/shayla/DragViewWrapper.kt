/*
 * A ViewGroup whose window size follows its first child. onMeasure measures that child against the
 * screen size, then pushes the measured width and height into the window through updateViewLayout.
 * onLayout places the child at the top-left. With no child, the window shrinks to 1 by 1 pixels.
 * Only child 0 is measured and laid out.
 */
package com.galleza.shayla

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.WindowManager
import base.screen.ScreenUtil

class DragViewWrapper @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attributeSet, defStyleAttr) {

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * The view must already have been added through this WindowManager, because updateViewLayout
     * throws for views it does not manage.
     */
    fun updateLayoutParams(layoutParams: ViewGroup.LayoutParams) {
        windowManager.updateViewLayout(this, layoutParams)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (childCount == 0) {
            return
        }
        getChildAt(0).let {
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount == 0) {
            // An empty wrapper keeps its window but collapses it to 1 by 1 pixels.
            setMeasuredDimension(1, 1)
            layoutParams.apply {
                width = 1
                height = 1
            }
            updateLayoutParams(layoutParams)
        } else {
            getChildAt(0).run {
                // A MATCH_PARENT child gets EXACTLY the screen size; any other child gets it as
                // AT_MOST, so content 200 px wide on a 1080 px screen measures 200.
                val matchParentWidth = layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT
                val matchParentHeight = layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT
                measure(
                    MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(this@DragViewWrapper.context), if (matchParentWidth) MeasureSpec.EXACTLY else MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenHeight(this@DragViewWrapper.context), if (matchParentHeight) MeasureSpec.EXACTLY else MeasureSpec.AT_MOST)
                )
                this@DragViewWrapper.setMeasuredDimension(measuredWidth, measuredHeight)

                // The wrapper's window layout follows the child's measured size
                this@DragViewWrapper.layoutParams.apply {
                    width = measuredWidth
                    height = measuredHeight
                }
                // Each measure pass writes the child's size to the window, so the window grows and
                // shrinks with the child.
                updateLayoutParams(this@DragViewWrapper.layoutParams)
            }
        }
    }
}
