/*
 * Opens a nearby-discover user's profile when the item's picture is tapped, then reports the view.
 * Unless the click guard rejects the tap, a main-thread coroutine builds UserInfoActivity with a
 * MiddleGroundParam carrying the same source, user, position, token and expr as the tracking
 * calls, and starts it. It then spawns an independent IO coroutine for the picture-click track and
 * the view event.
 */
package com.galleza.shayla.discover

import android.view.View
import app.behavior.BehaviorTracker
import app.base.android.ui.click.guard.ClickGuard
import app.discover.sendDiscoverTrack
import com.galleza.shayla.discover.track.DiscoverItemPictureClickTrack
import app.media.bindLifecycleJob
import com.galleza.shayla.MiddleGroundParam
import com.galleza.shayla.UserInfoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DiscoverItemPictureClickListener(
    private val holder: DiscoverNearByFragment.DiscoverItemHolder,
    private val itemView: View
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.check(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The context comes from the item view passed in, not from the clicked view v.
            val ctx = itemView.context
            val i = UserInfoActivity.Builder(
                ctx, holder.userId, param = MiddleGroundParam(
                    "discNear", holder.userId.toString(), holder.adapterPosition,
                    token = holder.token, expr = holder.expr
                )
            )
            i.start()
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // If this send throws, BehaviorTracker.view is skipped, and both failures are
                    // ignored.
                    DiscoverItemPictureClickTrack(holder.userId.toString(), 1).sendDiscoverTrack()
                    BehaviorTracker.view(
                        "discNear", holder.userId.toString(), holder.adapterPosition,
                        token = holder.token, expr = holder.expr
                    )
                } catch (tr: Exception) {
                    // ignore
                }
                // tracking hands nothing back to the main thread
                launch(Dispatchers.Main) { }
            }
        }
        job.bindLifecycleJob(v)
    }

}
