/*
 * Stores the first reported video aspect ratio on the activity, as height divided by width.
 */
package com.galleza.shayla.link

import com.galleza.shayla.link.service.Link
import com.quavatro.meelivevideo.VideoEvent

internal class VideoSizeListener(
        link: Link,
        private val activity: VideoLinkOne2OneActivity
) : VideoEvent.VideoSizeChangedListener {
    override fun OnVideoSizeChanged(width: Int, height: Int) {
        // Only a ratio still at 0 is replaced, so later size changes are ignored. For example, 720
        // by 1280 gives about 1.78.
        if (activity.videoRatio == 0F) {
            activity.videoRatio = height * 1F / width
        }
    }
}
