/*
 * The DOWN is dispatched at once on the calling thread, while every MOVE and the UP are posted to
 * the main looper. onFinish runs right after the UP. A null view returns before anything is sent,
 * and onFinish is never called.
 */
package core.app.main.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/**
 * Plays a drag gesture on a view: a DOWN at the start point, MOVE events along the straight line
 * to the end point spread over the duration, and an UP at the end.
 */
object CardSwipeUtil {

    /**
     * steps is raised to at least 1 when used, and metaState is passed into every event.
     */
    class Options(val steps: Int, val metaState: Int = 0)

    @JvmField
    val defaultOptions = Options(steps = 10)

    @JvmStatic
    fun simulateSwipe(
        view: View?,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int,
        duration: Long,
        options: Options = defaultOptions,
        onFinish: (() -> Unit)? = null
    ) {
        view ?: return
        val handler = Handler(Looper.getMainLooper())
        val downTime = SystemClock.uptimeMillis()
        val steps = options.steps.coerceAtLeast(1)
        /**
         * Integer division: 300 ms over 10 steps gives 30 ms, so the MOVEs land at 30 to 300 ms
         * and the UP at 330 ms. With 305 ms the last MOVE is still at 300 ms and the UP at 335 ms.
         */
        val stepTime = duration / steps

        dispatch(view, downTime, downTime, MotionEvent.ACTION_DOWN, fromX.toFloat(), fromY.toFloat(), options)
        for (i in 1..steps) {
            // The integer difference times i is divided by a float. From 0 to 100 with 10 steps,
            // step 3 gives 30f.
            val x = fromX + (toX - fromX) * i / steps.toFloat()
            val y = fromY + (toY - fromY) * i / steps.toFloat()
            handler.postDelayed({
                // The shared downTime ties every event to one gesture, while eventTime is read
                // when the post runs.
                dispatch(view, downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, options)
            }, stepTime * i)
        }
        handler.postDelayed({
            dispatch(view, downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX.toFloat(), toY.toFloat(), options)
            onFinish?.invoke()
        }, duration + stepTime)
    }

    private fun dispatch(view: View, downTime: Long, eventTime: Long, action: Int, x: Float, y: Float, options: Options) {
        val event = MotionEvent.obtain(downTime, eventTime, action, x, y, options.metaState)
        view.dispatchTouchEvent(event)
        // The event goes back to the pool once the view has handled it.
        event.recycle()
    }
}
