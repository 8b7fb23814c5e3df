/*
 * Outlines text. When the border size is positive, onDraw first draws the text as a stroke in the
 * border colour, then draws it again, filled in the saved normal colour, on top.
 */
package com.quavatro.ingkee.base.ui.view.heartpraise

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var borderColor = Color.TRANSPARENT
    private var borderSize = 0f
    /**
     * True during the stroke pass. It makes invalidate a no-op there, so the colour swaps inside
     * onDraw do not request yet another draw on every frame.
     */
    private var drawingStroke = false

    fun setBorderColor(color: Int) {
        borderColor = color
        invalidate()
    }

    fun setBorderSize(size: Float) {
        borderSize = size
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (borderSize > 0f) {
            // Saved before the swap so the fill pass can restore the real text colour.
            val textColor = currentTextColor
            drawingStroke = true
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = borderSize
            setTextColor(borderColor)
            super.onDraw(canvas)
            paint.style = Paint.Style.FILL
            setTextColor(textColor)
            drawingStroke = false
        }
        super.onDraw(canvas)
    }

    override fun invalidate() {
        if (drawingStroke) {
            return
        }
        super.invalidate()
    }
}
