/*
 * Closes the family detail activity when the title bar back button is tapped, ignoring taps that
 * ClickGuard treats as too fast.
 */
package com.galleza.shayla.family.details

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard

internal class TitleBarBackClickListener(private val activity: FamilyDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        // The finish call runs on the main dispatcher, and its job is bound to the tapped view.
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.finish()
        }
        ViewJobBinder.bindJob(job, v)
    }
}
