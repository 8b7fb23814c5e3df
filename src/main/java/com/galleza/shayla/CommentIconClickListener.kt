/*
 * Forwards a click on the bound view to the activity's comment_icon through performClick, so both
 * run that icon's click handling.
 */
package com.galleza.shayla

import android.view.View
import android.widget.ImageView
import app.media.bind
import app.base.android.ui.click.guard.isFastClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentIconClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // A click that isFastClick flags is dropped without forwarding.
        if (isFastClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<ImageView>(R.id.comment_icon).performClick()
        }.bind(view)
    }
}
