/*
 * Renders a laid-out view into a new bitmap.
 */
package app.core.common.widget.drag.capture

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object BitmapCapturer {

    @JvmStatic
    fun capture(view: View, backgroundColor: Int): Bitmap? {
        // A view that has not been measured, or has zero size, gives null and no bitmap.
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Fills the background first, so transparent parts of the view take this colour instead of
        // staying clear.
        canvas.drawColor(backgroundColor)
        view.draw(canvas)
        return bitmap
    }
}
