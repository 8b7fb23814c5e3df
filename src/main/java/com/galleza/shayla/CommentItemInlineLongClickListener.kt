/*
 * Forwards a long press on an inline part of a comment to the holder's root view via
 * performLongClick, from a main-thread coroutine bound to the pressed view.
 */
package com.galleza.shayla

import android.view.View
import app.media.ViewJobBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentItemInlineLongClickListener(
    val holder: TimelinePostActivity.CommentItemHolder
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        GlobalScope.launch(Dispatchers.Main) {
            holder.view.performLongClick()
        }.apply {
            ViewJobBinder.bind(this, view)
        }
        // Returns true to mark the long press as consumed, even though the launched forward has
        // not run yet.
        return true
    }
}
