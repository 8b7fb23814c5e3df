/*
 * Draws the inherited ProgressBar progress as a ring: a full track circle in trackColor, and a
 * clockwise arc from the top in progressColor sized by progress over max. initFromAttributes reads
 * the stroke width and colours from attributes and builds the one Paint that onDraw reuses. The
 * ring bounds are set in onSizeChanged, or lazily on the first draw if no size change has happened
 * yet.
 */
package com.galleza.shayla.voice.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar
import com.galleza.shayla.R
import com.galleza.shayla.util.dpToPx
import app.log.Logger

class CircleProgressBarWithProgress : ProgressBar {
    constructor(context: Context) : super(context) {
        initFromAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initFromAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initFromAttributes(context, attrs)
    }

    /**
     * One Paint reused for both arcs, with its colour switched between them.
     */
    lateinit var _paint: Paint
    /**
     * Null until a size change or the first draw computes the bounds.
     */
    var _bar: RectF? = null

    private var strokeWidth = dpToPx(2)
    private var trackColor = Color.parseColor("#4DFFFFFF")
    private var progressColor = Color.WHITE

    fun initFromAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            // init member variables from attributes
            val a = context.obtainStyledAttributes(it, R.styleable.CircleProgressBarWithProgress)
            // Missing attributes fall back to the same defaults as the fields above.
            strokeWidth = a.getDimensionPixelOffset(R.styleable.CircleProgressBarWithProgress_cpbwb_width, dpToPx(2))
            trackColor = a.getColor(R.styleable.CircleProgressBarWithProgress_cpbwb_track_color, Color.parseColor("#4DFFFFFF"))
            progressColor  = a.getColor(R.styleable.CircleProgressBarWithProgress_cpbwb_progress_color, Color.WHITE)
            a.recycle()
        }
        Logger.d("_width=$strokeWidth, _background=$trackColor, _foreground=$progressColor")

        // init paint for draw arcs
        _paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            strokeWidth = this@CircleProgressBarWithProgress.strokeWidth.toFloat()
            style = Paint.Style.STROKE
            color = trackColor
            strokeCap = Paint.Cap.ROUND
        }
    }

    fun updateBarRect(w: Int, h: Int) {
        // Insetting by half the stroke keeps the ring inside the view; with a 4px stroke on an
        // 80px view the bounds run from 2 to 78.
        val offset = strokeWidth / 2f
        _bar = RectF(offset, offset, w - offset, h - offset)
    }

    override fun onDraw(canvas: Canvas?) {
        if (_bar == null) updateBarRect(width, height)

        _paint.color = trackColor
        // The track ring is always the full 360°, drawn under the progress arc.
        canvas?.drawArc(_bar!!, 0f, 360f, false, _paint)

        _paint.color = progressColor
        // Uses ProgressBar's own progress and max. Converting to Float first avoids integer
        // division: progress 30 of max 100 gives 108°, where integer division would give 0.
        val realProgress = progress.toFloat() / max * 360f
        _paint.style = Paint.Style.STROKE
        canvas?.drawArc(_bar!!, -90f, realProgress, false, _paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero or negative sizes and unchanged sizes keep the existing bounds.
        if (w <= 0 || h <= 0) return
        if (w == oldw && h == oldh) return
        updateBarRect(w, h)
    }
}
