/*
 * A frame layout that inflates a portrait image and an SVGA player, and wraps the player's start,
 * stop and resume calls. setWavyAnimation supplies the video item that these calls play, and
 * setPortrait fills the image beside it.
 */
package com.galleza.shayla.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.galleza.shayla.R
import com.galleza.shayla.util.setAvatar
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.layout_wavy_avatar.view.*

class WavyAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        // Inflates into this view, so the synthetic wavy_avatar_* references below resolve to its
        // children.
        View.inflate(context, R.layout.layout_wavy_avatar, this)
    }

    fun stopWavyAnimation() {
        // Stopping only while playing makes extra stop calls do nothing.
        if (!wavy_avatar_svga.isAnimating) {
            return
        }
        wavy_avatar_svga.stopAnimation()
    }

    fun startWavyAnimation() {
        // Set before every start, so a later stop clears the drawn frame rather than leaving it on
        // screen.
        wavy_avatar_svga.clearsAfterStop = true
        wavy_avatar_svga.startAnimation()
    }

    fun resumeWavyAnimation() {
        // Skips resume while already playing, so repeated calls are harmless.
        if (wavy_avatar_svga.isAnimating) {
            return
        }
        wavy_avatar_svga.resumeAnimation()
    }

    fun setPortrait(portrait: String, gender: Int) {
        wavy_avatar_portrait.setAvatar(portrait, gender, true)
    }

    fun setWavyAnimation(wave: SVGAVideoEntity) {
        wavy_avatar_svga.videoItem = wave
    }
}
