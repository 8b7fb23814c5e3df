/*
 * Click listener for the emotion button that ignores clicks ClickGuard flags as fast and otherwise
 * asks the activity to show its emotion list.
 */
package com.galleza.shayla

import android.view.View
import app.media.ViewJobBinder
import com.galleza.shayla.util.workOnUI
import app.base.android.ui.click.guard.ClickGuard

class FamilyGroupChatActivityInitWidgetEmotionClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }

        ViewJobBinder.bind(workOnUI {
            activity.callShowEmotionList()
        }, v)
    }
}
