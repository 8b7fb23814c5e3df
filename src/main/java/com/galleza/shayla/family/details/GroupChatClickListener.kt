/*
 * Opens the family group chat when the view is clicked. A member goes straight to the chat, and a
 * non-member gets the join-request dialog. Fast repeat clicks are dropped by ClickGuard. The work
 * runs in a main-thread job that bindJob ties to the view.
 */
package com.galleza.shayla.family.details

import android.view.View
import app.media.bindJob
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.FamilyGroupChatActivity
import com.galleza.shayla.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class GroupChatClickListener(
    private val activity: FamilyDetailActivity,
    private val entity: FamilyModelEntity
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Membership comes from the entity given at construction, so it reflects the family
            // data from when the listener was built.
            if (entity.isMember()) {
                FamilyGroupChatActivity.gotoFamilyGroupChat(activity, entity.familyId)
            } else {
                FamilyReqJoinInDialog.show(activity, activity.getFamilyId())
            }
        }
        bindJob(job, view)
    }
}
