/*
 * Opens the family detail screen for one timeline family on click, dropping clicks ClickGuard
 * flags as too fast.
 */
package com.galleza.shayla

import android.view.View
import com.galleza.shayla.bean.TimelineFamilyBean
import com.galleza.shayla.family.details.FamilyDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.bindTo
import app.base.android.ui.click.guard.ClickGuard

class FamilyClickListener(
    private val bean: TimelineFamilyBean
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        // Navigation runs in a main-thread coroutine whose job is handed to bindTo with the view.
        GlobalScope.launch(Dispatchers.Main) {
            FamilyDetailActivity.gotoFamilyDetail(v.context, bean.id)
        } bindTo v
    }
}
