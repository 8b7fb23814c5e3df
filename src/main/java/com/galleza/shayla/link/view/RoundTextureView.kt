/*
 * Clips a TextureView to corners of 6 dp radius, once through an outline with clipToOutline and
 * again through a rounded path clip on the canvas before children draw.
 */
package com.galleza.shayla.link.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.graphics.Outline
import android.view.TextureView
import android.view.View
import android.view.ViewOutlineProvider
import com.galleza.shayla.util.dpToPx

class RoundTextureView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet,
        def: Int = 0
) : TextureView(context, attributeSet, def) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Uses the view's current size each time the outline is queried.
                outline.setRoundRect(0, 0, view.width, view.height, dpToPx(6).toFloat())
            }
        }
        clipToOutline = true
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Built on each draw from the measured size, so the clip follows any resize.
        val path = Path()
        path.addRoundRect(RectF(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat()), dpToPx(6).toFloat(), dpToPx(6).toFloat(), Path.Direction.CW)
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
    }
}
