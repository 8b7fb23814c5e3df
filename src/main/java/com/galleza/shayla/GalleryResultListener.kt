/*
 * Handles a photo picked from the album by taking only the first entry. If its path is non-blank
 * and passes the image-file check, it uploads the photo through
 * UserEditActivity.uploadAlbumAction, using the UpdateAlbumAction's slot settings. It then
 * previews the local file in that action's view.
 */
package com.galleza.shayla

import android.net.Uri
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import app.media.ImageFileChecker
import app.base.kit.photo.select.PhotoSelector
import java.io.File

class GalleryResultListener(private val action: UpdateAlbumAction) : PhotoSelector.PhotoSelectCallback {
    override fun onPhotosSelected(list: MutableList<PhotoInfo>?) {
        if (list != null && list.isNotEmpty()) {
            val selectedPath = list[0].path
            if (!selectedPath.isNullOrBlank() && ImageFileChecker.isImageFile(list[0].path)) {
                UserEditActivity.uploadAlbumAction(
                    action.activity,
                    action.act,
                    list[0].path,
                    action.isUpdate,
                    action.albumPosition,
                    action.type
                )
                action.view.setImageURI(Uri.fromFile(File(list[0].path)))
            }
        }
    }
}
