/*
 * Resolves app storage folders. The image, temp and cache folders live under one root: the
 * external cache when storage is mounted, otherwise internal cache. Each folder is created on
 * first request. Several names are aliases for these three folders, and getCacheSize walks them
 * recursively to total their bytes.
 */
package app.cache

import android.os.Environment
import sdk.base.core.context.GlobalContext
import java.io.File

object CacheDirs {

    private const val LOG_DIR = "recorder_log"
    private const val IMAGE_DIR = "image"
    private const val TEMP_DIR = "temp"
    private const val CACHE_DIR = "cache"

    private fun root(): File {
        val context = GlobalContext.getAppContext()
        // externalCacheDir can be null even when storage is mounted, and the elvis below then
        // falls back to internal cache.
        val external = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            context.externalCacheDir
        } else {
            null
        }
        return external ?: context.cacheDir
    }

    /**
     * Returns the absolute path whether or not mkdirs succeeded.
     */
    private fun subDir(name: String): String {
        val dir = File(root(), name)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    /**
     * A directory that cannot be listed counts as 0 bytes. Example: an image folder holding 100
     * and 300 byte files, an empty temp folder and a 50 byte cache give 450 from getCacheSize.
     */
    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()

    /**
     * Lives under internal files rather than the cache root, and is not created here.
     */
    @JvmStatic
    fun getLogDirPath(): String = File(GlobalContext.getAppContext().filesDir, LOG_DIR).absolutePath

    @JvmStatic
    fun getImageCacheDir(): String = subDir(IMAGE_DIR)

    @JvmStatic
    fun imageCacheDir(): String = getImageCacheDir()

    @JvmStatic
    fun imageDir(): String = getImageCacheDir()

    @JvmStatic
    fun getImageDir(): String = getImageCacheDir()

    @JvmStatic
    fun getTempDir(): String = subDir(TEMP_DIR)

    @JvmStatic
    fun getCachePath(): String = subDir(CACHE_DIR)

    @JvmStatic
    fun cacheDir(): String = getCachePath()

    @JvmStatic
    fun getCacheFolder(): String = getCachePath()

    @JvmStatic
    val dir: String
        get() = getCachePath()

    /**
     * Each term goes through subDir, so any of the three folders that is missing gets created
     * before it is measured.
     */
    @JvmStatic
    fun getCacheSize(): Long =
        sizeOf(File(getImageCacheDir())) + sizeOf(File(getTempDir())) + sizeOf(File(getCachePath()))
}
