/*
 * Click listener for the chat list that drops clicks ClickGuard flags as fast and otherwise hands
 * the clicked view to the activity's initRecyclerViewClick.
 */
package com.galleza.shayla

import android.view.View
import app.media.ViewJobBinder
import com.galleza.shayla.util.workOnUI
import app.base.android.ui.click.guard.ClickGuard

class FamilyGroupChatActivityInitRecyclerViewClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }

        ViewJobBinder.bind(workOnUI {
            activity.initRecyclerViewClick(v)
        }, v)
    }
}
