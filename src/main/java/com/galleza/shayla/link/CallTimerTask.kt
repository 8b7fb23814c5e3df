/*
 * Adds one second to the activity's elapsed count on each run and posts the split time to the UI
 * thread through TimerTextUpdater; it cancels itself once the activity is finishing or destroyed.
 */
package com.galleza.shayla.link

import java.util.TimerTask
import kotlin.math.max

class CallTimerTask(val activity: VideoLinkOne2OneActivity) : TimerTask() {

    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) {
            cancel()
        } else {
            activity.elapsedSeconds = activity.elapsedSeconds + 1
            // Timed calls count down the remaining time, other calls count up the elapsed time
            val triple: Triple<Int, Int, Int> = if (VideoLinkOne2OneActivity.isRandomStatus(activity.fromMatch)) {
                // Never negative, so the countdown holds at zero.
                val remainSeconds = max(0, activity.fromMatchTimeout - activity.elapsedSeconds)
                // For 3725 seconds this gives 1 hour, 2 minutes, 5 seconds.
                Triple(remainSeconds / 3600, remainSeconds / 60 % 60, remainSeconds % 60)
            } else {
                val elapsedSeconds = activity.elapsedSeconds
                Triple(elapsedSeconds / 3600, elapsedSeconds / 60 % 60, elapsedSeconds % 60)
            }
            activity.runOnUiThread(TimerTextUpdater(triple, this))
        }
    }
}
