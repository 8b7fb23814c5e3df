/*
 * On the UI thread, shows the time computed by CallTimerTask in the call message view and ends
 * timed calls by clicking the hangup button.
 */
package com.galleza.shayla.link

import android.widget.TextView
import com.galleza.shayla.R

class TimerTextUpdater(private val triple: Triple<Int, Int, Int>, private val task: CallTimerTask) :
    Runnable {

    override fun run() {
        val timerText: TextView = task.activity.findViewById(R.id.link_linking_message)
        // Hours appear only when nonzero: (1, 2, 5) shows 01:02:05, while (0, 2, 5) shows 02:05.
        timerText.text = if (triple.first > 0) {
            String.format("%02d:%02d:%02d", triple.first, triple.second, triple.third)
        } else {
            String.format("%02d:%02d", triple.second, triple.third)
        }
        // A timed call hangs up by itself once the allowed time plus the extra time has passed
        if (VideoLinkOne2OneActivity.isRandomStatus(task.activity.fromMatch)) {
            // With fromMatchTimeout 60 and countdownSeconds 10, this triggers at 71 elapsed
            // seconds.
            if (task.activity.elapsedSeconds > task.activity.fromMatchTimeout + task.activity.countdownSeconds) {
                task.activity.needEvaluate = true
                task.activity.findViewById<TextView>(R.id.link_hangup).performClick()
            }
        }
    }
}
