/*
 * Opens the gallery picker when the album button is clicked. Repeat clicks are dropped; otherwise
 * it reports a camera-click event, logs and hides the emotion list. The result comes back to the
 * activity under request code 101.
 */
package com.galleza.shayla

import android.content.Intent
import android.view.View
import app.media.bind
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.track.ImCameraClick
import com.quavatro.ingkee.common.widget.gallery.GalleryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AlbumClickListener(private val activity: IMMessageListNewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isRepeatClick(v)) return
        // The work runs on the main thread because it touches views and starts an activity; the
        // launched job is handed to bind along with the clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            ImCameraClick().send()
            Logger.d(formatLog("onAlbumClick(): $v"))
            activity.runHideEmotionList()
            val intent = Intent(activity, GalleryActivity::class.java).apply {
                putExtra("extra.show.video", false)
                putExtra("extra.use.event", false)
                putExtra("extra.token", activity.hashCode())
            }
            activity.startActivityForResult(intent, 101)
        }.bind(v)
    }
}
