/*
 * Moves focus to the activity's comment input and shows the keyboard for it when the bound view is
 * clicked.
 */
package com.galleza.shayla

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.media.bind
import app.base.android.ui.click.guard.isFastClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.device.KeyboardUtil

class CommentFocusClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (isFastClick(view)) return

        // Focus and keyboard calls touch views, so they run on Dispatchers.Main; the returned Job
        // goes to bind with the clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<AppCompatEditText>(R.id.comment_input_text).also {
                it.requestFocus()
                KeyboardUtil.showKeyboard(it)
            }
        }.bind(view)
    }
}
