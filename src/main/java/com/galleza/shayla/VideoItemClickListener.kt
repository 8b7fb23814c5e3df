/*
 * Toggles playback of a post's video on tap, using the activity's shared player and using the
 * item's status icon to mark the paused state. On each accepted tap the keyboard is hidden first.
 * If the player is paused, the holder's video starts on the item's render view; otherwise the
 * player is paused.
 */
package com.galleza.shayla

import android.view.View
import android.widget.ImageView
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import com.galleza.shayla.custom.TextureRenderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoItemClickListener(val holder: TimelinePostActivity.VideoItemHolder) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            holder.activity.hideKeyboardClearInput()
            // toggles between playing and paused
            if (holder.activity.player.isPaused()) {
                // Hiding the icon while playing and showing it while paused keeps it in step with
                // the player state checked above.
                holder.itemView.findViewById<ImageView>(R.id.video_status).visibility = View.INVISIBLE
                // videoData may be null, in which case a null url is passed to play.
                holder.activity.player.play(
                    holder.videoData?.url,
                    holder.itemView.findViewById<TextureRenderView>(R.id.video_render),
                    true
                )
            } else {
                holder.itemView.findViewById<ImageView>(R.id.video_status).visibility = View.VISIBLE
                holder.activity.player.pause()
            }
        }.apply {
            ViewJobBinder.bind(this, view)
        }
    }
}
