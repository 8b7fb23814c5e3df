/*
 * Handles the evaluate screen's back button: a click is dropped when isFastClick reports true,
 * otherwise activity.onBackPressed() runs in a coroutine on the main dispatcher.
 */
package com.galleza.shayla.link

import android.view.View
import app.base.android.ui.click.guard.isFastClick
import app.media.bindViewLaunch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * activity 的返回按钮点击监听
 */
class BackClickListener(private val activity : VideoDateEndEvaluateActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.isFastClick()) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.onBackPressed()
        }.bindViewLaunch(v)
    }
}
