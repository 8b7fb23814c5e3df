/*
 * Opens the notification screen from a click. Fast repeat clicks are dropped; otherwise, on the
 * main thread, the fragment's post count is cleared before TimelineNotifyActivity starts.
 */
package com.galleza.shayla

import android.view.View
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.TimelineNotifyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotifyClickListener (val fragment: TimelineFragment) : View.OnClickListener{
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            fragment.homeViewModel.clearPostNum()
            TimelineNotifyActivity.Builder(v.context).start()
        }.bind(v)

    }
}
