package app.link.callback

import com.galleza.shayla.link.service.Link

/**
 * Callbacks of the link service: room enter, heartbeat, start time, and per-link start and stop.
 */
interface LinkServiceCallback {

    fun enter()

    fun heartBeat()

    fun setStartTime(time: Long)

    fun onLinkStart(link: Link, position: Int)

    fun onLinkStop(link: Link, position: Int)

    fun getStartTime(): Long

}
