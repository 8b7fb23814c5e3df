package lib.app.core.image

import android.graphics.BitmapFactory

object ImageSizeUtil {

    /**
     * Width and height of the picture at path, read from its header only; (0, 0) when it cannot
     * be decoded.
     */
    @JvmStatic
    fun getImageSize(path: String): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return maxOf(options.outWidth, 0) to maxOf(options.outHeight, 0)
    }
}
