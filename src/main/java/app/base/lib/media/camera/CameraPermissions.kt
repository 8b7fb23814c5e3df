/*
 * Holds the runtime permissions a camera screen requests, which here is only CAMERA.
 */
package app.base.lib.media.camera

import android.Manifest

object CameraPermissions {

    @JvmField
    val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
}
