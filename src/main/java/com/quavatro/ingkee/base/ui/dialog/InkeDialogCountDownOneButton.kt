/*
 * One-button dialog whose button stays disabled, with the seconds left appended to its text, until
 * the countdown set by setCountDown completes. Once it has completed, later showings enable the
 * button at once.
 */
package com.quavatro.ingkee.base.ui.dialog

import android.content.Context
import android.os.CountDownTimer

class InkeDialogCountDownOneButton(context: Context) : InkeDialogOneButton(context) {

    /**
     * Holds the text without the seconds suffix, so each tick rebuilds the label from it.
     */
    private var buttonText: CharSequence = buttonView.text
    private var countDownSeconds = 0
    private var timer: CountDownTimer? = null

    fun setCountDown(seconds: Int) {
        countDownSeconds = seconds
    }

    override fun setButtonText(text: CharSequence?) {
        buttonText = text ?: ""
        super.setButtonText(text)
    }

    override fun onStart() {
        super.onStart()
        timer?.cancel()
        if (countDownSeconds <= 0) {
            buttonView.isEnabled = true
            buttonView.text = buttonText
            return
        }
        buttonView.isEnabled = false
        buttonView.text = "$buttonText(${countDownSeconds}s)"
        timer = object : CountDownTimer(countDownSeconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up: 4300 ms left shows 5s, so the label reaches 1s, not 0s, before
                // onFinish.
                val left = ((millisUntilFinished + 999) / 1000).toInt()
                buttonView.text = "$buttonText(${left}s)"
            }

            override fun onFinish() {
                countDownSeconds = 0
                buttonView.isEnabled = true
                buttonView.text = buttonText
            }
        }.start()
    }

    override fun onStop() {
        // Cancelling on stop leaves countDownSeconds as it was, so the next start counts the full
        // time again.
        timer?.cancel()
        timer = null
        super.onStop()
    }
}
