/*
 * Opens the shared photo selector for up to MAX_IMAGES images and reports the chosen file paths to
 * the listener. Entries without a path are dropped, and a null selection is passed on as null.
 */
package com.galleza.shayla

import android.app.Activity
import app.base.kit.photo.select.PhotoSelector
import com.quavatro.ingkee.photoselector.album.PhotoInfo

class ImagePicker(private val activity: Activity) {

    fun selectImages(selectListener: OnImageSelectListener?, videoListener: ((String) -> Unit)? = null) {
        PhotoSelector.select(activity, false, 1.0f, MAX_IMAGES, object : PhotoSelector.PhotoSelectCallback {
            override fun onPhotosSelected(photos: MutableList<PhotoInfo>?) {
                selectListener?.onImageSelected(photos?.mapNotNull { it.path }?.toMutableList())
            }
        })
    }

    companion object {
        /**
         * Upper limit on the number of photos, passed to PhotoSelector.
         */
        private const val MAX_IMAGES = 8
    }
}
