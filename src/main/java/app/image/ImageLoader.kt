/*
 * Fetches remote images through the Fresco pipeline and hands them to callbacks, and resizes local
 * bitmaps. Every loadBitmap and load overload goes through fetch. fetch reports null for a null or
 * empty URL or a failed fetch, and otherwise a copy of the decoded bitmap, delivered through the
 * UI thread executor. decodeResource and processThumb both end in scale, which returns its input
 * unchanged when the size already matches.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.annotation.DrawableRes
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder

object ImageLoader {

    /**
     * Upper bound, in pixels, for the longer side of a thumbnail produced by processThumb.
     */
    private const val THUMB_MAX_SIZE = 180

    interface BitmapCallback {
        fun onBitmapLoaded(bitmap: Bitmap?) {}

        /**
         * Drops reqId and defers to the id-less variant, so a callback that overrides only
         * onBitmapLoaded(bitmap) still receives results.
         */
        fun onBitmapLoaded(reqId: Int, bitmap: Bitmap?) = onBitmapLoaded(bitmap)
    }

    interface BitmapListener {
        fun onBitmapLoaded(bitmap: Bitmap?)
    }

    private fun fetch(url: String?, onLoaded: (Bitmap?) -> Unit) {
        if (url.isNullOrEmpty()) {
            onLoaded(null)
            return
        }
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()
        Fresco.getImagePipeline().fetchDecodedImage(request, url).subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // The bitmap handed to this subscriber is only guaranteed valid during the call,
                // so a copy is passed on; a null config falls back to ARGB_8888.
                onLoaded(bitmap?.let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, it.isMutable) })
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                onLoaded(null)
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

    @JvmStatic
    fun loadBitmap(url: String?, reqId: Int, callback: BitmapCallback) {
        fetch(url) { callback.onBitmapLoaded(reqId, it) }
    }

    @JvmStatic
    fun loadBitmap(url: String?, callback: BitmapCallback) = loadBitmap(url, 0, callback)

    @JvmStatic
    fun loadBitmap(url: String?, listener: BitmapListener) {
        fetch(url) { listener.onBitmapLoaded(it) }
    }

    @JvmStatic
    fun load(url: String?, callback: BitmapCallback) = loadBitmap(url, 0, callback)

    @JvmStatic
    fun decodeResource(context: Context, @DrawableRes resId: Int, width: Int, height: Int): Bitmap? {
        // Returns null when the resource cannot be decoded as a bitmap.
        val bitmap = BitmapFactory.decodeResource(context.resources, resId) ?: return null
        return scale(bitmap, width, height)
    }

    @JvmStatic
    fun scale(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        if (bitmap.width == width && bitmap.height == height) bitmap
        else Bitmap.createScaledBitmap(bitmap, width, height, true)

    @JvmStatic
    fun processThumb(context: Context, thumb: Bitmap?): Bitmap? {
        if (thumb == null) return null
        val largest = maxOf(thumb.width, thumb.height)
        // Example: a 360x240 thumb has largest 360 and ratio 0.5, giving 180x120; a thumb whose
        // longer side is at most 180 is returned as is.
        if (largest <= THUMB_MAX_SIZE) return thumb
        val ratio = THUMB_MAX_SIZE.toFloat() / largest
        // maxOf(1, ...) keeps a thin image from reaching a zero dimension: 1000x2 gives ratio
        // 0.18, width 180 and height 0, raised to 1.
        return scale(thumb, maxOf(1, (thumb.width * ratio).toInt()), maxOf(1, (thumb.height * ratio).toInt()))
    }
}
