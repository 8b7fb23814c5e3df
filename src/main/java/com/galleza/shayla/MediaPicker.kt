/*
 * Opens the camera or the album through PhotoSelector and gives onPicked the path of the first
 * image picked.
 */
package com.galleza.shayla

import android.app.Activity
import app.base.kit.photo.select.PhotoSelector
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import java.io.File

object MediaPicker {

    @JvmStatic
    fun pickImage(activity: Activity, takePhoto: Boolean, onPicked: (String) -> Unit) {
        val callback = object : PhotoSelector.OnPhotoSelected {
            override fun onPhotoSelected(photos: List<PhotoInfo>?) {
                // Only the first photo counts; a null list, a missing path or an empty path calls
                // nothing.
                photos?.firstOrNull()?.path?.takeIf { it.isNotEmpty() }?.let(onPicked)
            }
        }
        if (takePhoto) {
            // A camera shot is written to the app cache under a millisecond timestamp, so each
            // shot gets its own file.
            val output = File(activity.cacheDir, "photo_${System.currentTimeMillis()}.jpg")
            PhotoSelector.takePhoto(activity, output.absolutePath, false, 1.0f, callback)
        } else {
            PhotoSelector.openAlbum(activity, false, 1.0f, 4, callback)
        }
    }
}
