/*
 * Builds the like animation player for a timeline item, which plays the app's raw like resource
 * once into the holder's like animation view. The listener shows that view when playback starts.
 * When playback stops, it hides the view and rebinds the default like look, so the static like
 * image set after a like is replaced.
 */
package com.galleza.shayla

import android.view.View
import app.core.common.player.VideoPlayer
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.galleza.shayla.UserTimelineFragment.UserTimelineAdapter.FallsHolder

internal class PlayerInitializer(
    private val holder: FallsHolder
) : () -> VideoPlayer {
    override fun invoke(): VideoPlayer =
        VideoPlayer(
            view = holder.getLikeAnimView(),
            uri = "android.resource://${holder.adapter.fragment.requireContext().packageName}/${R.raw.like}",
            forceLocalScale = false,
            playCount = 1
        ).apply {
            animationListener = object : AnimationListener {
                override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                    holder.getLikeAnimView().visibility = View.VISIBLE
                }
                override fun onAnimationFrame(
                    drawable: AnimatedDrawable2?,
                    frameNumber: Int
                ) {
                }
                override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                }
                override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                    holder.getLikeAnimView().visibility = View.GONE
                    // holder.bean() is read when the animation stops, so it binds whatever post
                    // the holder holds at that moment.
                    holder.bindLikeDefault(holder.bean())
                }
                override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                }
            }
        }
}
