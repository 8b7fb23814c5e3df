/*
 * Reveals the reward value, currency and tips text views once an SVGA animation finishes; pause,
 * step and repeat events are ignored.
 */
package com.galleza.shayla.view

import android.view.View
import android.widget.TextView
import com.opensource.svgaplayer.SVGACallback

class RewardAnimCallback(
    private val value: TextView,
    private val currency: TextView,
    private val tips: TextView
) : SVGACallback {

    override fun onFinished() {
        value.visibility = View.VISIBLE
        currency.visibility = View.VISIBLE
        tips.visibility = View.VISIBLE
    }

    override fun onPause() {
    }

    override fun onStep(frame: Int, percentage: Double) {
    }

    override fun onRepeat() {
    }
}
