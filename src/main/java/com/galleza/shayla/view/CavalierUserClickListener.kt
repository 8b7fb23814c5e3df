/*
 * Click handler that opens UserInfoActivity for a fixed user id, skipping clicks ClickGuard
 * rejects and binding the main-thread job to the clicked view.
 */
package com.galleza.shayla.view

import android.view.View
import com.galleza.shayla.UserInfoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard

class CavalierUserClickListener(private val vh: UserInfoView.CavalierVH, private val userId: Int) : View.OnClickListener {
    override fun onClick(it: View) {
        if (ClickGuard.isFastClick(it)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The context comes from the view holder's container, not from the clicked view.
            UserInfoActivity.Builder(vh.container.context, userId).start()
        }
        ViewJobBinder.bind(job, it)
    }
}
