/*
 * Opens or closes the beauty settings panel on a click, running the change in a main-thread
 * coroutine bound to the clicked view. ClickGuard drops clicks that come too fast.
 */
package com.galleza.shayla.link

import android.view.View
import app.media.bindToView
import com.galleza.shayla.R
import com.galleza.shayla.link.view.BeautySettingView
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BeautyClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // isSettingsShown on the activity picks whether this click shows or hides the panel.
            if (!activity.isSettingsShown) {
                activity.showBeautySettings()
            } else {
                activity.hideBeautySettings()

                // After hiding, if the beauty settings view is still visible, the activity's
                // current beautyParams are applied to it.
                val setting = activity.findViewById<BeautySettingView>(R.id.beautySettingView)
                if (setting.visibility == View.VISIBLE) {
                    setting.applyParams(activity.beautyParams)
                }
            }
        }

        job.bindToView(view)
    }
}
