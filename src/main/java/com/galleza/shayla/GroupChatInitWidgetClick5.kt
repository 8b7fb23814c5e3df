/*
 * Handles the gift tap: it hides the soft keyboard and the emotion list, then after 100 ms in the
 * activity's lifecycleScope shows the gift wall.
 */
package com.galleza.shayla

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.media.ViewJobBinder
import com.galleza.shayla.presenter.PGiftWall
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupChatInitWidgetClick5(val activity: GroupChatActivity) : View.OnClickListener {

    override
    fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        var job = GlobalScope.launch(Dispatchers.Main) {
            activity.hideSoftInput()
            activity.hideEmotionList()
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(100L)
                // peekGiftWall can return null, and then nothing is shown; this delayed launch
                // runs apart from the job bound to the view.
                var giftWall: PGiftWall? = activity.peekGiftWall()
                giftWall?.show()
            }
        }
        ViewJobBinder.bindToView(job, view)
    }
}
