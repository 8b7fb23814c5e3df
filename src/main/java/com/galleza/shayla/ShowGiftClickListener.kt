/*
 * Handles taps on the gift button. After the click guard, a main-thread coroutine closes the
 * emotion list and then opens the gift wall, with its job tied to the view.
 */
package com.galleza.shayla

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShowGiftClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // 快速点击返回
        if (ClickGuard.isFastClick(v)) return

        // 将协程job与View绑定
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.hideEmotionList()
            activity.showGiftWall()
        }
        ViewJobBinder.bind(job, v)
    }
}
