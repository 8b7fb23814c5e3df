/*
 * Plays a queue of gift images that drop down the screen one after another. Callers add entries
 * with setPlayAnimate, which adds one image by URI, or with setPlayTime, which adds a count of
 * copies of a fixed drawable. If nothing is playing, the image is made visible and
 * playNextAnimation starts. Each run takes the head of playQueue, sets the image and runs a
 * 1.8-second AnimatorSet. Its end listener starts the next entry, or clears playing and hides the
 * image once the queue is empty, so the playing flag stops a second chain from starting.
 */
package com.galleza.shayla.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.galleza.shayla.R
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import base.screen.ScreenUtil

class MessageRedPacketView : FrameLayout {

    /**
     * Pending entries in first-in, first-out order: the setters append to the end and
     * playNextAnimation removes index 0.
     */
    private val playQueue = mutableListOf<PlayAnimate>()
    /**
     * Set true when an entry starts and false only when an animation ends with the queue empty.
     */
    private var playing = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflates the layout holding giftAnimImage, which stays invisible until something is
        // queued.
        inflate(context, 2131493038, this)
        findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage).run {
            visibility = View.INVISIBLE
        }
    }

    private fun playNextAnimation() {
        // With nothing queued it returns without changing playing or visibility.
        if (playQueue.isEmpty()) {
            return
        }
        val animate = playQueue.removeAt(0)
        // resType 0 uses the drawable id in resId and 1 loads resStr as a URI. Any other value
        // keeps the previous image.
        when (animate.resType) {
            0 -> {
                findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage).setImageResource(animate.resId)
            }
            1 -> {
                findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage).setImageURI(animate.resStr)
            }
        }
        playing = true
        // Matches the start value of the first scale animators, so there is no jump when scaling
        // begins.
        findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage).scaleX = 0.7f
        findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage).scaleY = 0.7f

        // For example, with a screen 2000 px tall the image drops from 0 to 1000 px, scales in
        // place, then drops from 1000 to 2000 px.
        val screenHeight = ScreenUtil.getScreenHeight(context).toFloat()
        val translationYAnimator1 = ObjectAnimator.ofFloat(findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "translationY", 0f, screenHeight / 2)
        translationYAnimator1.duration = 300
        val translationYAnimator2 = ObjectAnimator.ofFloat(findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "translationY", screenHeight / 2, screenHeight)
        translationYAnimator2.duration = 300
        val scaleXAnimator1 = ObjectAnimator.ofFloat(findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "scaleX", 0.7f, 1f)
        scaleXAnimator1.duration = 600
        val scaleYAnimator1 = ObjectAnimator.ofFloat(findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "scaleY", 0.7f, 1f)
        scaleYAnimator1.duration = 600
        val scaleXAnimator2 = ObjectAnimator.ofFloat(findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "scaleX", 1f, 0.7f)
        scaleXAnimator2.duration = 600
        val scaleYAnimator2 = ObjectAnimator.ofFloat(findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "scaleY", 1f, 0.7f)
        scaleYAnimator2.duration = 600
        val animatorSet = AnimatorSet()
        // The after() delays count from the set's start. The image falls to half height from 0 to
        // 300 ms, grows from 0.7 to 1 from 300 to 900 ms, shrinks back from 900 to 1500 ms and
        // falls off the bottom from 1500 to 1800 ms.
        animatorSet.play(translationYAnimator1)
        animatorSet.play(scaleXAnimator1).with(scaleYAnimator1).after(300)
        animatorSet.play(scaleXAnimator2).with(scaleYAnimator2).after(900)
        animatorSet.play(translationYAnimator2).after(1500)
        animatorSet.addListener(object : Animator.AnimatorListener {
            // Starting the next entry only from the end callback keeps entries from overlapping.
            // The next run's translation animator restarts from 0, which moves the image back to
            // the top.
            override fun onAnimationEnd(animation: Animator?) {
                if (playQueue.isNotEmpty()) {
                    playNextAnimation()
                } else {
                    playing = false
                    // The image is hidden only here, once the queue is empty, so entries played
                    // back to back keep the view visible.
                    findViewById<ImageView>(R.id.giftAnimImage).visibility = View.INVISIBLE
                }
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            // Under Animator rules a cancel is also followed by onAnimationEnd, so a cancelled set
            // still moves the queue on.
            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animatorSet.start()
    }

    fun setPlayAnimate(resStr: String) {
        val anim = PlayAnimate(1, resStr = resStr)
        playQueue.add(anim)

        if (!playing) {
            findViewById<ImageView>(R.id.giftAnimImage).visibility = View.VISIBLE
            playNextAnimation()
        }
    }

    fun setPlayTime(time: Int) {
        // A time of 0 or less adds nothing and does not start playback. A time of 3 queues three
        // copies of the same drawable, about 5.4 s in all.
        if (time <= 0) return
        for (i in 0 until time) {
            val anim = PlayAnimate(0, 2131558522)
            playQueue.add(anim)
        }
        if (!playing) {
            findViewById<ImageView>(R.id.giftAnimImage).visibility = View.VISIBLE
            playNextAnimation()
        }
    }

    /**
     * With the defaults, PlayAnimate(0, id) uses only resId and PlayAnimate(1, resStr = s) uses
     * only resStr.
     */
    class PlayAnimate(val resType: Int = 0, val resId: Int = 2131558522, val resStr: String = "") : ProguardKeep
}
