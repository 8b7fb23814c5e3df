/*
 * Permission sets for voice and video; isAllGranted checks the video set, which includes audio
 * recording.
 */
package app.base.common.module.permission

import android.Manifest
import app.base.common.util.system.permission.PermissionUtil

object MatchPermissions {
    val voicePermissions = arrayOf(Manifest.permission.RECORD_AUDIO)

    val videoPermissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)

    fun isAllGranted(): Boolean = PermissionUtil.hasPermissions(*videoPermissions)
}
