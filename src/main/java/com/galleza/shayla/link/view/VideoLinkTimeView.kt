/*
 * Shows a per-second elapsed counter. startTimer reveals the view and schedules a main-thread
 * runnable that increments the count, renders it through formatDuration and reposts itself.
 * stopTimer, which also runs on detach, hides the view, zeroes the count and cancels pending
 * posts.
 */
package com.galleza.shayla.link.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.lib.base.time.formatDuration

class VideoLinkTimeView(
    context: Context,
    attrs: AttributeSet
) : AppCompatTextView(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())

    private var elapsedSeconds: Long = 0L

    private val ticker = object : Runnable {

        override fun run() {
            elapsedSeconds++

            text = elapsedSeconds.times(1000L).formatDuration()
            handler.postDelayed(this, 1000L)
        }
    }

    fun startTimer() {
        visibility = View.VISIBLE
        handler.postDelayed(ticker, 1000L)
    }

    fun stopTimer() {
        visibility = View.GONE
        elapsedSeconds = 0L

        // A null token removes every pending post on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        stopTimer()
    }
}
