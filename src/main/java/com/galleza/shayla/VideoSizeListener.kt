/*
 * Receives the remote video's frame size, then resizes and centers the large remote TextureView
 * within its FrameLayout through the activity's helpers, logging the size and the time since
 * startTime.
 */
package com.galleza.shayla

import android.view.TextureView
import android.widget.FrameLayout
import app.log.Logger
import com.galleza.shayla.link.service.Link
import com.quavatro.meelivevideo.VideoEvent

/**
 * 拿到对方视频的真实尺寸后，按它重新铺满并居中裁剪大窗
 */
internal class VideoSizeListener(
    private val link: Link,
    private val activity: IMVideoLinkOne2OneActivity,
    private val startTime: Long
) : VideoEvent.OnVideoSizeChangedListener {
    override fun onVideoSizeChanged(width: Int, height: Int, mirror: Boolean) {
        Logger.debug(globalLog("Drawer.onVideoSizeChanged():${link.draw}，$width，$height，$mirror，${System.currentTimeMillis() - startTime}"))
        // Zero or negative sizes and a finishing or destroyed activity are ignored, as the views
        // may be gone.
        if (width <= 0 || height <= 0 || activity.isFinishing || activity.isDestroyed) return
        val group = activity.findViewById<FrameLayout>(R.id.link_other_group)
        val texture = activity.findViewById<TextureView>(R.id.link_other)
        activity.invokeAdjustTextureSize(group.measuredWidth, group.measuredHeight, width, height, texture)
        activity.invokeCenterTexture(group, texture)
    }
}
