/*
 * Reports the index of the displayed child to one listener every time setDisplayedChild runs. This
 * includes the calls that ViewAnimator's showNext and showPrevious make, and therefore automatic
 * flipping.
 */
package com.galleza.shayla.voice.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/**
 * Description:ViewFlipper that can listen the changing of current child view.
 */
class ListenableViewFlipper : ViewFlipper {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun interface OnChildChangeListener {
        fun onChildChanged(index: Int)
    }

    var listener: OnChildChangeListener? = null
    fun addOnChildChangeListener(listener: OnChildChangeListener) {
        // Only one listener is kept, so adding another replaces the earlier one.
        this.listener = listener
    }

    override fun setDisplayedChild(whichChild: Int) {
        super.setDisplayedChild(whichChild)
        // Reports displayedChild, read after super, instead of whichChild, so the index is the one
        // the flipper actually settled on after ViewAnimator wraps an out-of-range value.
        listener?.onChildChanged(displayedChild)
    }
}
