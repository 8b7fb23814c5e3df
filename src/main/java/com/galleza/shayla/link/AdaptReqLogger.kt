/*
 * Bridges device-adapt request results into logs. Every result is logged at debug level, and a
 * success with a message also forwards that message to BeautySupportTrack.
 */
package com.galleza.shayla.link

import com.galleza.shayla.link.track.BeautySupportTrack
import com.galleza.shayla.withTag
import com.quavatro.meelivevideo.device_adapt.AdaptReqCallback
import app.log.Logger

class AdaptReqLogger: AdaptReqCallback {
    override fun onAdaptReqFailure(errorCode: Int, errorMsg: String?) {
        Logger.d(withTag("onAdaptReqFailure():$errorCode, $errorMsg"))
    }

    override fun onAdaptReqSuccess(code: Int, msg: String?) {
        Logger.d(withTag("onAdaptReqSuccess():$code, $msg"))
        // Only a non-null message is reported.
        if (msg != null) {
            BeautySupportTrack.report(msg)
        }
    }
}
