/*
 * Handles taps on the camera button of the message list. After the click guard, a main-thread
 * coroutine closes the emotion list, stops if the link or call state forbids it, then checks the
 * camera and storage permissions. With all three granted it counts cameras and toasts when none is
 * found; otherwise it asks for all three at once. The coroutine's job is tied to the tapped view.
 */
package com.galleza.shayla

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.media.CameraUtils
import app.media.ViewJobBinder
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CameraClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // 快速点击返回
        if (ClickGuard.isFastClick(v)) return

        // 将协程job与View绑定
        val job = GlobalScope.launch(Dispatchers.Main) {

            // Runs before the state checks, so the emotion list is closed even when the tap is
            // then rejected.
            activity.hideEmotionList()

            // 判断连麦状态
            if (!LinkAlertManager.instance.checkIdleOrToast()) return@launch
            // 判断状态机
            if (VideoLinkOne2OneActivity.stateHolder.halted()) return@launch

            Logger.d(formatLogMessage("onCameraClick(): $v"))

            // All three must be granted; if any one is missing, the flow goes to the request
            // branch, which asks for the full set again.
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {

                val cameraNumber = CameraUtils.cameraCount(activity)

                if (cameraNumber <= 0) {
                    ToastUtil.show("请打开照相机权限")
                }
            } else {
                // Request code 0 is what the activity's permission result callback receives for
                // this request.
                ActivityCompat.requestPermissions(
                    activity, arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 0
                )
            }
        }
        ViewJobBinder.bind(job, v)
    }
}
