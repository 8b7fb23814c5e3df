/*
 * Opens the chat screen for a tapped nearby-discover item, then reports a chat click from a
 * separate IO coroutine. Navigation runs first on the main thread, so tracking never delays it.
 */
package com.galleza.shayla.discover

import android.view.View
import app.behavior.BehaviorTracker
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindLifecycleJob
import com.galleza.shayla.IMMessageListActivity
import com.galleza.shayla.model.UserRecommendBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DiscoverItemGreetClickListener(
    private val holder: DiscoverNearByFragment.DiscoverItemHolder,
    private val bean: UserRecommendBean
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.check(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            IMMessageListActivity.Starter(v.context, bean.id).start()
            // This is launched in GlobalScope rather than as a child, so the tracking sits outside
            // the job passed to bindLifecycleJob, and its failures are swallowed.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Tracking uses holder.userId, while navigation uses bean.id.
                    BehaviorTracker.clickChat(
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
