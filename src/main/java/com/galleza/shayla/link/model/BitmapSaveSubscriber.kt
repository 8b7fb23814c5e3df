/*
 * Saves a Fresco-decoded bitmap to a given file as a quality-100 JPEG. When the fetch fails, it
 * writes a 576x1024 black JPEG to the same path instead, so a failed download still leaves an
 * image behind.
 */
package com.galleza.shayla.link.model

import android.graphics.Bitmap
import android.graphics.Color
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.galleza.shayla.tagged
import app.log.Logger
import java.io.File
import java.io.FileOutputStream
import okhttp3.internal.closeQuietly

internal class BitmapSaveSubscriber(private val file: File) : BaseBitmapDataSubscriber() {

    companion object {
        private const val DEFAULT_WIDTH = 576
        private const val DEFAULT_HEIGHT = 1024
    }

    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        Logger.d(tagged("onFailureImpl()"))
        // write a black placeholder image instead
        FileOutputStream(file).let {
            // RGB_565 has no alpha channel, and JPEG cannot store alpha anyway. The bitmap is
            // recycled right after the write because it exists only to produce this placeholder.
            Bitmap.createBitmap(DEFAULT_WIDTH, DEFAULT_HEIGHT, Bitmap.Config.RGB_565).apply {
                eraseColor(Color.BLACK)
                compress(Bitmap.CompressFormat.JPEG, 100, it)
                it.flush()
                it.closeQuietly()
                recycle()
            }
        }
    }

    override fun onNewResultImpl(bitmap: Bitmap?) {
        Logger.d(tagged("onNewResultImpl():${bitmap?.width}x${bitmap?.height}"))
        // A null bitmap writes nothing. The stream is opened inside this block, so an existing
        // file is not truncated in that case.
        bitmap?.apply {
            FileOutputStream(file).let {
                compress(Bitmap.CompressFormat.JPEG, 100, it)
                it.flush()
                it.closeQuietly()
            }
        }
    }

}
