/*
 * Wraps a lambda as an AnimatorUpdateListener, calling it with the animator on every update.
 */
package app.widget

import android.animation.ValueAnimator

class ValueAnimatorListener(val callback: (animation: ValueAnimator) -> Unit) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        callback(animation)
    }
}
