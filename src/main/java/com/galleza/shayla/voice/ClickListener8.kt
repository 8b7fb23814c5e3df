/*
 * When ClickGuard accepts a click, shows the volume dialog inside a main-thread coroutine bound to
 * the view, checking isDialogShowing first so a dialog already on screen is not shown twice.
 */
package com.galleza.shayla.voice

import android.view.View
import com.galleza.shayla.voice.widget.AdjustVolumeDialog
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClickListener8(private val dialog: AdjustVolumeDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        val job = GlobalScope.launch(Dispatchers.Main) {
            if (!dialog.isDialogShowing()) {
                dialog.show()
            }
        }
        ViewJobBinder.bind(job, view)
    }
}
