/*
 * Shows the family notice when the view is clicked, ignoring fast repeat clicks. The dialog is
 * shown from a main-thread job that bindJob ties to the clicked view.
 */
package com.galleza.shayla.family.details

import android.view.View
import app.media.bindJob
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class NoticeClickListener(
    private val activity: FamilyDetailActivity,
    private val entity: FamilyModelEntity
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The text is the description of the entity captured at construction, not a fresh
            // read.
            activity.showNotice(entity.description)
        }
        bindJob(job, view)
    }
}
