package com.quavatro.ingkee.common.widget.swipelayout

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

class SwipeBackLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var activity: Activity? = null
    private var contentView: View? = null
    private var enableGesture = true
    private var finishing = false
    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, DragCallback())

    init {
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT)
    }

    fun setEnableGesture(enable: Boolean) {
        enableGesture = enable
    }

    fun attachToActivity(activity: Activity) {
        this.activity = activity
        val decor = activity.window.decorView as ViewGroup
        val decorChild = decor.getChildAt(0) ?: return
        decor.removeView(decorChild)
        addView(decorChild, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        contentView = decorChild
        decor.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun scrollToFinishActivity() {
        val content = contentView
        if (content == null || width == 0) {
            finishActivity()
            return
        }
        finishing = true
        if (dragHelper.smoothSlideViewTo(content, width, 0)) {
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            finishActivity()
        }
    }

    private fun finishActivity() {
        activity?.let {
            if (!it.isFinishing) {
                it.finish()
                it.overridePendingTransition(0, 0)
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!enableGesture || contentView == null) return false
        return try {
            dragHelper.shouldInterceptTouchEvent(ev)
        } catch (e: ArrayIndexOutOfBoundsException) {
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enableGesture || contentView == null) return super.onTouchEvent(event)
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        private var edgeTouched = false

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            val touched = dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId)
            if (touched) edgeTouched = true
            return child === contentView && edgeTouched
        }

        override fun getViewHorizontalDragRange(child: View): Int = 1

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
                left.coerceIn(0, width)

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            if (left >= width && (finishing || edgeTouched)) {
                finishActivity()
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val toFinish = xvel > 0 && releasedChild.left > width / 3 || releasedChild.left > width / 2
            finishing = toFinish
            dragHelper.settleCapturedViewAt(if (toFinish) width else 0, 0)
            invalidate()
            edgeTouched = false
        }
    }
}
