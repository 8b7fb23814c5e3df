/*
 * On click, opens a media pick dialog; once media is chosen, a timeline post dialog is built with
 * that media and its type, then shown.
 */
package com.galleza.shayla

import android.view.View
import app.base.android.ui.click.guard.isFastClick
import app.media.bindView
import com.galleza.shayla.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OpenPostEditorClickListener(val fragment: UserTimelineFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.isFastClick) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // The pick dialog is stored in fragment.pickDialog, so each click replaces it, and the
            // post dialog can reach it later through the fragment.
            fragment.pickDialog = MediaPickDialog(fragment.requireActivity() as BaseActivity) { mediaList, type ->
                val activity = fragment.requireActivity() as BaseActivity
                // The post dialog's callback dismisses whatever pick dialog the fragment currently
                // holds.
                val dialog = TimelinePostDialog(activity) { fragment.pickDialog?.dismiss() }
                dialog.addMedia(mediaList, type)
                dialog.show()
            }
            fragment.pickDialog?.show()
        }.bindView(view)
    }
}
