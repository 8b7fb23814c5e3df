/*
 * Stateless singleton that logs every video event code it receives at debug level.
 */
package com.galleza.shayla.link

import com.galleza.shayla.withTag
import com.quavatro.meelivevideo.VideoEvent
import app.log.Logger

object VideoEventLogger : VideoEvent.EventListener {
    override fun onVideoEvent(event: Int) {
        Logger.d(withTag("onVideoEvent():$event"))
    }
}
