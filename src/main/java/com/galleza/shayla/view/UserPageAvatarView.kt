/*
 * Shows one chat image in a zoomable Fresco view inside a dialog that passes itself in through
 * setPresent. A single tap dismisses that dialog. A long press saves the image, but only when the
 * dialog is an IKPhotoPresent with isSaveEnabled true. Saving reuses a non-empty file already
 * stored for the same id; otherwise it downloads the bitmap, writes it as PNG and shows a toast
 * with the outcome.
 */
package com.galleza.shayla.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import app.chat.core.ImageViewContract
import app.crash.DismissibleDialog
import app.crash.ImageItem
import app.device.MediaUtils
import app.media.ImageFileChecker
import app.toast.ToastUtil
import app.util.ResourceUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.zoom.zoomable.DoubleTapGestureListener
import com.facebook.zoom.zoomable.ZoomableDraweeView
import com.galleza.shayla.IKPhotoPresent
import com.galleza.shayla.R
import java.io.FileOutputStream

class UserPageAvatarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ImageViewContract {

    private val photoView = ZoomableDraweeView(context)
    private var present: DismissibleDialog? = null
    private var photo: ImageItem? = null

    init {
        photoView.setIsLongpressEnabled(true)
        photoView.setTapListener(TapGestureListener(photoView))
        addView(photoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun setData(imgList: List<ImageItem>, showWhich: Int) {
        // An index out of range falls back to the first image, so with three images and showWhich
        // 5 the first one shows. An empty list returns early and keeps the previous photo.
        val request = imgList.getOrNull(showWhich) ?: imgList.firstOrNull() ?: return
        photo = request
        photoView.controller = Fresco.newDraweeControllerBuilder().setUri(request.url).build()
    }

    override fun setPresent(present: DismissibleDialog) {
        this.present = present
    }

    private fun savePhoto() {
        val request = photo ?: return
        // The file name depends only on the image id, so saving the same image again finds the
        // earlier file.
        val file = ImageFileChecker.getFile(context, "image_${request.id}.png", false)
        if (file.exists() && file.length() > 0) {
            MediaUtils.scanFile(context, file.absolutePath)
            ToastUtil.show(ResourceUtil.getString(R.string.msg_save_success))
            return
        }
        // The file is checked again at the end, so a null or recycled bitmap, a compress that
        // returns false and a thrown exception all end in the error toast.
        MediaUtils.downloadImage(context, request.url) { bitmap: Bitmap? ->
            if (bitmap == null || bitmap.isRecycled) {
                ToastUtil.show(ResourceUtil.getString(R.string.msg_save_error))
                return@downloadImage
            }
            try {
                // use closes the stream even when compress throws; a false result deletes the file
                // so that no empty file is kept.
                val written = FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                if (!written) file.delete()
            } catch (ignore: Exception) {
                file.delete()
            }
            if (file.exists() && file.length() > 0) {
                MediaUtils.scanFile(context, file.absolutePath)
                ToastUtil.show(ResourceUtil.getString(R.string.msg_save_success))
            } else {
                ToastUtil.show(ResourceUtil.getString(R.string.msg_save_error))
            }
        }
    }

    private inner class TapGestureListener(view: ZoomableDraweeView) : DoubleTapGestureListener(view) {

        /**
         * Every confirmed single tap is consumed; with no dialog set, it does nothing.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            present?.dismiss()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            if ((present as? IKPhotoPresent)?.isSaveEnabled == true) {
                savePhoto()
            }
        }
    }
}
