package com.galleza.shayla.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The "send again" label of a verification code: a click starts a countdown of setTime seconds,
 * during which further clicks are ignored; at the end it shows its first text again.
 */
open class VerifyCodeCountDownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var seconds = 60
    private var timer: CountDownTimer? = null
    private var idleText: CharSequence = text

    fun setTime(seconds: Int) {
        this.seconds = seconds
    }

    fun isCounting(): Boolean = timer != null

    override fun performClick(): Boolean {
        if (timer != null) return true
        start()
        return super.performClick()
    }

    private fun start() {
        idleText = text
        isEnabled = false
        text = "${seconds}s"
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {
                stop()
            }
        }.start()
    }

    protected fun stop() {
        timer?.cancel()
        timer = null
        text = idleText
        isEnabled = true
    }

    override fun onDetachedFromWindow() {
        if (timer != null) stop()
        super.onDetachedFromWindow()
    }
}
