/*
 * Records the video's aspect ratio on the activity when the player reports a frame size, storing
 * it as height divided by width.
 */
package com.galleza.shayla.link

import android.graphics.SurfaceTexture
import com.galleza.shayla.link.service.Link
import com.quavatro.meelivevideo.VideoEvent

class VideoSizeListener2(link: Link, private val activity: VideoLinkOne2OneActivity, surfaceTexture: SurfaceTexture?, surfaceWidth: Int, surfaceHeight: Int) : VideoEvent.VideoSizeChangedListener {

    override fun OnVideoSizeChanged(width: Int, height: Int) {
        // Only the first reported size sets the aspect ratio
        if (activity.videoRatio == 0f) {
            // For example, 1280 by 720 gives 720 / 1280 = 0.5625, and a height of 0 stores 0, so
            // the next size report sets it again.
            activity.videoRatio = 1f * height / width
        }
    }

}
