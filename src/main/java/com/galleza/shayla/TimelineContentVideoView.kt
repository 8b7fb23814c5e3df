/*
 * Builds a black frame holding the render view, the cover above it and a back button on top, in
 * that add order. setData picks one item, and VideoPlayerUtils plays it into the render view and
 * hides the cover on its render-start callback.
 */
package com.galleza.shayla

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.core.crash.MediaItem
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.custom.TextureRenderView
import com.galleza.shayla.player.VideoPlayerUtils
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.onClick

/**
 * Full-screen player of a post's video: the cover shows until the first frame, the video loops,
 * and the back icon closes the activity. The player is released when the view leaves the window.
 */
class TimelineContentVideoView(private val activity: BaseActivity) : FrameLayout(activity) {

    private val renderView = TextureRenderView(activity)
    private val coverView = SimpleDraweeView(activity)
    private val player = VideoPlayerUtils(activity).apply {
        // The hide is posted, so the visibility change runs on the cover view's thread.
        setOnRenderStartListener { coverView.post { coverView.visibility = View.GONE } }
    }

    init {
        setBackgroundColor(0xFF000000.toInt())
        addView(renderView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The cover is added after renderView, so it draws over the video until it is hidden.
        addView(coverView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val back = ImageView(activity).apply {
            setImageResource(R.drawable.nav_top_back_icon)
            onClick { activity.finish() }
        }
        // The back button is 44 dp square, with a top margin of half that, 22 dp.
        val size = 44.dpToPx()
        addView(back, LayoutParams(size, size).apply { topMargin = size / 2 })
    }

    fun setData(items: List<MediaItem>, showWhich: Int) {
        // An index outside the list does nothing, so whatever is already playing continues.
        val item = items.getOrNull(showWhich) ?: return
        // The cover is shown again before each play, so it covers the view until the new video
        // renders its first frame.
        coverView.visibility = View.VISIBLE
        coverView.setImageURI(item.cover)
        player.play(item.url, renderView, true)
    }

    override fun onDetachedFromWindow() {
        // The player is released before super, while the view is still attached.
        player.release()
        super.onDetachedFromWindow()
    }
}
