package sdk.core.common.storage.cache

import android.content.Context
import java.io.File

object CachePaths {

    /**
     * The folder under the app's cache where cropped images are written.
     */
    @JvmStatic
    fun cropCacheDir(context: Context): String = File(context.cacheDir, "crop").absolutePath
}
