/*
 * A singleton listener that writes each video event code to Logger and does nothing else.
 */
package com.galleza.shayla.link

import com.galleza.shayla.debugMessage
import com.quavatro.meelivevideo.VideoEvent
import app.log.Logger

internal object VideoEventLogger : VideoEvent.EventListener {
    override fun onVideoEvent(code: Int) {
        Logger.log(debugMessage("Drawer.onVideoEvent():$code"))
    }
}
