package com.galleza.shayla.riskcontrol.phone

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The "get code" label of the phone check: a click starts a countdown of setTime seconds, during
 * which it stays disabled and further clicks are ignored; reset ends the countdown early.
 */
class PhoneAuthCountDownTextView @JvmOverloads constructor(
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

    fun setEnable(enable: Boolean) {
        isEnabled = enable && timer == null
    }

    fun reset() {
        timer?.cancel()
        timer = null
        text = idleText
    }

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
                reset()
                isEnabled = true
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }
}
