/*
 * Builds a vertical column in code: a frame that centres the circular avatar over a larger wave
 * animation, followed by the name line, the gender-and-age line and an optional location line.
 * Callers fill these through setAvatar, setInfo, setLocation and setWaveSvga. They then drive
 * playback with startPlayAnim and stopPlayAnim, which resume or pause an endless rotation of the
 * avatar and show or hide the wave. waveStarted records whether startWave ran more recently than
 * stopWave, and leaving the window cancels the rotation.
 */
package com.galleza.shayla.custom

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.media.AgeUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * The big round avatar of a voice card with the owner's name, gender and age, and location. While
 * the card plays, the avatar turns and the wave plays around it.
 */
class HomeBigAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val avatarFrame = FrameLayout(context)
    private val waveView = SVGAImageView(context).apply {
        loops = 0
        visibility = View.GONE
    }
    private val avatarView = SimpleDraweeView(context).apply {
        hierarchy.roundingParams = RoundingParams.asCircle()
    }
    private val nameView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        gravity = Gravity.CENTER
        maxLines = 1
    }
    private val infoView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        gravity = Gravity.CENTER
    }
    private val locationView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        gravity = Gravity.CENTER
        visibility = View.GONE
    }
    /**
     * Runs one full turn every 12 seconds at constant speed and repeats without end, so playback
     * pauses and resumes it instead of restarting from 0 degrees.
     */
    private val rotateAnimator = ObjectAnimator.ofFloat(avatarView, View.ROTATION, 0f, 360f).apply {
        duration = ROTATE_DURATION_MS
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }

    private var waveStarted = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // With 120 dp and a ratio of 1.5, the avatar is 120 dp square and the wave 180 dp. The
        // frame takes the wave size so both fit, with the avatar centred over the wave.
        val avatarSize = dp(AVATAR_SIZE_DP)
        val waveSize = dp(AVATAR_SIZE_DP * WAVE_RATIO)
        avatarFrame.addView(waveView, FrameLayout.LayoutParams(waveSize, waveSize, Gravity.CENTER))
        avatarFrame.addView(avatarView, FrameLayout.LayoutParams(avatarSize, avatarSize, Gravity.CENTER))
        addView(avatarFrame, LayoutParams(waveSize, waveSize))
        addView(nameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(infoView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(locationView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setAvatar(portrait: String?, gender: Int) {
        avatarView.setImageURI(portrait)
    }

    fun setInfo(nick: String?, birth: String?, gender: Int) {
        nameView.text = nick ?: ""
        // A null or blank birth gives age 0, and then only the symbol is shown. For example,
        // gender 1 with age 25 gives "♂ 25", and any other gender with no birth gives "♀".
        val age = if (birth.isNullOrBlank()) 0 else AgeUtils.calcAge(AgeUtils.parseBirth(birth))
        val symbol = if (gender == GENDER_MALE) "♂" else "♀"
        infoView.text = if (age > 0) "$symbol $age" else symbol
    }

    fun setLocation(location: String?) {
        locationView.text = location ?: ""
        locationView.visibility = if (location.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    fun setWaveSvga(wave: SVGAVideoEntity) {
        waveView.setVideoItem(wave)
    }

    fun isWaveShowing(): Boolean = waveView.visibility == View.VISIBLE

    fun isWaveStarted(): Boolean = waveStarted

    /**
     * Shows the wave even when no video item is set yet. Without one, the view is visible but
     * nothing animates.
     */
    fun startWave() {
        waveStarted = true
        waveView.visibility = View.VISIBLE
        if (waveView.videoItem != null) {
            waveView.startAnimation()
        }
    }

    fun stopWave() {
        waveStarted = false
        waveView.stopAnimation(true)
        waveView.visibility = View.GONE
    }

    /**
     * Dropping the item means a later startWave shows an empty view until setWaveSvga runs again.
     */
    fun releaseWave() {
        stopWave()
        waveView.setVideoItem(null)
    }

    /**
     * A paused rotation resumes from its current angle. start runs only when the animator is not
     * running, so repeated calls do not restart it.
     */
    fun startPlayAnim() {
        waveView.visibility = View.VISIBLE
        startWave()
        if (rotateAnimator.isPaused) {
            rotateAnimator.resume()
        } else if (!rotateAnimator.isStarted) {
            rotateAnimator.start()
        }
    }

    fun stopPlayAnim() {
        waveView.stopAnimation(true)
        waveView.visibility = View.GONE
        if (rotateAnimator.isStarted) {
            rotateAnimator.pause()
        }
    }

    fun pause() {
        stopPlayAnim()
    }

    /**
     * Cancel rather than pause, so the endless animator stops ticking once the view is detached; a
     * later startPlayAnim starts again from 0 degrees.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rotateAnimator.cancel()
        waveView.stopAnimation(true)
    }

    /**
     * Truncates to whole pixels; for example, 180 dp at density 2.75 gives 495 px.
     */
    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    companion object {
        private const val GENDER_MALE = 1
        private const val AVATAR_SIZE_DP = 120f
        private const val WAVE_RATIO = 1.5f
        private const val ROTATE_DURATION_MS = 12000L
    }
}
