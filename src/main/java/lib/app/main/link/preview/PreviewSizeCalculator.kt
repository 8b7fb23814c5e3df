package lib.app.main.link.preview

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Size of a surface that keeps the camera preview's aspect and covers the view; the preview size is
 * given as (short side, long side), so the result is portrait.
 */
object PreviewSizeCalculator {

    @JvmStatic
    fun calculate(viewWidth: Int, viewHeight: Int, previewWidth: Int, previewHeight: Int): Pair<Int, Int> {
        if (viewWidth <= 0 || viewHeight <= 0 || previewWidth <= 0 || previewHeight <= 0) {
            return viewWidth to viewHeight
        }
        val scale = max(viewWidth.toFloat() / previewWidth, viewHeight.toFloat() / previewHeight)
        return (previewWidth * scale).roundToInt() to (previewHeight * scale).roundToInt()
    }
}
