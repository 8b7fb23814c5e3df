package com.galleza.shayla

import android.view.View

import app.base.android.ui.click.guard.ClickGuard

import app.media.bindTo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Ignores which view was clicked and only calls dialog.dispatchConfirm, so any view given this
 * listener confirms the dialog.
 */
class MediaPickDialogConfirmClickListener(private val dialog: MediaPickDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        // Repeated fast clicks are ignored; the work runs on the main thread and is tied to the view
        if (ClickGuard.isFastClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            this@MediaPickDialogConfirmClickListener.dialog.dispatchConfirm()
        }
        job.bindTo(v)
    }
}
