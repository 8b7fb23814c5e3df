/*
 * Shows an event icon in a small overlay window that the user can drag up and down. Each press
 * posts a timer that removes the overlay two seconds later. Dragging the icon vertically past the
 * touch slop cancels that timer, and so does a tap. A tap also calls the icon's own click
 * listener. Drag positions are kept in one shared layoutParams object, which is resynced with the
 * window on each press and pushed back through updateViewLayout.
 */
package com.galleza.shayla.link.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.galleza.shayla.R
import kotlin.math.abs

class FloatLinkEventView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val layoutParams = WindowManager.LayoutParams()
    /**
     * Starting vertical offset of the window in pixels. It is read only when the params are built,
     * so dragging changes layoutParams.y and leaves this value alone.
     */
    private var startY = 400
    /**
     * Distance in pixels a pointer may move before the gesture counts as a drag rather than a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastY = 0f
    /**
     * Posted on every press. If it is not cancelled by a drag or a tap, it removes the overlay
     * 2000 ms after the press.
     */
    private val hideRunnable = Runnable {
        removeSelf()
    }

    /**
     * Builds the params for adding this view as an overlay: wrap-content size, x 10 and y startY
     * from the top-left corner. It returns the shared instance, so later drags change the same
     * object.
     */
    private fun getWindowLayoutParams(): WindowManager.LayoutParams {
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY for windows drawn over other
        // apps.
        layoutParams.type = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        } else {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        // The window is not focusable, so key input keeps going to the window beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams.format = PixelFormat.TRANSLUCENT
        layoutParams.gravity = Gravity.LEFT or Gravity.TOP
        layoutParams.x = 10
        layoutParams.y = startY
        return layoutParams
    }

    init {
        inflate(context, R.layout.view_float_link_event, this)
        val eventIcon: ImageView = findViewById(R.id.event_icon)
        eventIcon.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    lastY = event.rawY
                    (getLayoutParams() as? WindowManager.LayoutParams)?.let { layoutParams.copyFrom(it) }
                    postDelayed(hideRunnable, 2000)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (abs(event.rawY - downY) > touchSlop) {
                        removeCallbacks(hideRunnable)
                    }
                    // Moves the window by the change since the last event and keeps y at 0 or
                    // above. For example, y 400, lastY 900 and rawY 850 give 350.
                    layoutParams.y = (layoutParams.y + (event.rawY - lastY).toInt()).coerceAtLeast(0)
                    windowManager.updateViewLayout(this, layoutParams)
                    lastY = event.rawY
                }
                MotionEvent.ACTION_UP -> {
                    if (abs(event.rawX - downX) < touchSlop && abs(event.rawY - downY) < touchSlop) {
                        // this is a click event
                        removeCallbacks(hideRunnable)
                        try {
                            // The icon's OnClickListener is read from View's private listener
                            // holder and called directly. This touch listener consumes every
                            // event, so the view's normal click handling never runs.
                            val listenerInfoField = View::class.java.getDeclaredField("mListenerInfo")
                            listenerInfoField.isAccessible = true
                            val listenerInfo = listenerInfoField.get(view)
                            val onClickListenerField = listenerInfo!!.javaClass.getDeclaredField("mOnClickListener")
                            onClickListenerField.isAccessible = true
                            val onClickListener = onClickListenerField.get(listenerInfo)
                            if (onClickListener is OnClickListener) {
                                onClickListener.onClick(view)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            true
        }
    }

    /**
     * Removes the window at once. Any exception is swallowed, for example the one thrown when the
     * view is not attached.
     */
    fun removeSelf() {
        try {
            windowManager.removeViewImmediate(this)
        } catch (e: Exception) {

        }
    }

}
