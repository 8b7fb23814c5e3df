/*
 * Logs the outcome of a device-adaptation request through Logger and, on success, passes the
 * returned message to BeautySupportTrack.
 */
package com.galleza.shayla.link

import com.galleza.shayla.debugMessage
import com.galleza.shayla.link.track.BeautySupportTrack
import com.quavatro.meelivevideo.device_adapt.AdaptReqCallback
import app.log.Logger

internal class AdaptReqLogCallback : AdaptReqCallback {
    override fun onAdaptReqFailure(code: Int, message: String?) {
        Logger.log(debugMessage("onAdaptReqFailure():$code, $message"))
    }

    override fun onAdaptReqSuccess(code: Int, message: String?) {
        Logger.log(debugMessage("onAdaptReqSuccess():$code, $message"))
        // A null message is not tracked, though the success is still logged above.
        message?.apply { BeautySupportTrack.track(this) }
    }
}
