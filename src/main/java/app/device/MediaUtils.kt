/*
 * Puts media into the gallery, fetches bitmaps through ImageLoader and copies text to the
 * clipboard.
 */
package app.device

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import app.image.ImageLoader
import java.io.File

object MediaUtils {

    @JvmStatic
    fun scanFile(context: Context?, path: String) {
        // A null context sends nothing.
        context?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path))))
    }

    @JvmStatic
    fun saveToGallery(context: Context?, path: String) {
        val file = File(path)
        // A missing file makes the call return before any insert or scan.
        if (!file.exists()) return
        try {
            // A null context returns from the whole method here, so no scan follows. Insert errors
            // are swallowed, and the scan below still runs.
            MediaStore.Images.Media.insertImage(context?.contentResolver ?: return, file.absolutePath, file.name, null)
        } catch (ignore: Exception) {
        }
        scanFile(context, file.absolutePath)
    }

    @JvmStatic
    fun loadBitmap(context: Context?, url: String?, callback: (Bitmap?) -> Unit) {
        // The callback runs whenever ImageLoader reports, passing the bitmap on as given, null
        // included.
        ImageLoader.loadBitmap(url, object : ImageLoader.BitmapListener {
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                callback(bitmap)
            }
        })
    }

    @JvmStatic
    fun downloadImage(context: Context?, url: String?, callback: (Bitmap?) -> Unit) = loadBitmap(context, url, callback)

    @JvmStatic
    fun copyText(context: Context?, text: CharSequence?) {
        // A null context, or a service that is not a ClipboardManager, makes this a no-op. Null
        // text is copied as an empty string.
        val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
    }
}
