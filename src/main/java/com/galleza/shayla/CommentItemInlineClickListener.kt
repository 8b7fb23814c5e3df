/*
 * Forwards a tap on an inline part of a comment to the holder's root view, so that view's own
 * click listener runs, from a main-thread coroutine bound to the tapped view.
 */
package com.galleza.shayla

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentItemInlineClickListener(val holder: TimelinePostActivity.CommentItemHolder) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // A fast click is dropped here, so nothing is forwarded.
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // forwards the click to the holder's view
            holder.view.performClick()
        }.apply {
            ViewJobBinder.bind(this, view)
        }
    }
}
