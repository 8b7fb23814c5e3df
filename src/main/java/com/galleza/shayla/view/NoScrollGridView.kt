/*
 * A grid that swallows drag movement, so it never scrolls by touch.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.GridView

class NoScrollGridView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : GridView(context, attrs, defStyleAttr) {

	override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
		// Move events count as handled and stop here; down and up still reach super.
		return if (ev?.action == MotionEvent.ACTION_MOVE) {
			true
		} else {
			super.dispatchTouchEvent(ev)
		}
	}

}
