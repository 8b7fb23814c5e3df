/*
 * Shows the family detail activity's more menu when the title bar's more button is tapped,
 * dropping taps that ClickGuard treats as too fast.
 */
package com.galleza.shayla.family.details

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard

internal class TitleBarMoreClickListener(private val activity: FamilyDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The menu is requested through the activity's static helper, on the main dispatcher.
            FamilyDetailActivity.callShowMoreMenu(activity)
        }
        ViewJobBinder.bindJob(job, v)
    }
}
