/*
 * Reacts to a choice in an album slot's bottom sheet. Item 0 opens the photo picker with a
 * GalleryResultListener, and item 1 either opens the camera with a CameraResultListener or
 * requests permissions. Both listeners read this object's fields to find the slot to upload and
 * the view to update.
 */
package com.galleza.shayla

import android.Manifest
import android.view.View
import androidx.core.app.ActivityCompat
import com.quavatro.ingkee.common.widget.dialog.IkBottomItemSheetDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.main.call.check.CallAllowanceChecker
import app.base.kit.photo.select.PhotoSelector
import app.camera.CameraUriHelper

class UpdateAlbumAction(
    val activity: UserEditActivity,
    val act: UserEditActivity,
    val isUpdate: Boolean,
    val albumPosition: Int,
    val type: String,
    val view: SafetySimpleDraweeView
) : (Int, View, IkBottomItemSheetDialog) -> Unit {
    override fun invoke(index: Int, v: View, dialog: IkBottomItemSheetDialog) {
        // When the activity is finishing or destroyed, nothing is launched and the sheet stays
        // open.
        if (act.isFinishing || act.isDestroyed) return

        when (index) {
            0 -> {
                PhotoSelector.selectPhoto(act, true, 1.31F, 4, GalleryResultListener(this))
            }
            1 -> {
                // When isAllowed returns false, the camera starts at once with a fresh uri;
                // otherwise camera and storage permissions are requested with code 100.
                if (!CallAllowanceChecker.isAllowed()) {
                    val uri = CameraUriHelper.createUri()
                    PhotoSelector.takePhoto(activity, uri, true, 1.31F, CameraResultListener(this))
                } else {
                    ActivityCompat.requestPermissions(
                        act,
                        arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        100
                    )
                }
            }
        }
        // Any other index only closes the sheet.
        dialog.dismiss()
    }
}
