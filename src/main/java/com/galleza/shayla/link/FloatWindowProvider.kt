/*
 * Builds a floating video view whose surface callback hands its surface to the activity's player.
 */
package com.galleza.shayla.link

import com.galleza.shayla.link.view.LinkVideoView

class FloatWindowProvider(val activity: VideoLinkOne2OneActivity) : Function0<LinkVideoView> {

    override fun invoke(): LinkVideoView {
        return LinkVideoView(activity).apply {
            availableCallback = FloatWindowSurfaceCallback(this@FloatWindowProvider)
        }
    }
}
