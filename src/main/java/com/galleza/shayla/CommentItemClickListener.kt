/*
 * Handles a tap on a comment item by running the holder's onCommentClick on the main thread,
 * inside a coroutine that is tied to the tapped view.
 */
package com.galleza.shayla

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentItemClickListener(val holder: TimelinePostActivity.CommentItemHolder) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // A click that ClickGuard flags as fast is dropped here, before any coroutine starts.
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            holder.onCommentClick(view)
        }.apply {
            // the job is tied to the clicked view
            ViewJobBinder.bind(this, view)
        }
    }
}
