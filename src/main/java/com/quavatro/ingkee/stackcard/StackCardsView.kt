/*
 * Card-stack widget. rebuild makes at most three cards from the adapter into child slots 0 to 2,
 * each one step smaller and lower than the card above it. Drawing order is reversed, so child 0 is
 * drawn last and appears on top. Touches move only child 0: onInterceptTouchEvent records the down
 * point and claims the gesture once it passes touch slop, and onTouchEvent drags and tilts the
 * card. On release, animateTo either flies the card off screen and reports a dismissal, or springs
 * it back. The animating flag blocks new gestures and removeCover while a card moves; dragging
 * also blocks removeCover.
 */
package com.quavatro.ingkee.stackcard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * A stack of cards from an [Adapter]: position 0 is the top card and child 0. The top card can be
 * dragged off in the directions its position allows, or removed with [removeCover].
 */
class StackCardsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Supplies the cards, with position 0 as the top card. Direction methods return bit masks of
     * the SWIPE_ constants, and either notify method makes every attached view rebuild all its
     * cards.
     */
    abstract class Adapter {
        private val observers = mutableListOf<AdapterObserver>()

        abstract fun getCount(): Int

        abstract fun getView(position: Int, view: View?, parent: ViewGroup?): View?

        open fun getSwipeDirection(position: Int): Int = SWIPE_ALL

        /**
         * A release dismisses only in a direction that is also in getSwipeDirection. The view
         * queries all of these methods for position 0 only.
         */
        open fun getDismissDirection(position: Int): Int = SWIPE_ALL

        open fun getMaxRotation(position: Int): Int = DEFAULT_MAX_ROTATION

        open fun isFastDismissAllowed(position: Int): Boolean = true

        fun notifyDataSetChanged() {
            // Iterates over a copy, so an observer may unregister during its callback without a
            // ConcurrentModificationException.
            observers.toList().forEach { it.onChanged() }
        }

        fun notifyItemRemoved(position: Int) {
            observers.toList().forEach { it.onItemRemoved(position) }
        }

        internal fun registerObserver(observer: AdapterObserver) {
            observers.add(observer)
        }

        internal fun unregisterObserver(observer: AdapterObserver) {
            observers.remove(observer)
        }
    }

    internal interface AdapterObserver {
        fun onChanged()
        fun onItemRemoved(position: Int)
    }

    interface OnCardSwipedListener {
        fun onCardDismiss(direction: Int, byTouch: Boolean)

        fun onCardScrolled(view: View?, progress: Float, direction: Int, byTouch: Boolean)
    }

    private var adapter: Adapter? = null
    private val swipeListeners = mutableListOf<OnCardSwipedListener>()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Eight times the platform minimum, so only a fast release counts as a fling.
     */
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity * 8
    private var velocityTracker: VelocityTracker? = null
    private var downX = 0f
    private var downY = 0f
    /**
     * Set once a move passes touch slop or onTouchEvent sees a move, and cleared on up or cancel.
     * removeCover is refused while it is set.
     */
    private var dragging = false
    private var animating = false

    private val observer = object : AdapterObserver {
        override fun onChanged() = rebuild()
        override fun onItemRemoved(position: Int) = rebuild()
    }

    init {
        // Without this, getChildDrawingOrder is never consulted, and child 0, the top card, would
        // be drawn beneath the others.
        isChildrenDrawingOrderEnabled = true
    }

    fun setAdapter(adapter: Adapter?) {
        this.adapter?.unregisterObserver(observer)
        this.adapter = adapter
        adapter?.registerObserver(observer)
        rebuild()
    }

    fun addOnCardSwipedListener(listener: OnCardSwipedListener) {
        if (!swipeListeners.contains(listener)) {
            swipeListeners.add(listener)
        }
    }

    fun removeOnCardSwipedListener(listener: OnCardSwipedListener) {
        swipeListeners.remove(listener)
    }

    /**
     * Sends the top card off in [direction] without a touch.
     */
    fun removeCover(direction: Int) {
        // Does nothing on an empty stack, or while a card is being dragged or animated.
        val top = getChildAt(0) ?: return
        if (animating || dragging) {
            return
        }
        val (toX, toY) = offscreenTarget(direction, top)
        animateTo(top, toX, toY, direction, byTouch = false, dismiss = true)
    }

    private fun rebuild() {
        // Discards every card, including any mid-drag transform, and asks the adapter for fresh
        // views, passing null so no view is reused.
        removeAllViews()
        val adapter = adapter ?: return
        val count = min(adapter.getCount(), MAX_VISIBLE)
        for (position in 0 until count) {
            val view = adapter.getView(position, null, this) ?: continue
            val lp = view.layoutParams as? LayoutParams
                ?: LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // addViewInLayout skips a layout request per card; the single requestLayout below
            // covers them all.
            addViewInLayout(view, position, lp, true)
            resetTransform(view, position)
        }
        requestLayout()
        invalidate()
    }

    private fun resetTransform(view: View, position: Int) {
        // Each step back shrinks the card by 5% and drops it by 8dp. For example, position 2 on a
        // density-2 screen gets scale 0.9 and translationY 32px.
        val scale = 1f - SCALE_STEP * position
        view.translationX = 0f
        view.translationY = view.resources.displayMetrics.density * STACK_OFFSET_DP * position
        view.rotation = 0f
        view.scaleX = scale
        view.scaleY = scale
    }

    /**
     * With 3 children, drawing slot 0 returns child 2 and slot 2 returns child 0, so the top card
     * is painted last.
     */
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int =
        childCount - 1 - drawingPosition

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (animating || getChildAt(0) == null) {
            return false
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain().apply { addMovement(ev) }
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(ev)
                val dx = ev.rawX - downX
                val dy = ev.rawY - downY
                // Past touch slop on either axis the gesture becomes a drag. Returning true takes
                // it from the child, and the parent is asked not to intercept the rest.
                if (abs(dx) > touchSlop || abs(dy) > touchSlop) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val top = getChildAt(0) ?: return false
        if (animating) {
            return false
        }
        velocityTracker?.addMovement(event)
        val dx = event.rawX - downX
        val dy = event.rawY - downY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                dragging = true
                top.translationX = dx
                top.translationY = dy
                top.rotation = rotationFor(dx)
                val direction = directionOf(dx, dy)
                // Bit test of the drag's main direction against the top card's swipe mask. In a
                // direction the card does not allow, the card still follows the finger but
                // progress is reported as 0. For example, with mask SWIPE_LEFT or SWIPE_RIGHT, an
                // upward drag reports 0.
                val allowed = direction and (adapter?.getSwipeDirection(0) ?: SWIPE_ALL) != 0
                notifyScrolled(top, if (allowed) progressOf(dx, dy, direction) else 0f, direction, true)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                val direction = directionOf(dx, dy)
                val adapter = adapter
                // Dismissal needs the direction in both the swipe mask and the dismiss mask. A
                // card that may be swiped left but not dismissed left always springs back from a
                // left swipe.
                val swipeAllowed = adapter != null && direction and adapter.getSwipeDirection(0) != 0
                val dismissAllowed = swipeAllowed && direction and adapter!!.getDismissDirection(0) != 0
                val tracker = velocityTracker
                tracker?.computeCurrentVelocity(1000)
                val vx = tracker?.xVelocity ?: 0f
                val vy = tracker?.yVelocity ?: 0f
                // A fling needs fast dismissal allowed, the faster axis above the threshold, and
                // velocity on the drag's main axis with the same sign as the offset. Dragging
                // right and then flicking left is not a fling.
                val fling = adapter != null && adapter.isFastDismissAllowed(0) &&
                        max(abs(vx), abs(vy)) > minFlingVelocity &&
                        (if (direction == SWIPE_LEFT || direction == SWIPE_RIGHT) vx * dx else vy * dy) > 0f
                velocityTracker?.recycle()
                velocityTracker = null
                // Only ACTION_UP can dismiss, so a cancelled gesture always springs back.
                // Dismissal needs progress of 1 or a fling.
                if (event.actionMasked == MotionEvent.ACTION_UP && dismissAllowed &&
                    (progressOf(dx, dy, direction) >= 1f || fling)
                ) {
                    val (toX, toY) = offscreenTarget(direction, top)
                    animateTo(top, toX, toY, direction, byTouch = true, dismiss = true)
                } else {
                    animateTo(top, 0f, 0f, direction, byTouch = true, dismiss = false)
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun rotationFor(dx: Float): Float {
        val maxRotation = adapter?.getMaxRotation(0) ?: DEFAULT_MAX_ROTATION
        val width = if (width > 0) width.toFloat() else 1f
        // Tilt grows linearly, reaching maxRotation at an offset of one full width, and follows
        // the sign of dx. On a 1000px-wide view with the default 8, dx 250 gives 2 degrees and dx
        // 2000 is clamped to 8. Before layout, the width of 1 stands in only to avoid division by
        // zero.
        return (dx / width * maxRotation).coerceIn(-maxRotation.toFloat(), maxRotation.toFloat())
    }

    /**
     * The larger axis wins and ties go horizontal. dx -30 with dy 30 gives SWIPE_LEFT, and dx 0
     * with dy 0 gives SWIPE_RIGHT.
     */
    private fun directionOf(dx: Float, dy: Float): Int = if (abs(dx) >= abs(dy)) {
        if (dx < 0) SWIPE_LEFT else SWIPE_RIGHT
    } else {
        if (dy < 0) SWIPE_UP else SWIPE_DOWN
    }

    private fun progressOf(dx: Float, dy: Float, direction: Int): Float {
        val distance = if (direction == SWIPE_LEFT || direction == SWIPE_RIGHT) abs(dx) else abs(dy)
        val size = if (direction == SWIPE_LEFT || direction == SWIPE_RIGHT) width else height
        // Progress reaches 1 at 30% of the view's size on the drag's axis. With width 1000 the
        // threshold is 300px, so dx 150 gives 0.5. The 1px floor avoids division by zero before
        // layout.
        val threshold = max(1f, size * DISMISS_FRACTION)
        return min(1f, distance / threshold)
    }

    private fun offscreenTarget(direction: Int, view: View): Pair<Float, Float> {
        // 1.5 times the larger of the stack and card sizes puts the card well past the edge; the
        // other axis keeps its current offset.
        val w = max(width, view.width).toFloat() * 1.5f
        val h = max(height, view.height).toFloat() * 1.5f
        return when (direction) {
            SWIPE_LEFT -> -w to view.translationY
            SWIPE_RIGHT -> w to view.translationY
            SWIPE_UP -> view.translationX to -h
            else -> view.translationX to h
        }
    }

    private fun animateTo(view: View, toX: Float, toY: Float, direction: Int, byTouch: Boolean, dismiss: Boolean) {
        val fromX = view.translationX
        val fromY = view.translationY
        // Set before start, so touches and removeCover are refused until onAnimationEnd clears it.
        animating = true
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIMATION_DURATION
            addUpdateListener { animator ->
                val fraction = animator.animatedValue as Float
                view.translationX = fromX + (toX - fromX) * fraction
                view.translationY = fromY + (toY - fromY) * fraction
                view.rotation = rotationFor(view.translationX)
                // A touch dismissal is pinned at progress 1, since the release already passed the
                // threshold or flung. removeCover starts from rest, so its progress rises with at
                // least the animation fraction, from 0 to 1.
                val progress = if (dismiss) {
                    max(progressOf(view.translationX, view.translationY, direction), if (byTouch) 1f else fraction)
                } else {
                    progressOf(view.translationX, view.translationY, direction)
                }
                notifyScrolled(view, min(1f, progress), direction, byTouch)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                    if (dismiss) {
                        // Only the dragged card is removed; the cards below keep their smaller
                        // scale and offset until an adapter notification rebuilds the stack.
                        // Listeners are called afterwards, on a copy of the list.
                        removeView(view)
                        swipeListeners.toList().forEach { it.onCardDismiss(direction, byTouch) }
                    } else {
                        resetTransform(view, 0)
                        notifyScrolled(view, 0f, direction, byTouch)
                    }
                }
            })
            start()
        }
    }

    private fun notifyScrolled(view: View, progress: Float, direction: Int, byTouch: Boolean) {
        swipeListeners.toList().forEach { it.onCardScrolled(view, progress, direction, byTouch) }
    }

    companion object {
        /**
         * Direction bit flags that combine with or; SWIPE_ALL is 15, and SWIPE_LEFT or SWIPE_RIGHT
         * allows horizontal moves only.
         */
        const val SWIPE_LEFT = 1
        const val SWIPE_RIGHT = 1 shl 1
        const val SWIPE_UP = 1 shl 2
        const val SWIPE_DOWN = 1 shl 3
        const val SWIPE_ALL = SWIPE_LEFT or SWIPE_RIGHT or SWIPE_UP or SWIPE_DOWN

        private const val MAX_VISIBLE = 3
        private const val SCALE_STEP = 0.05f
        private const val STACK_OFFSET_DP = 8f
        private const val DISMISS_FRACTION = 0.3f
        private const val DEFAULT_MAX_ROTATION = 8
        private const val ANIMATION_DURATION = 250L
    }
}
