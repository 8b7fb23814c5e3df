/*
 * Shows the family's group member list dialog when the view is clicked, ignoring fast repeat
 * clicks. The dialog is shown from a main-thread job that bindJob ties to the clicked view.
 */
package com.galleza.shayla.family.details

import android.view.View
import app.media.bindJob
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.view.FamilyGroupChatMemberListDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class MemberListClickListener(
    private val activity: FamilyDetailActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // An empty callback is passed, so nothing runs here when the dialog calls it.
            FamilyGroupChatMemberListDialog(activity, activity.getFamilyId()) {}.show()
        }
        bindJob(job, view)
    }
}
