package app.link.callback

import com.galleza.shayla.link.service.Link

/**
 * Combines playback control with per-link start and stop notifications at a position.
 */
interface PlayerControl {

    fun start()

    fun pause()

    fun seekTo(position: Long)

    fun onLinkStart(link: Link, position: Int)

    fun onLinkStop(link: Link, position: Int)

    fun getDuration(): Long

}
