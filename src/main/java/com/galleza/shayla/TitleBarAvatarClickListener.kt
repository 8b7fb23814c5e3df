/*
 * Passes a title-bar click on to the profile avatar of a UserInfoFragment, so the avatar's own
 * click handling runs. The work runs in a main-thread coroutine bound to the clicked view, and the
 * method returns early when the view's click guard is enabled.
 */
package com.galleza.shayla

import android.view.View
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.media.bindJob
import ext.base.common.ui.widget.click.isClickGuardEnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TitleBarAvatarClickListener(
    private val fragment: UserInfoFragment
) : View.OnClickListener {

    override fun onClick(it: View) {
        if (it.isClickGuardEnable()) return

        GlobalScope.launch(Dispatchers.Main) {
            val alpha = it.alpha
            // At full opacity (alpha 1f) the click is ignored; only a partly transparent view
            // forwards it.
            if (alpha < 1f) {
                val view = fragment.requireView()
                view.findViewById<SafetySimpleDraweeView>(R.id.userProfileAvatar).performClick()
            }
        }.bindJob(it)
    }
}
