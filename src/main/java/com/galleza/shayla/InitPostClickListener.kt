/*
 * Handles a tap by opening a media picker on the fragment's activity, whose callback opens a post
 * dialog holding the chosen media and their type.
 */
package com.galleza.shayla

import android.view.View
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitPostClickListener(private val fragment: TimelineFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        // Repeated taps are dropped before any job starts.
        if (ClickGuard.isRepeatedClick(v)) return

        // the job is bound to the clicked view
        ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Main) {
            // A fragment without an activity shows nothing.
            val c = fragment.activity ?: return@launch
            val dialog = MediaPickDialog(c, callback = { media, mediaTypeInner ->
                val  dialog = TimelinePostDialog(c, DismissDialogListener(fragment))
                dialog.addMedia(mediaList = media, type = mediaTypeInner)
                dialog.show()
            })
            // The picker is stored on the fragment before it is shown.
            fragment.mediaPickDialog = dialog
            fragment.mediaPickDialog?.show()
        }, v)
    }
}
