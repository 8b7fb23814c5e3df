/*
 * Record button handler that runs on the main thread after the fast-click check and does nothing
 * until script data is present. With data, it starts recording if the audio permission is granted
 * and otherwise asks for it.
 */
package com.galleza.shayla.voice

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RecordPermissionClickListener(private val activity: VoiceCardCreateActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // A null script value makes the click do nothing.
            if (activity.scriptViewModel.data.value != null) {
                val permission =
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 marks this request for the activity's permission result.
                    // Recording does not start from this click after the grant.
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        1
                    )
                } else {
                    activity.startRecord()
                }
            }
        }.bindUI(view)
    }
}
