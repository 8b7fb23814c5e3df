/*
 * Opens the gift wall from the group chat: it hides the keyboard and the emotion list, then shows
 * the wall 100 ms later.
 */
package com.galleza.shayla

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.media.bindView
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GiftWallClickListener(
        private val activity: FamilyGroupChatActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.callHideSoftInput()
            activity.callHideEmotionList()
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(100)
                // The gift wall is nullable, so nothing opens when it has not been set.
                activity.giftWall?.show()
            }
        }.bindView(view!!)
    }
}
