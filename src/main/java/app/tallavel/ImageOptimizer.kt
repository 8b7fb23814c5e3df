/*
 * First decodes only the bounds to choose a power-of-two sample size, then decodes once at that
 * size. It writes JPEG at quality 80 and creates the target's parent folders first. Returns false
 * when the source can't be decoded or the write fails.
 */
package app.tallavel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a smaller copy of an image file: sampled down until its longer side is at most
 * MAX_SIDE, as JPEG.
 */
object ImageOptimizer {
    private const val MAX_SIDE = 1280
    private const val QUALITY = 80

    @JvmStatic
    fun optimize(source: String, target: String): Boolean {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return false
        var sample = 1
        // Doubles the sample until the longer side divided by it fits. For example, 4000 px tries
        // 1, then 2, then 4, which gives 1000 ≤ 1280, so the sample is 4.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(source, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return false
        val file = File(target)
        file.parentFile?.mkdirs()
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        } catch (e: java.io.IOException) {
            false
        } finally {
            // Runs whether compress succeeded, returned false or threw, so the decoded bitmap is
            // always freed.
            bitmap.recycle()
        }
    }
}
