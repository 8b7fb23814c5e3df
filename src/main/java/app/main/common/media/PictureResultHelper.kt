package app.main.common.media

import android.app.Activity
import android.util.SparseArray

/**
 * The pictures that picture requests (request codes 0xFF00 + index) leave behind, taken once
 * by the activity that receives the result.
 */
object PictureResultHelper {

    private val paths = SparseArray<String>()

    @JvmStatic
    fun getPicturePath(activity: Activity, index: Int): String? {
        synchronized(paths) {
            val path = paths.get(index)
            paths.remove(index)
            return path
        }
    }
}
