/*
 * Finishes the tip fade-out that the dialog's hideTip starts: it clears the hiding flag and hides
 * the tip view.
 */
package com.galleza.shayla.family.red_package

import android.view.View
import android.view.animation.Animation
import android.widget.TextView

class TipFadeOutListener(private val view: TextView, private val dialog: RedPackageCreateDialog) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        dialog.tipHiding = false
        // If showTip ran during the fade, the tip stays visible.
        if (!dialog.tipShown) {
            view.visibility = View.INVISIBLE
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
