/*
 * Turns presses on the card detail buttons into dismiss events. The base listener dims the pressed
 * view and restores it when the finger leaves or the gesture ends. Only a release inside the view
 * records the listener's click type on CardDetailView and then dismisses it. Each subclass fixes
 * one type, and SlideUpdateListener moves a view while an animator runs.
 */
package com.galleza.shayla.card.view

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import app.base.android.ui.click.guard.ClickGuard

/**
 * Dims targetView while pressed; on release closes the detail view with [clickType] as the
 * dismiss event (0 close only, 1 nope, 2 like, 3 super like).
 */
open class DetailDismissTouchListener(
    private val targetView: View,
    private val cardDetailView: CardDetailView,
    private val clickType: Int
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false on the down event drops the rest of this gesture, so a press
                // that ClickGuard rejects neither dims the view nor dismisses anything.
                if (ClickGuard.isFastClick(view)) return false
                targetView.alpha = 0.5f
                return true
            }
            MotionEvent.ACTION_UP -> {
                targetView.alpha = 1f
                // Event coordinates are local to the view, so a release outside its bounds, for
                // example at x = -5, restores alpha without dismissing.
                if (event.x < 0 || event.x > view.width || event.y < 0 || event.y > view.height) return false
                // The type is written before dismiss() runs, so anything dismiss reads from
                // dismissClickType already holds this button's value.
                cardDetailView.dismissClickType = clickType
                cardDetailView.dismiss()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // When the finger leaves the bounds, the view is undimmed at once, and a later
                // release outside the bounds then skips the dismiss in the up branch.
                if (event.x < 0 || event.x > view.width || event.y < 0 || event.y > view.height) {
                    targetView.alpha = 1f
                    return false
                }
                return true
            }
            // A cancel restores full alpha, so an interrupted press never leaves the view dimmed.
            MotionEvent.ACTION_CANCEL -> {
                targetView.alpha = 1f
                return false
            }
            else -> return true
        }
    }
}

/**
 * Each subclass only fixes the click type: the close button gives 1, like gives 2, super like
 * gives 3 and the close icon gives 0.
 */
class BtnCloseTouchListener(targetView: View, cardDetailView: CardDetailView) :
    DetailDismissTouchListener(targetView, cardDetailView, 1)

class BtnLikeTouchListener(targetView: View, cardDetailView: CardDetailView) :
    DetailDismissTouchListener(targetView, cardDetailView, 2)

class BtnSuperLikeTouchListener(targetView: View, cardDetailView: CardDetailView) :
    DetailDismissTouchListener(targetView, cardDetailView, 3)

class IconCloseTouchListener(targetView: View, cardDetailView: CardDetailView) :
    DetailDismissTouchListener(targetView, cardDetailView, 0)

/** Moves the view down by the animated value (px). */
class SlideUpdateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    /**
     * animatedValue is cast to Float, so the animator must produce floats, and an Int animator
     * would throw ClassCastException here.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.translationY = animation.animatedValue as Float
    }
}
