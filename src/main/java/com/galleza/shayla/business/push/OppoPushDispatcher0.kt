/*
 * Does the same as the Huawei dispatcher for Oppo pushes. It reads the "data" extra, parses it
 * into a PushModel and validates it. A valid push is reported through NotifyPushSender under the
 * OPush channel, and the activity then opens the link. Blank, unparsable or incomplete payloads
 * just finish the activity.
 */
package com.galleza.shayla.business.push

import android.os.Bundle
import android.view.Window

import androidx.appcompat.app.AppCompatActivity

import app.main.core.push.center.NotifyPushSender
import com.galleza.shayla.RouterComponent
import com.galleza.shayla.business.push.notify.NotifyPushCenter
import com.galleza.shayla.business.push.notify.NotifyPushModel
import com.galleza.shayla.business.push.passthrough.PushModel
import com.galleza.shayla.util.getGson
import com.quavatro.ingkee.mechanism.config.InkeConfig
import app.log.Logger

class OppoPushDispatcher0 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before any content is attached, which requestFeature requires. This activity
        // never sets a content view.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        val data = intent.getStringExtra("data")
        Logger.info("OppoPushDispatcher0", "onCreate(): isTaskRoot = $isTaskRoot, data = $data")
        // A missing or blank extra ends here with an explicit return.
        if (data.isNullOrBlank()) {
            finish()
            return
        } else {
            // A parse failure is swallowed and turned into null; details are logged only when
            // isDebugPkg is set.
            val pushModel = try {
                getGson().fromJson(data, PushModel::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    Logger.error(e.toString())
                }
                null
            }
            // Any null model, blank link or taskid, or non-positive timestamp rejects the push.
            // This branch falls through without a return.
            if (pushModel == null
                || pushModel.link.isNullOrBlank()
                || pushModel.timestamp <= 0L
                || pushModel.taskid.isNullOrBlank()
            ) {
                finish()
            } else {
                val notifyPushModel = NotifyPushModel().apply {
                    taskid = pushModel.taskid
                    type = pushModel.type
                    link = pushModel.link
                    timestamp = pushModel.timestamp
                    busi_type = pushModel.busi_type
                }
                // Reporting precedes openUrl, so the report is sent whether or not routing
                // succeeds.
                NotifyPushSender.send(
                    notifyPushModel,
                    NotifyPushCenter.NotifyPushChannel.OPush
                )
                RouterComponent.openUrl(this, pushModel.link)
                // This runs on the main thread already, so finish runs immediately.
                runOnUiThread { finish() }
            }
        }

    }

}
