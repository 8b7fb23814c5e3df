/*
 * Camera-button handler: after the fast-click check, a main-thread coroutine hides the emotion
 * list and goes on only when LinkAlertManager.checkIdleOrToast passes and no one-to-one video call
 * is active. With camera and both storage permissions granted it checks MediaHelper's count;
 * otherwise it requests all three permissions together.
 */
package com.galleza.shayla

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.app.common.helper.MediaHelper
import app.media.ViewJobBinder
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.log.Logger

class InitUserInputLayerOnClick4(private val activity: IMMessageListNewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.runHideEmotionList()
            // checkIdleOrToast is evaluated first, so isInCall is not queried when it fails.
            if (LinkAlertManager.checkIdleOrToast() && !VideoLinkOne2OneActivity.isInCall()) {
                Logger.d(formatLogMessage("onCameraClick(): $v"))
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // With all permissions granted, the error toast shows only when getCount
                    // returns zero or less; a positive count leads to no visible action here.
                    if (MediaHelper.getCount(activity) <= 0) {
                        ToastUtil.showToast(ResourceUtil.getString(R.string.im_message_camera_error))
                    }
                } else {
                    // If any one of the three is missing, all three are requested in one call with
                    // request code 0, so the activity's permission result callback receives them
                    // under that code.
                    ActivityCompat.requestPermissions(
                        activity, arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 0
                    )
                }
            }
        }
        ViewJobBinder.bind(job, v)
    }
}
