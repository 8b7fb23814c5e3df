/*
 * When run, this checks the microphone and camera permissions again and shows a toast if either
 * one is still missing.
 */
package com.galleza.shayla

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.log.Logger
import app.toast.ToastUtil
import sdk.base.core.context.GlobalContext

/**
 * 申请音视频权限 2 秒后仍未授权时再次提示
 */
internal class PermissionTipRunnable(private val from: Int) : Runnable {
    override fun run() {
        val context = GlobalContext.getAppContext()
        // Both permissions must be granted; a single denied permission is enough to show the tip.
        val granted = ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED
        // from appears only in this log line.
        Logger.debug(globalLog("video permission granted=$granted, from=$from"))
        if (!granted) {
            ToastUtil.show(GlobalContext.getString(R.string.video_permission_tips))
        }
    }
}
