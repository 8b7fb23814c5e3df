/*
 * A click handler on the one-to-one video screen that opens the other user's profile page.
 */
package com.galleza.shayla

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 点击对方信息打开其个人页
 */
internal class OtherInfoClickListener(private val activity: IMVideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Fast repeated taps are dropped, so the profile page does not open twice.
        if (ClickGuard.isFastDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            UserInfoActivity.Builder(activity, activity.getOtherUid()).start()
        }.bind(v)
    }
}
