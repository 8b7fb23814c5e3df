/*
 * Draws a circular time progress on top of ProgressBar: a full track ring, an optional short
 * marker at an anchor position, a rounded square in the centre, and an arc from the top covering
 * progressInTime out of max. Attributes can override the widths, colours, max, anchor and starting
 * progress. initFromAttributes builds one Paint, and onDraw reuses it by switching colour and
 * style for each shape. The ring bounds come from onSizeChanged, or lazily from onDraw.
 * setProgressInTime and setupProgressbarInTime change the state and request a redraw.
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
import com.galleza.shayla.util.dpToPxFloat
import app.log.Logger

class CircleProgressBar : ProgressBar {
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
     * A single Paint shared by every shape, so onDraw must set colour and style before each draw
     * call.
     */
    lateinit var _paint: Paint
    /**
     * Ring bounds inset by half the stroke so the stroke stays inside the view; null until the
     * first size change or draw.
     */
    var _bar: RectF? = null

    private var strokeWidth = dpToPx(5)
    private var trackColor = Color.parseColor("#4DFFFFFF")
    private var progressColor = Color.WHITE
    /**
     * Used as the sweep angle in degrees of the anchor marker, not as a pixel width.
     */
    private var progressWidth = 5.0f
    private var foregroundColor = Color.parseColor("#80FFFFFF")
    /**
     * A 30dp square that updateBarRect moves to the centre of the view.
     */
    var _rect = RectF(0f, 0f, dpToPxFloat(30f), dpToPxFloat(30f))

    /**
     * Measured in the same units as max and progressInTime; a value of 0 or less hides the marker.
     */
    private var anchor = 0f
    private var max = 15.0f
    private var progressInTime = 0f

    fun initFromAttributes(context: Context, attrs: AttributeSet?) {
        // With no attributes, the field defaults above stay in place.
        attrs?.let {
            // init member variables from attributes
            val a = context.obtainStyledAttributes(it, R.styleable.CircleProgressBar)
            strokeWidth = a.getDimensionPixelOffset(R.styleable.CircleProgressBar_cpb_width, dpToPx(5))
            trackColor = a.getColor(R.styleable.CircleProgressBar_cpb_track_color, Color.parseColor("#4DFFFFFF"))
            progressColor  = a.getColor(R.styleable.CircleProgressBar_cpb_progress_color, Color.WHITE)
            max = a.getInt(R.styleable.CircleProgressBar_cpb_max, 15).toFloat()
            anchor = a.getInt(R.styleable.CircleProgressBar_cpb_progress_anchor, 0).toFloat()
            // The marker colour and width are read only when an anchor is set.
            if (anchor > 0) {
                foregroundColor = a.getInt(R.styleable.CircleProgressBar_cpb_foreground_color, Color.parseColor("#80FFFFFF"))
                progressWidth = a.getInt(R.styleable.CircleProgressBar_cpb_progress_width, 5).toFloat()
            }
            progressInTime = a.getInt(R.styleable.CircleProgressBar_cpb_time_progress, 0).toFloat()
            // The TypedArray must not be used after recycle, so every value is read first.
            a.recycle()
        }
        Logger.d("_width=$strokeWidth, _max=$max, _anchor=$anchor, _progress=$progressInTime")

        // init paint for draw arcs
        _paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            // The qualifier is needed because inside apply a plain strokeWidth would be the
            // Paint's own property; here it copies the pixel value from the view.
            strokeWidth = this@CircleProgressBar.strokeWidth.toFloat()
            style = Paint.Style.STROKE
            color = trackColor
            strokeCap = Paint.Cap.ROUND
        }
    }

    fun updateBarRect(w: Int, h: Int) {
        // With a 10px stroke on a 100x100 view the ring bounds become (5, 5, 95, 95).
        val offset = strokeWidth / 2f
        _bar = RectF(offset, offset, w - offset, h - offset)

        // offsetTo is absolute, so each call places _rect with half the space left around it on
        // each side.
        _rect.offsetTo((width - _rect.width()) / 2, (height - _rect.height()) / 2)
    }

    override fun onDraw(canvas: Canvas?) {
        // Covers a draw that happens before any size change has set the bounds.
        if (_bar == null) updateBarRect(width, height)

        _paint.color = trackColor
        canvas?.drawArc(_bar!!, 0f, 360f, false, _paint)

        if (anchor > 0) {
            _paint.color = foregroundColor
            // Maps the anchor to degrees: an anchor of 5 with max 15 gives 120°. Subtracting 90
            // moves zero from three o'clock to the top, and subtracting half of progressWidth
            // centres the marker, so it starts at 27.5° for a width of 5.
            val realAnchor = anchor / max * 360f
            canvas?.drawArc(_bar!!, realAnchor - 90f - progressWidth / 2, progressWidth, false, _paint)
        }

        // rounded square in the center
        _paint.color = progressColor
        // FILL_AND_STROKE both fills the square and applies the stroke around it, which makes the
        // square larger than 30dp.
        _paint.style = Paint.Style.FILL_AND_STROKE
        canvas?.drawRoundRect(_rect, dpToPxFloat(3f), dpToPxFloat(3f), _paint)

        // progress arc, starting at the top
        val realProgress = progressInTime / max * 360f
        // Restoring STROKE here also leaves the shared paint ready for the track ring, which
        // relies on it at the start of the next draw.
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

    fun getProgressInTime(): Float = progressInTime

    fun setProgressInTime(progress: Float) {
        // Values outside 0..max are logged and dropped, which keeps the progress arc within one
        // full turn.
        if (progress < 0 || progress > max) {
            Logger.d("setProgressInTime with an error value:$progress")
            return
        }
        progressInTime = progress
        // postInvalidate can be called from any thread, unlike invalidate.
        postInvalidate()
    }

    /**
     * Neither value is range-checked, and the current progressInTime is kept as it is rather than
     * checked against the new max.
     */
    fun setupProgressbarInTime(anchor: Float, max: Float) {
        this.anchor = anchor
        this.max = max
        postInvalidate()
    }
}
