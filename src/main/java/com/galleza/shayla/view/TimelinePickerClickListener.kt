/*
 * On a click that ClickGuard does not flag as fast, this opens a MediaPickDialog in the drawee
 * view's activity. Confirming a pick opens a TimelinePostDialog holding that media and its type,
 * and a tick from the post dialog dismisses the picker.
 */
package com.galleza.shayla.view

import android.view.View
import app.media.bind
import app.widget.TickListener
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.MediaPickDialog
import com.galleza.shayla.TimelinePostDialog
import com.galleza.shayla.base.BaseActivity
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelinePickerClickListener(val draweeView: SafetySimpleDraweeView) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick(v)) return

        val job = GlobalScope.launch(Dispatchers.Main) {
            // The variable is nullable and declared before it is assigned, so the tick callback
            // can reach the picker it belongs to.
            var mediaDialog: MediaPickDialog? = null

            // The context comes from draweeView rather than the clicked view, so it must be a
            // BaseActivity or the cast throws.
            mediaDialog = MediaPickDialog(draweeView.context as BaseActivity, onConfirmed = { media, mediaType ->
                val timelinePostDialog = TimelinePostDialog(draweeView.context as BaseActivity, object : TickListener {
                    override fun onTick(count: Int) {
                        mediaDialog?.dismiss()
                    }
                })
                timelinePostDialog.addMedia(media, mediaType)
                timelinePostDialog.show()
            })

            mediaDialog.show()
        }
        // Only the launch job is bound to v, so v must be non-null here.
        job.bind(v!!)
    }
}
