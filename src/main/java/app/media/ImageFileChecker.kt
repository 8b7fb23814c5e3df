package app.media

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import sdk.base.core.context.GlobalContext
import java.io.File

/**
 * File checks and cache file locations for pictures, voice takes and downloads.
 */
class ImageFileChecker {

    fun isValid(path: String?): Boolean = isValidImage(path)

    fun rename(from: String, to: String): Boolean = File(from).renameTo(File(to))

    companion object {
        @JvmField
        val instance = ImageFileChecker()

        /**
         * True when the file decodes as a bitmap with a positive size; only the header is read.
         */
        @JvmStatic
        fun isValidImage(path: String?): Boolean {
            if (path.isNullOrBlank() || !File(path).isFile) return false
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, options)
            return options.outWidth > 0 && options.outHeight > 0
        }

        fun isValid(path: String?): Boolean = isValidImage(path)

        @JvmStatic
        fun isImageFile(path: String?): Boolean = isValidImage(path)

        /**
         * True for an existing, non-empty file of any kind.
         */
        @JvmStatic
        fun isValidFile(path: String?): Boolean {
            if (path.isNullOrBlank()) return false
            val file = File(path)
            return file.isFile && file.length() > 0
        }

        @JvmStatic
        fun isImage(path: String?): Boolean = isValidFile(path)

        @JvmStatic
        fun exists(path: String?): Boolean = !path.isNullOrBlank() && File(path).exists()

        @JvmStatic
        fun deleteFile(path: String?): Boolean = !path.isNullOrBlank() && File(path).delete()

        @JvmStatic
        fun remove(path: String?): Boolean = deleteFile(path)

        /**
         * Deletes a picture the app wrote into its own storage; files elsewhere are left alone.
         */
        @JvmStatic
        fun release(path: String?): Boolean {
            if (path.isNullOrBlank()) return false
            val context = GlobalContext.getAppContext()
            val owned = listOfNotNull(context.filesDir, context.cacheDir, context.getExternalFilesDir(null), context.externalCacheDir)
            val file = File(path).absoluteFile
            if (owned.none { file.path.startsWith(it.absolutePath + File.separator) }) return false
            return file.delete()
        }

        /**
         * Hands a finished media file to the system media store, so that it is listed with the
         * device's media.
         */
        @JvmStatic
        fun save(path: String?) {
            if (path.isNullOrBlank() || !File(path).isFile) return
            MediaScannerConnection.scanFile(GlobalContext.getAppContext(), arrayOf(path), null, null)
        }

        private fun cacheDir(context: Context, external: Boolean): File =
            (if (external) context.externalCacheDir else null) ?: context.cacheDir

        /**
         * A file named name in the app's cache: the external cache when external is true and
         * mounted, the internal one otherwise.
         */
        @JvmStatic
        @JvmOverloads
        fun getFile(context: Context, name: String, external: Boolean = true): File =
            File(cacheDir(context, external), name)

        @JvmStatic
        @JvmOverloads
        fun getImageFile(context: Context, name: String, external: Boolean = true): File =
            getFile(context, name, external)

        @JvmStatic
        @JvmOverloads
        fun createImageFile(context: Context, name: String, external: Boolean = true): File =
            getFile(context, name, external)

        @JvmStatic
        fun newFile(context: Context, name: String): File = getFile(context, name)

        @JvmStatic
        fun getFileDir(context: Context, name: String): File = getFile(context, name)
    }
}
