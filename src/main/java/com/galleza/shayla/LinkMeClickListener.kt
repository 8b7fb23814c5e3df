/*
 * Swaps the video windows when the user taps their own small window. While the layout is not
 * swapped, and past the double-click guard, it sends VideoBoxClick and asks the activity to swap.
 */
package com.galleza.shayla

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bind
import com.galleza.shayla.link.VideoBoxClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 点击自己的小窗切换为大窗
 */
internal class LinkMeClickListener(private val activity: IMVideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The swap state is read on the main thread when the coroutine runs, so a tap while
            // already swapped does nothing.
            if (!activity.isLayoutSwapped()) {
                VideoBoxClick().send()
                activity.invokeSwapLinkLayouts()
            }
        }.bind(v)
    }
}
