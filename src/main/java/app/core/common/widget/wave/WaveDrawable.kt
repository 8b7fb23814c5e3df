/*
 * The animator's update listener stores the current phase and invalidates, so each frame calls
 * draw again. In draw, waveCount rings are spaced evenly in phase and sized and faded from the
 * bounds. start, stop and setAlpha only change the animator state or the stored base alpha, and
 * draw reads both.
 */
package app.core.common.widget.wave

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

/**
 * Rings that grow from the centre and fade out while the animation runs.
 */
class WaveDrawable(
    color: Int = Color.WHITE,
    private val waveCount: Int = 3,
    duration: Long = 1500L
) : Drawable(), Animatable {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }
    private var fraction = 0f
    private var baseAlpha = 255
    /**
     * Loops from 0 to 1 forever with linear timing, so every ring grows at a constant speed and
     * wraps around without a pause.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        this.duration = duration
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            fraction = it.animatedValue as Float
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        if (!animator.isRunning) return
        val b = bounds
        // The largest ring fits the shorter side. For example, 200x120 bounds give a maximum
        // radius of 60.
        val maxRadius = minOf(b.width(), b.height()) / 2f
        for (i in 0 until waveCount) {
            // Each ring is offset by i/waveCount of a cycle. With 3 rings and a phase of 0.5, the
            // ring phases are 0.5, 0.833 and 0.167.
            val f = (fraction + i.toFloat() / waveCount) % 1f
            // Alpha falls from half of the base alpha to zero as the ring grows. With a base of
            // 255 and phase 0.5, this gives (0.5*255*0.5) = 63.
            paint.alpha = ((1f - f) * baseAlpha * 0.5f).toInt()
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), maxRadius * f, paint)
        }
    }

    override fun start() {
        if (!animator.isRunning) animator.start()
    }

    /**
     * Resetting the phase and invalidating leaves the drawable blank, because draw paints nothing
     * while the animator is not running.
     */
    override fun stop() {
        animator.cancel()
        fraction = 0f
        invalidateSelf()
    }

    override fun isRunning(): Boolean = animator.isRunning

    /**
     * The value is kept as a base instead of being set on the paint, because draw overwrites
     * paint.alpha for every ring.
     */
    override fun setAlpha(alpha: Int) {
        baseAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
