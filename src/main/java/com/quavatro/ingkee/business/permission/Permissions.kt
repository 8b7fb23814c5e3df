/*
 * Groups the camera and external storage read and write permissions into one static array.
 */
package com.quavatro.ingkee.business.permission

import android.Manifest

object Permissions {

    @JvmField
    val MEDIA_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}
