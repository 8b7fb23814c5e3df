/*
 * Passes a click on a timeline row to the adapter's onItemClick with the position fixed at
 * construction, ignoring clicks flagged by isFastClick.
 */
package com.galleza.shayla

import android.view.View
import app.base.android.ui.click.guard.isFastClick
import app.media.bindView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ItemClickListener(private val adapt: UserTimelineFragment.UserTimelineAdapter.MultipleAdapt, private val position: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (view.isFastClick) {
            return
        }
        // The callback runs in a coroutine on Dispatchers.Main, so it may touch views.
        GlobalScope.launch(Dispatchers.Main) {
            adapt.onItemClick.invoke(position)
        }.bindView(view)
    }
}
