/*
 * Photo selector callback that ignores a null or empty selection and otherwise passes the chosen
 * photos' paths, in list order, to the activity's onImageSubmit.
 */
package com.galleza.shayla

import com.quavatro.ingkee.photoselector.album.PhotoInfo
import app.base.kit.photo.select.PhotoSelector

class PhotoPickCallback(private val activity: FamilyGroupChatActivity) : PhotoSelector.PhotoSelectCallback {
    override fun onPhotosSelected(photos: MutableList<PhotoInfo>?) {
        if (photos.isNullOrEmpty())
            return
        val photoPaths = photos.map {
            it.path
        }
        activity.onImageSubmit(photoPaths)
    }
}
