/*
 * Lists the camera and audio-recording permissions as one array.
 */
package app.lib.base.module.permission

import android.Manifest

object PermissionConstants {

    @JvmField
    val MATCH_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
}
