/*
 * Opens the family detail screen for the model's fid on click, after ClickGuard filters fast
 * repeats; the work runs on the main dispatcher and the job is bound to the clicked view.
 */
package com.galleza.shayla

import android.view.View
import app.media.bind
import com.galleza.shayla.family.bean.FamilyDetailModel
import com.galleza.shayla.family.details.FamilyDetailActivity
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyClickListener(private val model: FamilyDetailModel) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            // The clicked view supplies the context, so no fragment reference is needed here.
            val context = v.context
            FamilyDetailActivity.gotoFamilyDetail(context, model.fid)
        }.bind(v)
    }
}
