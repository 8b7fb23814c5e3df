/*
 * Builds, but does not start, a one-shot popup animation for a target view aligned to an anchor
 * view. The target's left margin comes from the anchor's on-screen center, read once at call time.
 * Then a grow-in that shows the view, a small bob and a delayed shrink-out that hides it run in
 * sequence. The caller must start or cancel the returned set.
 */
package app.media

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.log.Logger
import com.galleza.shayla.formatLogMessage
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.dpToPxFloat

object FreeCallAnimator {
    fun prepareFreeCallAnimation(target:View, anchor:View):AnimatorSet {
        val globalVisibleRect = Rect()
        anchor.getGlobalVisibleRect(globalVisibleRect)
        Logger.d(formatLogMessage("prepareFreeCallUI():" + globalVisibleRect))
        // Example: an anchor visible from x=100 to x=300 gives center 200, so the target's left
        // edge goes to 200 minus 87 dp in pixels. Nothing moves if the target's layout params
        // carry no margins.
        val center = globalVisibleRect.left + globalVisibleRect.width() / 2
        val layoutParams = target.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.leftMargin = center - 87.dpToPx()
        }
        val root = AnimatorSet()
        val scaleAnim = AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    target.isVisible = true
                }
            })

            // Alpha reaches 1 at 166 ms, while the slide up from 12 dp and the scale from 0.16
            // take 498 ms, so the grow-in lasts 498 ms.
            val animAlpha = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f).apply { duration = 166 }
            val animTranslateY = ObjectAnimator.ofFloat(target, "translationY", 12f.dpToPxFloat(), 0f).apply { duration = 498 }
            val animScaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.16f, 1f).apply {
                addUpdateListener {
                    // The pivot is set on a frame only while it is still zero or less, so a pivot
                    // set elsewhere is kept. At 0.308 of the width and the full height, the view
                    // grows from near its bottom left.
                    if (target.pivotX <= 0f) {
                        target.pivotX = target.width * 0.308f
                    }
                }
                duration = 498
            }
            val animScaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.16f, 1f).apply {
                addUpdateListener {
                    if (target.pivotY <= 0f) {
                        target.pivotY = target.height * 1.0f
                    }
                }
                duration = 498
            }
            playTogether(animAlpha, animTranslateY, animScaleX, animScaleY)
        }

        val translateY=ObjectAnimator.ofFloat(target, "translationY", 0f, -3f.dpToPxFloat(), 0f,-3f.dpToPxFloat(), 0f).apply { duration = 332*2 }
        val scaleAnimDismiss = AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    target.isVisible = false
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })

            val animAlpha = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f).apply { duration = 332 }
            val animTranslateY = ObjectAnimator.ofFloat(target, "translationY", 0f, 12f.dpToPxFloat()).apply { duration = 332 }
            val animScaleX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.16f).apply {
                duration = 332
            }
            val animScaleY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.16f).apply {
                duration = 332
            }
            playTogether(animAlpha, animTranslateY, animScaleX, animScaleY)
            // After the bob ends, the dismiss waits 830 ms, then fades, drops 12 dp and shrinks
            // over 332 ms. It reuses the pivot set during the grow-in.
            startDelay = (166+498+166).toLong()
        }

        // The order is grow-in 498 ms, two 3 dp hops over 664 ms, a wait of 830 ms, then the
        // dismiss of 332 ms, about 2.3 s in all.
        root.playSequentially(scaleAnim,translateY, scaleAnimDismiss)
        return root
    }
}
