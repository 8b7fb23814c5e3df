/*
 * On a match timeout, this sends a failed MatchResult, stops matching with no follow-up work, and
 * reports the failure to the activity.
 */
package com.galleza.shayla.linkshayla.match

import com.galleza.shayla.linkshayla.MatchResult

/**
 * 文件名: MatchTimeOutRunnable
 **/
class MatchTimeOutRunnable(private val activity: QuickMatchActivity) : Runnable {
    override fun run() {
        MatchResult(err_code = "-1", info = "fail", live_id = "").send()
        activity.stopMatch {
        }
        activity.onMatchFailed()
    }
}
