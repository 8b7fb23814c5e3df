package com.galleza.shayla.custom

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

open class TextureRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr) {

    private var widthBase: Boolean? = null

    /**
     * Sizes the view to the 9:16 portrait video frame: from the width when true, from the height
     * when false. Unset, the view takes the size its layout gives it.
     */
    fun setWidthBase(widthBase: Boolean) {
        this.widthBase = widthBase
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val base = widthBase
        if (base == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        if (base) {
            val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
            setMeasuredDimension(width, width * 16 / 9)
        } else {
            val height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
            setMeasuredDimension(height * 9 / 16, height)
        }
    }
}
