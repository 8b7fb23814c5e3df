/*
 * Handles a long press on a comment item by calling performLongClick on the holder's view from a
 * main-thread coroutine bound to the pressed view.
 */
package com.galleza.shayla

import android.view.View
import app.media.ViewJobBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentItemLongClickListener(
    val holder: TimelinePostActivity.CommentItemHolder
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        GlobalScope.launch(Dispatchers.Main) {
            holder.view.performLongClick()
        }.apply {
            ViewJobBinder.bind(this, view)
        }
        // True tells Android the long press is consumed; unlike the click listeners, no ClickGuard
        // check runs first.
        return true
    }
}
