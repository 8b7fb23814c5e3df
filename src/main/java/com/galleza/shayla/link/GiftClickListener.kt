/*
 * On tap, after the rapid-click check, points the gift wall at the other call participant in a
 * main-thread coroutine bound to the tapped view.
 */
package com.galleza.shayla.link

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiftClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isRapidClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            activity.giftWall.setTargetId(activity.otherUserId)
        }.bindLifecycle(view)
    }
}
