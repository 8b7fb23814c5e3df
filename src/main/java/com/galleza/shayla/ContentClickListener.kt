/*
 * Opens the full-content screen for a timeline post on click, passing the post's content text and
 * taking the context from the holder's fragment.
 */
package com.galleza.shayla

import android.view.View
import app.media.bind
import com.galleza.shayla.bean.TimelinePostBean
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ContentClickListener(private val holder: UserTimelineFragment.UserTimelineAdapter.FallsHolder, private val bean: TimelinePostBean) : View.OnClickListener {
    override fun onClick(v: View) {
        // Clicks that ClickGuard reports as fast are dropped before any coroutine starts.
        if (ClickGuard.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            // requireContext throws if the holder's fragment is no longer attached when this
            // main-thread coroutine runs.
            holder.fragment.requireContext().let { ctx ->
                TimelinePostContentActivity.Starter(ctx, bean.content).start()
            }
        }.bind(v)
    }
}
