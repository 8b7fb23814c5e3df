/*
 * Pairs a Link with the VideoPlayer that draws it and compares by value, so two holders with equal
 * link and player match in sets and maps.
 */
package app.link.callback

import com.galleza.shayla.link.service.Link
import com.quavatro.meelivevideo.VideoPlayer

/**
 * 链接播放者信息
 */
class LinkDrawerHolder(val link: Link, val player: VideoPlayer) {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is LinkDrawerHolder ->
                link == other.link && player == other.player
            else -> false
        }
    }

    /**
     * The hash is 31 times the link hash plus the player hash; a link hash of 2 and a player hash
     * of 5 give 67.
     */
    override fun hashCode(): Int {
        var result = link.hashCode()
        result = 31 * result + player.hashCode()
        return result
    }


    override fun toString(): String {
        return "LinkDrawerHolder(info=$link, player=$player)"
    }

}
