package com.galleza.shayla

import android.view.View

import app.base.android.ui.click.guard.ClickGuard

import app.media.bindTo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Routes every click to dialog.handleClick with the clicked view, so one listener instance can
 * serve several views in the dialog.
 */
class MediaPickDialogHandleClickListener(private val dialog: MediaPickDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        // Repeated fast clicks are ignored; the work runs on the main thread and is tied to the view
        if (ClickGuard.isFastClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            dialog.handleClick(v)
        }
        job.bindTo(v)
    }
}
