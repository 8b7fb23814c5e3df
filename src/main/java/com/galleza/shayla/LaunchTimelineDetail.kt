/*
 * Wraps the post in TimelinePost and starts the post screen from the application context.
 */
package com.galleza.shayla

import app.lifecycle.ViewLifecycleOwner
import com.galleza.shayla.bean.TimelinePost
import com.galleza.shayla.bean.TimelinePostBean
import sdk.base.core.context.GlobalContext

object LaunchTimelineDetail {

    fun launch(owner: ViewLifecycleOwner, post: TimelinePostBean) {
        TimelinePostActivity.PostLauncher(GlobalContext.getApplication(), TimelinePost(post)).start()
    }
}
