/*
 * Click handler that forwards each click ClickGuard lets through to the CompleteVH's clickAction
 * inside a main-thread coroutine, and binds that job to the clicked view.
 */
package com.galleza.shayla.view

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard

class CompleteClickListener(private val vh: UserInfoView.CompleteVH) : View.OnClickListener {
    override fun onClick(it: View) {
        if (ClickGuard.isFastClick(it)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            vh.clickAction()
        }
        ViewJobBinder.bind(job, it)
    }
}
