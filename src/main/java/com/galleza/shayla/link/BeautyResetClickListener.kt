/*
 * Resets the beauty settings panel on tap, in a main-thread coroutine bound to the tapped view.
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

class BeautyResetClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isRapidClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // The reset runs before the state check, so the panel is cleared even when beauty is
            // unavailable, and the notice is shown afterwards.
            activity.findViewById<BeautySettingView>(R.id.beautySettingView).reset()
            if (!activity.getBeautyState()) {
                activity.showBeautyUnavailable()
            }
        }.bindLifecycle(view)
    }
}
