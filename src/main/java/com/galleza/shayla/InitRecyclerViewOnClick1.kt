/*
 * A click listener that opens the family apply list for the current live ID and then hides the
 * apply banner. Rapid repeat clicks are dropped by the click guard.
 */
package com.galleza.shayla

import android.view.View
import android.widget.LinearLayout
import app.media.bindView
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.family.apply.FamilyApplyListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class InitRecyclerViewOnClick1(private val activity: FamilyGroupChatActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }

        // The coroutine runs on the main dispatcher because it touches views, and its job is
        // passed to bindView with the clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            FamilyApplyListActivity.Builder(activity).launch(activity.viewModel.liveId, null)
            activity.findViewById<LinearLayout>(R.id.groupChatApplyLayout).visibility = View.INVISIBLE
        }.bindView(view)
    }

}
