/*
 * Opens the user-info screen for the userId given at construction when the view is tapped,
 * skipping rapid repeat taps and handing the main-thread launch job with the view to
 * ViewJobBinder.
 */
package com.galleza.shayla

import android.view.View
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ProfileClickListener(
    private val userId: Int,
    private val activity: TimelinePostActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isRapidClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            openUserInfo()
        }
        ViewJobBinder.bind(job, v)
    }

    private fun openUserInfo() {
        UserInfoActivity.Builder(activity, userId).start()
    }
}
