/*
 * Center-crops and scales a source bitmap so it exactly covers targetWidth x targetHeight, then
 * box-blurs the result in place. Note the constructor takes the height first. If the factory
 * yields no bitmap, the base postprocessor's output is returned instead.
 */
package com.galleza.shayla.link.model

import android.graphics.Bitmap
import android.graphics.Matrix
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.nativecode.NativeBlurFilter
import com.facebook.imagepipeline.request.BasePostprocessor

class BlurPostprocessor(private val targetHeight: Int, private val targetWidth: Int) :
    BasePostprocessor() {
    override fun process(
        sourceBitmap: Bitmap,
        bitmapFactory: PlatformBitmapFactory
    ): CloseableReference<Bitmap> {
        var result: CloseableReference<Bitmap>? = null
        sourceBitmap?.run bitmap@{
            val (srcW, srcH) = Pair(width, height)
            // Cross-multiplies the aspect ratios to pick the larger scale factor, so the scaled
            // image covers the target in both directions. For example, with a 1920x1080 source and
            // a 576x1024 target, 1966080 > 622080, so scale = 1024/1080 ≈ 0.948.
            val scale =
                if (srcW * targetHeight > targetWidth * srcH) targetHeight * 1.0f / srcH else targetWidth * 1.0f / srcW
            val (finalW, finalH) = Pair((srcW * scale).toInt(), (srcH * scale).toInt())
            // Offsets are in source pixels, trimming half the overflow from each side. In the
            // example, finalW = 1820, so left = (1820-576)/0.948/2 ≈ 656 and top = 0. The
            // 608-pixel-wide crop then scales to about 576.
            val (left, top) = Pair(((finalW - targetWidth) / scale / 2).toInt(), ((finalH - targetHeight) / scale / 2).toInt())
            bitmapFactory?.run {
                result = createBitmap(this@bitmap, left, top,
                    srcW - left * 2, srcH - top * 2,
                    Matrix().apply { setScale(scale, scale) }, false)
                result?.apply {
                    process(get())
                }
            }
        }
        // Falls back to the base implementation when no scaled bitmap was created.
        return result ?: super.process(sourceBitmap, bitmapFactory)
    }

    override fun process(bitmap: Bitmap) {
        bitmap?.apply {
            // Runs 6 iterations of a radius-6 box blur directly on the bitmap's pixels.
            NativeBlurFilter.iterativeBoxBlur(this, 6, 6)
        }
    }
}
