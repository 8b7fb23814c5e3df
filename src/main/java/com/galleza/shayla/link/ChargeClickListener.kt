/*
 * Opens the user charge dialog on the main thread when clicked. The dialog gets "3" and
 * activity::updateWallet for both of its callback parameters.
 */
package com.galleza.shayla.link

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindTo
import com.galleza.shayla.user.charge.UserChargeDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private class ChargeClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks that ClickGuard reports as fast return here, before any dialog is created.
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            UserChargeDialog(activity, "3", activity::updateWallet, activity::updateWallet).show()
        }.bindTo(view)
    }
}
