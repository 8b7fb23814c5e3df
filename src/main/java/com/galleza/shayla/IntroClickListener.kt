/*
 * Opens the web link stored in the intro-link string resource from the fragment's activity, then
 * sends an introduction-click tracking event. Fast repeat clicks are dropped first, and the
 * coroutine runs on the main thread with its job bound to the clicked view.
 */
package com.galleza.shayla

import android.view.View
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindViewJob
import com.galleza.shayla.track.VideoDateIntroductionClick
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IntroClickListener(
    private val fragment: DateUtilFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            InKeWebActivity.openLink(fragment.activity,
                WebKitParam(ResourceUtil.getString(R.string.shayla_video_date_intro_link),
                    true))
            // The event is sent after openLink returns.
            VideoDateIntroductionClick().send()
        }.bindViewJob(v)
    }
}
