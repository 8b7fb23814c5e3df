/*
 * Receives video player events and writes each event code to the debug log.
 */
package com.galleza.shayla.link

import com.galleza.shayla.logMessage
import com.quavatro.meelivevideo.VideoEvent
import app.log.Logger

object VideoEventLogger2 : VideoEvent.EventListener {

    override fun onVideoEvent(event: Int) {
        Logger.d("Drawer.onVideoEvent():$event".logMessage)
    }

}
