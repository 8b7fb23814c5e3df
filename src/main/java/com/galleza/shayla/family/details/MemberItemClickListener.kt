/*
 * Click listener for a member row that opens that member's user profile, using the uid stored in
 * its entity.
 */
package com.galleza.shayla.family.details

import android.view.View
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.repository.entity.FamilyMemberEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard

internal class MemberItemClickListener(private val entity: FamilyMemberEntity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Taps that ClickGuard treats as too fast are dropped, so repeated taps start one profile
        // screen.
        if (ClickGuard.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            UserInfoActivity.Builder(v.context, entity.uid).start()
        }
        // The launched job is handed to ViewJobBinder with the view it belongs to.
        ViewJobBinder.bindJob(job, v)
    }
}
