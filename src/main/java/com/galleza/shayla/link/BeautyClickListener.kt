/*
 * Opens or refreshes the beauty settings panel on tap: a main-thread coroutine, bound to the
 * tapped view, checks the activity's beauty state first and reports unavailability instead of
 * touching the panel.
 */
package com.galleza.shayla.link

import android.view.View
import com.galleza.shayla.R
import com.galleza.shayla.link.view.BeautySettingView
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BeautyClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // Repeated taps within the guard's window are dropped.
        if (ClickGuard.isRapidClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            if (!activity.getBeautyState()) {
                activity.showBeautyUnavailable()
                return@launch
            }
            val beautyView: BeautySettingView = activity.findViewById(R.id.beautySettingView)
            // A hidden panel is opened through the activity; a visible one only gets its view
            // model bound again.
            if (beautyView.visibility != View.VISIBLE) {
                activity.showBeautySettingView()
            } else {
                beautyView.bindViewModel(activity.getBeautySettingViewModel())
            }
        }.bindLifecycle(view)
    }
}
