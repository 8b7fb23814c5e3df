/*
 * Passes a debounced tap to the activity's handleLinkAction, running it in a workOnUI job bound to
 * the tapped view.
 */
package com.galleza.shayla.link

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import com.galleza.shayla.util.workOnUI

class LinkActionClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        ViewJobBinder.bindJob(workOnUI {
            activity.handleLinkAction(view)
        }, view)
    }

}
