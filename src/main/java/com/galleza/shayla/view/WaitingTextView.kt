/*
 * A TextView that animates trailing dots after its text while it is visible. A looping 4-second
 * ValueAnimator produces the integers 0 to 4, and each change of value appends one dot, up to
 * three. When the value reaches 3, the text is reset to the copy taken before the first dot.
 * Visibility changes start or cancel the animation.
 */
package com.galleza.shayla.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

class WaitingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    val TAG = "WaitingTextView"

    /**
     * Serves both as the animator's end value and as its duration in seconds.
     */
    val time = 4

    /**
     * Created on first start; it loops from 0 to 4 every 4000 ms until cancelled.
     */
    val animator: ValueAnimator by lazy {
        ValueAnimator.ofInt(0, time).also {
            it.interpolator = LinearInterpolator()
            it.duration = time * 1000L
            it.repeatMode = ValueAnimator.RESTART
            it.repeatCount = ValueAnimator.INFINITE
        }
    }

    var count = 0
    fun startAnimation() {
        if (visibility == View.GONE) {
            return
        }
        // Clearing listeners first keeps repeated starts from stacking update listeners.
        animator.removeAllUpdateListeners()
        animator.start()
        animator.addUpdateListener { anim ->
            if (preValue == -1) {
                // The base text is captured only on the very first frame, since `preValue` is
                // never reset to -1.
                preText = text as String
            }
            val pre = preValue
            val value = anim.animatedValue
            // An integer value repeats over many frames, so only a change updates the text.
            if (pre != value) {
                preValue = value as Int
                val sb = StringBuilder(text)
                val nextWaitStr: String
                // Example with the text "Wait": values 0, 1 and 2 give "Wait.", "Wait.." and
                // "Wait...", and value 3 restores "Wait".
                if (anim.animatedValue == time - 1) {
                    count = 0
                    nextWaitStr = preText
                } else {
                    // `count` caps the dots at three; any further tick before the reset leaves the
                    // text alone.
                    if (count < time - 1) {
                        count++
                        nextWaitStr = sb.append(".").toString()
                    } else {
                        return@addUpdateListener
                    }
                }
                text = nextWaitStr
            }
        }
    }

    var preText = ""

    var preValue = -1

    fun stopAnimation() {
        animator.cancel()
    }

    /**
     * Becoming VISIBLE starts the animation; INVISIBLE or GONE cancels it.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            startAnimation()
        } else {
            stopAnimation()
        }
    }

}
