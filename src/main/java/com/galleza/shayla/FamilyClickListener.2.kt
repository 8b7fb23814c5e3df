/*
 * Opens the family detail screen for the entity's familyId when the view is clicked, ignoring
 * rapid repeat clicks.
 */
package com.galleza.shayla

import android.view.View
import com.galleza.shayla.family.details.FamilyDetailActivity
import com.galleza.shayla.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.bindToParent
import app.base.android.ui.click.guard.isFastClick

class FamilyClickListener(private val entity: FamilyModelEntity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that the guard reports as too fast return early, so a burst of taps does not start
        // the screen repeatedly.
        if (v.isFastClick()) {
            return
        }
        // The coroutine job is tied to the clicked view through bindToParent.
        GlobalScope.launch(Dispatchers.Main) { FamilyDetailActivity.start(v.context, entity.familyId) }.bindToParent(v)
    }
}
