/*
 * Opens the profile of the user held in the family entity's oUid when the profile area is tapped,
 * after the same fast-click guard.
 */
package com.galleza.shayla.family.details

import android.view.View
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard

internal class ProfileClickListener(private val activity: FamilyDetailActivity,
                           private val entity: FamilyModelEntity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // An oUid of zero or below means there is no user to show, so the click does nothing.
            if (entity.oUid > 0) {
                UserInfoActivity.Builder(activity, entity.oUid).start()
            }
        }
        // The job is bound to the tapped view through ViewJobBinder, even when no screen is
        // opened.
        ViewJobBinder.bindJob(job, v)
    }
}
