/*
 * Base for views shown as overlay windows through the WindowManager. createWindowLayoutParams
 * builds wrap-content, non-focusable overlay params and then lets subclasses adjust them through
 * the two hooks. refreshWindowLayout reruns the hooks on the current params and pushes them to the
 * window. setDragView lets a child view move the window by touch while still passing short taps on
 * as clicks.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import app.main.common.FloatWindowManager
import kotlin.math.abs

open class BaseFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Looked up from the application context on every access.
     */
    private val windowManager: WindowManager
        get() = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Both hooks run in this order on every create and every refresh; subclasses override them and
     * may change the gravity, size or position.
     */
    open fun applyLayoutParams(layoutParams: WindowManager.LayoutParams) {
    }

    open fun updateLayoutParams(layoutParams: WindowManager.LayoutParams) {
    }

    fun createWindowLayoutParams(): WindowManager.LayoutParams {
        // Uses TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE below that;
        // FLAG_NOT_FOCUSABLE lets key input go to the window beneath.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.START
        applyLayoutParams(params)
        updateLayoutParams(params)
        return params
    }

    fun refreshWindowLayout() {
        // Acts only on a view whose params are WindowManager.LayoutParams, and the window is
        // updated only while the view is attached.
        val params = layoutParams as? WindowManager.LayoutParams ?: return
        applyLayoutParams(params)
        updateLayoutParams(params)
        if (isAttachedToWindow) windowManager.updateViewLayout(this, params)
    }

    fun requestAsPip() {
        FloatWindowManager.attach(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setDragView(dragView: View) {
        var downX = 0f
        var downY = 0f
        var startX = 0
        var startY = 0
        var dragging = false
        dragView.setOnTouchListener { v, event ->
            val params = layoutParams as? WindowManager.LayoutParams ?: return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = params.x
                    startY = params.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // A move counts as a drag only once it passes the touch slop; with a slop of
                    // 24px, a 10px wobble followed by ACTION_UP is treated as a tap.
                    if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) dragging = true
                    if (dragging) {
                        val horizontal = params.gravity and Gravity.HORIZONTAL_GRAVITY_MASK
                        // With END or RIGHT gravity, x counts from the right edge, so the sign
                        // flips: a startX of 40 and a 30px move to the right gives an x of 10.
                        params.x = if (horizontal == Gravity.END || horizontal == Gravity.RIGHT) startX - dx.toInt() else startX + dx.toInt()
                        params.y = startY + dy.toInt()
                        windowManager.updateViewLayout(this, params)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (!dragging) v.performClick()
                }
            }
            // Every event is consumed, so the drag view's click listener fires only through
            // performClick on an ACTION_UP that ended no drag.
            true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshWindowLayout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
