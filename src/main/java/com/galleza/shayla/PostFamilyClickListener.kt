/*
 * Opens the family detail screen for a post's family when the family view is tapped. The
 * navigation runs in a main-thread coroutine bound to that view.
 */
package com.galleza.shayla

import android.content.Context
import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import com.galleza.shayla.family.details.FamilyDetailActivity
import com.galleza.shayla.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostFamilyClickListener(val entity: FamilyModelEntity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The context is read from the tapped view at click time, not from a stored reference.
            val context: Context = view.context
            FamilyDetailActivity.gotoFamilyDetail(context, entity.familyId)
        }.apply {
            ViewJobBinder.bind(this, view)
        }
    }
}
