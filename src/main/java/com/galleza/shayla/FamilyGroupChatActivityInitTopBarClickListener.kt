/*
 * Click listener for the top bar that ignores clicks ClickGuard flags as fast and otherwise
 * finishes the activity through a job bound to the view.
 */
package com.galleza.shayla

import android.view.View
import app.media.ViewJobBinder
import com.galleza.shayla.util.workOnUI
import app.base.android.ui.click.guard.ClickGuard

class FamilyGroupChatActivityInitTopBarClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }

        ViewJobBinder.bind(workOnUI {
            activity.finish()
        }, v)
    }
}
