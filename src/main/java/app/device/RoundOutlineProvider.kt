/*
 * Outlines a view as a rounded rectangle of the given radius, anchored at (0,0) and sized to the
 * view's global visible rect. A partly clipped view therefore gets an outline covering only its
 * visible size, and a null view gets an empty rect.
 */
package app.device

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

class RoundOutlineProvider(var radius: Float) : ViewOutlineProvider() {
    override fun getOutline(v: View?, outline: Outline?) {
        val globalVisibleRect = Rect()
        v?.getGlobalVisibleRect(globalVisibleRect)
        val rect = Rect(
            0, 0,
            globalVisibleRect.right - globalVisibleRect.left - 0,
            globalVisibleRect.bottom - globalVisibleRect.top - 0
        )
        outline?.setRoundRect(rect, radius)
    }
}
