/*
 * Produces destinations for a captured JPEG: either a file path in the app's pictures folder, or a
 * MediaStore URI that falls back to a file URI in that folder. Names come from the current time
 * down to the millisecond, so two calls within the same millisecond get the same name.
 */
package app.camera

import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import sdk.base.core.context.GlobalContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CameraUriHelper {

    private const val MIME_TYPE = "image/jpeg"

    private fun newFileName(): String =
        "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + ".jpg"

    private fun pictureDir(): File {
        val context = GlobalContext.getAppContext()
        // Falls back to a Pictures folder inside internal files when external storage gives no
        // directory.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(context.filesDir, Environment.DIRECTORY_PICTURES)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Only builds the path; no file is created here.
     */
    @JvmStatic
    fun createPhotoPath(): String = File(pictureDir(), newFileName()).absolutePath

    @JvmStatic
    fun createPath(): String = createPhotoPath()

    @JvmStatic
    fun createImageUri(): Uri {
        val name = newFileName()
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, MIME_TYPE)
        }
        val resolver = GlobalContext.getAppContext().contentResolver
        // If the insert returns null, the fallback file URI reuses the same display name.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: Uri.fromFile(File(pictureDir(), name))
    }

    @JvmStatic
    fun createUri(): Uri = createImageUri()

    @JvmStatic
    fun createOutputUri(): Uri = createImageUri()
}
