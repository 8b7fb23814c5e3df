/*
 * Forwards a click on a child view to the holder's whole item view, so the item's own click
 * handling runs instead.
 */
package com.galleza.shayla

import android.view.View
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ItemViewClickListener(private val holder: UserTimelineFragment.UserTimelineAdapter.FallsHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            // The fast-click check above applies only to the child view v; itemView's own listener
            // handles the forwarded click.
            holder.itemView.performClick()
        }.bind(v)
    }
}
