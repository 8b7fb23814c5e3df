/*
 * Closes the family group chat member list dialog when the view is clicked. Rapid repeat clicks
 * are dropped by ClickGuard, and the dismiss runs in a main-thread coroutine.
 */
package com.galleza.shayla.view

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindViewJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BuildContentDismissClickListener(
    private val dialog: FamilyGroupChatMemberListDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.fastClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            dialog.dismiss()
        }
        // The job is handed to bindViewJob together with the clicked view, as every listener in
        // this package does.
        job.bindViewJob(v)
    }
}
