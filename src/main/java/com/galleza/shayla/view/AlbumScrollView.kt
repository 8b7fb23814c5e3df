/*
 * Changes the height of the child iv_banner image as the user drags vertically, inside a scroll
 * view with 13dp rounded corners. On the first move of a drag, the image's height is saved. The
 * new height is that height plus half the finger offset, taken as a ratio of 495dp, capped at 1
 * here and raised to at least 0.26 by setRatio. setRatio also reports the ratio to ratioChanged.
 * On release, the image animates over 300 ms to 0.26 if the last drag went up, or to 1 otherwise.
 */
package com.galleza.shayla.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import com.galleza.shayla.R
import com.galleza.shayla.util.dpToPx
import app.base.lib.log.KLog
import app.device.RoundOutlineProvider

class AlbumScrollView @JvmOverloads constructor(context: Context, attr: AttributeSet, defStyleAttr: Int = 0)
    : NestedScrollView(context, attr, defStyleAttr) {

    private val baseHeight = dpToPx(495)

    /**
     * -1 means no touch anchor has been recorded.
     */
    private var touchDownY = -1
    private var isDragging = false
    private var dragOffset = 0
    private var startHeight = 0

    private var imageView: ImageView? = null
    var ratioChanged: ((ratio: Float) -> Unit)? = null

    init {
        outlineProvider = RoundOutlineProvider(dpToPx(13).toFloat())
        clipToOutline = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        imageView = findViewById(R.id.iv_banner)
    }

    /**
     * Both the live drag and the release animation pass through here, so ratioChanged sees every
     * height the image takes.
     */
    private fun setRatio(ratio: Float) {
        var r = ratio
        if (ratio < 0.26f) {
            r = 0.26f
        }
        ratioChanged?.invoke(r)
        (imageView?.layoutParams as ViewGroup.MarginLayoutParams).height = (r * baseHeight).toInt()
        imageView?.requestLayout()
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val motionY = ev.y.toInt()
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // If no ACTION_DOWN was seen, the first move becomes the anchor, so the offset
                // starts at zero.
                if (touchDownY == -1)
                    touchDownY = motionY
                dragOffset = motionY - touchDownY
                if (!isDragging) {
                    isDragging = true
                    startHeight = imageView?.width ?: 0
                    startHeight = imageView?.height ?: 0
                }
                if (isDragging) {
                    // Example: baseHeight 1485px, startHeight 1485 and dragOffset -600 give (1485
                    // - 300) / 1485, about 0.80.
                    var ratio = (startHeight.toFloat() + .5F * dragOffset) / (baseHeight)
                    if (ratio > 1f) {
                        ratio = 1f
                    }
                    setRatio(ratio)
                    // The move is consumed, so the scroll view does not scroll while the image is
                    // being resized.
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    KLog.d("AlbumScrollView,ACTION_CANCEL,motionY$dragOffset")
                    isDragging = false
                    // Clearing the anchor makes the next gesture record a new one.
                    touchDownY = -1
                    // OR with 0 leaves the height as it is, and times 1f turns it into a float for
                    // the ratio.
                    val start = (imageView?.layoutParams?.height?.or(0)?.times(1f)
                            ?: 0f) / baseHeight
                    // A zero or downward offset snaps open to 1, and an upward one collapses to
                    // 0.26.
                    val end = if (dragOffset < 0) {
                        0.26f
                    } else {
                        1f
                    }
                    ValueAnimator.ofFloat(start, end).apply {
                        duration = 300
                        interpolator = AccelerateDecelerateInterpolator()
                        addUpdateListener { setRatio(it.animatedValue as Float) }
                    }.start()
                    // The offset is reset after the end value has been chosen from it.
                    dragOffset = 0
                }
            }
        }
        return super.onTouchEvent(ev)
    }
}
