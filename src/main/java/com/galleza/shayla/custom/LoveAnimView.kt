/*
 * Stacks two full-size animation players: the button, and a heart overlay that clears itself when
 * done. Taps are routed by the loved flag. Before the first like, a tap only calls onFirstLove;
 * after it, each tap raises clickCount, replays the heart and reports the new count. The caller
 * confirms the first like with setFirstLoved, which resets the count and plays both, or restores
 * state with setLovedWithoutAnim. When not animating, the button rests on its last frame if loved
 * and its first frame otherwise.
 */
package com.galleza.shayla.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * The like button of a card: the first tap asks for the first like, every later tap counts as one
 * more like and plays the heart.
 */
class LoveAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnLoveClickListener {
        fun onFirstLove()

        fun onMoreLove(clickCount: Int)
    }

    private val loveBtn = SVGAImageView(context).apply {
        loops = 1
        clearsAfterStop = false
    }
    private val loveHeart = SVGAImageView(context).apply {
        loops = 1
        clearsAfterStop = true
    }
    private var listener: OnLoveClickListener? = null
    private var loved = false
    private var clickCount = 0
    private var btnEntity: SVGAVideoEntity? = null
    private var heartEntity: SVGAVideoEntity? = null

    init {
        addView(loveBtn, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(loveHeart, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // When a heart pass ends it is stopped with clearing, so the overlay goes blank instead of
        // holding the last heart frame.
        loveHeart.callback = object : SVGACallback {
            override fun onPause() = Unit
            override fun onFinished() {
                loveHeart.stopAnimation(true)
            }
            override fun onRepeat() = Unit
            override fun onStep(frame: Int, percentage: Double) = Unit
        }
        setOnClickListener {
            if (!loved) {
                listener?.onFirstLove()
            } else {
                // Counting restarts at 1 after each setFirstLoved or setLovedWithoutAnim, so three
                // taps after the first like report 1, 2 and 3.
                clickCount++
                playHeart()
                listener?.onMoreLove(clickCount)
            }
        }
    }

    fun setOnLoveClickListener(listener: OnLoveClickListener?) {
        this.listener = listener
    }

    fun setLoveBtnEntity(entity: SVGAVideoEntity) {
        btnEntity = entity
        loveBtn.setVideoItem(entity)
        showLovedFrame()
    }

    fun setLoveHeartEntity(entity: SVGAVideoEntity) {
        heartEntity = entity
        loveHeart.setVideoItem(entity)
    }

    /**
     * Marks the card liked after the first like went through, playing the button and the heart.
     */
    fun setFirstLoved(loved: Boolean) {
        this.loved = loved
        clickCount = 0
        if (loved) {
            if (btnEntity != null) {
                loveBtn.startAnimation()
            }
            playHeart()
        } else {
            showLovedFrame()
        }
    }

    fun setLovedWithoutAnim(loved: Boolean) {
        this.loved = loved
        clickCount = 0
        loveHeart.stopAnimation(true)
        showLovedFrame()
    }

    private fun showLovedFrame() {
        val entity = btnEntity ?: return
        loveBtn.stopAnimation(false)
        // A 30-frame entity rests on frame 29 when loved and on frame 0 otherwise; without a
        // button entity the method does nothing.
        loveBtn.stepToFrame(if (loved) entity.frames - 1 else 0, false)
    }

    private fun playHeart() {
        if (heartEntity == null) {
            return
        }
        // Stopping first lets a quick second tap replay the heart from its beginning.
        loveHeart.stopAnimation(true)
        loveHeart.startAnimation()
    }
}
