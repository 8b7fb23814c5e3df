/*
 * A click handler for the beauty button before the call connects: it sends a beauty click track
 * and shows the beauty settings dialog for the current video manager.
 */
package com.galleza.shayla

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bind
import com.galleza.shayla.linkshayla.BeautyClick
import com.galleza.shayla.linkshayla.BeautySettingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 接通前的美颜按钮
 */
internal class PreviewBeautyClickListener(private val activity: IMVideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Without a video manager nothing happens, not even the track event.
            val videoManager = activity.getVideoManager() ?: return@launch
            BeautyClick("IMvideo").send()
            // The dialog is built once and kept on the activity, so later taps show the same
            // instance.
            if (activity.beautyDialog == null) {
                activity.beautyDialog = BeautySettingDialog(activity, videoManager)
            }
            activity.beautyDialog?.show()
        }.bind(v)
    }
}
