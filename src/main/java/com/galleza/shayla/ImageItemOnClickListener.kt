/*
 * Opens the image viewer for one page of an image post, passing the holder's data and the page
 * position fixed when the listener was created.
 */
package com.galleza.shayla

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ImageItemOnClickListener(val adapter: ImageItemPagerAdapter, val position: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // position is the pager index captured in instantiateItem, so each listener stays tied
            // to its own page's view.
            adapter.holder.activity.openImageViewer(adapter.holder.data, position)
        }.apply {
            ViewJobBinder.bind(this, view)
        }

    }
}
