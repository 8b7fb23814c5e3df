/*
 * Ignores rapid repeat taps on the back control; otherwise it calls the activity's onBackPressed
 * in a main-thread coroutine and hands that job and the view to ViewJobBinder.
 */
package com.galleza.shayla

import android.view.View
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BackClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isRapidClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.onBackPressed()
        }
        ViewJobBinder.bind(job, v)
    }
}
