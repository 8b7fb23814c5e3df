package app.main.core.video.preview

import kotlin.math.max
import kotlin.math.roundToInt

object PreviewSizeCalc {

    /**
     * The size a preview of [previewWidth] x [previewHeight] takes to cover a [width] x [height] view
     * without distortion: scaled by the larger of the two ratios, the view crops the overflow.
     */
    fun fitSize(width: Int, height: Int, previewWidth: Int, previewHeight: Int): Pair<Int, Int> {
        if (previewWidth <= 0 || previewHeight <= 0) return Pair(width, height)
        val scale = max(width.toFloat() / previewWidth, height.toFloat() / previewHeight)
        return Pair((previewWidth * scale).roundToInt(), (previewHeight * scale).roundToInt())
    }
}
