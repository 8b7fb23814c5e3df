/*
 * Overlay shown while voice is recorded: a large seconds counter above a hint line. The caller
 * attaches it with show, calls updateRecordTime as time passes, switches the hint with
 * setIsCanceling and removes the overlay with dismiss.
 */
package com.galleza.shayla.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

class VoiceGuideLayer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val timeView = TextView(context)
    private val hintView = TextView(context)
    /**
     * Only whole seconds count, because updateRecordTime divides this by 1000 with integer
     * division.
     */
    private var maxVoiceLength = 60 * 1000L

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        timeView.setTextColor(Color.WHITE)
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        timeView.gravity = Gravity.CENTER
        addView(timeView)
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        hintView.gravity = Gravity.CENTER
        addView(hintView)
        // Sets the starting hint text and color.
        setIsCanceling(false)
    }

    fun setMaxVoiceLength(millis: Long) {
        maxVoiceLength = millis
    }

    fun setIsCanceling(isCanceling: Boolean) {
        hintView.text = if (isCanceling) "松开手指，取消发送" else "手指上滑，取消发送"
        hintView.setTextColor(if (isCanceling) Color.parseColor("#FF5A5A") else Color.WHITE)
    }

    fun updateRecordTime(seconds: Int) {
        // With the default 60 s, seconds 45 leaves 15 and shows 45"; seconds 52 leaves 8 and shows
        // the countdown 8"; past the limit, left stays at 0.
        val left = (maxVoiceLength / 1000 - seconds).coerceAtLeast(0)
        timeView.text = if (left <= 10) "${left}\"" else "${seconds}\""
    }

    fun show(parent: ViewGroup, params: ViewGroup.LayoutParams) {
        // Showing again in the same parent does nothing. Any other parent is left first, because a
        // view can have only one parent.
        if (this.parent === parent) return
        (this.parent as? ViewGroup)?.removeView(this)
        parent.addView(this, params)
    }

    fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
        // Resets the hint so the next show starts in the non-cancelling state.
        setIsCanceling(false)
    }
}
