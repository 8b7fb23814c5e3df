/*
 * Builds the invite tile shown among the family member items. It reuses the member item layout,
 * relabels it with the invite string and, on click, opens the share dialog for the activity's
 * current family id.
 */
package com.galleza.shayla.family.details

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galleza.shayla.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard

internal class InviteItemFactory(private val activity: FamilyDetailActivity) : () -> View {
    override fun invoke(): View {
        // Inflating with a null parent leaves the view detached, so the caller must add it to a
        // container.
        val inviteItemView = ViewGroup.inflate(activity, R.layout.item_family_detail_member, null)
        inviteItemView.findViewById<TextView>(R.id.memberName).text = activity.getString(R.string.invite)
        // The view is registered with ViewJobBinder before any click job is bound to it.
        ViewJobBinder.register(inviteItemView)
        inviteItemView.setOnClickListener {
            // Taps that ClickGuard treats as too fast are dropped, so only one dialog opens.
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                // The family id is read at click time, not when the tile is built.
                ShareFamilyDialog(activity, activity.getFamilyId()).show()
            }
            ViewJobBinder.bindJob(job, it)
        }
        return inviteItemView
    }
}
