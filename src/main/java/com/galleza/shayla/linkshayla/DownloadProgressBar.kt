/*
 * Draws a circular download indicator centred at (radius, radius): a shadow disc, a thin track
 * ring and a gradient arc whose sweep follows the progress value. setProgress stores a clamped
 * value and redraws. Reaching 100 starts a runnable that widens the ring every 10 ms and opens a
 * hole in the shadow until it reaches the radius. It then calls the finish callback and restores
 * the starting ring width. onLayout sets the radius and the arc gradient, so drawing depends on
 * layout having run.
 */
package com.galleza.shayla.linkshayla

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import com.galleza.shayla.util.dpToPx
import app.log.Logger

class DownloadProgressBar constructor(context: Context, attrs: AttributeSet) :
    View(context, attrs) {

    private val gradientStart = Color.parseColor("#FF82F2A2")
    private val gradientEnd = Color.parseColor("#FF22D4E9")
    private val trackColor = Color.parseColor("#80000000")
    private val ringPadding = 10.dpToPx()
    /**
     * Half-size of the track and progress squares; the finish animation grows it and then resets
     * it to 8dp.
     */
    private var ringWidth = 8.dpToPx()
    private var progress = 50
    private var finishCallback: (() -> Unit)? = null
    private val shadowColor = Color.parseColor("#B3000000")

    private val backgroundRect: RectF = RectF()
    private val trackRect: RectF = RectF()
    private val progressRect: RectF = RectF()
    private val trackPaint: Paint = Paint()
    private val progressPaint: Paint = Paint()
    private val backgroundPaint = Paint()

    /**
     * Half of the view's smaller side, set in onLayout; it is 0 until then.
     */
    private var radius: Int = 0
    /**
     * Inner edge of the shadow ring during the finish animation; 0 means the full disc is drawn.
     */
    private var animProgress = 0

    /**
     * Handler() binds to the looper of the thread that constructs the view, and the animation runs
     * there.
     */
    private var updateHandler = Handler()

    // Widens the ring step by step until it covers the view, then resets it
    private val animationRunnable = object : Runnable {
        // Each run adds 2px. For example, with ringWidth 24px and radius 60px it stops after 18
        // runs, roughly 180 ms at 10 ms per post. It then calls the callback once and resets the
        // width and animProgress.
        override fun run() {
            ringWidth += 2
            animProgress = ringWidth
            ringWidth = 0.coerceAtLeast(ringWidth)
            if (animProgress >= radius) {
                finishCallback?.invoke()
                animProgress = 0
                ringWidth = 8.dpToPx()
                animating = false
            } else {
                invalidate();
                updateHandler.postDelayed(this, 10)
            }
        }
    }

    init {
        trackPaint.color = trackColor
        trackPaint.isAntiAlias = true
        trackPaint.style = Paint.Style.STROKE
        // Taken once here from the starting ringWidth, so later changes to ringWidth move the
        // track but never change its thickness.
        trackPaint.strokeWidth = (ringPadding - ringWidth).toFloat()

        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = 4f
    }

    private var animating = false

    private fun drawBackground(canvas: Canvas?) {
        // With animProgress 0 the whole circle is filled; otherwise a stroked ring covers only the
        // band from animProgress out to radius.
        if (animProgress == 0) {
            backgroundPaint.reset()
            backgroundPaint.isAntiAlias = true
            backgroundPaint.color = shadowColor
            backgroundPaint.style = Paint.Style.FILL_AND_STROKE
            canvas?.drawCircle(radius.toFloat(), radius.toFloat(), radius.toFloat(), backgroundPaint)
        } else {
            backgroundPaint.reset()
            backgroundPaint.isAntiAlias = true
            backgroundPaint.color = shadowColor
            backgroundPaint.style = Paint.Style.STROKE
            backgroundPaint.strokeWidth = (radius - animProgress).toFloat()
            // The square spans (r-a)/2 to 3r/2+a/2, a circle of radius (r+a)/2 around centre r.
            // With stroke r-a it covers a to r. For example, r=60 and a=20 give square 20..100,
            // radius 40, stroke 40 and band 20..60.
            backgroundRect.set(
                ((radius - animProgress) / 2).toFloat(),
                ((radius - animProgress) / 2).toFloat(),
                (radius * 3 / 2 + animProgress / 2).toFloat(),
                (radius * 3 / 2 + animProgress / 2).toFloat()
            )
            canvas?.drawArc(
                backgroundRect, 0f, 360f, false, backgroundPaint
            )
        }
    }

    private fun drawTrack(canvas: Canvas?) {
        // The track is left out once progress reaches 100, so only the full gradient circle
        // remains during the finish animation.
        if (progress < 100) {
            trackRect.set(
                (radius - ringWidth).toFloat(),
                (radius - ringWidth).toFloat(),
                (radius + ringWidth).toFloat(),
                (radius + ringWidth).toFloat()
            )
            canvas?.drawArc(trackRect, 0f, 360f, false, trackPaint)
        }
    }

    private fun drawProgress(canvas: Canvas?) {
        // Uses the same square as the track, so the arc lies on top of it.
        progressRect.set(
            (radius - ringWidth).toFloat(),
            (radius - ringWidth).toFloat(),
            (radius + ringWidth).toFloat(),
            (radius + ringWidth).toFloat()
        )
        // Starts at -90 degrees, the top, and sweeps clockwise. Integer maths gives, for example,
        // 50 -> 180 degrees and the floor value 5 -> 18 degrees.
        canvas?.drawArc(
            progressRect, -90f, (progress * 360 / 100).toFloat(), false, progressPaint
        )
    }

    fun setProgress(p: Int) {
        Logger.d("DEV---setProgress progress = $p")
        var value = p
        when {
            // Values at or below 5 are raised to 5 so a short arc always shows; 100 or more starts
            // the finish animation and is stored as 100.
            value <= 5 -> value = 5
            value >= 100 -> {
                restartAnimation()
                value = 100
            }
        }
        this.progress = value
        invalidate()
    }

    fun setFinishAnimCallback(callback: () -> Unit) {
        finishCallback = callback
    }

    private fun restartAnimation() {
        // Pending runs are cleared first, so repeated 100s leave one animation chain instead of
        // several that would speed it up.
        updateHandler.removeCallbacksAndMessages(null)
        updateHandler.post(animationRunnable)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawBackground(canvas)
        drawTrack(canvas)
        drawProgress(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val size = if (measuredWidth < measuredHeight) {
            measuredWidth
        } else {
            measuredHeight
        }
        // radius is half the smaller side and also the centre, so on a non-square view the drawing
        // sits in the top-left square.
        radius = size / 2

        val colors = intArrayOf(gradientStart, gradientEnd, gradientStart)
        // Listing the start colour at both ends keeps the sweep seam at 0 degrees free of a colour
        // jump.
        val gradient = SweepGradient(radius.toFloat(), radius.toFloat(), colors, null)
        progressPaint.shader = gradient
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
