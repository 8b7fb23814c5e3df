/*
 * Opens the web page named by the show_id_detail_url string resource when the view is clicked,
 * skipping clicks that ClickGuard flags as fast.
 */
package com.galleza.shayla.view

import android.view.View
import app.media.bind
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.R
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IdTextClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick(v)) return

        val job = GlobalScope.launch(Dispatchers.Main) {
            // The link opens in a coroutine on the main dispatcher, and WebKitParam gets true as
            // its second argument.
            InKeWebActivity.openLink(v!!.context,
                    WebKitParam(ResourceUtil.getString(R.string.show_id_detail_url),
                            true))
        }

        // The job is bound to the clicked view, so v must be non-null or this !! throws
        // NullPointerException.
        job.bind(v!!)
    }
}
