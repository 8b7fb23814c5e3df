package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextSwitcher

/**
 * A TextSwitcher that cycles through a list of strings. A single item is shown statically, and two
 * or more rotate through a runnable that reposts itself every delayTime ms, 5000 by default. An
 * empty list clears the text and stops the cycle.
 */
class CarouseTextSwitcher @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    TextSwitcher(context, attrs) {

    private val messages = ArrayList<String>()

    private var index = 0

    private var delayTime: Long = 5000

    private val tickRunnable = object : Runnable {
        override fun run() {
            showNextText()
            postDelayed(this, delayTime)
        }
    }

    /**
     * Takes effect the next time the runnable reposts itself.
     */
    fun setDelayTime(delay: Long) {
        delayTime = delay
    }

    fun setTextData(data: List<String>) {
        if (data.isNotEmpty()) {
            messages.clear()
            messages.addAll(data)
            index = 0
            start()
        } else {
            setCurrentText("")
            messages.clear()
            index = 0
            stop()
        }
    }

    private fun showNextText() {
        // Pre-increment, so the first tick after start shows the second entry. With 3 messages,
        // ticks show indexes 1, 2, 0, 1, and so on.
        setText(messages[++index % messages.size])
    }

    private fun start() {
        when (messages.size) {
            0 -> setCurrentText("")
            1 -> {
                stop()
                setCurrentText(messages.single())
            }
            else -> {
                this.setInAnimation(context, 2130771995)
                this.setOutAnimation(context, 2130772012)
                // Removes any pending tick first so only one chain runs. View.getHandler() is null
                // while detached, in which case nothing is posted.
                stop()
                handler?.post(tickRunnable)
            }
        }

    }


    fun stop() {
        handler?.removeCallbacks(tickRunnable)
    }

}
